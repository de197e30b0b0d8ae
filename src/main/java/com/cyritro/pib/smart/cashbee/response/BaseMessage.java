/*
 * Shared helpers for the message classes: readers for the CBR_CODE, CBR_TYPE, CBR_FUNC and
 * CBR_REQU fields of a request that accept a null request, fixed error replies, and the success
 * test and error conversion that each subclass's buildResponse uses. Every reply built here has
 * the same three keys, CBR_ERR_CD, CBR_ERR_MSG and CBR_RESP, with CBR_RESP an empty object.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessage {
    /**
     * Returns "" rather than throwing when the request is null or has no CBR_CODE; getType and
     * getFunction follow the same pattern.
     */
    public static String getCode(JSONObject request) {
        String code = "";
        try {
            if (request != null)
                code = request.getString("CBR_CODE");
        } catch (JSONException e) {
        }
        return code;
    }

    public static String getType(JSONObject request) {
        String type = "";
        try {
            if (request != null)
                type = request.getString("CBR_TYPE");
        } catch (JSONException e) {
        }
        return type;
    }

    public static String getFunction(JSONObject request) {
        String function = "";
        try {
            if (request != null)
                function = request.getString("CBR_FUNC");
        } catch (JSONException e) {
        }
        return function;
    }

    /**
     * Falls back to a new empty JSONObject, so callers can read from the result without a null
     * check.
     */
    public static JSONObject getRequest(JSONObject request) {
        JSONObject response = new JSONObject();

        try {
            if (request != null)
                response = request.getJSONObject("CBR_REQU");
        } catch (JSONException e) {
        }

        return response;
    }

    /**
     * CBR_ERR_CD here is a string such as "ECI9999", while replies built from a Bundle store it as
     * a number.
     */
    public static JSONObject unknownErrorResponse() {
        JSONObject response = new JSONObject();

        try {
            response.put("CBR_ERR_CD", "ECI9999");
            response.put("CBR_ERR_MSG", "알 수 없는 오류입니다.");
            response.put("CBR_RESP", new JSONObject());
        } catch (JSONException e) {
        }

        return response;
    }

    public static JSONObject cancelledResponse() {
        JSONObject response = new JSONObject();

        try {
            response.put("CBR_ERR_CD", "ECI9998");
            response.put("CBR_ERR_MSG", "캐시비 인앱 호출을 취소하였습니다.");
            response.put("CBR_RESP", new JSONObject());
        } catch (JSONException e) {
        }

        return response;
    }

    public static JSONObject errorResponse(String message) {
        JSONObject response = new JSONObject();

        try {
            response.put("CBR_ERR_CD", "ECI9999");
            response.put("CBR_ERR_MSG", message);
            response.put("CBR_RESP", new JSONObject());
        } catch (JSONException e) {
        }

        return response;
    }

    public static boolean isSuccess(Bundle response) {
        // Only a value of exactly 1 counts as success; Bundle.getLong returns 0 for a missing key,
        // so a Bundle without "처리결과" takes the error path.
        return response.getLong("처리결과") == 1L;
    }

    public static JSONObject toErrorResponse(Bundle response) throws JSONException {
        JSONObject errorResponse = new JSONObject();
        errorResponse.put("CBR_ERR_CD", response.getLong("처리결과"));
        errorResponse.put("CBR_ERR_MSG", response.getString("오류메시지"));
        errorResponse.put("CBR_RESP", new JSONObject());

        return errorResponse;
    }
}
