/*
 * Parcelable.Creator for WithdrawAccountInfo. createFromParcel passes the parcel to
 * WithdrawAccountInfo(Parcel) through create, and newArray returns a WithdrawAccountInfo array of
 * null slots through createArray.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class WithdrawAccountInfoCreator implements Parcelable.Creator {
    WithdrawAccountInfoCreator() {
    }

    public WithdrawAccountInfo create(Parcel in) {
        return new WithdrawAccountInfo(in);
    }

    public WithdrawAccountInfo[] createArray(int size) {
        return new WithdrawAccountInfo[size];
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
