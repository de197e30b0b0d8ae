/*
 * Plain holder for one transaction row. Its text fields start as empty strings rather than null,
 * while links stays null until it is set.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONArray;

/**
 * One foreign-currency deposit transaction row of an InquiryResult (SPINQ0017).
 */
public class CurrencyItem {
    /**
     * Fixed at construction to the InquiryResult that owns this row.
     */
    final InquiryResult owner;

    public String balance = "";
    public String date = "";
    public String depositAmount = "";
    public String remark = "";
    public String title = "";
    public String trnBank = "";
    public String withdrawAmount = "";
    public JSONArray links;

    public CurrencyItem(InquiryResult owner) {
        this.owner = owner;
    }
}
