/*
 * Carries one transfer in progress as thirteen string fields that an Android Parcel can flatten
 * and rebuild, so screens can pass it along inside an Intent or Bundle. writeToParcel writes the
 * fields in declaration order, and the Parcel constructor reads them back in that same order.
 * CREATOR is the entry point Android uses to reach that constructor. Fields start as null, and a
 * null field comes back as null after the round trip.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The transfer being entered, handed forward through transfer steps 1 to 6. e2eFlag is the way the deposit account was chosen (1 typed, 2 frequent, 3 recent, 4 designated, 5 my account, 6 bookmark).
 */
public class EasyTransferInfo implements Parcelable {
    /**
     * Raw, untyped Creator. Android looks it up by the field name CREATOR, so the name and its
     * public static final modifiers must stay as they are.
     */
    public static final Parcelable.Creator CREATOR = new EasyTransferInfoCreator();
    public String e2eFlag;
    public String withdrawAccountNo;
    public String withdrawDisplayAccountNo;
    public String currentBalance;
    public String availableAmount;
    public String accountType;
    public String depositBankCode;
    public String depositBankName;
    public String depositAccountNumber;
    public String depositAccountName;
    /**
     * Held as text, like the balances above; nothing in this class parses or validates it.
     */
    public String transferAmount;
    public String encryptedPassword;
    public String receiverBankbookText;

    public EasyTransferInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public EasyTransferInfo(Parcel in) {
        e2eFlag = in.readString();
        withdrawAccountNo = in.readString();
        withdrawDisplayAccountNo = in.readString();
        currentBalance = in.readString();
        availableAmount = in.readString();
        accountType = in.readString();
        depositBankCode = in.readString();
        depositBankName = in.readString();
        depositAccountNumber = in.readString();
        depositAccountName = in.readString();
        transferAmount = in.readString();
        encryptedPassword = in.readString();
        receiverBankbookText = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A field added, removed or moved must change here and in the Parcel constructor together, or
     * every later field is read into the wrong slot.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(e2eFlag);
        dest.writeString(withdrawAccountNo);
        dest.writeString(withdrawDisplayAccountNo);
        dest.writeString(currentBalance);
        dest.writeString(availableAmount);
        dest.writeString(accountType);
        dest.writeString(depositBankCode);
        dest.writeString(depositBankName);
        dest.writeString(depositAccountNumber);
        dest.writeString(depositAccountName);
        dest.writeString(transferAmount);
        dest.writeString(encryptedPassword);
        dest.writeString(receiverBankbookText);
    }
}
