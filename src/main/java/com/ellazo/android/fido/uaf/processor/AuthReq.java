/*
 * Prepares an authentication request on the client side. parseMessage loads the server's JSON into
 * authReq, and setAuthenticatorInfos and setTrustedFacets supply the local authenticators and the
 * allowed facets. process then validates the request, checks the caller's facet, builds the final
 * challenge params JSON into fcp, and matches the policy against authInfos. Call the setters
 * before process, because process reads the fields as they stand; fcp stays null until process
 * gets past the facet check.
 */
package com.ellazo.android.fido.uaf.processor;

import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticationRequest;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.fido.uaf.protocol.FinalChallengeParams;
import com.ellazo.android.fido.uaf.protocol.Policy;
import com.ellazo.android.fido.uaf.protocol.TrustedFacets;

public class AuthReq {

	private AuthenticationRequest  authReq = new AuthenticationRequest();
	/**
	 * Stays null until setAuthenticatorInfos runs; process hands it unchanged to
	 * Policy.findMatches.
	 */
	private AuthenticatorInfo[] authInfos = null;
	private TrustedFacets trustedFacets;
	/**
	 * Set when a non-null facet string fails to parse, so that process rejects every facet with
	 * -14 rather than skipping the facet check.
	 */
	private boolean trustedFacetsError = false;
	private String fcp;

	public String getAppID() {
		return authReq.getHeader().getAppID();
	}

	public AuthenticationRequest getAuthReq() {
		return authReq;
	}

	public String getChallenge() {
		return authReq.getChallenge();
	}

	public String getFinalChallengeParams() {
		return fcp;
	}

	public String getOperation() {
		return authReq.getHeader().getOp();
	}

	public Policy getPolicy() {
		return authReq.getPolicy();
	}

	public boolean isPolicyEmpty() {
		return authReq.getPolicy().isEmpty();
	}

	/**
	 * Any parse failure becomes UAFException 1400 with the cause's message, including a JSON array
	 * with no elements, where fromJSON's ar[0] throws.
	 */
	public void parseMessage(String msg) throws UAFException {
		try {
			authReq.fromJSON(msg);
		}
		catch(Exception e) {
			throw new UAFException(1400, e.getMessage());
		}
	}

	public AuthenticatorInfo[][] process(String facetID, String cbs) throws InvalidException, UAFException {
        authReq.validate();

		// Both facet checks run after validate, so a malformed request is reported before a facet
		// mismatch.
		if (trustedFacetsError)
			throw new UAFException(-14);
		if (trustedFacets != null && trustedFacets.verifyFacetID(facetID) == false)
			throw new UAFException(-14);

        ChannelBinding cb = new ChannelBinding();
        if(cbs != null)
        	cb.fromJSON(cbs);
		FinalChallengeParams fcParams = new FinalChallengeParams();
		// The header's AppID is preferred; if the header has none, the facetID is written as the
		// AppID.
		String id = authReq.getHeader().getAppID();
		if(id != null)
			fcParams.setAppID(id);
		else
			fcParams.setAppID(facetID);

		fcParams.setChallenge(authReq.getChallenge());
		fcParams.setFacetID(facetID);
		fcParams.setChannelBinding(cb);
		fcp = fcParams.toJSON();

        Policy policy = authReq.getPolicy();
        // No accepted list in the policy yields null rather than an empty match array, so callers
        // must test for null.
        if (policy.getAccepted() == null) {
			return null;
        }
        return policy.findMatches(authInfos);
	}

	public void setAuthenticatorInfos(AuthenticatorInfo[] authInfos) {
		this.authInfos = authInfos;
	}

	public void setTrustedFacets(String trustedFacets) {

		this.trustedFacetsError = false;
		try {
			this.trustedFacets = TrustedFacets.fromJSON(trustedFacets);
		} catch (UAFException e) {
			e.printStackTrace();
			if (trustedFacets != null) {
				this.trustedFacets = null;
				this.trustedFacetsError = true;
			}
		}

	}

}
