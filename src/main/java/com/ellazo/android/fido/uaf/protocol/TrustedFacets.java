package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;

import java.util.Arrays;

public class TrustedFacets
{
	private TrustedFacet[] trustedFacets;

	/**
	 * Gson returns null for empty input, so callers must check the result before use.
	 */
	public static TrustedFacets fromJSON(String gson)
	{
		TrustedFacets t = GJson.gson.fromJson(gson, TrustedFacets.class);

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

	/**
	 * True if any facet lists the ID. Requires trustedFacets to be non-null. An empty array gives
	 * false.
	 */
	public boolean verifyFacetID(String facet)
	{
		boolean result = false;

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
