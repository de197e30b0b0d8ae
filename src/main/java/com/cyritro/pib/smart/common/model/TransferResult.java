/*
 * Holds an executed transfer's answer as 21 nullable strings. They cover accounts, amounts and
 * fee, passbook texts, completion date and time, a message, an error code and text, and an
 * approval phone. The class is Parcelable so it can move between screens in an Intent.
 * writeToParcel and the Parcel constructor handle the fields in one shared order, and CREATOR
 * rebuilds the object.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of an executed transfer (SPTRS0041), handed from TransferStep7 to TransferStep8.
 */
public class TransferResult implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TransferResultCreator();
    public String withdrawAccountNo;
    public String withdrawAccountDep;
    public String bankCode;
    public String bankName;
    public String receiveAccountNo;
    public String receiveAccountDep;
    public String transferAmount;
    public String transferAmountDep;
    public String feeAmount;
    public String feeYn;
    public String recipientName;
    public String bankbookPrintText;
    public String balanceBeforeAfter;
    public String withdrawAccountText;
    /**
     * ibcomDate and ibcomTime are two separate strings; this class does not join or validate them.
     */
    public String ibcomDate;
    public String ibcomTime;
    public String moneyNo;
    public String transferMsg;
    /**
     * The error code and message sit beside the success fields as plain strings. Whether the
     * transfer failed is read from these values, not from the object's type.
     */
    public String errorCode;
    public String errorMsg;
    public String approvalPhone;

    public TransferResult() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public TransferResult(Parcel in) {
        withdrawAccountNo = in.readString();
        withdrawAccountDep = in.readString();
        bankCode = in.readString();
        bankName = in.readString();
        receiveAccountNo = in.readString();
        receiveAccountDep = in.readString();
        transferAmount = in.readString();
        transferAmountDep = in.readString();
        feeAmount = in.readString();
        feeYn = in.readString();
        recipientName = in.readString();
        bankbookPrintText = in.readString();
        balanceBeforeAfter = in.readString();
        withdrawAccountText = in.readString();
        ibcomDate = in.readString();
        ibcomTime = in.readString();
        moneyNo = in.readString();
        transferMsg = in.readString();
        errorCode = in.readString();
        errorMsg = in.readString();
        approvalPhone = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order identical to the constructor's. For example, swapping feeAmount and feeYn
     * here alone would make the reader take the flag as the fee amount and the amount as the flag.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(withdrawAccountNo);
        dest.writeString(withdrawAccountDep);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(receiveAccountNo);
        dest.writeString(receiveAccountDep);
        dest.writeString(transferAmount);
        dest.writeString(transferAmountDep);
        dest.writeString(feeAmount);
        dest.writeString(feeYn);
        dest.writeString(recipientName);
        dest.writeString(bankbookPrintText);
        dest.writeString(balanceBeforeAfter);
        dest.writeString(withdrawAccountText);
        dest.writeString(ibcomDate);
        dest.writeString(ibcomTime);
        dest.writeString(moneyNo);
        dest.writeString(transferMsg);
        dest.writeString(errorCode);
        dest.writeString(errorMsg);
        dest.writeString(approvalPhone);
    }
}
