/*
 * A parcelable pair of ints, event code and count, so that lists of them can travel between
 * activities as intent extras, as MoveDetailsActivity receives them.
 */
package com.mirilin.etonband.util.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event code and count of one 10-minute slot.
 */
public class OneRecord implements Parcelable {
	private int eventCode;
	private int count;

	public OneRecord() {
	}

	public int getEventCode() {
		return eventCode;
	}

	public void setEventCode(int eventCode) {
		this.eventCode = eventCode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel: event code first, then
		// count.
		dest.writeInt(eventCode);
		dest.writeInt(count);
	}

	public static final Parcelable.Creator<OneRecord> CREATOR = new Parcelable.Creator<OneRecord>() {
		public OneRecord createFromParcel(Parcel source) {
			OneRecord record = new OneRecord();
			record.eventCode = source.readInt();
			record.count = source.readInt();
			return record;
		}

		public OneRecord[] newArray(int size) {
			return new OneRecord[size];
		}
	};
}
