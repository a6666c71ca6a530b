/*
 * Carries a user's status, identity, tokens, permissions and active flag as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order that writeToParcel writes them: one
 * int, eight strings, then one int. Any added field must take the same slot in the constructor and
 * in both writeToParcel methods, since the one-argument variant writes the same sequence.
 */
package com.fentator.ucenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ECloundUserInfo implements Parcelable {

	public   int status;
	public   String userId;
	public   String userName;
	public   String nickname;
	public   String userphotoPath;
	public   String etonToken;
	public   String baiduToken;
	public   String permissionList;
	public   String childpermisson;
	public   int active;
	
	
	/**
	 * Leaves every field at its language default: the ints are 0 and the strings are null.
	 */
	public ECloundUserInfo()
	{
		
	}

	public ECloundUserInfo(Parcel source) {
		status=source.readInt();
		userId=source.readString();
		userName=source.readString();
		nickname=source.readString();
		userphotoPath=source.readString();
		etonToken=source.readString();
		baiduToken=source.readString();
		permissionList=source.readString();
		childpermisson=source.readString();
		active=source.readInt();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public void writeToParcel(Parcel out) {
		out.writeInt(status);
		out.writeString(userId);
		out.writeString(userName);
		out.writeString(nickname);
		out.writeString(userphotoPath);
		out.writeString(etonToken);
		out.writeString(baiduToken);
		out.writeString(permissionList);
		out.writeString(childpermisson);
		out.writeInt(active);
	}
	
	
	/**
	 * Android uses this static CREATOR to rebuild objects and arrays when unparceling, so it must
	 * stay public static and keep the name CREATOR.
	 */
	public static final Parcelable.Creator<ECloundUserInfo>CREATOR =new Creator<ECloundUserInfo>(){
		
		public ECloundUserInfo createFromParcel(Parcel source)
		{
			return new ECloundUserInfo(source);
		}
		
		public ECloundUserInfo[] newArray(int size)
		{
			return new ECloundUserInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(nickname);
		dest.writeString(userphotoPath);
		dest.writeString(etonToken);
		dest.writeString(baiduToken);
		dest.writeString(permissionList);
		dest.writeString(childpermisson);
		dest.writeInt(active);
		
	}

	
	
}
