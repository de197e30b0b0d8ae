/*
 * Carries one saved transfer between screens as a Parcelable of eight String fields, read and
 * written in the same fixed order. Fields start null, and a null keeps its value through the round
 * trip.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bookmarked transfer (withdraw account, receiver and amount), picked in BookmarkTransferPopup.
 */
public class BookmarkInfo implements Parcelable {
    /**
     * Raw Creator that Android finds by the field name when unparceling; newArray returns a
     * BookmarkInfo array, so the Object[] result can be cast.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return new BookmarkInfo(in);
        }

        public Object[] newArray(int size) {
            return new BookmarkInfo[size];
        }
    };
    public String transferName;
    public String withdrawAccountNo;
    public String withdrawAccountDep;
    public String receiveBankCode;
    public String receiveBankName;
    public String receiveAccountNo;
    public String receiveAccountDep;
    /**
     * Kept as text, and no numeric check happens here.
     */
    public String transferAmount;

    public BookmarkInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public BookmarkInfo(Parcel in) {
        // Must stay in step with writeToParcel: the eight reads match the eight writes one for
        // one, and an insertion in only one method would shift every value after it.
        transferName = in.readString();
        withdrawAccountNo = in.readString();
        withdrawAccountDep = in.readString();
        receiveBankCode = in.readString();
        receiveBankName = in.readString();
        receiveAccountNo = in.readString();
        receiveAccountDep = in.readString();
        transferAmount = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transferName);
        dest.writeString(withdrawAccountNo);
        dest.writeString(withdrawAccountDep);
        dest.writeString(receiveBankCode);
        dest.writeString(receiveBankName);
        dest.writeString(receiveAccountNo);
        dest.writeString(receiveAccountDep);
        dest.writeString(transferAmount);
    }
}
