package com.ellazo.android.fido.uaf.metadata;

/**
 * One PNG palette colour of a transaction confirmation display.
 */
public class rgbPalletteEntry {
	private short r;
	private short g;
	private short b;
}
