/*
 * Carries the common header of a protocol message: version, operation name, application ID, server
 * data and extensions, with JSON conversion and bounds checks. The constructor always supplies a
 * version object. validate requires a version and a non-empty operation, and allows appID and
 * serverData to be absent but bounds them when present.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;
import com.ellazo.android.fido.uaf.util.UAFArray;

public class OperationHeader implements UAFObject{
	public OperationHeader(){
		this.upv = new Version();
	}

	/**
	 * Size limits passed to bufferMaxCheck for appID and serverData.
	 */
	private final int appIDSize			=	512;
	private final int serverDataSize	=	1536;

	private String appID;
	private Extension[] exts;
	private String op;
	private String serverData;
	private Version upv;

	/**
	 * The first extension creates a one-element array; later ones go through UAFArray.addObject,
	 * whose result replaces the field.
	 */
	public void addExtension(Extension exts) {
		if (this.exts == null) {
			this.exts = new Extension[1];
			this.exts[0] = exts;
		}
		else
			this.exts = (Extension[]) UAFArray.addObject(exts, this.exts);
	}

	@Override
	public void fromJSON(String json) {
		// Replaces all five fields from the parsed copy, including the version the constructor
		// created.
		OperationHeader oh = (OperationHeader) GJson.gson.fromJson(json, getClass());

		this.upv = oh.getVersion();
		this.op = oh.getOp();
		this.appID = oh.getAppID();
		this.serverData = oh.getServerData();
		this.exts = oh.getExtensions();
	}

	public String getAppID() {
		return this.appID;
	}

	public Extension[] getExtensions() {
		return this.exts;
	}

	public String getOp() {
		return this.op;
	}

	public String getServerData() {
		return this.serverData;
	}

	public Version getVersion() {
		return this.upv;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setExtensions(Extension[] exts) {
		this.exts = exts;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setServerData(String serverData) {
		this.serverData = serverData;
	}

	public void setVersion(Version upv) {
		this.upv = upv;
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(getClass().getName());

		oc.setObject(this.upv);
		oc.nullCheck();
		this.upv.validate();

		oc.setObject(this.op);
		oc.nullCheck();
		oc.emptyCheck();

		oc.setObject(this.appID);
		// A null appID or serverData skips the size check.
		if(this.appID != null)
			oc.bufferMaxCheck(this.appIDSize);

		oc.setObject(this.serverData);
		if(this.serverData != null)
			oc.bufferMaxCheck(this.serverDataSize);
	}
}
