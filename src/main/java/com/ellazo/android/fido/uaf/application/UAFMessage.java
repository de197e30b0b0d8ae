package com.ellazo.android.fido.uaf.application;

/**
 * The message a FIDO client hands back: the UAF protocol message and additional data, a list of
 * {id, data} entries kept as Object so Gson reads it as a list of maps.
 */
public class UAFMessage {
	private String uafProtocolMessage;
	private Object additionalData;

	public static UAFMessage fromJSON(String json) {
		return GJson.gson.fromJson(json, UAFMessage.class);
	}

	public String getUafProtocolMessage() {
		return uafProtocolMessage;
	}

	public void setUafProtocolMessage(String uafProtocolMessage) {
		this.uafProtocolMessage = uafProtocolMessage;
	}

	public Object getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(Object additionalData) {
		this.additionalData = additionalData;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
