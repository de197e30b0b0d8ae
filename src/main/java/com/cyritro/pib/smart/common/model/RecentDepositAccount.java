/*
 * Holds one recent-transfer entry as six nullable strings and makes it Parcelable. writeToParcel
 * and the Parcel constructor share one field order, and CREATOR rebuilds the object through that
 * constructor.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account recently transferred to, offered in the transfer account picker.
 */
public class RecentDepositAccount implements Parcelable {
    public static final Parcelable.Creator CREATOR = new RecentDepositAccountCreator();
    /**
     * Stored as received text and not parsed as a date here, so its format is whatever the code
     * that fills it supplies.
     */
    public String transactionDate;
    public String accountNumber;
    public String formattedAccountNumber;
    public String bankCode;
    public String bankName;
    public String recipientName;

    public RecentDepositAccount() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public RecentDepositAccount(Parcel in) {
        transactionDate = in.readString();
        accountNumber = in.readString();
        formattedAccountNumber = in.readString();
        bankCode = in.readString();
        bankName = in.readString();
        recipientName = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the constructor's read order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionDate);
        dest.writeString(accountNumber);
        dest.writeString(formattedAccountNumber);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(recipientName);
    }
}
