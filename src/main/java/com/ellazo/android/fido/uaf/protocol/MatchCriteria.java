/*
 * Holds one set of authenticator match criteria and tests an authenticator's properties against
 * each criterion. Every criterion field starts null, and a null field means that criterion is not
 * set. Policy.matches calls a matches method only after the matching getter returns non-null, so
 * those methods assume their field is set. The add and set methods append to the list fields,
 * while fromJSON replaces every field at once. Bit-flag fields are compared with bitwise AND, list
 * fields by membership, and the version by ordering.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;

import java.util.ArrayList;

public class MatchCriteria implements UAFObject{
	public MatchCriteria() {
	}

	/**
	 * Raw list of AAID strings; getAAIDs turns it into a String array and returns null while it is
	 * unset.
	 */
	private ArrayList aaid;
	private ArrayList assertionSchemes;
	private Long attachmentHint;
	private ArrayList attestationTypes;
	private ArrayList authenticationAlgorithms;
	private Short authenticatorVersion;
	private Extension[] exts;
	private ArrayList keyIDs;
	private Short keyProtection;
	private Short matcherProtection;
	private Short tcDisplay;
	private Long userVerification;
	private ArrayList vendorID;

	/**
	 * Creates the list on first add, so an unused criterion stays null and Policy.matches skips
	 * it.
	 */
	public void addAAID(String aaid) {
		if (this.aaid == null)
			this.aaid = new ArrayList();
		this.aaid.add(aaid);
	}

	public void addKeyID(String keyID) {
		if (this.keyIDs == null)
			this.keyIDs = new ArrayList();
		this.keyIDs.add(keyID);
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		// Parses into a temporary instance and copies all thirteen fields across, so any field the
		// JSON omits becomes null here.
		MatchCriteria m;
		try {
			m = GJson.gson.fromJson(json, MatchCriteria.class);
		} catch (JsonSyntaxException e) {
			// Malformed JSON is reported as InvalidException rather than as Gson's unchecked
			// JsonSyntaxException.
			throw new InvalidException(-13);
		}

		this.aaid = m.getAAIDList();
		this.vendorID = m.getVendorIDList();
		this.keyIDs = m.getKeyIDList();
		this.userVerification = m.getUserVerification();
		this.keyProtection = m.getKeyProtection();
		this.matcherProtection = m.getMatcherProtection();
		this.attachmentHint = m.getAttachmentHint();
		this.tcDisplay = m.getTcDisplay();
		this.authenticationAlgorithms = m.getAuthenticationAlgorithmList();
		this.assertionSchemes = m.getAssertionSchemeList();
		this.attestationTypes = m.getAttestationTypeList();
		this.authenticatorVersion = m.getAuthenticatorVersion();
		this.exts = m.getExtensions();
	}

	public ArrayList getAAIDList() {
		return aaid;
	}

	/**
	 * Returns null while the list is unset; Policy.matches uses that null to decide whether the
	 * AAID criterion applies.
	 */
	public String[] getAAIDs() {
		return (this.aaid != null) ? (String[]) aaid.toArray(new String[aaid.size()]) : null;
	}

	public ArrayList getAssertionSchemeList() {
		return assertionSchemes;
	}

	public String[] getAssertionSchemes() {
		return (this.assertionSchemes != null) ? (String[]) assertionSchemes
				.toArray(new String[assertionSchemes.size()]) : null;
	}

	public Long getAttachmentHint() {
		return attachmentHint;
	}

	public ArrayList getAttestationTypeList() {
		return attestationTypes;
	}

	public Short[] getAttestationTypes() {
		return (this.attestationTypes != null) ? (Short[]) attestationTypes
				.toArray(new Short[attestationTypes.size()]) : null;
	}

	public ArrayList getAuthenticationAlgorithmList() {
		return authenticationAlgorithms;
	}

	public Short[] getAuthenticationAlgorithms() {
		return (this.authenticationAlgorithms != null) ? (Short[]) authenticationAlgorithms
				.toArray(new Short[authenticationAlgorithms.size()]) : null;
	}

	public Short getAuthenticatorVersion() {
		return authenticatorVersion;
	}

	public Extension[] getExtensions() {
		return exts;
	}

	public ArrayList getKeyIDList() {
		return keyIDs;
	}

	public String[] getKeyIDs() {
		return (this.keyIDs != null) ? (String[]) keyIDs.toArray(new String[keyIDs.size()]): null;
	}

	public Short getKeyProtection() {
		return keyProtection;
	}

	public Short getMatcherProtection() {
		return matcherProtection;
	}

	public Short getTcDisplay() {
		return tcDisplay;
	}

	public Long getUserVerification() {
		return userVerification;
	}

	/**
	 * This getter has no null guard, unlike the other array getters, so vendorID must already be
	 * set.
	 */
	public String[] getVendorID() {
		return (String[]) vendorID.toArray(new String[vendorID.size()]);
	}

	public ArrayList getVendorIDList() {
		return vendorID;
	}

	/**
	 * Linear search with String.equals, which needs the AAID list to be set; for example, list [A,
	 * B] with input B returns true on the second step.
	 */
	public boolean matchesAAID(String aaid) {
		boolean result = false;

		for (int i = 0; i < this.aaid.size(); i++) {
			if(((String)this.aaid.get(i)).equals(aaid)){
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Membership test like matchesAAID, which needs the assertion scheme list to be set.
	 */
	public boolean matchesAssertionSchemes(String asserionScheme) {
		boolean result = false;

		for(int i = 0 ; i < assertionSchemes.size() ; i++){
			if(((String)assertionSchemes.get(i)).equals(asserionScheme)){
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Example: stored hint 3 with input 1 gives 3 & 1 = 1, a listed case, so true. Input 3 gives
	 * 3, which is not listed, so false, and input 4 gives 0, also false. The field is unboxed, so
	 * it must be set.
	 */
	public boolean matchesAttachmentHint(long attachmentHint) {
		boolean result = true;

		// a match is a single common hint bit
		switch ((int) (this.attachmentHint & attachmentHint)) {
		case 1:
		case 2:
		case 4:
		case 8:
		case 16:
		case 32:
		case 64:
		case 128:
		case 256:
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Each stored type is ANDed with the input. It counts only when the result equals one of the
	 * two listed constants, that is, when both values share exactly the bits of that constant.
	 * With no types set, the result is false.
	 */
	public boolean matchesAttestationType(short attestationType) {
		boolean result = false;

		Short[] _attestationTypes = getAttestationTypes();
		if (_attestationTypes != null) {
			for (int i = 0; i < _attestationTypes.length; i++) {
				switch (_attestationTypes[i] & attestationType) {
				// basic full attestation
				case 0x3E07:
					return true;

				// basic surrogate attestation
				case 0x3E08:
					return true;

				default:
					break;
				}
			}
		}

		return result;
	}

	/**
	 * True as soon as any given type passes matchesAttestationType; an empty array gives false,
	 * and the array itself must not be null.
	 */
	public boolean matchesAttestationTypes(Short[] attestationTypes) {
		boolean result = false;
		for (int i = 0; i < attestationTypes.length; i++) {
			if (matchesAttestationType(attestationTypes[i])) {
				return true;
			}
		}

		return result;
	}

	/**
	 * Passes when the stored value is at most the given one, so stored 1 accepts 1 and 2 but not
	 * 0; the field is unboxed, so it must be set.
	 */
	public boolean matchesAuthenticatorVersion(short authenticatorVersion){
		return (this.authenticatorVersion <= authenticatorVersion) ? true : false;
	}

	/**
	 * Compares by bitwise AND, not equality: a stored value matches when the common bits come to a
	 * value from 1 to 6. For example, stored 3 with input 1 gives 1, so true; stored 4 with input
	 * 3 gives 0, so the next stored value is tried.
	 */
	public boolean matchesAuththencationAlgorithms(short algorithm){
		boolean result = false;

		for(int i = 0 ; i < authenticationAlgorithms.size() ; i++){
			switch((Short)authenticationAlgorithms.get(i) & algorithm){
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return true;

			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the given key IDs that also appear in the stored list, ordered by the stored list,
	 * or null when kids is null or nothing overlaps. For example, stored [k1, k2] and kids [k2,
	 * k3] give [k2]. A key ID repeated in kids is returned once per repeat, and the stored list
	 * must be set.
	 */
	public String[] matchesKeyIDs(String[] kids) {
		int index, index1;
		String result[] = null;

		if(kids != null){
			ArrayList<String> arrays = new ArrayList<String>();
			int keyIDsSize = keyIDs.size();


			for(index = 0 ; index < keyIDsSize ; index++){
				for(index1 = 0 ; index1 < kids.length ; index1++){
					if(((String)keyIDs.get(index)).equals(kids[index1])){
						arrays.add(kids[index1]);
					}
				}
			}

			if(arrays.size() != 0)
				result  = arrays.toArray(new String[arrays.size()]);
		}
		else
			result = null;

		return result;
	}

	/**
	 * Accepts only a common value of 1, 2, 4, 8 or 16; for example, stored 6 with input 2 gives 2,
	 * so true, while input 6 gives 6, so false.
	 */
	public boolean matchesKeyProtection(long keyProtection){
		boolean result = true;

		switch((int)(this.keyProtection & keyProtection)){
		case 1:
		case 2:
		case 4:
		case 8:
		case 16:
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Accepts only a common value of 1, 2 or 4; for example, stored 5 with input 1 gives 1, so
	 * true, while input 5 gives 5, so false.
	 */
	public boolean matchesMatcherProtection(long matcherProtection){
		boolean result = true;

		switch((int)(this.matcherProtection & matcherProtection)){
		case 1:
		case 2:
		case 4:
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Accepts only a common value from the powers of two 1 to 16; the field is unboxed, so it must
	 * be set.
	 */
	public boolean matchesTCDisplay(short tcDisplay){
		boolean result = true;

		switch(this.tcDisplay & tcDisplay){
		case 1:
		case 2:
		case 4:
		case 8:
		case 16:
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * The checks run in order: exact equality wins first, then the flag on either side rules out a
	 * partial match, and last any shared bit is enough. For example, stored 0x6 with input 0x2
	 * shares 0x2, so true, while stored 0x2 with input 0x402 stops at the second check.
	 */
	public boolean matchesUserVerification(long userVerification){
		boolean result = false;

		// 0x400 is the "no user verification" flag; it only matches exactly
		if(this.userVerification == userVerification)
			result = true;
		else if((userVerification & 0x400L) == 0x400L){
			result = false;
		}
		else if((this.userVerification & 0x400L) == 0x400L)
			result = false;
		else if((this.userVerification & userVerification) != 0)
			result = true;

		return result;
	}

	/**
	 * Compares the first four characters of the AAID with the stored prefixes. An AAID shorter
	 * than four characters throws StringIndexOutOfBoundsException, and the list must be set.
	 */
	public boolean matchesVendorID(String aaid){
		String vendorID = aaid.substring(0, 4);

		return (this.vendorID.contains(vendorID)) ? true : false;
	}

	/**
	 * Appends to any existing list rather than replacing it, so two calls accumulate entries; the
	 * array must not be null.
	 */
	public void setAAIDs(String[] aaid) {
		if (this.aaid == null) {
			this.aaid = new ArrayList();
		}

		for (int i = 0; i < aaid.length; i++) {
			this.aaid.add(aaid[i]);
		}
	}

	/**
	 * Appends in the same way as setAAIDs.
	 */
	public void setAssertionSchemes(String[] assertionScheme){
		if(assertionSchemes == null){
			assertionSchemes = new ArrayList();
		}

		for(int i = 0 ; i < assertionScheme.length ; i++){
			assertionSchemes.add(assertionScheme[i]);
		}
	}

	public void setAttachmentHint(long attachmentHint){
		this.attachmentHint = attachmentHint;
	}

	public void setAttestationTypes(Short[] attestationType){
		if(attestationTypes == null)
			attestationTypes = new ArrayList();

		for(int i = 0 ; i < attestationType.length ; i++){
			attestationTypes.add(attestationType[i]);
		}
	}

	public void setAuthenticationAlgorithms(Short[] authenticationAlgorithm){
		if(authenticationAlgorithms == null)
			authenticationAlgorithms = new ArrayList();

		for(int i = 0 ; i < authenticationAlgorithm.length ; i++){
			authenticationAlgorithms.add(authenticationAlgorithm[i]);
		}
	}

	public void setAuthenticatorVersion(short authenticatorVersion){
		this.authenticatorVersion = authenticatorVersion;
	}

	public void setExtension(Extension[] extension){
		this.exts = extension;
	}

	/**
	 * A null array is ignored. The list is created only for a non-empty array, and an empty array
	 * leaves it untouched because the loop never runs.
	 */
	public void setKeyIDs(String[] keyIDs){
		int index;

		if(keyIDs != null){
			if((this.keyIDs == null) && (keyIDs.length > 0))
				this.keyIDs = new ArrayList();

			for(index = 0 ; index < keyIDs.length ; index++){
				this.keyIDs.add(keyIDs[index]);
			}
		}
	}

	public void setKeyProtection(short keyProtection){
		this.keyProtection = keyProtection;
	}

	public void setMatcherProtection(short matcherProtection){
		this.matcherProtection = matcherProtection;
	}

	public void setTcDisplay(short tcDisplay){
		this.tcDisplay = tcDisplay;
	}

	public void setUserVerification(long userVerification){
		this.userVerification = userVerification;
	}

	/**
	 * Stores only the four-character prefix of the given AAID; the local variable shadows the
	 * field, which is why the add goes through this.vendorID.
	 */
	public void setVendorID(String aaid){
		if(vendorID == null)
			vendorID = new ArrayList();

		String vendorID = aaid.substring(0, 4);
		this.vendorID.add(vendorID);
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	/**
	 * Checks only that an AAID list exists and looks at no other field.
	 */
	public boolean validCheck(){
		if(aaid == null)
			return false;

		return true;
	}

	/**
	 * The body is empty, so this validate never throws.
	 */
	@Override
	public void validate() {
	}
}
