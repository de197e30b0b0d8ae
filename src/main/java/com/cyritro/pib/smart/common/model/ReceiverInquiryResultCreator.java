/*
 * Lets Android turn Parcel data back into ReceiverInquiryResult objects and allocate typed arrays
 * for lists of them. The typed methods stay usable from code that knows the concrete type.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ReceiverInquiryResult through ReceiverInquiryResult(Parcel); the untyped overrides delegate to the typed
 * methods.
 */
class ReceiverInquiryResultCreator implements Parcelable.Creator {
    ReceiverInquiryResultCreator() {
    }

    public ReceiverInquiryResult create(Parcel in) {
        return new ReceiverInquiryResult(in);
    }

    /**
     * Every slot starts as null.
     */
    public ReceiverInquiryResult[] createArray(int size) {
        return new ReceiverInquiryResult[size];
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
