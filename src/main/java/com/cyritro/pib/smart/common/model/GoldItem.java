/*
 * Plain holder for one row, keeping a reference to the InquiryResult it came from. The string
 * fields default to empty strings rather than null, and links stays null until it is assigned.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONArray;

/**
 * One gold-account transaction row of an InquiryResult (SPINQ0016).
 */
public class GoldItem {
    final InquiryResult owner;

    public String amountInUsd = "";
    public String amountInWon = "";
    public String balance = "";
    public String date = "";
    public String depositAmount = "";
    public String remark = "";
    public String title = "";
    public String trnBank = "";
    public String withdrawAmount = "";
    public JSONArray links;

    public GoldItem(InquiryResult owner) {
        this.owner = owner;
    }
}
