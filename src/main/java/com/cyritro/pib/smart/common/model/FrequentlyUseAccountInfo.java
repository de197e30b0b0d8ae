/*
 * Holds one saved deposit account as eleven nullable strings and makes it Parcelable, so it can
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor handle the fields in the
 * same fixed order. CREATOR, a FrequentlyUseAccountInfoCreator, calls that constructor when
 * Android rebuilds the object.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A frequently used deposit account of the transfer account picker.
 */
public class FrequentlyUseAccountInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new FrequentlyUseAccountInfoCreator();
    public String bankCode;
    public String bankName;
    public String accountNumber;
    /**
     * Carried alongside accountNumber. Neither is derived from the other in this class, so whoever
     * fills the object must set both.
     */
    public String formattedAccountNumber;
    public String nickname;
    public String email;
    public String phoneNumber;
    public String depositorName;
    public String wfgCode;
    public String groupName;
    public String ipSeq;

    public FrequentlyUseAccountInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public FrequentlyUseAccountInfo(Parcel in) {
        bankCode = in.readString();
        bankName = in.readString();
        accountNumber = in.readString();
        formattedAccountNumber = in.readString();
        nickname = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        depositorName = in.readString();
        wfgCode = in.readString();
        groupName = in.readString();
        ipSeq = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the stream format, so it must mirror the constructor field for field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(accountNumber);
        dest.writeString(formattedAccountNumber);
        dest.writeString(nickname);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(depositorName);
        dest.writeString(wfgCode);
        dest.writeString(groupName);
        dest.writeString(ipSeq);
    }
}
