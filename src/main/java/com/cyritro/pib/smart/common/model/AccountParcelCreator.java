package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Parcelable.Creator. createFromParcel builds an AppInfo from the parcel, and newArray returns
 * an AppInfo array.
 */
@SuppressWarnings("rawtypes")
class AccountParcelCreator implements Parcelable.Creator {
	public AppInfo createAccount(Parcel parcel) {
		return new AppInfo(parcel);
	}

	public AppInfo[] newAccountArray(int size) {
		return new AppInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return createAccount(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newAccountArray(size);
	}

}
