package com.ellazo.android.fido.uaf.auth.common;

/**
 * UAF tag bits: 0x1000 marks a composite tag (its value holds further TLV elements, e.g. 0x3E01),
 * 0x2000 marks a critical tag. All protocol tags (0x2Exx, 0x3Exx) are critical, so an unknown one
 * there rejects the assertion; vendor tags (0x41xx-0x4Exx) lack the bit and are skipped.
 */
public class Tags {

	public static boolean isCompositeTag(short tag) {
		return (tag & 0x1000) != 0;
	}

	public static boolean isCriticalTag(short tag) {
		return (tag & 0x2000) != 0;
	}
}
