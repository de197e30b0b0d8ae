/*
 * Carries one account's fields between screens as a Parcelable. The Parcel constructor and
 * writeToParcel handle 81 String fields followed by two ints, in one fixed order that both sides
 * must match. Text fields are public and mutable and start null with the no-arg constructor. A
 * null keeps its value through a round trip because writeString and readString carry null. The
 * JSONArray fields sit outside that order, so after unparceling they stay null until something
 * sets them.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

/**
 * One account of the all-accounts inquiry (SPINQ0013), filled by AccountDataManager.parseAccount and AccountListCallback. The link arrays are not parceled: a receiver rebuilds them from addMenuJson and linkJson.
 */
public class AccountInfo implements Parcelable {
    /**
     * Android finds this through the field name CREATOR when unparceling. It is a raw Creator, so
     * createFromParcel returns Object and the caller must cast the result.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads from the parcel's current position,
            // so the parcel must have been written by this class's writeToParcel.
            return new AccountInfo(in);
        }

        // Returns a real AccountInfo array, so casting the Object[] result to AccountInfo[]
        // succeeds.
        public Object[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
    /**
     * Amounts, dates and flags below are all kept as text, and nothing in this class parses or
     * checks their format.
     */
    public String accountType;
    public String accountNumber;
    public String newAccountNo;
    public String accountName;
    public String subjectCd;
    public String acctKind;
    public String transferYn;
    public String balance;
    public String wthPossMny;
    public String hostActNm;
    public String currencyCode;
    public String prdCd;
    public String alias;
    public String canChgYn;
    public String lastTransactionDate;
    public String expireDate;
    public String creditLineYn;
    public String inquiryYn;
    public String inquiryCode;
    public String memo;
    public String accountKind;
    public String loanLimit;
    public String intDt;
    public String buyAmount;
    public String principalAmount;
    public String analysisAmount;
    public String holdingQuantity;
    public String hasStdAmt;
    public String standardAmount;
    public String returnRate;
    public String addBuyYn;
    public String outPosYn;
    public String eTriYn;
    public String buyDays;
    public String adrcvAvlYn;
    public String rbyYn;
    public String staDt;
    public String loanEndDate;
    public String fndTp;
    public String fndCode;
    public String insuranceCompanyName;
    public String insuranceProductName;
    public String insuranceNumber;
    public String contractDate;
    public String joinInfo;
    public String inquiryDate;
    public String branchOutAcctYn;
    public String kakaoAccountYn;
    public String ygFlag;
    public String addMenuJson;
    public String buttonList2;
    public String fxBtnList;
    public String fndSel;
    public String fndBuy;
    public String lonRcvInt;
    public String fxTranToKrw;
    public String fxTranInWbk;
    public String fxTranBtOth;
    public String linkJson;
    public String depAtmOut;
    public String depBranchOut;
    public String gldSel;
    public String gldBuy;
    public String depositTotalAmount;
    public String fundTotalAmount;
    public String inqDateTime;
    public String wonFlag;
    public String loanTotalAmount;
    public String loanDepAmount;
    public String useBacInq;
    public String noneDataReason;
    public String balanceText;
    public String noBalanceText;
    public String appPackageName;
    public String appLinkUrl;
    public String bankName;
    public String plainAccountNumber;
    public String resultValue;
    public String expireQueryYn;
    public String goldAmount;
    public String analysisYn;
    /**
     * index and seriesIndex are the only int fields; they default to 0 and travel last in the
     * parcel.
     */
    public int index;
    public int seriesIndex;

