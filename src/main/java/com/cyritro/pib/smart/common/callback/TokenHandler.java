/*
 * Receives the CodeGuard agent's completion message and then sends the transaction, with the
 * agent's token added to the form body. TransactionRequest.sendRequest creates it with the
 * request's URL, command, wrapped callback, params, id and root-check results, so this second step
 * reuses everything computed before the token fetch. It reads the owner's package-private fields
 * and stores the new task as currentTask, so the owner's cancel() can stop it.
 */
package com.cyritro.pib.smart.common.callback;

import android.os.Handler;
import android.os.Message;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.network.FormEncoder;
import com.cyritro.smart.common.network.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

class TokenHandler extends Handler {
    final TransactionRequest owner;
    private final String serviceId;
    private final String transactionCode;
    private final ResultCallbackWrapper callback;
    private final JSONObject params;
    /**
     * Holds the id passed to sendRequest, which is sent as __ID; it is not the encoded params.
     */
    private final String jsonData;
    private final String rootStatus;
    private final String rootCheckCode;

    TokenHandler(TransactionRequest owner, String serviceId, String transactionCode, ResultCallbackWrapper callback,
                 JSONObject params, String jsonData, String rootStatus, String rootCheckCode) {
        this.owner = owner;
        this.serviceId = serviceId;
        this.transactionCode = transactionCode;
        this.callback = callback;
        this.params = params;
        this.jsonData = jsonData;
        this.rootStatus = rootStatus;
        this.rootCheckCode = rootCheckCode;
    }

    @Override
    public void handleMessage(Message msg) {
        // 100 is the code registered through setCallback in sendRequest; any other message is
        // ignored.
        if (msg.what == 100) {
            String token = owner.codeGuardAgent.getErrorMessage();
            // UTF-8 인코딩.
            try {
                token = URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }

            owner.codeGuardAgent.disconnect();

            DebugLog.debug(TransactionRequest.tag, "codeGuardToken received");

            RequestTask rt = new RequestTask(owner.context, serviceId, transactionCode, callback);
            rt.setConnectTimeout(owner.connectTimeout);
            rt.setReadTimeout(owner.readTimeout);
            rt.setUserAgent(TransactionRequest.buildUserAgent(owner.context));
            if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
                rt.setTrustAllCerts(true);
            }
            String jsonData = FormEncoder.encode(params);
            // The id (this.jsonData) and the freshly form-encoded params (local jsonData) are
            // separate values; swapping them would send the params as __ID.
            rt.execute(owner.buildRequestBody(transactionCode, this.jsonData, jsonData, rootStatus, rootCheckCode, token));
            owner.currentTask = rt;
        }
    }
}
