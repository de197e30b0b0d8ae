package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ParcelRecord objects from a Parcel via ParcelRecord(Parcel); newArray returns an array
 * of null slots.
 */
class ParcelRecordCreator implements Parcelable.Creator {
    ParcelRecordCreator() {
    }

    public ParcelRecord create(Parcel in) {
        return new ParcelRecord(in);
    }

    public ParcelRecord[] createArray(int size) {
        return new ParcelRecord[size];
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
