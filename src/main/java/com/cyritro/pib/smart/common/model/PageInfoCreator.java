/*
 * Parcelable.Creator behind PageInfo.CREATOR: it rebuilds each PageInfo through PageInfo(Parcel),
 * and newArray returns a PageInfo array of the given size filled with nulls.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class PageInfoCreator implements Parcelable.Creator {
    PageInfoCreator() {
    }

    public PageInfo create(Parcel in) {
        return new PageInfo(in);
    }

    public PageInfo[] createArray(int size) {
        return new PageInfo[size];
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
