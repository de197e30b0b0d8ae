package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator whose two overrides delegate to typed helpers that build FrequentlyUseAccountInfo
 * from a Parcel.
 */
class ItemCreator implements Parcelable.Creator {
	public FrequentlyUseAccountInfo createItem(Parcel source) { return new FrequentlyUseAccountInfo(source); }
	public FrequentlyUseAccountInfo[] newItemArray(int size) { return new FrequentlyUseAccountInfo[size]; }

	@Override
	public Object createFromParcel(Parcel source) { return createItem(source); }

	@Override
	public Object[] newArray(int size) { return newItemArray(size); }
}
