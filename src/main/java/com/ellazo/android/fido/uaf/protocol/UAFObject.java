package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.exception.InvalidException;

/**
 * Contract for protocol messages: read from JSON, write to JSON and validate.
 */
public interface UAFObject {

	void fromJSON(String json) throws InvalidException;

	String toJSON();

	void validate() throws InvalidException;
}
