/*
 * Rebuilds DepositDesignationAccount objects from a Parcel; the untyped Creator methods below just
 * delegate to the typed create and createArray.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class DepositDesignationAccountCreator implements Parcelable.Creator {
	public DepositDesignationAccount create(Parcel source) { return new DepositDesignationAccount(source); }
	/**
	 * The new array's slots all start null; only its length is set here.
	 */
	public DepositDesignationAccount[] createArray(int size) { return new DepositDesignationAccount[size]; }

	@Override
	public Object createFromParcel(Parcel source) { return create(source); }

	@Override
	public Object[] newArray(int size) { return createArray(size); }
}
