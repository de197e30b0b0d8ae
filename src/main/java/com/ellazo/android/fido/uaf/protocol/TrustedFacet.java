/*
 * Holds a list of facet IDs together with a version, converts it to and from JSON, and checks
 * whether a given facet ID appears in the list.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;

import java.util.Arrays;

public class TrustedFacet
{
	private String[] ids;
	private Version version;

	/**
	 * Returns a newly parsed object and leaves this instance unchanged.
	 */
	public TrustedFacet fromJSON(String gson)
	{
		TrustedFacet t = GJson.gson.fromJson(gson, TrustedFacet.class);

		return t;
	}

	public String[] getIds()
	{
		return ids;
	}

	public Version getVersion()
	{
		return version;
	}

	public void setIds(String[] ids)
	{
		this.ids = ids;
	}

	public void setVersion(Version version)
	{
		this.version = version;
	}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	@Override
	public String toString()
	{
		return "TrustedFacets [version=" + version + ", ids=" + Arrays.toString(ids) + "]";
	}

	public boolean verifyFacetID(String facet)
	{
		boolean result = false;

		// The comparison is exact and case-sensitive. An empty ids array gives false, and a null
		// array or null element throws NullPointerException.
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i].equals(facet) == true)
			{
				result = true;
				break;
			}
		}

		return result;
	}
}
