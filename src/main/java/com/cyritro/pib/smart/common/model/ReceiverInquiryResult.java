/*
 * Carries one receiver inquiry's answer as 41 nullable strings. They cover accounts, amounts and
 * fee, execution timing, member and bonus counters, counterpart details, duplicate-transfer
 * details and phone details. The class is Parcelable so it can move between screens inside an
 * Intent. writeToParcel and the Parcel constructor walk the fields in one shared order, and
 * CREATOR, a ReceiverInquiryResultCreator, rebuilds the object through that constructor.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Receiver inquiry result (SPTRS0038), handed from TransferStep6 to TransferStep7. twoCheHpList is the JSON text of TWOCHE_HP_LIST.
 */
public class ReceiverInquiryResult implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ReceiverInquiryResultCreator();
    public String withdrawAccountNo;
    /**
     * Pairs with withdrawAccountNo. The same No/Dep naming recurs for the receive account, the
     * amounts and the counterpart amount, and each pair is carried as two independent strings.
     */
    public String withdrawAccountDep;
    public String bankCode;
    public String bankName;
    public String receiveAccountNo;
    public String receiveAccountDep;
    public String recipientName;
    public String transferAmount;
    public String transferAmountDep;
    public String feeAmount;
    public String feeAmountDep;
    public String feeReasonCode;
    /**
     * The Yn fields hold a flag as a string; nothing in this class interprets or checks them.
     */
    public String feeExemptYn;
    public String bankbookPrintText;
    public String withdrawAccountText;
    public String moneyNo;
    public String balanceBeforeAfter;
    public String transferType;
    /**
     * Execution date, reserved day and execution time are separate strings; this class neither
     * combines nor checks them.
     */
    public String transferExecDate;
    public String reservedExecDay;
    public String transferExecTime;
    public String membersFee;
    public String membersSpcCnt;
    public String membersPointAmount;
    public String membersConSpcCnt;
    public String wooriBonusGrade;
    public String wooriBonusSpcCnt;
    public String costCode;
    public String taxCode;
    public String costCodeName;
    public String counterpartYn;
    public String counterpartAccountNo;
    public String counterpartInstitution;
    public String counterpartAmount;
    public String counterpartAmountDep;
    /**
     * duplicateYn and duplicateMsg travel together, but the class does not tie one to the other.
     */
    public String duplicateYn;
    public String duplicateMsg;
    public String twoCheYn;
    public String nrsd;
    /**
     * Kept as text rather than a parsed array, so it goes through the Parcel with writeString. A
     * reader that wants the list has to parse it back into JSON.
     */
    public String twoCheHpList;
    public String hpNo;

    /**
     * Leaves every field null; the fields are public and are filled directly.
     */
    public ReceiverInquiryResult() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public ReceiverInquiryResult(Parcel in) {
        withdrawAccountNo = in.readString();
        withdrawAccountDep = in.readString();
        bankCode = in.readString();
        bankName = in.readString();
        receiveAccountNo = in.readString();
        receiveAccountDep = in.readString();
        recipientName = in.readString();
        transferAmount = in.readString();
        transferAmountDep = in.readString();
        feeAmount = in.readString();
        feeAmountDep = in.readString();
        feeReasonCode = in.readString();
        feeExemptYn = in.readString();
        bankbookPrintText = in.readString();
        withdrawAccountText = in.readString();
        moneyNo = in.readString();
        balanceBeforeAfter = in.readString();
        transferType = in.readString();
        transferExecDate = in.readString();
        reservedExecDay = in.readString();
        transferExecTime = in.readString();
        membersFee = in.readString();
        membersSpcCnt = in.readString();
        membersPointAmount = in.readString();
        membersConSpcCnt = in.readString();
        wooriBonusGrade = in.readString();
        wooriBonusSpcCnt = in.readString();
        costCode = in.readString();
        taxCode = in.readString();
        costCodeName = in.readString();
        counterpartYn = in.readString();
        counterpartAccountNo = in.readString();
        counterpartInstitution = in.readString();
        counterpartAmount = in.readString();
        counterpartAmountDep = in.readString();
        duplicateYn = in.readString();
        duplicateMsg = in.readString();
        twoCheYn = in.readString();
        nrsd = in.readString();
        twoCheHpList = in.readString();
        hpNo = in.readString();
    }

    /**
     * Returns 0 because none of the fields is a file descriptor, so there are no special contents
     * to flag.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the Parcel layout. The stream carries no field names or count, so a field
     * added to only one of this method and the constructor shifts every field after it. For
     * example, dropping bankCode here would make the reader put bankName into bankCode.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(withdrawAccountNo);
        dest.writeString(withdrawAccountDep);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(receiveAccountNo);
        dest.writeString(receiveAccountDep);
        dest.writeString(recipientName);
        dest.writeString(transferAmount);
        dest.writeString(transferAmountDep);
        dest.writeString(feeAmount);
        dest.writeString(feeAmountDep);
        dest.writeString(feeReasonCode);
        dest.writeString(feeExemptYn);
        dest.writeString(bankbookPrintText);
        dest.writeString(withdrawAccountText);
        dest.writeString(moneyNo);
        dest.writeString(balanceBeforeAfter);
        dest.writeString(transferType);
        dest.writeString(transferExecDate);
        dest.writeString(reservedExecDay);
        dest.writeString(transferExecTime);
        dest.writeString(membersFee);
        dest.writeString(membersSpcCnt);
        dest.writeString(membersPointAmount);
        dest.writeString(membersConSpcCnt);
        dest.writeString(wooriBonusGrade);
        dest.writeString(wooriBonusSpcCnt);
        dest.writeString(costCode);
        dest.writeString(taxCode);
        dest.writeString(costCodeName);
        dest.writeString(counterpartYn);
        dest.writeString(counterpartAccountNo);
        dest.writeString(counterpartInstitution);
        dest.writeString(counterpartAmount);
        dest.writeString(counterpartAmountDep);
        dest.writeString(duplicateYn);
        dest.writeString(duplicateMsg);
        dest.writeString(twoCheYn);
        dest.writeString(nrsd);
        dest.writeString(twoCheHpList);
        dest.writeString(hpNo);
    }
}
