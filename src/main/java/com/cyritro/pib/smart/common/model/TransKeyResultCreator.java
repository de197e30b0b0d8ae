/*
 * Parcelable.Creator for TransKeyResult whose untyped methods wrap typed helpers: create calls
 * TransKeyResult(Parcel), and createArray returns an array of null slots of the requested size.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class TransKeyResultCreator implements Parcelable.Creator {
    TransKeyResultCreator() {
    }

    public TransKeyResult create(Parcel in) {
        return new TransKeyResult(in);
    }

    public TransKeyResult[] createArray(int size) {
        return new TransKeyResult[size];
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
