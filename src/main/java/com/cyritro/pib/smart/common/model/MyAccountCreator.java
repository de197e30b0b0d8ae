/*
 * Raw Parcelable.Creator that rebuilds a MyAccount by passing the parcel to MyAccount(Parcel);
 * newArray yields a MyAccount array whose slots are all null.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class MyAccountCreator implements Parcelable.Creator {
    MyAccountCreator() {
    }

    public MyAccount create(Parcel in) {
        return new MyAccount(in);
    }

    public MyAccount[] createArray(int size) {
        return new MyAccount[size];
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
