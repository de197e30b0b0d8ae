/*
 * Represents one registration request: an operation header fixed to the "Reg" operation, a
 * username, a challenge and a policy. It travels as a JSON array holding one request, so toJSON
 * wraps it and fromJSON takes element zero. validate checks the header's own rules, applies limits
 * of 64 and 8 to the challenge and 512 to the username, and requires a policy.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

public class RegistrationRequest implements UAFObject {

    private String challenge;
    private final int challengeMaxSize = 64;
    private final int challengeMinSize = 8;

    private OperationHeader header;

    private Policy policy;

    private String username;
    private final int userNameSize = 512;

    public RegistrationRequest() {

        this.header = new OperationHeader();
        this.header.setOp("Reg");
    }

    @Override
    public void fromJSON(String json) {
        // The JSON must be an array, and an empty one throws ArrayIndexOutOfBoundsException. All
        // four fields are replaced, including the header the constructor set.
        RegistrationRequest rr = GJson.gson.fromJson(json, RegistrationRequest[].class)[0];

        this.header = rr.getHeader();
        this.username = rr.getUsername();
        this.challenge = rr.getChallenge();
		this.policy = rr.getPolicy();
    }

	public String getChallenge() {
		return this.challenge;
	}

	public OperationHeader getHeader() {
		return this.header;
	}

	public Policy getPolicy() {
		return this.policy;
	}

    public String getUsername() {
        return this.username;
    }

	/**
	 * Writes through to the header, so the header must not be null.
	 */
	public void setAppID(String appID) {
		header.setAppID(appID);
	}

	/**
	 * A null argument is replaced by 32 bytes from CryptoHelper.generateRandom; in both cases the
	 * stored challenge is the Base64URL text of the bytes, which validate then bounds.
	 */
	public void setChallenge(byte[] _challenge) {
		if (_challenge == null) {
			_challenge = new byte[32];
			try {
				CryptoHelper.generateRandom(_challenge);
			} catch (AuthException e) {
				e.printStackTrace();
			}

			this.challenge = Base64URLHelper.encodeToString(_challenge);
		} else
			this.challenge = Base64URLHelper.encodeToString(_challenge);
	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

    public void setUserName(String username) {
        this.username = username;
    }

    @Override
    public String toJSON() {
        RegistrationRequest[] objArray = new RegistrationRequest[1];

		objArray[0] = this;
		return GJson.gson.toJson(objArray);
	}

    @Override
    public void validate() throws InvalidException {
        ObjectCheck oc = new ObjectCheck(getClass().getName());

		// header
        oc.setObject(this.header);
        oc.nullCheck();
        // Runs OperationHeader's own checks, including its appID and serverData limits.
        this.header.validate();

		// challenge
        oc.setObject(this.challenge);
        oc.nullCheck();
        oc.emptyCheck();
        oc.bufferMaxCheck(this.challengeMaxSize);
        oc.bufferMinCheck(this.challengeMinSize);

		// username
        oc.setObject(this.username);
        oc.nullCheck();
        oc.emptyCheck();
        oc.bufferMaxCheck(this.userNameSize);

		// policy
        oc.setObject(this.policy);
        oc.nullCheck();
    }
}
