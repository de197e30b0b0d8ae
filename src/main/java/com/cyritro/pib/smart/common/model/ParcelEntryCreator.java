package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ParcelEntry through ParcelEntry(Parcel); the untyped overrides delegate to the typed
 * methods.
 */
class ParcelEntryCreator implements Parcelable.Creator {
    ParcelEntryCreator() {
    }

    public ParcelEntry create(Parcel in) {
        return new ParcelEntry(in);
    }

    public ParcelEntry[] createArray(int size) {
        return new ParcelEntry[size];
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
