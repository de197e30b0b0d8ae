package com.cyritro.pib.smart.cashbee;

import com.cyritro.pib.smart.common.config.ServerConfig;

/** The bank's codes with the prepaid-card issuer, and the issuer's terms page. */
public class CashBeeConfig {
    /** Payment method the card app is told for charges: the bank account. */
    public static final String PAYMENT_METHOD = "01";
    /** The bank's merchant code at the issuer. */
    public static final String MERCHANT_CODE = "MERCHANT_CODE_PLACEHOLDER";
    /** The partner code posted to the terms page. */
    public static String code = "PARTNER_CODE_PLACEHOLDER";
    /** The issuer's terms page, on the server of the current environment. */
    public static String url = ServerConfig.baseUrl + "/cashbee/agree";
}
