/*
 * Holds a major and minor protocol version that default to 1.0, and converts it to and from
 * pretty-printed JSON. Only 1.0 is accepted: the static isValid and validate both reject any other
 * pair.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellazo.android.fido.uaf.exception.InvalidException;

public class Version implements UAFObject
{
	private Short major;
	private Short minor;

	{
		// The defaults apply before either constructor body runs, so new Version() is 1.0.
		major = 1;
		minor = 0;
	}

	public Version()
	{
	}

	/**
	 * The int arguments are narrowed to short, so values outside -32768..32767 wrap. For example,
	 * 65537 becomes 1.
	 */
	public Version(int major, int minor)
	{
		this.major = (short) major;
		this.minor = (short) minor;
	}

	public static boolean isValid(Version v)
	{
		// Unboxes both fields, so a null field throws NullPointerException instead of returning
		// false.
		return (v.major == 1 && v.minor == 0);
	}

	public boolean equals(Version v)
	{
		return (major == v.getMajor() && minor == v.getMinor());
	}

	public void fromJSON(String gson)
	{
		GsonBuilder gb = new GsonBuilder().setPrettyPrinting();

		Gson gs = gb.create();

		// Gson builds the copy through the no-argument constructor, so a field missing from the
		// JSON keeps its default of 1 or 0.
		Version version = (Version) gs.fromJson(gson, this.getClass());

		this.major = version.getMajor();
		this.minor = version.getMinor();
	}

	public short getMajor()
	{
		return major;
	}

	public short getMinor()
	{
		return minor;
	}

	public void setMajor(short major)
	{
		this.major = major;
	}

	public void setMinor(short minor)
	{
		this.minor = minor;
	}

	public String toJSON()
	{
		GsonBuilder gb = new GsonBuilder().setPrettyPrinting();

		Gson gs = gb.create();

		String j = gs.toJson(this);

		return j;
	}

	@Override
	public void validate() throws InvalidException
	{
		// Null fields give code -9. Any other pair besides 1.0, such as 1.1, gives code -12.
		if (major == null || minor == null)
		{
			throw new InvalidException(-9, this.getClass().getName());
		}

		if (major != 1 || minor != 0)
		{
			throw new InvalidException(-12, this.getClass().getName());
		}
	}

}
