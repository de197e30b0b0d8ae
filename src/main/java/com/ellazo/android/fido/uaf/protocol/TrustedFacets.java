/*
 * Wraps an array of TrustedFacet entries that is parsed from JSON through a static factory. It
 * answers whether any entry lists a given facet ID by delegating to each entry's own check.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.ErrorCode;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.google.gson.JsonParseException;

import java.util.Arrays;

public class TrustedFacets
{
	private TrustedFacet[] trustedFacets;

	/**
	 * Gson returns null for empty input, so callers must check the result before use. Malformed
	 * JSON throws UAFException.
	 */
	public static TrustedFacets fromJSON(String gson) throws UAFException
	{
		TrustedFacets t;
		try {
			// Syntax errors are a subclass of JsonParseException, so every Gson parse failure
			// caught here becomes INVALID_JSON with the parser's message.
			t = GJson.gson.fromJson(gson, TrustedFacets.class);
		} catch (JsonParseException e) {
			throw new UAFException(ErrorCode.INVALID_JSON, e.getMessage());
		}

		return t;
	}

	public TrustedFacet[] getTrustedFacets()
	{
		return trustedFacets;
	}

	public void setTrustedFacets(TrustedFacet[] trustedFacets)
	{
		this.trustedFacets = trustedFacets;
	}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	@Override
	public String toString()
	{
		return "TrustedFacets [trustedFacets=" + Arrays.toString(trustedFacets) + "]";
	}

	public boolean verifyFacetID(String facet)
	{
		boolean result = false;

		// Stops at the first entry that contains the ID. A null array throws NullPointerException,
		// and an empty one returns false.
		for (TrustedFacet t : trustedFacets)
		{
			if (t.verifyFacetID(facet) == true)
			{
				result = true;
				break;
			}
		}

		return result;
	}
}
