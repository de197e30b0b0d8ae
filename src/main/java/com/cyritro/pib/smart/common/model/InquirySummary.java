/*
 * Plain holder for one InquiryResult's header, tied to that result through owner. All string
 * fields start as empty strings, so an absent value reads as blank; the two JSON fields stay null
 * until they are assigned.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header of an InquiryResult: inquiry period, paging (nextFlag, nextRequest) and the summary amounts of the account kind.
 */
public class InquirySummary {
    final InquiryResult owner;

    public String errorMessage = "";
    public String goldAmount = "";
    public String goldAverage = "";
    public String goldCapital = "";
    public String goldWonAmount = "";
    public String inquiryDateTime = "";
    public String inquiryEndDate = "";
    public String inquiryStartDate = "";
    public String interestRate = "";
    public String loanAmount = "";
    public String loanBalance = "";
    public String loanLimit = "";
    public String loanRate = "";
    public String memoYn = "";
    public String moreOption = "";
    public String nextFlag = "";
    public String trustYn = "";
    public String usdAmount = "";
    public String wonAmount = "";
    public JSONArray mobileLink;
    /**
     * Null until assigned, so code that builds a follow-up request from it must check it first.
     */
    public JSONObject nextRequest;

    public InquirySummary(InquiryResult owner) {
        this.owner = owner;
    }
}
