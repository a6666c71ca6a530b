/*
 * Parcelable holder for a status code, a description and an extra value. The Parcel constructor
 * reads the int and then the two strings, in the same order that both writeToParcel overloads
 * write them. CREATOR rebuilds instances and arrays on the receiving side, so any new field must
 * go into the constructor and both writers at the same position.
 */
package com.fentator.ucenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpStatusResponse implements Parcelable {

    public int status;
    public String describe;
    public String extravalue;

	public HttpStatusResponse() {
	}

	public HttpStatusResponse(Parcel source) {
        status = source.readInt();
        describe = source.readString();
        extravalue = source.readString();
    }

    /**
     * Zero: the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out) {
        out.writeInt(status);
        out.writeString(describe);
        out.writeString(extravalue);
    }

    public void writeToParcel(Parcel dest, int Flags) {
        dest.writeInt(status);
        dest.writeString(describe);
        dest.writeString(extravalue);
    }

    public static final Parcelable.Creator<HttpStatusResponse> CREATOR = new Creator<HttpStatusResponse>() {

        public HttpStatusResponse createFromParcel(Parcel source) {
            return new HttpStatusResponse(source);
        }

        public HttpStatusResponse[] newArray(int size) {
            return new HttpStatusResponse[size];
        }
    };
}
