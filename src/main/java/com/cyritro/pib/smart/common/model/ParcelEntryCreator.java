package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ParcelRecordG through ParcelRecordG(Parcel); the untyped overrides delegate to the typed
 * methods.
 */
class ParcelEntryCreator implements Parcelable.Creator {
    ParcelEntryCreator() {
    }

    public ParcelRecordG create(Parcel in) {
        return new ParcelRecordG(in);
    }

    public ParcelRecordG[] createArray(int size) {
        return new ParcelRecordG[size];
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
