/*
 * Plain holder for one row's values, linked back to the InquiryResult it belongs to. The string
 * fields start as empty strings rather than null, while links stays null until it is assigned.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONArray;

/**
 * One foreign-currency time-deposit row of an InquiryResult (SPINQ0018).
 */
public class ForeignCurrencyItem {
    final InquiryResult owner;

    public String amount = "";
    public String balance = "";
    public String date = "";
    public String expireDate = "";
    public String info = "";
    public String payDate = "";
    public String rate = "";
    public JSONArray links;

    public ForeignCurrencyItem(InquiryResult owner) {
        this.owner = owner;
    }
}
