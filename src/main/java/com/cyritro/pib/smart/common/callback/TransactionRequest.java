/*
 * Sends a server transaction from an Android context, optionally behind a loading dialog, and
 * passes the result to a caller callback. request cancels earlier work and shows the dialog.
 * sendRequest then runs a V3 check and a root check, and either starts a RequestTask directly or,
 * for four login commands, fetches a CodeGuard token whose handler starts the task later. Each
 * instance holds one dialog, one agent and one current task, which cancel() clears, so it runs one
 * request at a time.
 */
package com.cyritro.pib.smart.common.callback;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import dorlato.codeguard.agent.ConnectTask;

import com.ahnlab.a3030.a3030;
import com.welbetra.DeviceInfo;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.widget.LoadingDialog;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.network.FormEncoder;
import com.cyritro.smart.common.network.RequestTask;
import com.cyritro.smart.common.network.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRequest {
    static final String tag = TransactionRequest.class.getSimpleName();

    /**
     * Package-private so the listener and handler classes in this package can use it;
     * V3ErrorListener acts only when it is a WebBaseActivity.
     */
    Context context;
    private View progressView;
    ConnectTask codeGuardAgent;

    private LoadingDialog loadingDialog;
    /**
     * Set by whichever path starts the RequestTask, directly here or later in TokenHandler;
     * cancel() uses it to stop the request.
     */
    AsyncTask currentTask;
    int connectTimeout = 60000;
    int readTimeout = 60000;

    public TransactionRequest(Context context) {
        this.context = context;
    }

    // 표준 User-Agent buid
    public static String buildUserAgent(Context context) {
        // HTTP prop에서 Agent 를 가져온다.
        StringBuilder ua = new StringBuilder(System.getProperties().getProperty("http.agent"));
        // Appends semicolon-separated key=value pairs to the system agent, e.g.
        // "<agent>;nma-plf=ADR;SMT_RGS_YN=Y;nma-plf-ver=33;nma-siteid=SMTPIB;..." on a phone at
        // SDK 33.
        ua.append(";nma-plf=");
        // 타블릿 여부를 통해 TAB, ADR 로 플랫폼을 구분한다.
        ua.append(DeviceUtils.isTablet(context) ? "TAB" : "ADR");
        ua.append(";SMT_RGS_YN=Y");
        ua.append(";nma-plf-ver=");
        // 안드로이드  버전을 부여한다.
        ua.append(Build.VERSION.SDK_INT);
        ua.append(";nma-siteid=");
        ua.append("SMTPIB");
        ua.append(";nma-uniqueid=");
        ua.append("PB_A_W_B_001");
        ua.append(";nma-model=");
        // 단말기 모델을 부여
        ua.append(Build.MODEL);
        ua.append(";nma-app-ver=");
        // 앱 버전값 부여
        ua.append(DeviceUtils.getVersionName(context));
        return ua.toString();
    }

    // 기본 User-Agent 에 extend 정보를 추가하다
    public static String appendUserAgent(Context context, String userAgent) {
        // A null agent falls back to the full standard agent; otherwise the same suffix as
        // buildUserAgent is appended, so the two must change together.
        if (userAgent == null) return buildUserAgent(context);

        StringBuilder ua = new StringBuilder(userAgent);
        ua.append(";nma-plf=");
        ua.append(DeviceUtils.isTablet(context) ? "TAB" : "ADR");
        ua.append(";SMT_RGS_YN=Y");
        ua.append(";nma-plf-ver=");
        ua.append(Build.VERSION.SDK_INT);
        ua.append(";nma-siteid=");
        ua.append("SMTPIB");
        ua.append(";nma-uniqueid=");
        ua.append("PB_A_W_B_001");
        ua.append(";nma-model=");
        ua.append(Build.MODEL);
        ua.append(";nma-app-ver=");
        ua.append(DeviceUtils.getVersionName(context));

        return ua.toString();
    }

    // 요청 파라미터를 form 형식의 본문으로 만든다
    String buildRequestBody(String cmd, String id, String data, String rootRes, String rootCode,
                                   String codeGuardToken) {
        // Pairs are encoded in the order added; cmd appears twice only when a token is present, as
        // cmd and again as withyou.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Only the CodeGuard path passes a token; the direct path passes null, which leaves out
        // both pairs.
        if (codeGuardToken != null) {
            params.add(new BasicNameValuePair("cmd", cmd));
            params.add(new BasicNameValuePair("CODE_RESPONSE_TOKEN", codeGuardToken));
        }

        params.add(new BasicNameValuePair("_COM_USER_MACADDR", ""));
        params.add(new BasicNameValuePair("_SYSTEM_MDI_KDCD", "0515"));
        params.add(new BasicNameValuePair("isPhone", rootRes));

        params.add(new BasicNameValuePair("_ROOT_CHECK_RESULT", rootRes));
        params.add(new BasicNameValuePair("_ROOT_CHECK_RESULT_CODE", rootCode));
        params.add(new BasicNameValuePair("_COM_SMT_UNIQUEID", DeviceUtils.getHashedDeviceId(context)));
        DeviceInfo.setCustomValue(DeviceUtils.getHashedDeviceId(context));
        params.add(new BasicNameValuePair("_COM_SMT_UNIQUEID_FDS", DeviceInfo.getDeviceInfoString(context)));

        params.add(new BasicNameValuePair("withyou", cmd));
        // A null id, as from the cmd-only request overloads, leaves __ID out of the body.
        if (id != null) params.add(new BasicNameValuePair("__ID", id));
        params.add(new BasicNameValuePair("_JSON_DATA", data));

        return FormEncoder.encode(params);
    }

    /**
     * Must run on a thread with a Looper, because TokenHandler is created here with Handler's
     * default constructor. The login time is refreshed at the end once a request has been
     * dispatched.
     */
    private void sendRequest(String url, String cmd, String id, JSONObject params, ResultCallbackWrapper callback) {
        // Every other command is stopped while V3 is available and the session is not secure.
        if (!"SPCNT0026".equals(cmd)) {	// SPCNT0026 전문은 V3 제어 하지 않는다.
            if (AppConfig.getInstance().isV3Available() && !V3Manager.getInstance(context).isSecureSession()) {
                // startProtection stores the key for later checks. A result of 101 shows the
                // not-installed message and finishes the app on the button; any other result shows
                // not-running and goes home.
                int ret = V3Manager.getInstance(context).startProtection("V3_LICENSE_KEY");

                int msgId;
                if (ret == 101) {
                    msgId = R.string.alert_v3_not_installed_msg;
                } else {
                    msgId = R.string.alert_v3_not_running;
                }
                ButtonCallback listener = new V3ErrorListener(this, ret);
                AlertHelper.showMessageWithCallback(context, msgId, listener);
                // Nothing is sent, so the wrapped callback never runs and the login time is not
                // refreshed.
                return;
            }
        }

        // root check
        int rootCode = a3030.a(context, "A3030_LICENSE_KEY");
        // Any nonzero result counts as rooted: 0 gives "N" and "0", while 3 gives "Y" and "3".
        String rootRes = rootCode == 0 ? "N" : "Y";
        String rootCodeStr = String.valueOf(rootCode);

        //Device info 설정
        if (params != null) {
            DeviceInfo.setCustomValue(DeviceUtils.getHashedDeviceId(context));
            try {
                params.put("_COM_SMT_UNIQUEID_FDS", DeviceInfo.getDeviceInfoString(context));
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        if (needsCodeGuard(cmd)) { // codeguard need request
            // get CodeGuard token
            codeGuardAgent = new ConnectTask();
            codeGuardAgent.configure(context,
                    AppHelper.getCategory(context),
                    AppHelper.getAppName(context),
                    AppHelper.getVersionedCacheKey(context));
            codeGuardAgent.setUrl(ServerConfig.mpibApiUrl);
            codeGuardAgent.setTimeout(10000);
            codeGuardAgent.setSubTag(rootCodeStr);
            // The handler captures everything needed to send later, and 100 must match the check
            // in TokenHandler.handleMessage. Its argument order puts id into the handler's
            // jsonData field.
            codeGuardAgent.setCallback(new TokenHandler(this, url, cmd, callback, params, id, rootRes, rootCodeStr), 100);

            // ok. start task
            codeGuardAgent.execute(new Context[] {context}); // the task reads its params as Context[]
        } else { // don't codeguard need request
            RequestTask rt = new RequestTask(context, url, cmd, callback);
            rt.setConnectTimeout(connectTimeout);
            rt.setReadTimeout(readTimeout);
            rt.setUserAgent(buildUserAgent(context));
            if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
                rt.setTrustAllCerts(true);
            }
            // The params are form-encoded into the _JSON_DATA value; the null token leaves cmd and
            // CODE_RESPONSE_TOKEN out of the body.
            String jsonData = FormEncoder.encode(params);
            rt.execute(buildRequestBody(cmd, id, jsonData, rootRes, rootCodeStr, null));
            // On the CodeGuard path currentTask stays null until the token arrives, so until then
            // cancel() stops the agent instead.
            currentTask = rt;
        }

        LoginSession loginSession = LoginSession.getInstance();
        // This runs when the request is dispatched, not when it completes, on both paths; only
        // receivers holding the inner-message permission get the broadcast.
        if (loginSession.isLoggedIn()) {
            loginSession.setLastLoginTime(SystemClock.elapsedRealtime());
            Intent intent = new Intent("action_session_time_updated");
            context.sendBroadcast(intent, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
        }
    }

    private void showLoading(boolean cancelable) {
        // Any exception while building or showing the dialog is printed, and the request still
        // goes ahead without a dialog.
        try {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(cancelable);
            // Only a cancelable dialog gets a listener; cancelling it calls cancel(), which stops
            // both tasks.
            if (cancelable) {
                OnCancelListener listener = new CancelListener(this);
                loadingDialog.setOnCancelListener(listener);
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean needsCodeGuard(String cmd) {
        // These four commands are the only ones that fetch a CodeGuard token before sending.
        if ("SCLGN0004".equals(cmd)
                || "SCLGN0005".equals(cmd)
                || "SCLGN0002".equals(cmd)
                || "SCLGN0024".equals(cmd)) {
            return true;
        }
        return false;
    }

    final void hideLoading() {
        try {
            // The field is nulled even when the dialog is not showing, so a second call does
            // nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void hideProgressView() {
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    public void cancel() {
        // Tasks already FINISHED are not cancelled, and cancel(true) may interrupt a running one;
        // both references are dropped either way.
        if (codeGuardAgent != null && codeGuardAgent.getStatus() != AsyncTask.Status.FINISHED) {
            codeGuardAgent.cancel(true);
        }
        if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
            currentTask.cancel(true);
        }
        codeGuardAgent = null;
        currentTask = null;

        hideLoading();
        hideProgressView();
    }

    public void request(String url, String cmd, String id, JSONObject params, ResultCallback callback) {
        request(url, cmd, id, params, true, false, callback);
    }

    public void request(String url, String cmd, String id, JSONObject params, boolean viewProgress, ResultCallback callback) {
        request(url, cmd, id, params, viewProgress, false, callback);
    }

    public void request(String url, String cmd, String id, JSONObject params, boolean viewProgress, boolean cancelable, ResultCallback callback) {
        // Any earlier request on this instance is stopped first, so its dialog and tasks don't
        // linger behind the new one.
        cancel();

        // show loading dialog
        if (viewProgress) {
            showLoading(cancelable);
        }

		sendRequest(url, cmd, id, params, new ResultCallbackWrapper(this, callback));
    }

    public void request(String cmd, JSONObject params, ResultCallback callback) {
        // These overloads use the one-touch URL and no id, so __ID is left out of the body.
        request(ServerConfig.oneTouchApiUrl, cmd, null, params, true, false, callback);
    }

    public void request(String cmd, JSONObject params, boolean viewProgress, ResultCallback callback) {
        request(ServerConfig.oneTouchApiUrl, cmd, null, params, viewProgress, false, callback);
    }

    public void request(String cmd, JSONObject params, boolean viewProgress, boolean cancelable, ResultCallback callback) {
        request(ServerConfig.oneTouchApiUrl, cmd, null, params, viewProgress, cancelable,callback);
    }



}
