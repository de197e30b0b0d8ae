/*
 * Holds a registration response made of an operation header, an fcParams string and a list of
 * registration assertions, and converts it to and from JSON as a one-element array. A new instance
 * starts with a header whose op is "Reg" and an empty assertion list. addAssertion or setAssertion
 * fill that list, and validate checks the header, fcParams and each assertion in turn. getFCPHash
 * gives the SHA-256 digest of fcParams.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

import java.util.ArrayList;

public class RegistrationResponse implements UAFObject
{
	private OperationHeader header;
	private String fcParams;
	private ArrayList assertions;

	{
		// Every new instance starts with op set to "Reg" and an empty list, so addAssertion works
		// with no prior setup.
		header = new OperationHeader();
		header.setOp("Reg");
		assertions = new ArrayList();
	}

	public void addAssertion(AuthenticatorRegistrationAssertion assertion)
	{
		assertions.add(assertion);
	}

	public void fromJSON(String gson)
	{
		// The JSON must be an array, and only its first element is read. An empty array throws
		// ArrayIndexOutOfBoundsException.
		RegistrationResponse[] rr = GJson.gson.fromJson(gson, RegistrationResponse[].class);

		RegistrationResponse transformation = rr[0];

		// Copies the parsed fields into this object, replacing the header and list created by the
		// initializer.
		this.header = transformation.getHeader();
		this.fcParams = transformation.getFCParams();
		this.assertions = transformation.getAssertionList();
	}

	public ArrayList getAssertionList()
	{
		return assertions;
	}

	public AuthenticatorRegistrationAssertion[] getAssertions()
	{
		// Returns a new array holding the list's elements in insertion order. An empty list gives
		// a zero-length array.
		return (AuthenticatorRegistrationAssertion[]) assertions.toArray(new AuthenticatorRegistrationAssertion[assertions.size()]);
	}

	public byte[] getFCPHash()
	{
		byte[] fcph = null;

		try
		{
			// Hashes the bytes of fcParams in the platform default charset. A null fcParams throws
			// NullPointerException here. On AuthException the trace is printed and null is
			// returned.
			fcph = CryptoHelper.hashWithSHA256(fcParams.getBytes());
		}
		catch (AuthException e)
		{
			e.printStackTrace();
		}

		return fcph;
	}

	public String getFCParams()
	{
		return fcParams;
	}

	public OperationHeader getHeader()
	{
		return header;
	}

	public void setAppID(String appID)
	{
		header.setAppID(appID);
	}

	public void setAssertion(AuthenticatorRegistrationAssertion[] ee)
	{
		// Appends each element after the assertions already held rather than replacing them.
		for (int i = 0; i < ee.length; i++)
		{
			assertions.add(ee[i]);
		}
	}

	public void setFCParams(String fcParams)
	{
		this.fcParams = fcParams;
	}

	public void setHeader(OperationHeader header)
	{
		this.header = header;
	}

	public String toJSON()
	{
		// Wrapping this object in a one-element array gives the shape that fromJSON expects.
		RegistrationResponse[] rr = { this };

		String j = GJson.gson.toJson(rr);

		return j;
	}

	@Override
	public void validate() throws InvalidException
	{
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());

		oc.setObject(header);
		oc.nullCheck();
		header.validate();

		oc.setObject(fcParams);
		oc.nullCheck();
		oc.emptyCheck();

		// Reached only after the header and fcParams checks pass. A response with no assertions is
		// rejected with code -10.
		if (assertions.size() == 0)
		{
			throw new InvalidException(-10, this.getClass().getName());
		}

		// Validates assertions in list order, and the first invalid one ends the loop by throwing.
		for (int i = 0; i < assertions.size(); i++)
		{
			AuthenticatorRegistrationAssertion ee = (AuthenticatorRegistrationAssertion) assertions.get(i);
			ee.validate();
		}
	}
}
