/*
 * Plain holder filled field by field by other code, with no parsing or parceling of its own. The
 * owner reference ties the row back to its result. The three JSONArray fields are the only members
 * that start null.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONArray;

/**
 * One deposit transaction row of an InquiryResult. Text fields start empty.
 */
public class DepositItem {
    /**
     * Set once in the constructor; because it is final and package-private, it can be read only
     * within this package and cannot be reassigned.
     */
    final InquiryResult owner;

    /**
     * With empty-string defaults, a field that is never assigned reads as "" rather than null, so
     * string methods called on it don't throw.
     */
    public String amount = "";
    public String amount2 = "";
    public String appliedRate = "";
    public String balance = "";
    public String balanceAmount = "";
    public String checkAmount = "";
    public String content = "";
    public String count = "";
    public String date = "";
    public String dealBank = "";
    public String dealBranch = "";
    public String dealCode = "";
    public String dealName = "";
    public String dealNo = "";
    public String depositAmount = "";
    public String description = "";
    public String detail = "";
    public String displayName = "";
    public String etcDate = "";
    public String expiredDate = "";
    public String issue = "";
    public String memo = "";
    public String passbookCode = "";
    public String pensionBalance = "";
    public String pensionDepositAmount = "";
    public String pensionWithdrawAmount = "";
    public String rate = "";
    public String remark = "";
    public String savedName = "";
    public String savingCount = "";
    public String supply = "";
    public String tax = "";
    public String termAmount = "";
    public String termBalance = "";
    public String termCode = "";
    public String termDate = "";
    public String termDepositAmount = "";
    public String termExpire = "";
    public String termPrincipal = "";
    public String termType = "";
    public String termWithdrawAmount = "";
    public String title = "";
    public String tranAmount = "";
    public String tranBank = "";
    public String tranDate = "";
    public String tranMonth = "";
    public String tranNum = "";
    public String tranPayAmount = "";
    public String tranReceiveAmount = "";
    public String tranText = "";
    public String tranTime = "";
    public String transactDate = "";
    public String trnAmount15 = "";
    public String trnNo5 = "";
    public String trnTime8 = "";
    public String type = "";
    public String withdrawAmount = "";
    /**
     * Unlike the text fields, these arrays start null, so code must check for null before
     * iterating them.
     */
    public JSONArray links;
    public JSONArray secondOptionValue;
    public JSONArray thirdOptionValue;

    public DepositItem(InquiryResult owner) {
        this.owner = owner;
    }
}
