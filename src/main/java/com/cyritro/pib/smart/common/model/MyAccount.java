package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the user's own accounts, offered as a deposit account in the transfer account picker.
 */
public class MyAccount implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MyAccountCreator();
    public String subjectCode;
    public String accountNumber;
    public String formattedAccountNumber;
    public String nickname;
    public String balance;
    public String accountDivision;

    public MyAccount() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public MyAccount(Parcel in) {
        subjectCode = in.readString();
        accountNumber = in.readString();
        formattedAccountNumber = in.readString();
        nickname = in.readString();
        balance = in.readString();
        accountDivision = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subjectCode);
        dest.writeString(accountNumber);
        dest.writeString(formattedAccountNumber);
        dest.writeString(nickname);
        dest.writeString(balance);
        dest.writeString(accountDivision);
    }
}
