/*
 * Raw Parcelable.Creator for EasyTransferInfo. Its createFromParcel hands the parcel to
 * EasyTransferInfo(Parcel), and its newArray returns a size-length array of nulls through the
 * typed create and createArray helpers.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class EasyTransferInfoCreator implements Parcelable.Creator {
    EasyTransferInfoCreator() {
    }

    public EasyTransferInfo create(Parcel in) {
        return new EasyTransferInfo(in);
    }

    public EasyTransferInfo[] createArray(int size) {
        return new EasyTransferInfo[size];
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
