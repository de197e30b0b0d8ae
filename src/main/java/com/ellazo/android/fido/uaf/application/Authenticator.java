/*
 * Holds one authenticator's metadata and converts it to and from JSON through the shared
 * GJson.gson instance. Boxed field types let a property be null when the JSON leaves it out.
 * fromJSON fills the current object in place, while toJSON writes out every field Gson serializes.
 * Array getters and setters hand over the stored array itself, so a caller who changes the array
 * also changes this object.
 */
package com.ellazo.android.fido.uaf.application;

import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.protocol.Version;

public class Authenticator {
	private String aaid;
	private String assertionScheme;
	private Integer attachmentHint;
	private Short[] attestationTypes;
	private Short authenticationAlgorithm;
	private String description;
	private String icon;
	private Boolean isSecondFactorOnly;
	private Short keyProtection;
	private Short matcherProtection;
	private String[] supportedExtensionIDs;
	private Version[] supportedUAFVersions;
	private Short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String title;
	private Integer userVerification;
	
	/**
	 * Gson parses the text into a temporary object of this object's runtime class. All 17 fields
	 * are then copied into this object, which replaces every value it held before. A key that is
	 * missing from the JSON sets its field here to null. The arrays the temporary object parsed
	 * are kept as they are.
	 */
	public void fromJSON( String stringedJSON ) {
		// If Gson parses the text to null, for example empty input, obj is null and the getter
		// call on the next line throws NullPointerException.
		Authenticator	obj = GJson.gson.fromJson( stringedJSON, this.getClass() );
		this.title					= obj.getTitle();
		this.aaid					= obj.getAaid();
		this.description			= obj.getDescription();
		this.supportedUAFVersions	= obj.getSupportedUAFVersions();
		this.assertionScheme		= obj.getAssertionScheme();
		this.authenticationAlgorithm= obj.getAuthenticationAlgorithm();
		this.attestationTypes		= obj.getAttestationTypes();
		this.userVerification		= obj.getUserVerification();
		this.keyProtection			= obj.getKeyProtection();
		this.matcherProtection		= obj.getMatcherProtection();
		this.attachmentHint			= obj.getAttachmentHint();
		this.isSecondFactorOnly		= obj.getIsSecondFactorOnly();
		this.tcDisplay				= obj.getTcDisplay();
		this.tcDisplayContentType	= obj.getTcDisplayContentType();
		this.tcDisplayPNGCharacteristics=obj.getTcDisplayPNGCharacteristics();
		this.icon					= obj.getIcon();
		this.supportedExtensionIDs	= obj.getSupportedExtensionIDs();		
	}
	public String getAaid() {
		return aaid;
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
	public String getDescription() {
		return description;
	}
	public String getIcon() {
		return icon;
	}
	public Boolean getIsSecondFactorOnly() {
		return isSecondFactorOnly;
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
	public Version[] getSupportedUAFVersions() {
		return supportedUAFVersions;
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
	public void setAaid(String aaid) {
		this.aaid = aaid;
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
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIsSecondFactorOnly(Boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}
	public void setKeyProtection(Short keyProtection) {
		this.keyProtection = keyProtection;
	}
	public void setMatcherProtection(Short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}
	public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
		this.supportedExtensionIDs = supportedExtensionIDs;
	}
	public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
		this.supportedUAFVersions = supportedUAFVersions;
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
	public void setUserVerification(Integer userVerification) {
		this.userVerification = userVerification;
	}
	/**
	 * Gson serializes fields, not getters, so the JSON keys follow the field names above,
	 * including isSecondFactorOnly.
	 */
	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
