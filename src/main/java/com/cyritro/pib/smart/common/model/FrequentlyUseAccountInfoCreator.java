/*
 * Rebuilds FrequentlyUseAccountInfo objects from a Parcel; the untyped Creator methods below just
 * delegate to the typed create and createArray.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class FrequentlyUseAccountInfoCreator implements Parcelable.Creator {
	public FrequentlyUseAccountInfo create(Parcel source) { return new FrequentlyUseAccountInfo(source); }
	/**
	 * The new array's slots all start null; only its length is set here.
	 */
	public FrequentlyUseAccountInfo[] createArray(int size) { return new FrequentlyUseAccountInfo[size]; }

	@Override
	public Object createFromParcel(Parcel source) { return create(source); }

	@Override
	public Object[] newArray(int size) { return createArray(size); }
}
