package com.cyritro.smart.common.network;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import java.util.List;

/** Builds request bodies: a URL-encoded form, or the JSON text carried in one of its fields. */
public class FormEncoder {
    public static String encode(List<? extends NameValuePair> params) {
        return URLEncodedUtils.format(params, "UTF-8");
    }

    /** A null object is sent as an empty one. */
    public static String encode(JSONObject params) {
        return params == null ? "{}" : params.toString();
    }
}
