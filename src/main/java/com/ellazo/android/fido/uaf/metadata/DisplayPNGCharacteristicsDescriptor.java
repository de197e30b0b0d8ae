/*
 * Holds PNG display characteristics (width, height, bit depth, color type, compression, filter,
 * interlace and a palette array) and converts them to and from JSON with Gson. Gson maps JSON
 * member names straight to these private field names, so renaming a field changes the JSON format.
 * fromJSON turns a JSON syntax error into an undeclared checked Exception by way of sneakyThrow.
 */
package com.ellazo.android.fido.uaf.metadata;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;

public class DisplayPNGCharacteristicsDescriptor {

	private int width;
	private int height;
	private byte bitDepth;
	private byte colorType;
	private byte compression;
	private byte filter;
	private byte interlace;
	
	// RGB Color Pallette
	private rgbPalletteEntry[] plte;
	
	public static DisplayPNGCharacteristicsDescriptor fromJSON(String metadata) {
		DisplayPNGCharacteristicsDescriptor displaydesc;

		// Deserialize the descriptor
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		
		// Only JsonSyntaxException is converted, and the replacement Exception does not carry it
		// as its cause. Any other exception from Gson propagates as is.
		try {
			// A null metadata string makes Gson return null instead of throwing, so callers can
			// receive null.
			displaydesc = gson.fromJson(metadata, DisplayPNGCharacteristicsDescriptor.class);
		} catch(JsonSyntaxException jse) {
			// Checked exception thrown without being declared
			throw DisplayPNGCharacteristicsDescriptor.<RuntimeException>sneakyThrow(new Exception("JSON 문자열에 오류가 있음"));
		}
		
		return displaydesc;
	}

	public byte getBitDepth() {
		return bitDepth;
	}

	public byte getColorType() {
		return colorType;
	}

	public byte getCompression() {
		return compression;
	}

	public byte getFilter() {
		return filter;
	}

	public int getHeight() {
		return height;
	}

	public byte getInterlace() {
		return interlace;
	}

	/**
	 * Returns the stored array reference, not a copy, so element changes made by the caller also
	 * appear in this descriptor.
	 */
	public rgbPalletteEntry[] getPallettes() {
		return plte;
	}

	public int getWidth() {
		return width;
	}

	public void setBitDepth(byte bitDepth) {
		this.bitDepth = bitDepth;
	}

	public void setColorType(byte colorType) {
		this.colorType = colorType;
	}

	public void setCompression(byte compression) {
		this.compression = compression;
	}

	public void setFilter(byte filter) {
		this.filter = filter;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setInterlace(byte interlace) {
		this.interlace = interlace;
	}

	public void setPallettes(rgbPalletteEntry[] plte) {
		this.plte = plte;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public String toJSON() {
		// Serialize the descriptor
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		
		// Output is pretty-printed across multiple lines. Gson by default leaves out null fields,
		// so a null plte is omitted instead of being written as null.
		String jsonstr = gson.toJson(this);
		return jsonstr;
		
	}

	@Override
	public String toString() {
		return "DisplayPNGCharacteristicsDescriptor [width=" + width
				+ ", height=" + height + ", bitDepth=" + bitDepth
				+ ", colorType=" + colorType + ", compression=" + compression
				+ ", filter=" + filter + ", interlace=" + interlace
				+ ", plte=" + Arrays.toString(plte) + "]";
	}

	/**
	 * The unchecked cast to T is erased at runtime, which lets the compiler accept throwing a
	 * checked exception from a method that does not declare it. The RuntimeException return type
	 * only allows callers to write throw; the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
