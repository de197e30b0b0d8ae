package com.ellazo.android.fido.uaf.util;

import java.io.ByteArrayOutputStream;

/**
 * UAF TLV: a little-endian UINT16 tag, a little-endian UINT16 length, then the value.
 */
public class TLVHelper {

	public static short getTag(byte[] data, int offset) {
		return getShortValue(data, offset);
	}

	/** The length read as a signed short, so a length above 32767 is negative. */
	public static short getLength(byte[] data, int offset) {
		return getShortValue(data, offset);
	}

	public static byte[] getValue(byte[] data, int offset, int length) {
		byte[] value = new byte[length];
		System.arraycopy(data, offset, value, 0, length);
		return value;
	}

	public static short getShortValue(byte[] data, int offset) {
		return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
	}

	public static int getIntValue(byte[] data, int offset) {
		return (getShortValue(data, offset) & 0xffff) | (getShortValue(data, offset + 2) & 0xffff) << 16;
	}

	/** Writes one element: tag, length and value. */
	public static void put(ByteArrayOutputStream out, int tag, byte[] value) {
		out.write(tag);
		out.write(tag >> 8);
		out.write(value.length);
		out.write(value.length >> 8);
		out.write(value, 0, value.length);
	}
}
