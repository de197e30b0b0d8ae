/*
 * Parcelable.Creator for NfcCardInfo. The untyped createFromParcel and newArray delegate to
 * create, which calls NfcCardInfo(Parcel), and to createArray, which allocates null slots.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class NfcCardInfoCreator implements Parcelable.Creator {
    NfcCardInfoCreator() {
    }

    public NfcCardInfo create(Parcel in) {
        return new NfcCardInfo(in);
    }

    public NfcCardInfo[] createArray(int size) {
        return new NfcCardInfo[size];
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
