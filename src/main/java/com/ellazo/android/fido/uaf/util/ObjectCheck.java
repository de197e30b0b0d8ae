/*
 * Holds one current value at a time: callers set it with setObject and then run checks that read
 * that field. Each check therefore applies to the value set last.
 */
package com.ellazo.android.fido.uaf.util;

import com.ellazo.android.fido.uaf.exception.ErrorCode;
import com.ellazo.android.fido.uaf.exception.InvalidException;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Checks one value at a time for the protocol objects' validate(); each failure names the checked
 * class. Sizes are the length of a String, array or collection.
 */
public class ObjectCheck {
	private final String className;
	private Object object;

	public ObjectCheck(String className) {
		this.className = className;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void nullCheck() throws InvalidException {
		if (object == null)
			throw new InvalidException(ErrorCode.NULL_VALUE, className);
	}

	public void emptyCheck() throws InvalidException {
		if (size() == 0)
			throw new InvalidException(ErrorCode.EMPTY_VALUE, className);
	}

	/**
	 * For example, bufferMaxCheck(4) on "abcde" throws BUFFER_SIZE_OUT because its size is 5,
	 * while on null it passes because size() gives 0.
	 */
	public void bufferMaxCheck(int max) throws InvalidException {
		if (size() > max)
			throw new InvalidException(ErrorCode.BUFFER_SIZE_OUT, className);
	}

	public void bufferMinCheck(int min) throws InvalidException {
		if (size() < min)
			throw new InvalidException(ErrorCode.BUFFER_SIZE_OUT, className);
	}

	/**
	 * A three-character String gives 3, an empty array gives 0 and null gives 0, so emptyCheck
	 * also fails on null; any other object counts as 1 and always passes emptyCheck.
	 */
	private int size() {
		if (object instanceof CharSequence)
			return ((CharSequence) object).length();
		if (object instanceof Collection)
			return ((Collection) object).size();
		if (object != null && object.getClass().isArray())
			return Array.getLength(object);
		return object == null ? 0 : 1;
	}
}
