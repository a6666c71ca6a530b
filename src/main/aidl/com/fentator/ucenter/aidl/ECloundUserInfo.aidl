parcelable ECloundUserInfo;
