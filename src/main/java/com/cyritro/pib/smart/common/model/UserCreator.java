package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator whose two overrides delegate to typed helpers that build DepositDesignationAccount
 * from a Parcel.
 */
class UserCreator implements Parcelable.Creator {
	public DepositDesignationAccount createUser(Parcel source) { return new DepositDesignationAccount(source); }
	public DepositDesignationAccount[] newUserArray(int size) { return new DepositDesignationAccount[size]; }

	@Override
	public Object createFromParcel(Parcel source) { return createUser(source); }

	@Override
	public Object[] newArray(int size) { return newUserArray(size); }
}
