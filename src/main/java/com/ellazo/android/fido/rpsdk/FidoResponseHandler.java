/*
 * Turns replies from a FIDO client app, from an ASM activity and from the relying-party server
 * into result Bundles that always carry "ErrorCode" and "ErrorMessage" and, on success, extra keys
 * such as "MessageData", "DiscoverData" or "userNameKey". A typical round goes handleUafRequest or
 * startAuthentication to launch the client, then handleResponseIntent to parse the Intent it
 * returns, then handleServerResponse to report the server's verdict back to the client. The
 * launcher field links these steps: it is created while launching and later read by
 * sendCompletionStatus, so a server response can only be forwarded after a launch. Parsing fills
 * certificateInfos, postData, signedData and authName, which the getters expose.
 */
package com.ellazo.android.fido.rpsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.internal.LinkedTreeMap;
import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.ellazo.android.fido.rpsdk.util.DebugLog;
import com.ellazo.android.fido.uaf.application.ReturnUAFRequest;
import com.ellazo.android.fido.uaf.application.SendUAFResponse;
import com.ellazo.android.fido.uaf.application.ServerResponse;
import com.ellazo.android.fido.uaf.application.StatusCode;
import com.ellazo.android.fido.uaf.application.UAFMessage;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;
import com.ellazo.android.fido.uaf.protocol.kfido.KFIDOType;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.util.ArrayList;

public class FidoResponseHandler {

    /**
     * Created lazily by startAuthentication and handleResponseIntent, and replaced on every
     * successful handleUafRequest; sendCompletionStatus reuses its Intent, so it must be set
     * before handleServerResponse runs.
     */
    private FidoClientLauncher launcher = null;
    /**
     * Filled from the kexclusiveData extra of a DISCOVER_RESULT reply; stays null until such a
     * reply parses.
     */
    private KCertificateInfo[] certificateInfos = null;

    /**
     * Passed to every FidoClientLauncher; when it is a multiple of 1000 (e.g. 1000 or 2000) the
     * client app is resolved before launching, while the default 1001 skips that check.
     */
    private int sdkCode = 1001;
    /**
     * Only handleUafRequest reads this; while true it launches nothing yet still returns a code-0
     * bundle.
     */
    private boolean busy = false;
    /**
     * Set only when a server response has status 1200.
     */
    private String postData = null;
    // RP 공통 메시지
    private byte[] signedData = null;

    //K-FIDO 전자서명 확장필드
    private String authName = null;

    /**
     * The mode becomes sdkCode, which controls whether the client app is resolved before each
     * launch.
     */
    public FidoResponseHandler(int mode) {
        sdkCode = mode;
    }


    protected final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Starts an activity in the calling app's own package by its fully qualified class name, so
     * the context must be an Activity in a package that contains it. The returned FidoResult is
     * created with code 0 and never changed; the real outcome arrives later through
     * onActivityResult with the given requestCode.
     */
    protected static FidoResult startAsmActivity(Context context, String kmessage, int requestCode, String message) {
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        FidoResult result = new FidoResult(0, "성공");
        intent.setComponent(new ComponentName(packageName,
                "com.ellazo.android.kfido.authenticator.asm.api.ASMProcessorActivity"));
        intent.putExtra("message", message);

        // kmessage is optional; when null the ReqKMessage extra is simply left out.
        if (kmessage != null) {
            intent.putExtra(KFIDOType.ReqKMessage, kmessage);
        }

        ((Activity) context).startActivityForResult(intent, requestCode);
        return result;
    }

    /**
     * Every result in this class starts here; callers then add extra keys or replace the whole
     * bundle.
     */
    private static Bundle buildResultBundle(int resCode, String resMsg) {
        Bundle bundle = new Bundle();
        bundle.putInt("ErrorCode", resCode);
        bundle.putString("ErrorMessage", resMsg);
        return bundle;
    }

