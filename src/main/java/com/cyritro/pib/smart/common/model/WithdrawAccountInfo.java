/*
 * Holds one withdraw account as ten nullable strings and makes it Parcelable, so screens can pass
 * it in an Intent. writeToParcel and the Parcel constructor share one field order, and CREATOR
 * rebuilds the object through that constructor.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A withdraw account of the transfer screens. accountNumber is the plain number, formattedAccountNumber the one shown.
 */
public class WithdrawAccountInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new WithdrawAccountInfoCreator();
    public String accountName;
    public String accountNumber;
    public String formattedAccountNumber;
    /**
     * Kept beside accountNumber and formattedAccountNumber. None of the three is derived from
     * another here, so each must be set on its own.
     */
    public String newAccountNumber;
    public String nickname;
    public String passbookPrintText;
    /**
     * balance and availableAmount are separate strings; the class does not compute one from the
     * other.
     */
    public String balance;
    public String availableAmount;
    public String accountType;
    public String bankName;

    public WithdrawAccountInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public WithdrawAccountInfo(Parcel in) {
        accountName = in.readString();
        accountNumber = in.readString();
        formattedAccountNumber = in.readString();
        newAccountNumber = in.readString();
        nickname = in.readString();
        passbookPrintText = in.readString();
        balance = in.readString();
        availableAmount = in.readString();
        accountType = in.readString();
        bankName = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor's read order; a change to one must be made in the other.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountName);
        dest.writeString(accountNumber);
        dest.writeString(formattedAccountNumber);
        dest.writeString(newAccountNumber);
        dest.writeString(nickname);
        dest.writeString(passbookPrintText);
        dest.writeString(balance);
        dest.writeString(availableAmount);
        dest.writeString(accountType);
        dest.writeString(bankName);
    }
}
