/*
 * Describes one authenticator's capabilities and display data as a plain bean read and written
 * with Gson. Numeric fields use boxed Short and Integer, so keys missing from JSON stay null
 * rather than becoming 0. The boolean flags are primitives, so missing keys read as false.
 * fromJSON parses into a temporary instance and copies its values into this one, while toJSON
 * writes this object as pretty-printed JSON; validate places no conditions on any field.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;

public class AuthenticatorInfo implements UAFObject {

	private String aaid;

	private String assertionScheme;

	/**
	 * Boxed, so an absent value is null; callers unboxing it directly would get
	 * NullPointerException.
	 */
	private Short authenticationAlgorithm;

	private Short authenticatorIndex;

	/**
	 * Array getters and setters hand over the array itself, so edits by either side are shared.
	 */
	private Version[] asmVersions;

	private Integer attachmentHint;

	private Short[] attestationTypes;

	private Integer userVerification;

	/**
	 * Primitive flags cannot express absence; an omitted key and false look the same.
	 */
	private boolean hasSettings;

	private String[] keyID;

	private Short keyProtection;

	private String[] supportedExtensionIDs;

	private Short matcherProtection;

	private boolean isRoamingAuthenticator;

	private boolean isSecondFactorOnly;

	private String title;

	private boolean isUserEnrolled;

	private Short tcDisplay;

	private String tcDisplayContentType;

	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;

	private String description;

	private String icon;

	/**
	 * super.getClass() returns this object's runtime class, so a subclass instance parses into its
	 * own type before the values are copied field by field into this object.
	 */
	@Override
	public void fromJSON(String msg) {
		GsonBuilder gb = new GsonBuilder();
		Gson gson = gb.setPrettyPrinting().create();
		AuthenticatorInfo ai = (AuthenticatorInfo) gson.fromJson(msg, super
				.getClass());
		// Copying into the existing object keeps callers' references valid after a reload.
		authenticatorIndex = ai.getAuthenticatorIndex();
		asmVersions = ai.getAsmVersions();
		isUserEnrolled = ai.isUserEnrolled();
		hasSettings = ai.isHasSettings();
		aaid = ai.getAAID();
		assertionScheme = ai.getAssertionScheme();
		authenticationAlgorithm = ai.getAuthenticationAlgorithm();
		attestationTypes = ai.getAttestationTypes();
		userVerification = ai.getUserVerification();
		keyProtection = ai.getKeyProtection();
		matcherProtection = ai.getMatcherProtection();
		attachmentHint = ai.getAttachmentHint();
		isSecondFactorOnly = ai.isSecondFactorOnly();
		isRoamingAuthenticator = ai.isRoamingAuthenticator();
		supportedExtensionIDs = ai.getSupportedExtensionIDs();
		tcDisplay = ai.getTcDisplay();
		tcDisplayContentType = ai.getTcDisplayContentType();
		tcDisplayPNGCharacteristics = ai.getTcDisplayPNGCharacteristics();
		title = ai.getTitle();
		description = ai.getDescription();
		icon = ai.getIcon();
	}

	public String getAAID() {
		return aaid;
	}

	public Version[] getAsmVersions() {
		return asmVersions;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public Integer getAttachmentHint() {
		return attachmentHint;
	}

	public Short[] getAttestationTypes() {
		return attestationTypes;
	}

	public Short getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String[] getKeyID() {
		return keyID;
	}

	public Short getKeyProtection() {
		return keyProtection;
	}

	public Short getMatcherProtection() {
		return matcherProtection;
	}

	public String[] getSupportedExtensionIDs() {
		return supportedExtensionIDs;
	}

	public Short getTcDisplay() {
		return tcDisplay;
	}

	public String getTcDisplayContentType() {
		return tcDisplayContentType;
	}

	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public String getTitle() {
		return title;
	}

	public Integer getUserVerification() {
		return userVerification;
	}

	public boolean isHasSettings() {
		return hasSettings;
	}

	public boolean isRoamingAuthenticator() {
		return isRoamingAuthenticator;
	}

	public boolean isSecondFactorOnly() {
		return isSecondFactorOnly;
	}

	public boolean isUserEnrolled() {
		return isUserEnrolled;
	}

	public void setAAID(String aaid) {
		this.aaid = aaid;
	}

	public void setAsmVersions(Version[] asmVersions) {
		this.asmVersions = asmVersions;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public void setAttachmentHint(Integer attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	public void setAttestationTypes(Short[] attestationTypes) {
		this.attestationTypes = attestationTypes;
	}

	public void setAuthenticationAlgorithm(Short authenticationAlgorithm) {
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	public void setAuthenticatorIndex(Short authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHasSettings(boolean hasSettings) {
		this.hasSettings = hasSettings;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setKeyID(String[] keyID) {
		this.keyID = keyID;
	}

	public void setKeyProtection(Short keyProtection) {
		this.keyProtection = keyProtection;
	}

	public void setMatcherProtection(Short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}

	public void setRoamingAuthenticator(boolean isRoamingAuthenticator) {
		this.isRoamingAuthenticator = isRoamingAuthenticator;
	}

	public void setSecondFactorOnly(boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}

	public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
		this.supportedExtensionIDs = supportedExtensionIDs;
	}

	public void setTcDisplay(Short tcDisplay) {
		this.tcDisplay = tcDisplay;
	}

	public void setTcDisplayContentType(String tcDisplayContentType) {
		this.tcDisplayContentType = tcDisplayContentType;
	}

	public void setTcDisplayPNGCharacteristics(
			DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserEnrolled(boolean isUserEnrolled) {
		this.isUserEnrolled = isUserEnrolled;
	}

	public void setUserVerification(Integer userVerification) {
		this.userVerification = userVerification;
	}

	/**
	 * Uses a pretty-printing Gson built here, not the shared GJson instance, and by Gson's default
	 * leaves out fields that are null.
	 */
	@Override
	public String toJSON() {
		GsonBuilder gb = new GsonBuilder();
		Gson gson = gb.setPrettyPrinting().create();
		return gson.toJson(this);
	}

	/**
	 * Accepts any contents, so a missing aaid or empty arrays are not rejected here.
	 */
	@Override
	public void validate() {
	}

}
