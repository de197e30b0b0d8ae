/*
 * Holds the outcome of one card read as seven nullable strings, error fields first, and makes it
 * Parcelable so it can ride in an Intent extra. writeToParcel and the Parcel constructor share one
 * field order, and CREATOR rebuilds the object through that constructor.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of an NFC bank-card read, handed back by NfcTagActivity under "key_card_info".
 */
public class NfcCardInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new NfcCardInfoCreator();
    public String errorCode;
    public String errorMessage;
    public String cardSerialNo;
    public String cardRandomNo;
    public String deviceRandomNo;
    public String encryptedPassword;
    public String keyVersion;

    public NfcCardInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public NfcCardInfo(Parcel in) {
        errorCode = in.readString();
        errorMessage = in.readString();
        cardSerialNo = in.readString();
        cardRandomNo = in.readString();
        deviceRandomNo = in.readString();
        encryptedPassword = in.readString();
        keyVersion = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * errorCode and errorMessage go first, and the read side must take them in that same position,
     * so keep both methods in step whenever fields change.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(cardSerialNo);
        dest.writeString(cardRandomNo);
        dest.writeString(deviceRandomNo);
        dest.writeString(encryptedPassword);
        dest.writeString(keyVersion);
    }
}
