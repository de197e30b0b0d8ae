/*
 * Formats whole numbers with US-style thousands grouping, and strips commas and asterisks back
 * out.
 */
package com.cyritro.smart.common.auth;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {
	public static String formatNumber(long number) {
		return formatNumberText(Long.toString(number));
	}

	public static String formatNumberText(String text) {
		if (text == null) {
			return "";
		}

		if (text.trim().equals("")) {
			return "0";
		}

		// For example " 1234567 " trims to 1,234,567; non-numeric text makes Long.parseLong throw
		// NumberFormatException.
		NumberFormat out = NumberFormat.getInstance(Locale.US);
		return out.format(Long.parseLong(text.trim()));
	}

	public static String stripSeparators(String text) {
	    return text.trim().replaceAll("\\,","").replaceAll("\\*", "");
    }
}
