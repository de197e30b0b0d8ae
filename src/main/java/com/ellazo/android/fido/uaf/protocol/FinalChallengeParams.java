/*
 * Bean for the final challenge values. fromJSON builds a new instance from text, and toJSON
 * serializes this one with the shared Gson instance, including the nested ChannelBinding fields.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;

/**
 * UAF final challenge params; the client hashes their JSON into the assertion.
 */
public class FinalChallengeParams {
	private String appID;
	private String challenge;
	private String facetID;
	private ChannelBinding channelBinding;

	/**
	 * Static and returns a new object, unlike the instance fromJSON methods elsewhere; a field
	 * missing from the text stays null.
	 */
	public static FinalChallengeParams fromJSON(String json) {
		return GJson.gson.fromJson(json, FinalChallengeParams.class);
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getChallenge() {
		return challenge;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public String getFacetID() {
		return facetID;
	}

	public void setFacetID(String facetID) {
		this.facetID = facetID;
	}

	public ChannelBinding getChannelBinding() {
		return channelBinding;
	}

	public void setChannelBinding(ChannelBinding channelBinding) {
		this.channelBinding = channelBinding;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
