/*
 * Raw Parcelable.Creator that turns a parcel into a TransferResult through TransferResult(Parcel),
 * and answers newArray with a TransferResult array of nulls of the requested length.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class TransferResultCreator implements Parcelable.Creator {
    TransferResultCreator() {
    }

    public TransferResult create(Parcel in) {
        return new TransferResult(in);
    }

    public TransferResult[] createArray(int size) {
        return new TransferResult[size];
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
