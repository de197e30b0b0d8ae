/*
 * Raw Parcelable.Creator for TransKeyParam. createFromParcel forwards the parcel to
 * TransKeyParam(Parcel), and newArray allocates a TransKeyParam array whose elements are all null.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class TransKeyParamCreator implements Parcelable.Creator {
    TransKeyParamCreator() {
    }

    public TransKeyParam create(Parcel in) {
        return new TransKeyParam(in);
    }

    public TransKeyParam[] createArray(int size) {
        return new TransKeyParam[size];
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