    /**
     * Returns null when the ResStatus extra is absent (the -72 default is the marker), which tells
     * handleResponseIntent to treat the Intent as a FIDO client reply instead. A nonzero status
     * gives code 9999 with the returned message; status 0 parses that message as a
     * KCertificateInfo and stores its subject DN under "userNameKey".
     */
    private Bundle parseStatusIntent(Intent data) {

        Bundle bundle = buildResultBundle(0, "성공");
        short status = data.getShortExtra(KFIDOType.ResStatus, (short) -72);
        String retMsg = null;
        if (status != -72) {
            retMsg = data.getStringExtra(KFIDOType.ResMessage);
            if (status != 0) {
                bundle = buildResultBundle(9999, retMsg);
            } else {
                KCertificateInfo certinfo = null;
                String clientUserStr = null;

                // Parse errors are printed and swallowed here; the null check below turns them, or
                // a certificate without a subject DN, into code 1005.
                try {
                    certinfo = KCertificateInfo.fromJSON(retMsg);
                    clientUserStr = certinfo.getSubjectDN();

                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                if (clientUserStr == null) {
                    bundle = buildResultBundle(1005,
                            "JSON 메세지 분석 중 오류가 발생하였습니다.");
                } else {
                    bundle.putString("userNameKey", clientUserStr);
                }
            }
        } else { // status == -72: no status extra present
            bundle = null;
        }
        return bundle;
    }

    /**
     * Tries the ASM status form first; only when that yields null is the Intent handled as a
     * client reply, whose sender is checked and whose UAFIntentType picks one of three branches.
     * The Intent must carry extras, since getExtras() is dereferenced without a check.
     */
    protected final Bundle handleResponseIntent(Context context, Intent data) {
        Bundle result = null;

        result = parseStatusIntent(data);

        if (result == null) {
            if (launcher == null)
                launcher = new FidoClientLauncher(context, sdkCode);

            String componentName = data.getStringExtra("componentName");
            DebugLog.log(((Activity) context).getLocalClassName(), "componentName : "
                    + componentName);
            DebugLog.log(((Activity) context).getLocalClassName(), "send name : "
                    + FidoClientLauncher.getLastPackage());

            // A substring test: the reply passes if componentName contains the package last used
            // for launching, e.g. "a.b/a.b.Main" contains "a.b"; a missing componentName fails
            // with 1006.
            if (componentName == null
                    || componentName.indexOf(FidoClientLauncher.getLastPackage()) == -1) {
                result = buildResultBundle(1006,
                        "Not Match Sending FIDO Client with Receive FIDO Client");
            } else {
                String request = data.getExtras().getString("UAFIntentType");
                // The success bundle has a null message; branches below either add data keys to it
                // or replace it.
                result = buildResultBundle(0, null);

                if ("UAF_OPERATION_RESULT".equalsIgnoreCase(request)) {
                    short errorCode = data.getExtras().getShort("errorCode");
                    if (errorCode != 0) {
                        DebugLog.log(((Activity) context).getLocalClassName(), "erroCode : "
                                + errorCode);

                        short mappedCode;
                        // Maps client error codes to SDK codes, e.g. 7 or -14 become 2001, 3
                        // becomes 999 and 255 becomes 9999, while an unlisted code such as 1
                        // passes through unchanged. The description is still looked up with the
                        // original errorCode, not the mapped one.
                        switch (errorCode) {
                            case -14:
                            case 7:
                                mappedCode = 2001;
                                break;
                            case 3:
                                mappedCode = 999;
                                break;
                            case 4:
                                mappedCode = 2003;
                                break;
                            case 5:
                                mappedCode = 2002;
                                break;
                            case 6:
                                mappedCode = 1005;
                                break;
                            case 255:
                                mappedCode = 9999;
                                break;
                            default:
                                mappedCode = errorCode;
                                break;
                        }

                        result = buildResultBundle(mappedCode,
                                RpsdkException.getErrorDescription(errorCode));
                    } else {
                        // If the client reports success without a message, the code-0 bundle is
                        // returned with no "MessageData" key.
                        String uafmsg = data.getExtras().getString("message");
                        if (uafmsg != null) {
                            DebugLog.log(((Activity) context).getLocalClassName(), "uafmsg = "
                                    + uafmsg);

                            try {
                                DebugLog.log(((Activity) context).getLocalClassName(),
                                        "RegRespons in..");
                                DebugLog.log(((Activity) context).getLocalClassName(), uafmsg);

                                UAFMessage uafmsg2 = UAFMessage.fromJSON(uafmsg);
                                DebugLog.log(((Activity) context).getLocalClassName(), "uafmsg = "
                                        + uafmsg2.getUafProtocolMessage());

                                // The protocol message is re-wrapped for the server, and
                                // extractAdditionalData runs first as a side effect that fills
                                // signedData and authName; any exception in this block, including
                                // one from that helper, yields code 1005.
                                SendUAFResponse sendUAF = new SendUAFResponse();
                                sendUAF.setUafResponse(uafmsg2.getUafProtocolMessage());
                                extractAdditionalData(uafmsg2);

                                String sendUafStr = sendUAF.toJSON();
                                DebugLog.log(((Activity) context).getLocalClassName(),
                                        "[GEN] server send msg is " + sendUAF.getContext());
                                DebugLog.log(((Activity) context).getLocalClassName(),
                                        "[GEN] server send msg is " + sendUafStr);
                                DebugLog.log(((Activity) context).getLocalClassName(), "uafmsg.getUafProtocolMessage() = " + uafmsg2.getUafProtocolMessage());

                                result.putString("MessageData", sendUafStr);


                            } catch (Exception je) {
                                je.printStackTrace();
                                result = buildResultBundle(1005,
                                        "UAFRes parser error : " + je.getMessage());
                            }
                        }
                    }
                } else if ("DISCOVER_RESULT".equalsIgnoreCase(request)) {
                    // A discovery reply must contain certificates: discovery data is added when
                    // present, but without kexclusiveData the bundle is replaced by code 3001 and
                    // the DiscoverData key is dropped with it.
                    short errorCode = data.getExtras().getShort("errorCode");

                    DebugLog.log(((Activity) context).getLocalClassName(), "errorCode = "
                            + errorCode);

                    if (errorCode == 0) {
                        String discovermsg = data.getExtras().getString("discoveryData");

                        if (discovermsg != null) {
                            DebugLog.log(((Activity) context).getLocalClassName(),
                                    "discovermsg = " + discovermsg);
                            result.putString("DiscoverData", discovermsg);
                        }
                        String kexclusiveDataStr = data.getStringExtra("kexclusiveData");

                        String clientUserStr = null;

                        // The first certificate's subject DN becomes the user name; an empty
                        // certificate array throws inside the try and returns 1005 straight away,
                        // though certificateInfos has already been overwritten.
                        if (kexclusiveDataStr != null) {
                            try {
                                KExclusiveData kEData = new KExclusiveData();
                                kEData.fromJSON(kexclusiveDataStr);
                                KCertificateInfo[] temp = kEData.getKCertificateInfo();
                                certificateInfos = temp;
                                clientUserStr = certificateInfos[0].getSubjectDN();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return buildResultBundle(1005,
                                        "JSON 메세지 분석 중 오류가 발생하였습니다.");
                            }

                            result.putString("userNameKey", clientUserStr);
                        } else {
                            DebugLog.log(((Activity) context).getLocalClassName(),
                                    "Does not registered SignCert");
                            result = buildResultBundle(3001,
                                    "인증장치에 등록된 인증서가 없습니다.");
                        }
                    } else {
                        result = buildResultBundle(9999, "Discover failed");
                    }
                } else {
                    // 에러 메시지 리턴시.
                    short errorCode = data.getExtras().getShort("errorCode");
                    // Any other intent type with errorCode 0, or with no errorCode extra, keeps
                    // the code-0 bundle with a null message.
                    if (errorCode != 0) {
                        DebugLog.log(((Activity) context).getLocalClassName(), "erroCode : "
                                + errorCode);
                        result = buildResultBundle(errorCode,
                                RpsdkException.getErrorDescription(errorCode));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reuses an existing launcher, so the type argument only takes effect when no launcher exists
     * yet. A missing client gives 1006, a package lookup failure 9999 and an RpsdkException 255.
     */
    protected final Bundle startAuthentication(Context context, String message, int requestCode,
                                               int type) {

        if (launcher == null)
            launcher = new FidoClientLauncher(context, type, sdkCode);

        boolean bOK = true;

        Bundle result = buildResultBundle(0, "성공");

        try {
            /**
             * fido-client가 설치되어 있는지 확인하고 설치 되어있으면 해당앱으로 인텐트되어 IPC
             * 송수신 한다.
             */
            if (sdkCode % 1000 == 0) {
                if (!launcher.resolveClient())
                    bOK = false;
            }

            if (bOK) {
                // Only the message is sent; the other launch arguments are null here, unlike
                // handleUafRequest.
                launcher.launchOperation(message, null, null, requestCode, null);
            } else {
                result = buildResultBundle(1006,
                        "FIDO가 설치되어 있지 않습니다.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = buildResultBundle(9999, e.getMessage());
        } catch (RpsdkException e) {
            e.printStackTrace();
            result = buildResultBundle(255, e.getMessage());
        }
        return result;
    }

    /**
     * Delegates to startAsmActivity with rpRegAuthReqMsg as kmessage, Type_GetKContext as the
     * message and the fixed request code 161; the requestCode argument is not passed on.
     */
    protected final FidoResult startOperation(Context context, String rpRegAuthReqMsg, int requestCode) {
        return startAsmActivity(context, rpRegAuthReqMsg, 161,
                KFIDOType.Type_GetKContext);
    }

    /**
     * Null or empty input gives 1001 and unparsable JSON gives 1005 with the raw reply as message.
     * Otherwise the status is sent to the client before it is evaluated, so the client also hears
     * about failures.
     */
    protected final Bundle handleServerResponse(Context context, String resMsg, String uafmsg_str) {

        Bundle result = null;

        int statuscode = -1;

        ServerResponse serverResponse = null;

        if (resMsg == null || resMsg.isEmpty()) {
            DebugLog.logWarn(((Activity) context).getLocalClassName(), "server response is null");
            result = buildResultBundle(1001,
                    "전달 인자값이 올바르지 않습니다.(server response is null)");
            return result;
        }

        try {
            serverResponse = ServerResponse.fromJSON(resMsg);
        } catch (Exception jsonex) {
            jsonex.printStackTrace();

            result = buildResultBundle(1005, resMsg);
            return result;
        }

        statuscode = serverResponse.getStatusCode();

        try {

            if (serverResponse.getNewUAFRequest() != null) {
                // A new UAF request from the server takes priority; otherwise the original
                // protocol message is wrapped in a UAFMessage and sent back. The int status is
                // cast to short, so values beyond the short range wrap.
                sendCompletionStatus(context, (short) statuscode,
                        serverResponse.getNewUAFRequest());
            } else {
                UAFMessage msgObj = new UAFMessage();
                msgObj.setUafProtocolMessage(uafmsg_str);
                sendCompletionStatus(context, (short) statuscode, msgObj.toJSON());
            }

            // Only 1200 counts as success and stores postData; any other code uses the StatusCode
            // text, or the raw reply when none exists, with the status itself as ErrorCode.
            switch (statuscode) {
                case 1200: {
                    DebugLog.log(((Activity) context).getLocalClassName(),
                            "server response for registration is success..\nresmsg is " + resMsg);
                    this.postData = serverResponse.getPostData();

                    result = buildResultBundle(0, "성공");
                    break;
                }
                default: {
                    DebugLog.logWarn(((Activity) context).getLocalClassName(),
                            "server response for authentication is fail.. \nresmsg is " + resMsg);
                    String statusMsg = StatusCode.getStatusMessage(statuscode);
                    if (statusMsg == null)
                        statusMsg = resMsg;
                    result = buildResultBundle(statuscode, statusMsg);
                }
            }
        } catch (Exception e) {
            // Reached when the launcher has no Intent (RpsdkException) or when launcher is still
            // null, since the resulting NullPointerException is also an Exception; both give code
            // 9999.
            e.printStackTrace();
            result = buildResultBundle(9999, e.getMessage());
        }

        return result;
    }

    // client 쪽에 전문 정보 전달.
    private void sendCompletionStatus(Context context, short statuscode, String uafmsg_str)
            throws RpsdkException {

        // Adds extras to the launcher's own Intent and starts it again, so this needs a launcher
        // created by an earlier launch.
        Intent intent = null;
        intent = launcher.getIntent();
        if (intent == null) {
            throw new RpsdkException("Not initialized Fido client app");
        }
        intent.putExtra("UAFIntentType", "UAF_OPERATION_COMPLETION_STATUS");
        intent.putExtra("responseCode", statuscode);

        if (uafmsg_str != null) {
            intent.putExtra("message", uafmsg_str);
        }

        ((Activity) context).startActivity(intent);

    }

    /**
     * Gson turns a JSON array into an ArrayList of LinkedTreeMap entries, so only that shape is
     * scanned. Each entry needs an "id" key or a NullPointerException propagates to the caller,
     * and a later entry with the same id overwrites an earlier one.
     */
    private void extractAdditionalData(UAFMessage msgObj2) {
        if (msgObj2.getAdditionalData() instanceof ArrayList) {
            ArrayList additional = null;
            DebugLog.log(FidoResponseHandler.class.getName(), "Additional Data");
            additional = (ArrayList) msgObj2.getAdditionalData();

            for (int i = 0; i < additional.size(); i++) {
                Object obj = additional.get(i);
                LinkedTreeMap<String, String> hashmap = (LinkedTreeMap<String, String>) obj;

                if (hashmap.get("id").equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA")) {
                    signedData = Base64URLHelper.decode(hashmap.get("data"));
                }

                if (hashmap.get("id").equalsIgnoreCase("ID_KFIDO_AUTH_NAME")) {
                    byte[] authNameByte = Base64URLHelper.decode(hashmap.get("data"));
                    // Decodes the bytes with the platform default charset, which on Android is
                    // UTF-8.
                    String authName = new String(authNameByte);
                    this.authName = authName;
                }
            }
        }
    }

    /**
     * Parses the server's reply to a UAF request; status 1200 builds a fresh launcher, replacing
     * any earlier one, and forwards kmessage, the UAF request, the component name and
     * additionalData to the client. Null or empty input gives 1001 and parse failure 1005.
     */
    protected final Bundle handleUafRequest(Context context, String resMsg, String componentname,
                                            int requestCode, String kmessage, String additionalData) {

        Bundle bundle_Result = null;
        ReturnUAFRequest uafRequest = null;

        DebugLog.log(((Activity) context).getLocalClassName(), "requestUAFTypeCallback : " + resMsg);

        // 서버 응답값
        if (resMsg == null || resMsg.isEmpty()) {
            DebugLog.logWarn(((Activity) context).getLocalClassName(), "Server response is null");

            bundle_Result = buildResultBundle(1001,
                    "전달 인자값이 올바르지 않습니다.(Server response is null)");

            return bundle_Result;
        }

        try {
            uafRequest = ReturnUAFRequest.fromJSON(resMsg);
        } catch (Exception e) {
            e.printStackTrace();
            bundle_Result = buildResultBundle(1005,
                    "JSON 메세지 분석 중 오류가 발생하였습니다.(" + e.getMessage() + ")");
            return bundle_Result;
        }

        if (uafRequest.getStatusCode() == 1200L) {
            DebugLog.log(((Activity) context).getLocalClassName(), "call startActivityForResult");
            launcher = new FidoClientLauncher(context, sdkCode);
            bundle_Result = buildResultBundle(0, "성공");
            boolean bOK = true;
            /**
             * fido-client가 설치되어 있는지 확인하고 설치 되어있으면 해당앱으로 인텐트되어 IPC
             * 송수신 한다.
             */
            try {
                // When busy, no resolve or launch happens, yet the code-0 bundle is still
                // returned.
                if (!busy) {
                    if (sdkCode % 1000 == 0) {
                        if (!launcher.resolveClient()) {
                            bundle_Result = buildResultBundle(
                                    1006,
                                    "FIDO가 설치되어 있지 않습니다.");
                            bOK = false;
                        }
                    }

                    if (bOK) {
                        String uafmsg = uafRequest.getUafRequest();

                        String message = uafmsg;
                        launcher.launchOperation(kmessage, message, componentname, requestCode, additionalData);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                bundle_Result = buildResultBundle(1006, "FIDO가 설치되어 있지 않습니다.");
            } catch (RpsdkException e) {
                e.printStackTrace();
                bundle_Result = buildResultBundle(255, e.getMessage());
            }

        } else {
            DebugLog.log(((Activity) context).getLocalClassName(), "ReturnUAFRequest statuscode = "
                    + uafRequest.getUafRequest());
            // The long status is narrowed to int; a non-1200 code such as 1498 becomes the
            // ErrorCode, with the StatusCode text or the request string as message.
            int statuscode = (int) uafRequest.getStatusCode();

            String statusMsg = StatusCode.getStatusMessage(statuscode);
            if (statusMsg == null)
                statusMsg = uafRequest.getUafRequest();
            bundle_Result = buildResultBundle(statuscode, statusMsg);
        }

        return bundle_Result;
    }

    /**
     * Null until a DISCOVER_RESULT reply with certificates has been parsed.
     */
    protected final KCertificateInfo[] getCertificateInfos() {
        return certificateInfos;
    }

    /**
     * Null until handleServerResponse sees status 1200.
     */
    protected final String getPostData() {
        return this.postData;
    }

    /**
     * Decoded from the ID_KFIDO_RP_SIGNED_DATA entry of the client's additional data; null until
     * such an entry is seen.
     */
    protected final byte[] getSignedData() {
        return signedData;
    }

    /**
     * Decoded from the ID_KFIDO_AUTH_NAME entry of the client's additional data; null until such
     * an entry is seen.
     */
    protected final String getAuthName() {
        return authName;
    }

}
