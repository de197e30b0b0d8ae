/*
 * Creator that rebuilds AppInfo objects from a Parcel; the raw interface methods delegate to typed
 * create and createArray.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
class AppInfoCreator implements Parcelable.Creator {
	public AppInfo create(Parcel parcel) {
		return new AppInfo(parcel);
	}

	public AppInfo[] createArray(int size) {
		return new AppInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return create(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

}
