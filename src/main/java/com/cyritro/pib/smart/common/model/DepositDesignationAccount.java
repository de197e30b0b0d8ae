/*
 * Parcelable of six String fields whose constructor and writeToParcel use one matching order; the
 * separate DepositDesignationAccountCreator builds instances from a parcel.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registered account of the deposit-account designation service, offered in the transfer account picker.
 */
public class DepositDesignationAccount implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DepositDesignationAccountCreator();
    public String bankCode;
    public String bankName;
    public String accountNumber;
    /**
     * The raw and formatted account numbers are carried separately, and nothing here derives one
     * from the other.
     */
    public String formattedAccountNumber;
    public String registrationDate;
    public String recipientName;

    public DepositDesignationAccount() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public DepositDesignationAccount(Parcel in) {
        // Reads in the same order writeToParcel writes. Adding a field to only one of the two
        // methods would shift every value after it, for example giving bankName the accountNumber
        // text.
        bankCode = in.readString();
        bankName = in.readString();
        accountNumber = in.readString();
        formattedAccountNumber = in.readString();
        registrationDate = in.readString();
        recipientName = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(accountNumber);
        dest.writeString(formattedAccountNumber);
        dest.writeString(registrationDate);
        dest.writeString(recipientName);
    }
}
