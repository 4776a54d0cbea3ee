/*
 * Ad data carried between components in Bundle extras. The parcel holds the inherited fields
 * first, followed by adType, timeout and addictiveLink.
 */
package com.privevan.ad;

import android.os.Parcel;
import android.os.Parcelable;

class CrazyAdInfo extends BaseAmazeAdInfo implements Parcelable {
	public int adType;
	public int timeout;
	public String addictiveLink;

	public CrazyAdInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
	 * must go in the same place in the other, or every later value shifts.
	 */
	private CrazyAdInfo(Parcel in) {
		campaignId = in.readInt();
		displayStyle = in.readInt();
		executionType = in.readInt();
		alertMsg = in.readString();
		alertMsgLanguage = in.readString();
		imgURL = in.readString();
		tapThroughLink = in.readString();
		adType = in.readInt();
		timeout = in.readInt();
		addictiveLink = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means nothing in the parcel is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(campaignId);
		out.writeInt(displayStyle);
		out.writeInt(executionType);
		out.writeString(alertMsg);
		out.writeString(alertMsgLanguage);
		out.writeString(imgURL);
		out.writeString(tapThroughLink);
		out.writeInt(adType);
		out.writeInt(timeout);
		out.writeString(addictiveLink);
	}

	public static final Parcelable.Creator<CrazyAdInfo> CREATOR = new Parcelable.Creator<CrazyAdInfo>() {
		public CrazyAdInfo createFromParcel(Parcel in) {
			return new CrazyAdInfo(in);
		}

		public CrazyAdInfo[] newArray(int size) {
			return new CrazyAdInfo[size];
		}
	};
}
