/*
 * Prepares a registration request on the client side, with the same flow as the authentication
 * case. parseMessage loads regReq, the setters supply authenticators and trusted facets, and
 * process validates, matches the policy, checks the facet and stores the final challenge params
 * JSON in fcp. Unlike the authentication flow, the policy match runs before the facet check and
 * never returns null through an accepted-list test. fcp stays null until process passes the facet
 * check.
 */
package com.ellazo.android.fido.uaf.processor;

import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.fido.uaf.protocol.FinalChallengeParams;
import com.ellazo.android.fido.uaf.protocol.OperationHeader;
import com.ellazo.android.fido.uaf.protocol.Policy;
import com.ellazo.android.fido.uaf.protocol.RegistrationRequest;
import com.ellazo.android.fido.uaf.protocol.TrustedFacets;

public class RegReq {

	private TrustedFacets trustedFacets;
	/**
	 * Set only when a non-null facet string fails to parse; while it is true, process throws -14
	 * for any facet.
	 */
	private boolean trustedFacetsError = false;
	private RegistrationRequest regReq = new RegistrationRequest();
	private AuthenticatorInfo[] authInfos;
	private String fcp;

	public String getAppID() {
		return regReq.getHeader().getAppID();
	}

	public String getChallenge() {
		return regReq.getChallenge();
	}

	public String getFinalChallengeParams() {
		return fcp;
	}
	public String getOperation() {
		return regReq.getHeader().getOp();
	}

	public Policy getPolicy() {
		return regReq.getPolicy();
	}

	public RegistrationRequest getRegisterRequest() {
		return regReq;
	}

	/**
	 * Any exception during parsing, such as an empty JSON array, surfaces as UAFException 1400
	 * with the cause's message.
	 */
	public void parseMessage(String msg) throws UAFException {
		try {
			regReq.fromJSON(msg);
		}
		catch(Exception e) {
			throw new UAFException(1400, e.getMessage());
		}
	}

	public AuthenticatorInfo[][] process(String facetID, String cbs) throws InvalidException, UAFException {
		regReq.validate();

        Policy policy = regReq.getPolicy();
        // Matching runs before the facet check. Its result is held and returned only after fcp has
        // been stored, so a facet failure discards it.
        AuthenticatorInfo[][] matchedAuthInfos = policy.findMatches(authInfos);

		if (trustedFacetsError)
			throw new UAFException(-14);
		if (trustedFacets != null && trustedFacets.verifyFacetID(facetID) == false)
			throw new UAFException(-14);

		ChannelBinding cb = new ChannelBinding();
        if(cbs != null)
        	cb.fromJSON(cbs);
		FinalChallengeParams fcParams = new FinalChallengeParams();
		OperationHeader oh = regReq.getHeader();
		String id = oh.getAppID();
		// The header AppID takes precedence; when it is null, facetID is used as the AppID as well
		// as the FacetID.
		if(id != null)
			fcParams.setAppID(id);
		else
			fcParams.setAppID(facetID);
		fcParams.setChallenge(regReq.getChallenge());
		fcParams.setFacetID(facetID);
		fcParams.setChannelBinding(cb);
		fcp = fcParams.toJSON();
        return matchedAuthInfos;
	}

	/**
	 * Reads authInfos.length, so a null argument throws NullPointerException; the stored field
	 * ends up referring to the caller's own array.
	 */
	public void setAuthenticatorInfos(AuthenticatorInfo[] authInfos) {
		this.authInfos = new AuthenticatorInfo[authInfos.length];
		this.authInfos = authInfos;
	}

	/**
	 * A parse failure on a null string leaves the previous trustedFacets and a false error flag,
	 * so process skips or keeps the earlier facet check.
	 */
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
