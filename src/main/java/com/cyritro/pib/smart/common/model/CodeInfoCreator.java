/*
 * Parcelable.Creator behind CodeInfo.CREATOR: createFromParcel passes the parcel to the
 * CodeInfo(Parcel) constructor, and newArray returns a CodeInfo array of null slots of the
 * requested size.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

class CodeInfoCreator implements Parcelable.Creator {
    CodeInfoCreator() {
    }

    public CodeInfo create(Parcel in) {
        return new CodeInfo(in);
    }

    public CodeInfo[] createArray(int size) {
        return new CodeInfo[size];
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