    /**
     * Leaves every field at its default (null strings, zero ints, null arrays) so parsers can fill
     * them one by one.
     */
    public AccountInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public AccountInfo(Parcel in) {
        // Each read takes the next value in the stream, so this sequence must mirror writeToParcel
        // exactly. If balance and transferYn were swapped in only one method, each would receive
        // the other's value on the receiving side.
        accountType = in.readString();
        accountNumber = in.readString();
        newAccountNo = in.readString();
        accountName = in.readString();
        subjectCd = in.readString();
        acctKind = in.readString();
        transferYn = in.readString();
        balance = in.readString();
        wthPossMny = in.readString();
        hostActNm = in.readString();
        currencyCode = in.readString();
        prdCd = in.readString();
        alias = in.readString();
        canChgYn = in.readString();
        lastTransactionDate = in.readString();
        expireDate = in.readString();
        creditLineYn = in.readString();
        inquiryYn = in.readString();
        inquiryCode = in.readString();
        memo = in.readString();
        accountKind = in.readString();
        loanLimit = in.readString();
        intDt = in.readString();
        buyAmount = in.readString();
        principalAmount = in.readString();
        analysisAmount = in.readString();
        holdingQuantity = in.readString();
        hasStdAmt = in.readString();
        standardAmount = in.readString();
        returnRate = in.readString();
        addBuyYn = in.readString();
        outPosYn = in.readString();
        eTriYn = in.readString();
        buyDays = in.readString();
        adrcvAvlYn = in.readString();
        rbyYn = in.readString();
        staDt = in.readString();
        loanEndDate = in.readString();
        fndTp = in.readString();
        fndCode = in.readString();
        insuranceCompanyName = in.readString();
        insuranceProductName = in.readString();
        insuranceNumber = in.readString();
        contractDate = in.readString();
        joinInfo = in.readString();
        inquiryDate = in.readString();
        branchOutAcctYn = in.readString();
        kakaoAccountYn = in.readString();
        ygFlag = in.readString();
        addMenuJson = in.readString();
        buttonList2 = in.readString();
        fxBtnList = in.readString();
        fndSel = in.readString();
        fndBuy = in.readString();
        lonRcvInt = in.readString();
        fxTranToKrw = in.readString();
        fxTranInWbk = in.readString();
        fxTranBtOth = in.readString();
        linkJson = in.readString();
        depAtmOut = in.readString();
        depBranchOut = in.readString();
        gldSel = in.readString();
        gldBuy = in.readString();
        depositTotalAmount = in.readString();
        fundTotalAmount = in.readString();
        inqDateTime = in.readString();
        wonFlag = in.readString();
        loanTotalAmount = in.readString();
        loanDepAmount = in.readString();
        useBacInq = in.readString();
        noneDataReason = in.readString();
        balanceText = in.readString();
        noBalanceText = in.readString();
        appPackageName = in.readString();
        appLinkUrl = in.readString();
        bankName = in.readString();
        plainAccountNumber = in.readString();
        resultValue = in.readString();
        expireQueryYn = in.readString();
        goldAmount = in.readString();
        analysisYn = in.readString();
        // The two ints follow all 81 strings. Reading them earlier would consume string data as
        // integers and shift every field after them.
        index = in.readInt();
        seriesIndex = in.readInt();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the sequence the Parcel constructor reads them; flags is ignored and
     * the JSONArray fields are left out.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // To add a field, put a write here and a read in the constructor at the same position in
        // both.
        dest.writeString(accountType);
        dest.writeString(accountNumber);
        dest.writeString(newAccountNo);
        dest.writeString(accountName);
        dest.writeString(subjectCd);
        dest.writeString(acctKind);
        dest.writeString(transferYn);
        dest.writeString(balance);
        dest.writeString(wthPossMny);
        dest.writeString(hostActNm);
        dest.writeString(currencyCode);
        dest.writeString(prdCd);
        dest.writeString(alias);
        dest.writeString(canChgYn);
        dest.writeString(lastTransactionDate);
        dest.writeString(expireDate);
        dest.writeString(creditLineYn);
        dest.writeString(inquiryYn);
        dest.writeString(inquiryCode);
        dest.writeString(memo);
        dest.writeString(accountKind);
        dest.writeString(loanLimit);
        dest.writeString(intDt);
        dest.writeString(buyAmount);
        dest.writeString(principalAmount);
        dest.writeString(analysisAmount);
        dest.writeString(holdingQuantity);
        dest.writeString(hasStdAmt);
        dest.writeString(standardAmount);
        dest.writeString(returnRate);
        dest.writeString(addBuyYn);
        dest.writeString(outPosYn);
        dest.writeString(eTriYn);
        dest.writeString(buyDays);
        dest.writeString(adrcvAvlYn);
        dest.writeString(rbyYn);
        dest.writeString(staDt);
        dest.writeString(loanEndDate);
        dest.writeString(fndTp);
        dest.writeString(fndCode);
        dest.writeString(insuranceCompanyName);
        dest.writeString(insuranceProductName);
        dest.writeString(insuranceNumber);
        dest.writeString(contractDate);
        dest.writeString(joinInfo);
        dest.writeString(inquiryDate);
        dest.writeString(branchOutAcctYn);
        dest.writeString(kakaoAccountYn);
        dest.writeString(ygFlag);
        dest.writeString(addMenuJson);
        dest.writeString(buttonList2);
        dest.writeString(fxBtnList);
        dest.writeString(fndSel);
        dest.writeString(fndBuy);
        dest.writeString(lonRcvInt);
        dest.writeString(fxTranToKrw);
        dest.writeString(fxTranInWbk);
        dest.writeString(fxTranBtOth);
        dest.writeString(linkJson);
        dest.writeString(depAtmOut);
        dest.writeString(depBranchOut);
        dest.writeString(gldSel);
        dest.writeString(gldBuy);
        dest.writeString(depositTotalAmount);
        dest.writeString(fundTotalAmount);
        dest.writeString(inqDateTime);
        dest.writeString(wonFlag);
        dest.writeString(loanTotalAmount);
        dest.writeString(loanDepAmount);
        dest.writeString(useBacInq);
        dest.writeString(noneDataReason);
        dest.writeString(balanceText);
        dest.writeString(noBalanceText);
        dest.writeString(appPackageName);
        dest.writeString(appLinkUrl);
        dest.writeString(bankName);
        dest.writeString(plainAccountNumber);
        dest.writeString(resultValue);
        dest.writeString(expireQueryYn);
        dest.writeString(goldAmount);
        dest.writeString(analysisYn);
        // The ints close the record, matching the last two reads in the constructor.
        dest.writeInt(index);
        dest.writeInt(seriesIndex);
    }

    /**
     * None of these arrays is written to the parcel, so after no-arg construction or unparceling
     * each one is null until it is assigned.
     */
    public JSONArray addMenuArray, buttonList2Array, fxdAddMenuInfo, fundSwitchLinks, fundBuyLinks, lonRcvIntArray, fxTranToKrwArray,
            fxTranInWbkArray, fxTranBtOthArray, detailLinks, atmLinks, billPaymentLinks, goldWithdrawLinks, goldDepositLinks, coverageLinks,
            payLinks;
}
