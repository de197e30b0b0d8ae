package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds RecentDepositAccount objects from a Parcel via RecentDepositAccount(Parcel); newArray returns an array
 * of null slots.
 */
class RecentDepositAccountCreator implements Parcelable.Creator {
    RecentDepositAccountCreator() {
    }

    public RecentDepositAccount create(Parcel in) {
        return new RecentDepositAccount(in);
    }

    public RecentDepositAccount[] createArray(int size) {
        return new RecentDepositAccount[size];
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
