/*
 * Lists the installed certificates, lets the user pick one for password entry or mark one as the
 * principal certificate, and returns a signed result to the caller. onCreate reads the launch
 * intent into fields, builds the list view with its header and footer, then loads the certificates
 * and may open password entry on its own. Password entry runs in SecurityCardTransKeyActivity,
 * started with certListType as the request code. onActivityResult checks the password with
 * CertManager.checkSignCert and then signs, exports or shows a retry alert. Users who have only an
 * IC card certificate go through OtpServiceClient instead, and its callbacks build the signature
 * from the card's value. transkeyParamList is rebuilt before each keypad launch and is read by
 * index against the returned result array, so the two lists must stay aligned.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.login.LoginSelect;
import com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.CryptoUtil;
import com.nortevia.xecure.setup.ResourceSetup;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.auth.OtpListener;
import com.cyritro.smart.common.auth.OtpServiceClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI: 간편 인증 공인인증서 리스트 화면 (주사용설정/업데이트)
 */
public class CertSimpleListScreen extends WebBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OtpListener {

    /** 리스트에 사용될 각 행의 데이터를 담을 인증서 정보 데이터들 */
    private ArrayList certItems;

    /** Deliver the value to Security Card Activity */
    private String secureKey;
    
    /**
     * Passed through unchanged to the keypad activity and into the result intent; it is "" when
     * the caller supplies none.
     */
    private String transkeyRequestJson;
    /**
     * VID data for smart signing; defaults to "". Only when both this and serverCert are non-empty
     * does signAndFinish use sign flag 12.
     */
    private String vidIdnData;

    /**
     * Server certificate used in smart (type "C2") signing; "" when the intent does not carry one.
     */
    private String serverCert;
    /**
     * The data that gets signed; it is also hashed and sent to the OTP app when the IC card path
     * is used.
     */
    private String dataToSign;
    /**
     * Subject RDN of the principal certificate, decoded from preferences; "" means none is set.
     * loadCertList and the confirm button may change it.
     */
    private String principalSubject;

    /** 인증매체 위치 */
    private int certKeyId;
    /**
     * Name filter passed to listCerts; when absent from the intent it falls back to AppConfig's
     * oid.
     */
    private String searchValue;
    /**
     * Serial filter passed to listCerts; it is forced to "" when the session marks IC cert use as
     * "Y".
     */
    private String searchSerial;
    
    /** 개인키 연관 데이터들  */
    private byte[] signPassword;
    private byte[] oldPassword; // 갱신할 Old 패스워드 때문에 따로 보관
    /**
     * Subject RDN of the certificate last chosen for password entry. Signing, export and the
     * result intent all read it, so it must be set by startPasswordInput first.
     */
    String subjectRdn;

    /**
     * Read from the intent with a default of 2. It selects the titles, footer and filtering, and
     * also serves as the request code of the keypad activity.
     */
    private int certListType;
    
    /** CertLogin vs Principal Configure */
    boolean principalSelectMode;
    /**
     * Always 0 here, so loadCertList picks certKeyId 101.
     */
    private int authModeIndex;
    /**
     * Index into certItems, not into the ListView: the header offset is already subtracted. A
     * value of -1 means nothing is selected or checked.
     */
    int selectedPosition;
    /**
     * Reset to 0 whenever a new certificate is chosen, and incremented on each password mismatch
     * reported by checkSignCert.
     */
    int passwordFailCount;
    
    /** 리스트에 결합될 공인인증서 어댑터, 키보드 보안 데이터들 */
    private CertSimpleListAdapter certAdapter;
    /** 공인인증서 리스트 모듈 */
    CertManager certService;
    
    /**
     * Holds one non-selectable header row, so every ListView position is one more than its
     * certItems index.
     */
    private ListView certListView;
    /**
     * Set only for list types 2 and 1, where these layouts live in the footer; otherwise both are
     * null and updateTopBarState returns early.
     */
    private View normalButtonsLayout;
    private View selectButtonsLayout;
    
    /**
     * Optional keypad title from the caller; used only when the caller also supplies
     * transkeyParams.
     */
    private String customTitle;
    /**
     * Keypad parameters from the caller. When null, a single default certificate-password
     * parameter is built on each launch.
     */
    private ArrayList transkeyParams;
    /**
     * Parameters actually sent to the keypad. It is rebuilt before every launch so its indexes
     * match the result array that comes back.
     */
    private ArrayList transkeyParamList;
    
    private boolean hasIcCert = false; // IC인증서 발급받은 사용자인지 아닌지 여부
    private boolean onlyIcCert = false; // IC인증서만 발급받은 사용자인지 아닌지 여부

    
    /**
     * Created lazily on the first IC button press by an only-IC user; it is disconnected in
     * onError, onInfoReceived and onDestroy.
     */
    private OtpServiceClient otpAuthenticator = null;
    
    /**
     * Copied from the keypad result and forwarded unchanged in the result intent.
     */
    private String fidoSessionKey = null;
    private String fidoMemberId = null;

    /**
     * Copied from the keypad result (0 when absent) and forwarded in the result intent.
     */
    public int fingerPrintSignUsed;

    /**
     * Given as the alert callback after a wrong password, syntax error or missing key file.
     */
    ButtonCallback transkeyCallback = new CertSimpleRetryCallback(this);
    /**
     * True only when the login JSON in the intent has IS_CERT_LOGIN equal to "Y"; in that case the
     * login buttons stay hidden.
     */
    private boolean isCertLogin;

    /**
     * 리스트 액션 버튼 모드에 따라서 라벨 변경
     */
    private void updateTopBarState() {
        // Only list types 2 and 1 have the normal/select button layouts in the footer.
        if (certListType != 2 &&
            certListType != 1) return;
        
        // Guards against the layouts being null, which setupListView leaves that way for other
        // list types.
        if (normalButtonsLayout == null || selectButtonsLayout == null) return;
        
        // Looked up on each call, so a missing bar is tolerated and only the button layouts
        // switch.
        TopNavigationBar topbar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (principalSelectMode) {
            // The title changes only for type 2; type 1 keeps the principal title set in
            // setupListView.
            if (topbar != null && certListType == 2) {
                topbar.setTitle(R.string.cert_center_title_principal);
                topbar.hideLoginButtons();
            }
            normalButtonsLayout.setVisibility(View.GONE);
            selectButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            if (topbar != null && certListType == 2) {
                topbar.setTitle(R.string.login_cert_login);
                // Login buttons are hidden once the session is logged in or the flow is a
                // certificate login; otherwise they are shown with argument 101.
                if (LoginSession.getInstance().isLoggedIn() || isCertLogin) {
                    topbar.hideLoginButtons();
                } else {
                    topbar.showLoginButtons(101);
                }
            }
            normalButtonsLayout.setVisibility(View.VISIBLE);
            selectButtonsLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 설치된 공인인증서 목록을 읽어서 내부 멤버 변수 certItems 에 저장한다.
     * @param certType 인증매체 모드 (0 또는 1)
     */
    private void loadCertList(int certType) {
        // 로그인용 공인인증서
        switch (certType) {
        // certType 0 maps to key id 101 and 1 maps to 401; any other value leaves certKeyId as it
        // was.
        case 0:
            certKeyId = 101;
            break;
        case 1:
            certKeyId = 401;
            break;
        }
        
        // When checkCertTree("") fails, the principal preference is cleared and the empty view is
        // shown. certItems may then still be null.
        if (com.nortevia.xecure.XecureJsBridge.getInstance().checkCertTree("")) {
            // Each entry is a FieldLabels. Here part 0 is compared with "2", part 2 serves as the
            // subject RDN, and startPasswordInput reads part 1 and part 4 for display.
            ArrayList certs = certService.listCerts(certKeyId, searchValue, searchSerial);
            
            // The existing list is cleared, not replaced, because the adapter is built once around
            // this same list object and would otherwise keep showing stale entries.
            if (certItems == null) {
                certItems = new ArrayList();
            } else {
                certItems.clear();
            }
            
            // Stays -1 unless the principal certificate is found and moved to the top.
            selectedPosition = -1;
            if (certs.size() > 0) {
                
                // While empty, the second loop skips only entries whose part 2 is also empty.
                String expectedSubject = "";
                if (principalSubject.length() > 0) {
                    // 주사용 인증서 설정으로 상단에 넣어준다. 
                    for (int i = 0; i < certs.size(); i++) {
                        // This first pass only looks for the principal certificate so that it can
                        // be placed at index 0.
                        com.nortevia.xecure.setup.FieldLabels cert = (com.nortevia.xecure.setup.FieldLabels) certs.get(i);
                        String subjectRdn = cert.getPart(2);
                        if (principalSubject.equals(subjectRdn)) {
                            
                            // A principal whose part 0 is "2" is forgotten: both the preference
                            // and the field are cleared, and no entry is added in this pass.
                            if ("2".equals(cert.getPart(0))) { // SignGate 추가발급증은 제외
                                ConfigPreferences.setPrincipalSubjectRdn(context, "");
                                principalSubject = "";
                                break;
                            }
                            
                            selectedPosition = 0;
                            certItems.add(cert);
                            break;
                        }
                    }
                    
                    if (certItems.size() == 0) { // 주사용인증서 정보가 잘못된 경우
                        ConfigPreferences.setPrincipalSubjectRdn(context, "");
                        principalSubject = "";
                    }
                    // The possibly cleared principal becomes the skip key, so the second pass does
                    // not add the principal a second time.
                    expectedSubject = principalSubject;
                }
                
                for (int i = 0; i < certs.size(); i++) {
                    com.nortevia.xecure.setup.FieldLabels cert = (com.nortevia.xecure.setup.FieldLabels) certs.get(i);
                    String subjectRdn = cert.getPart(2);
                    // Example: certs [A, B, C] with principal B give certItems [B, A, C] and
                    // selectedPosition 0.
                    if (expectedSubject.equals(subjectRdn)) continue;

                    // [핀테크 증적문서 지적사항]
                    // SignGate 발급된 인증서가 제외되어야 함
                    if ((certListType == 2 ||
                         certListType == 1 ||
                         certListType == 3)) {
                        if( "2".equals(cert.getPart(0))) continue;
                    }
                    
                    certItems.add(cert);
                }
            }
            // The source list is emptied after copying, so the entries remain only in certItems.
            certs.clear();

            // With no usable certificates, the stored principal is cleared and the empty-content
            // view replaces the list.
            if (certItems.size() == 0) {
                ConfigPreferences.setPrincipalSubjectRdn(context, "");
                findViewById(R.id.sv_content_view).setVisibility(View.VISIBLE);
                findViewById(R.id.lv_cert_list).setVisibility(View.GONE);
                
            } else {
                findViewById(R.id.sv_content_view).setVisibility(View.GONE);
                findViewById(R.id.lv_cert_list).setVisibility(View.VISIBLE);
                
                // The IC card button above the list appears only for users who have an IC
                // certificate parameter.
                if (hasIcCert) {
                    findViewById(R.id.ll_ic_cert_for_cert_list).setVisibility(View.VISIBLE);
                    
                    Button btnIcCert = (Button) findViewById(R.id.btn_ic_cert_for_cert_list);
                    btnIcCert.setVisibility(View.VISIBLE);
                    btnIcCert.setOnClickListener(this);
                }
                
                // Built once; later refreshes reuse it because certItems keeps the same list
                // object.
                if (certAdapter == null) {
                    certAdapter = new CertSimpleListAdapter(this, certItems);
                }
                // Mode and selection are pushed on every load, since selectedPosition may have
                // moved the principal to 0.
                certAdapter.setCheckMode(principalSelectMode);
                certAdapter.setSelectedIndex(selectedPosition);
                certAdapter.setCheckedIndex(selectedPosition);
                certListView.setAdapter(certAdapter);
            }
        } else {
            ConfigPreferences.setPrincipalSubjectRdn(context, "");
            findViewById(R.id.sv_content_view).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_cert_list).setVisibility(View.GONE);
        }
        
        // The empty-list IC panel is wired only when no certificates were loaded and the caller's
        // parameters include an IC certificate.
        if ((certItems == null || certItems.size() <= 0) && hasIcCert) {
            findViewById(R.id.ll_ic_cert_for_empty_list).setVisibility(View.VISIBLE);
            
            findViewById(R.id.btn_ic_cert_issue_for_empty_list).setOnClickListener(this);
            
            findViewById(R.id.btn_ic_cert_for_empty_list).setOnClickListener(this);
        }
        
    }
    
    /**
     * Only sets the activity result; each caller calls finish() afterwards. For non-OK types the
     * result carries no data.
     */
    private void putResultAndFinish(int resultType, String pkcs7Msg, String vidInfo, ArrayList transkeyResult, boolean icCertSignPassed) {
        if (resultType == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("media_id_key", certKeyId);
            intent.putExtra("sign_cert_password_password_key", signPassword);
            intent.putExtra("subject_rdn_key", subjectRdn);
            intent.putExtra("vid_idn_data", vidInfo);
            intent.putExtra("extra_transkey_result_sign", pkcs7Msg);
            intent.putExtra("extra_transkey_secure_key", secureKey);
            intent.putExtra("extra_transkey_request_json", transkeyRequestJson);
            intent.putParcelableArrayListExtra("extra_transkey_result_array", transkeyResult);
            intent.putExtra("extra_ic_cert_sign_value_passed", icCertSignPassed ? "Y" : "N");
            intent.putExtra("extra_transkey_result_sign", pkcs7Msg);
            intent.putExtra("extra_finger_print_sign_used", fingerPrintSignUsed);
            intent.putExtra("extra_finger_print_sign_session_key", fidoSessionKey);
            intent.putExtra("extra_finger_print_sign_fido_member_id", fidoMemberId);
            // The old password is added only for list type 19.
            if (certListType == 19) {
                intent.putExtra("old_cert_password_password_key", oldPassword);
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(resultType);
        }
    }

    /**
     * Sends an empty VID string and marks the result as not signed by IC card; transkeyResult may
     * be null here.
     */
    private void finishWithSignResult(int resultType, String pkcs7Msg, ArrayList transkeyResult) {
        putResultAndFinish(resultType, pkcs7Msg, "", transkeyResult, false);
    }
    
    private void onCertItemClicked(View clickedView) {
        // Subtracts 1 for the header row. Example: the first certificate sits at ListView position
        // 1 and maps to certItems index 0.
        int position = certListView.getPositionForView(clickedView)-1;
        com.nortevia.xecure.setup.FieldLabels cert = (com.nortevia.xecure.setup.FieldLabels)certItems.get(position);
        if (principalSelectMode) {
            // Tapping the checked row again unchecks it, so at most one row is checked.
            if (selectedPosition == position) {
                // 체크 제거
                selectedPosition = -1; 
            } else {
                // 체크 등록
                selectedPosition = position; 
            }
            certAdapter.setCheckedIndex(selectedPosition);
            certAdapter.notifyDataSetChanged();
        } else {
            // 비밀번호 입력/자동완성 모드
            passwordFailCount = 0;
            // Outside select mode a tap opens password entry for this certificate's part 2
            // subject.
            startPasswordInput(cert.getPart(2), position);
        }
    }
    
    private void finishWithCert(TransKeyResult transkeyResult) {
        // Signs dataToSign with the keypad's encrypted password, using the hashed secure key and
        // flag 0. The result then carries the signature and no keypad results.
        String signed = certService.signDocument(certKeyId, subjectRdn, ResourceSetup.hashSha256Euckr(secureKey), transkeyResult.encData, dataToSign, 0);
        finishWithSignResult(RESULT_OK, signed, null);
        finish();
        // Password bytes are wiped only after the result is set and finish() is called.
        com.nortevia.xecure.setup.ResourceSetup.wipeBytes(signPassword, oldPassword);
    }

    void startPasswordInput(String subjectRdn, int position) {
        // Ignores positions past the end, for example when autoSelectCert passes 0 while the list
        // is empty.
        if (certItems == null || position >= certItems.size()) return;
        
        // Both fields are stored before the mismatch check below, so they stay updated even when
        // nothing is launched.
        this.subjectRdn = subjectRdn;
        this.selectedPosition = position;

        com.nortevia.xecure.setup.FieldLabels cert = (com.nortevia.xecure.setup.FieldLabels) certItems.get(selectedPosition);
        
        // 선택한 인증서가 목록의 인증서와 일치하지 않으면 중단
        if (cert == null || !cert.getPart(2).equals(subjectRdn)) {
            return;
        }
        
        // Cleared first so that repeated launches do not append to the previous parameters.
        if (transkeyParamList.size() > 0) transkeyParamList.clear();

        Intent intent = null;
        
        // For list types 19, 20 and 1 no intent is built, so tapping a certificate opens nothing.
        switch (certListType) {
        case 19:
        case 20:
        case 1:
            break;
        default:
            intent = new Intent(context, SecurityCardTransKeyActivity.class);

            intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");
            intent.putExtra("extra_transkey_secure_key", this.secureKey);
            intent.putExtra("extra_transkey_request_json", this.transkeyRequestJson);
            intent.putExtra("extra_cert_list_type", this.certListType);
            // Forwards the login JSON from the intent that started this screen.
            intent.putExtra("extra_login_json_param", activity.getIntent().getStringExtra("extra_login_json_param"));
            intent.putExtra("extra_data_for_cert_sign", this.dataToSign);

            // Caller parameters are copied one by one; a non-empty custom title replaces the
            // default title only in this case.
            if (transkeyParams != null) {
                for (int i=0; i<transkeyParams.size(); i++) {
                    transkeyParamList.add(transkeyParams.get(i));
                }
                if (customTitle != null && customTitle.length() > 0)
                    intent.putExtra("extra_transkey_title", customTitle);
            } else {
                // initialize transkey param (list)
                TransKeyParam param = new TransKeyParam();
                param.seqNo = 0;
                param.type = "C";
                param.icCertYn = "N";
                param.icCertMode = 0;
                param.inputId = "0";
                param.keypadType = 0;
                
                param.labelName = getString(R.string.string_cert_password);
                param.hint = getString(R.string.string_cert_password_hint);
                
                param.minLength = 8;
                param.maxLength = 56;
                param.displayInputSize = true;
                
                transkeyParamList.add(param);
            }
            intent.putExtra("extra_transkey_param_array", transkeyParamList);
            
            // A display name built from the subject, with any empty "()" removed.
            String commonNameTxt = certService.trimCertName(this.subjectRdn);
            commonNameTxt = commonNameTxt.replace("()", "");
            
            String orgValue = certService.extractOrgValue(subjectRdn);
            String org = cert.getPart(1);

            intent.putExtra("cert_info_subject_dn", commonNameTxt);
            // The issuer line joins part 1 with the org value taken from the subject RDN.
            intent.putExtra("cert_info_issuer_dn", org + ", " + orgValue);
            
            String expireDate = getString(R.string.cert_string_expired_message) + " ";
            // Dashes in part 4 become dots; for example "YYYY-MM-DD" is shown as "YYYY.MM.DD"
            // after the expiry label.
            expireDate += cert.getPart(4).replace("-", ".");
            intent.putExtra("cert_info_expire_date", expireDate);

            intent.putExtra("extra_cert_key_id", certKeyId);
            intent.putExtra("extra_cert_key_rdn", this.subjectRdn);
            break;
        }

        if (intent != null) {
            // The request code is certListType, and onActivityResult dispatches on it for values
            // 2, 18 and 3.
            startActivityForResult(intent, certListType);
        }
    }
    
    /**
     * Walks the parameters and results by the same index, so transkeyResult must hold at least as
     * many entries as transkeyParamList.
     */
    private void signAndFinish(ArrayList transkeyResult) {
        String signValue = "";
        
        for (int i=0; i<transkeyParamList.size(); i++) {
            TransKeyResult result = (TransKeyResult) transkeyResult.get(i);
           
            // The first IC parameter whose result reports IC flag "Y" wins: a PKCS#7 message is
            // built from the card signature, and the method returns.
            if (((TransKeyParam) transkeyParamList.get(i)).icCertYn != null && ((TransKeyParam) transkeyParamList.get(i)).icCertYn.equals("Y")) {
                if (result.icCertFlag != null && result.icCertFlag.equals("Y")) {
                    String icCertSign = result.icCertSign;
                    String pkcs7Msg = com.nortevia.xecure.cert.PkcsBuilder.buildPkcs7FromBase64(dataToSign, icCertSign);
                    String vidInfo = certService.getVidInfo();
                    putResultAndFinish(RESULT_OK, pkcs7Msg, vidInfo, transkeyResult, true);
                    
                    finish();
                    
                    return;
                }
            }
           
            
            // A type "C" entry signs locally. Its value is kept but can be overwritten by a later
            // "C" entry, and it is returned only after the loop ends.
            if (((TransKeyParam) transkeyParamList.get(i)).type.equals("C")) {
            	//로컬서명인 경우 
                int flag = 0;
                signValue = certService.signDocument(certKeyId, subjectRdn, ResourceSetup.hashSha256Euckr(secureKey), result.encData, dataToSign, flag);
            }else if (((TransKeyParam) transkeyParamList.get(i)).type.equals("C2")) {
            	//스마트서명인 경우 
                int flag = 0;
                // The sign flag becomes 12 only when both the VID data and the server certificate
                // are present; otherwise it stays 0.
                if (vidIdnData.length() > 0 && serverCert.length() > 0) {
                    flag = 12;
                }
                signValue = certService.signData(certKeyId, subjectRdn, result.encData, vidIdnData, dataToSign, serverCert, flag, ResourceSetup.hashSha256Euckr(secureKey));
                
                // A non-empty "C2" signature is returned at once with VID info. An empty one lets
                // the loop continue.
                if (signValue.length() > 0) {
                    String vidInfo = certService.getVidInfo();
                    putResultAndFinish(RESULT_OK, signValue, vidInfo, transkeyResult, false);
                    
                    finish();
                    
                    return;
                }
            }
        }
        
        // Reached when no IC or "C2" entry returned early; signValue is the last "C" signature, or
        // "" when there was none.
        finishWithSignResult(RESULT_OK, signValue, transkeyResult);
        
        finish();
    }
    
    /**
     * 주사용 설정 CheckBox 클릭 이벤트 발생시 {@link #selectedPosition} Member Variable 변경 (index, 선택된 아이템임)
     */
    private void onPrincipalCheckClicked(View clickedView) {
        // Checkbox taps do nothing outside principal select mode.
        if (!principalSelectMode) return;
        
        // The header offset is removed in the same way as in onCertItemClicked.
        int position = certListView.getPositionForView(clickedView) - 1;
        if (selectedPosition == position) {
            // 체크 제거
            selectedPosition = -1; 
        } else {
            // 체크 등록
            selectedPosition = position; 
        }
        certAdapter.setCheckedIndex(selectedPosition);
        certAdapter.notifyDataSetChanged();
    }

    /**
     * Variable Initializer
     */
    private void initFromIntent() {
        // Begin initialize by Intent
        certService = CertManager.getInstance(this);
        // The defaults match loadCertList with certType 0.
        authModeIndex = 0;
        certKeyId = 101;

        Intent intent = getIntent();
        isCertLogin = false;
        // Malformed login JSON is only logged, and isCertLogin then stays false.
        if (intent.hasExtra("extra_login_json_param")) {
            String loginParam = intent.getStringExtra("extra_login_json_param");
            if (loginParam != null) {
                try {
                    JSONObject object = new JSONObject(loginParam);
                    if ("Y".equals(object.optString("IS_CERT_LOGIN"))) {
                        isCertLogin = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        principalSubject = "";
        try {
            // The stored value is encoded. A decode failure leaves principalSubject as "".
            principalSubject = AppHelper.decodeString(ConfigPreferences.getPrincipalSubjectRdn(context));
        } catch (IOException e) {
            e.printStackTrace();
        }
        secureKey = "";
        if (intent.hasExtra("extra_transkey_secure_key")) {
            secureKey = intent.getStringExtra("extra_transkey_secure_key");
        }
        // Secure key priority is the intent value first, then the session's keypad key, then a
        // newly generated key.
        if (secureKey.length() == 0) {
            // initialize Secure Key
            secureKey = LoginSession.getInstance().getSecKeypadKey();
            if (secureKey == null) {
                secureKey = CryptoUtil.generateSecureKey();
            }
        }

        transkeyRequestJson = "";
        if (intent.hasExtra("extra_transkey_request_json")) {
            transkeyRequestJson = intent.getStringExtra("extra_transkey_request_json");
        }
        /**
         * 가상 키패드 정보
         */
        customTitle = "";
        if (intent.hasExtra("extra_transkey_title")) {
            customTitle = intent.getStringExtra("extra_transkey_title");
        }
        transkeyParams = null;
        if (intent.hasExtra("extra_transkey_param_array")) {
            transkeyParams = intent.getParcelableArrayListExtra("extra_transkey_param_array");
        }
        dataToSign = "";
        if (intent.hasExtra("extra_data_for_cert_sign")) {
            dataToSign = intent.getStringExtra("extra_data_for_cert_sign");
        }
        // List type 1 is principal configuration, so it starts directly in select mode.
        certListType = intent.getIntExtra("extra_cert_list_type", 2);
        if (certListType == 1) {
            principalSelectMode = true;
        } else {
            principalSelectMode = false;
        }

        /** 인증서 이름으로 필터 */
        if (intent.hasExtra("search_value_key")) {
            searchValue = intent.getStringExtra("search_value_key");
        } else {
            searchValue = AppConfig.getInstance().oid;
        }
        
        /** 인증서 시리얼로 필터  */
        if (intent.hasExtra("search_serial_key")) {
            searchSerial = intent.getStringExtra("search_serial_key");
            // A session that uses IC certificates drops the serial filter, so every certificate
            // matching the name filter is listed.
            if (LoginSession.getInstance().getIcCertUse() != null && 
                LoginSession.getInstance().getIcCertUse().equals("Y")) {
                searchSerial = "";
            }
        } else {
            searchSerial = "";
        }

        /** VID 서명시 필요  */
        if (intent.hasExtra("server_cert")) {
            serverCert = intent.getStringExtra("server_cert");
        } else {
            serverCert = "";
        }
        /** VID 서명시 필요  */
        if (intent.hasExtra("vid_idn_data")) {
            vidIdnData = intent.getStringExtra("vid_idn_data");
        } else {
            vidIdnData = "";
        }

        // Per-screen state is reset here; hasIcCert and onlyIcCert rely on their field
        // initializers instead.
        certItems = null;
        
        subjectRdn = "";
        selectedPosition = -1;
        
        signPassword = null;
        oldPassword = null;
        
        certAdapter = null;
        
        transkeyParamList = new ArrayList();
        
        passwordFailCount = 0;
        
        /*
         * Transkey params를 이용해 IC 카드 앱 사용해야 하는지 여부 결정
         */
        if (transkeyParams != null && transkeyParams.size() > 0) {
            for (int i=0; i<transkeyParams.size(); i++) {
                TransKeyParam param = (TransKeyParam) transkeyParams.get(i);
                if (param.type.equals("C") || param.type.equals("C2")) {
                    if (param.icCertYn != null && param.icCertYn.equals("Y")) {
                        hasIcCert = true;
                        if (transkeyParams.size() == 1) {
                            onlyIcCert = true;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * ListView와 관련 View 설정 메소드
     */
    private void setupListView() {
        
        // A default title is set first, then replaced per list type; type 18 keeps the default
        // list title.
        TopNavigationBar topbar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (topbar != null) {
            topbar.setBarType(3);
            topbar.setTitle(R.string.cert_center_title_list);
            topbar.hideLoginButtons();
            if (certListType == 2) {
                topbar.setTitle(R.string.login_cert_login);
                if (LoginSession.getInstance().isLoggedIn() || isCertLogin) {
                    topbar.hideLoginButtons();
                } else {
                    topbar.showLoginButtons(101);
                }
            } else if (certListType == 19) {
                topbar.setTitle("갱신할 인증서 선택");
                topbar.hideLoginButtons();
            } else if (certListType == 21) {
                topbar.setTitle("폐기할 인증서 선택");
                topbar.hideLoginButtons();
            } else if (certListType == 18) {
            	topbar.hideLoginButtons();
            } else if (certListType == 1) {
                topbar.setTitle(R.string.cert_center_title_principal);
                topbar.hideLoginButtons();
            }
        }
        
        certListView = (ListView) findViewById(R.id.lv_cert_list);
        LayoutInflater inflater = getLayoutInflater();
        // The header is added as non-selectable, which is why positions are shifted by one
        // throughout this class.
        certListView.addHeaderView(inflater.inflate(R.layout.inc_cert_simple_list_screen_header, null, false), null, false);
        if (certListType == 2 || certListType == 1) {
            // For types 2 and 1 the footer is selectable and holds the principal guide and the
            // action buttons.
            certListView.addFooterView(inflater.inflate(R.layout.inc_cert_simple_list_screen_footer, null, false), null, true);
            
            SpannableString guide = new SpannableString(getString(R.string.cert_set_principal_guide_1));
            // The quoted phrase is colored only if the string resource contains it.
            int startOfHighlight = guide.toString().indexOf("'주사용 설정'");
            if (startOfHighlight >= 0) {
                guide.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#a77a40")), 
                        startOfHighlight, 
                        startOfHighlight + "'주사용 설정'".length(), 0);
                
            }
            TextView tvGuide = (TextView) certListView.findViewById(R.id.tv_principal_guide);
            tvGuide.setText(guide);
        } else {
            certListView.addFooterView(inflater.inflate(R.layout.inc_empty_footer, null, false), null, false);
        }
        certListView.setOnItemClickListener(this);
        
        // 미디어 선택 및 복사 레이아웃 숨김
        hideMediaLayout();

        // These buttons are looked up through the list view because they sit in the footer added
        // above.
        if (certListType == 2 || certListType == 1) {
            normalButtonsLayout = certListView.findViewById(R.id.ll_btn_list_normal);
            selectButtonsLayout = certListView.findViewById(R.id.ll_btn_list_select);
            
            certListView.findViewById(R.id.btn_set_principal).setOnClickListener(this);
            
            certListView.findViewById(R.id.btn_confirm).setOnClickListener(this);

            certListView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        } else {
            normalButtonsLayout = null;
            selectButtonsLayout = null;
        }

        // The issue, import and register buttons are wired for every list type.
        findViewById(R.id.btn_cert_request).setOnClickListener(this);
        findViewById(R.id.btn_cert_import).setOnClickListener(this);
        findViewById(R.id.btn_cert_regist).setOnClickListener(this);
    }
    
    /**
     * 본 Activity 진입 후 자동으로 수행되어야 하는 기능.
     */
    private void autoSelectCert() {
        // Loads the list first; certItems is still null if the certificate tree check failed.
        refreshCertScreen();

        if (certItems == null) {
            return;
        }
        
        if (certListType == 18) {
            // 인증서 백업을 위한 화면이므로 자동 실행하지 않음
            return;
        }
        // With one certificate, password entry opens unless the user holds only an IC certificate
        // (hasIcCert and onlyIcCert both true).
        if (certItems.size() == 1) {
            if (!hasIcCert || !onlyIcCert) {
                startPasswordInput(((com.nortevia.xecure.setup.FieldLabels) certItems.get(0)).getPart(2), 0);
            }
        } else {
            // With several certificates the principal is at index 0 after loadCertList, so it
            // opens directly. With none, the size check in startPasswordInput stops the call.
            if (principalSubject.length() > 0) {
                startPasswordInput(principalSubject, 0);
            }
        }
    }
    
    /**
     * Removes the export page from pageStack before finishing. The issue, register and import
     * actions also use it after navigating away.
     */
    final void exportCertAndFinish() {
        int ACTION_CERT_EXPORT = NativePageLauncher.pageIdOf("ACTION_CERT_EXPORT");
        pageStack.removePageById(ACTION_CERT_EXPORT);
        finish();
    }

    /**
    * 미디어 정보 및 복사 레이아웃을 크기 0으로 숨긴다
    */
   private void hideMediaLayout() {
       // Zero-size layout params together with INVISIBLE make the panel take no space in the
       // footer.
       View mediaAndCopyLayout = certListView.findViewById(R.id.ll_media_and_copy_layout);
       mediaAndCopyLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
       mediaAndCopyLayout.setVisibility(View.INVISIBLE);
   }
   
   /**
    * 인증서가 한개도 없을 때에는 인증서가 없어서 로그인 수행이 불가능 하다는 문구 출력
    */
   private void showEmptyMessage() {
       // The message is set only when the list is empty; otherwise the empty view stays hidden.
       if (certItems == null || certItems.size() == 0) {
           SpannableString message = new SpannableString(getString(R.string.cert_string_cert_list_empty));
           int startOfHighlight = message.toString().indexOf("등록된 인증서");
           if (startOfHighlight >= 0) {
               message.setSpan(
                       new ForegroundColorSpan(Color.parseColor("#ea5500")), 
                       startOfHighlight, 
                       startOfHighlight + "등록된 인증서".length(), 0);
               
           }
           TextView tvEmpty = (TextView) findViewById(R.id.tv_empty_title);
           tvEmpty.setText(message);
       }
   }
   
	/**
	 * Opens the configured issue link, then removes the export page and closes this screen.
	 */
	private void issueCert() {
		// 발급
		JSONObject certIssue = AppConfig.getInstance().getLinkData("LINK_CERT_ISSUE");
		goPage(certIssue);
	
		exportCertAndFinish();
	}
	
	/**
	 * Opens the configured registration link, then closes this screen in the same way.
	 */
	private void registerCert() {
		// 등록
		JSONObject certReg = AppConfig.getInstance().getLinkData("LINK_CERT_REG");
		goPage(certReg);
	
		exportCertAndFinish();
	}
	
	/**
	 * Builds an action object with code ACT1009 and an app parameter object, then hands it to
	 * goPage. A JSON failure is only logged, and the screen stays open.
	 */
	private void importCert() {
		try {
			JSONObject action = new JSONObject();
			JSONObject param  = new JSONObject();
			param.put("APP_ID",  "SMTCOM");
			param.put("APP_URL", "ACTION_CERT_COPY_QR");
			action.put("ACTION_URL", "");
			action.put("ACTION_CODE", "ACT1009");
			action.put("ACTION_PARAM", param); 
			goPage(action);
			exportCertAndFinish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Follows the same steps as startPasswordInput, but the default parameter is marked IC, no
     * certificate display extras are sent, and IC use is forced.
     */
    private void startIcCertSign() {
        if (transkeyParamList.size() > 0) transkeyParamList.clear();

        Intent intent = null;
        
        switch (certListType) {
        case 19:
        case 20:
        case 1:
            break;
            
        default:
            intent = new Intent(context, SecurityCardTransKeyActivity.class);

            intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");
            intent.putExtra("extra_transkey_secure_key", this.secureKey);
            intent.putExtra("extra_transkey_request_json", this.transkeyRequestJson);
            intent.putExtra("extra_cert_list_type", this.certListType);
            intent.putExtra("extra_login_json_param", activity.getIntent().getStringExtra("extra_login_json_param"));
            intent.putExtra("extra_data_for_cert_sign", this.dataToSign);

            if (transkeyParams != null) {
                for (int i=0; i<transkeyParams.size(); i++) {
                    transkeyParamList.add(transkeyParams.get(i));
                }
                if (customTitle != null && customTitle.length() > 0)
                    intent.putExtra("extra_transkey_title", customTitle);
            } else {
                // initialize transkey param (list)
                TransKeyParam param = new TransKeyParam();
                param.seqNo = 0;
                param.type = "C";
                param.icCertYn = "Y";
                param.icCertMode = 0;
                param.inputId = "0";
                param.keypadType = 0;
                
                param.labelName = getString(R.string.string_cert_password);
                param.hint = getString(R.string.string_cert_password_hint);
                
                param.minLength = 8;
                param.maxLength = 56;
                param.displayInputSize = true;
                
                transkeyParamList.add(param);
            }
            intent.putExtra("extra_transkey_param_array", transkeyParamList);
            
            intent.putExtra("extra_cert_key_id", certKeyId);
            // subjectRdn is whatever was last chosen, and it is "" if no certificate was picked
            // yet.
            intent.putExtra("extra_cert_key_rdn", subjectRdn);
            
            intent.putExtra("extra_ic_cert_forced_to_use", "Y");
            break;
        }

        if (intent != null) {
            startActivityForResult(intent, certListType);
        }

    }
	
    
    /**
     * Passes the chosen subject RDN as the request parameter of the export page, then closes this
     * screen and wipes the password bytes.
     */
    private void requestCertExport() {
        // 인증서 백업을 위한 기능 제공
        PageInfo pageInfo = new PageInfo("ACTION_CERT_EXPORT_PROC");
        pageInfo.reqParam = subjectRdn;
        
        NativePageLauncher.startNativePage(activity, pageInfo);
        exportCertAndFinish();
        
        // do some finalize
        com.nortevia.xecure.setup.ResourceSetup.wipeBytes(signPassword, oldPassword);
        
    }
    

    @Override
    public void onError(int reason, String msg) {
        // Disconnects before showing the OTP client's message, so a new button press reconnects.
        otpAuthenticator.disconnect();

        AlertHelper.showText(context, msg);
    }
    
    /**
     * OTP 앱에서 전달 받은 IC 카드 서명값으로 인증서 서명값을 대체
     */
    @Override
    public void onInfoReceived(JSONObject json) {
        // A null payload is ignored. An empty sign value shows an alert and leaves the connection
        // open.
        if (json != null) {
            String icCertSignValue = json.optString("IC_CERT_SIGN", "");
            
            if (icCertSignValue.equals("")) {
                
                AlertHelper.showMessage(context, R.string.string_no_iccert_value);
                
                return;
            }
            
            otpAuthenticator.disconnect();
            
            String pkcs7Msg = com.nortevia.xecure.cert.PkcsBuilder.buildPkcs7FromBase64(dataToSign, icCertSignValue);
            
            // Returns the PKCS#7 message built from the card signature, with no VID info, an empty
            // result list and the IC flag set.
            putResultAndFinish(RESULT_OK, pkcs7Msg, null, new ArrayList(), true);
            
            finish();
        }
    }
    
    /**
     * 인증서 목록을 다시 읽고 화면을 갱신한다.
     */
    public void refreshCertScreen() {
        // Order matters: the empty message and the top bar both depend on certItems and the select
        // mode set while loading.
        loadCertList(authModeIndex);
        showEmptyMessage();
        updateTopBarState();
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    /**
     * OTP 앱 연결 시 IC 카드 서명을 요청
     */
    @Override
    public void onConnected() {
        // Requests an IC card signature over the hashSha256Euckr hash of dataToSign, encoded in
        // Base64. A JSON error is ignored and the params are sent as built.
        JSONObject params = new JSONObject();
        try {
            params.put("IC_CERT_SIGN_VALUE", com.nortevia.xecure.setup.Base64Util.encode(com.nortevia.xecure.setup.ResourceSetup.hashSha256Euckr(dataToSign)));
            params.put("REQ_IC_CERT_YN", "Y");
        } catch (JSONException e) {
            // ignore
        }
        otpAuthenticator.setParams(params);
        
        // A failed send shows the same alert as a failed connect.
        if (!otpAuthenticator.sendMessage(1)) {
            AlertHelper.showMessage(context, R.string.string_need_smart_otp_bind_for_login);
        }
    }

    @Override
    public void onDisconnected() {
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result array, fingerprint flag and FIDO values are read for every result code,
        // before the code is checked.
        ArrayList transkeyResult = null;
        
        if (intent != null && intent.hasExtra("extra_transkey_result_array")) {
            // 키보드 보안 리스트. 
            transkeyResult = intent.getParcelableArrayListExtra("extra_transkey_result_array");
        }
        
        // 지문 서명 사용 여부
        if (intent != null && intent.hasExtra("extra_finger_print_sign_used")) {
            fingerPrintSignUsed = intent.getIntExtra("extra_finger_print_sign_used", 0);
        }
        // FIDO 인증 시 사용함 
        if (intent != null && intent.hasExtra("extra_finger_print_sign_session_key")) {
            fidoSessionKey = intent.getStringExtra("extra_finger_print_sign_session_key");
        }
        // FIDO 인증 시 사용함 
        if (intent != null && intent.hasExtra("extra_finger_print_sign_fido_member_id")) {
            fidoMemberId = intent.getStringExtra("extra_finger_print_sign_fido_member_id");
        }
        
        if (resultCode == RESULT_OK) {
            if (transkeyResult != null && transkeyParamList != null) {
                TransKeyResult certPwResult = null;
                
                // Here -1 is the only value that lets signing or export continue. The loop stops
                // at the first check that returns anything else.
                int flag = -1;
                for (int i=0; i<transkeyParamList.size(); i++) {
                    // certPwResult ends up as the last result inspected, and finishWithCert uses
                    // it.
                    certPwResult = (TransKeyResult) transkeyResult.get(i);
                    
                    if (((TransKeyParam)transkeyParamList.get(i)).type.equals("C") || ((TransKeyParam)transkeyParamList.get(i)).type.equals("C2")) {
                        if (((TransKeyParam)transkeyParamList.get(i)).icCertYn != null && ((TransKeyParam)transkeyParamList.get(i)).icCertYn.equals("Y")) {
                            if (certPwResult.icCertFlag != null && certPwResult.icCertFlag.equals("Y")) {
                                // IC카드 앱을 이용하는 경우에는 비밀번호를 검증할 수 없으므로 이 과정을 건너뜀
                                continue;
                            }
                        }
                        // Only "C" and "C2" parameters are checked, with check type 14 against the
                        // selected certificate.
                        flag = certService.checkSignCert(certKeyId, 14, subjectRdn, certPwResult.encData, ResourceSetup.hashSha256Euckr(secureKey));
                        if (flag != -1) break;
                    }
                }
                // If every parameter was skipped as IC-signed, flag stays -1 and dispatch still
                // happens. Example: a single "C" parameter with IC flag "Y" reaches signAndFinish
                // under request code 3.
                if (flag == -1 && certPwResult != null) {
                    // Request codes other than 2, 18 and 3 do nothing after a successful check.
                    switch (requestCode) {
                    case 2:
                        // 2. 비밀번호 입력 완료. 결과 반환 후 종료.
                        finishWithCert(certPwResult);
                        break;
                    case 18:
                        // 2. 백업을 위한 인증서 정보 요청
                        requestCertExport();
                        break;
                    case 3:
                        // 2. 사용자 입력 완료 및 서명값 생성. 결과 반환 후 종료
                        signAndFinish(transkeyResult);
                        break;
                    }
                } else if (flag == 1) {
                    // The count is shown in the alert. Example: a second wrong password in a row
                    // shows 2, and the retry callback is passed.
                    passwordFailCount++;
                    String message = String.format(getString(R.string.alert_cert_wrong_password), passwordFailCount);
                    AlertHelper.showTextWithCallback(context, message, transkeyCallback);
                } else if (flag == 2) {
                    AlertHelper.showMessageWithCallback(context, R.string.alert_cert_password_syntax_error, transkeyCallback);
                } else if (flag == 5) {
                    AlertHelper.showMessageWithCallback(context, R.string.alert_cert_yessign_key_file_not_exist, transkeyCallback);
                } else {
                    // Unknown check results show a generic alert with no retry callback.
                    AlertHelper.showMessageWithCallback(context, R.string.alert_cert_error_msg, null);
                }
            }
            
        } else if (resultCode == RESULT_FIRST_USER) {
            // do nothing
            return;
        } else {
            // For list type 2, keypad results 100, 102 and 103 switch to LoginSelect with that
            // login type, forwarding three extras from the launch intent.
            if (certListType == 2) {
                if (requestCode == 2 && resultCode == 100) {
                    Intent newIntent = new Intent(context, LoginSelect.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newIntent.putExtra("extra_login_type", 100);
                    newIntent.putExtra("extra_only_login", activity.getIntent().getBooleanExtra("extra_only_login", false)); 
                    newIntent.putExtra("extra_target_native_page", activity.getIntent().getStringExtra("extra_target_native_page"));
                    newIntent.putExtra("extra_login_json_param", activity.getIntent().getStringExtra("extra_login_json_param"));
                    context.startActivity(newIntent);
                    finish();
                }
                else if (requestCode == 2 && resultCode == 102) {
                    Intent newIntent = new Intent(context, LoginSelect.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newIntent.putExtra("extra_login_type", 102);
                    newIntent.putExtra("extra_only_login", activity.getIntent().getBooleanExtra("extra_only_login", false)); 
                    newIntent.putExtra("extra_target_native_page", activity.getIntent().getStringExtra("extra_target_native_page"));
                    newIntent.putExtra("extra_login_json_param", activity.getIntent().getStringExtra("extra_login_json_param"));
                    context.startActivity(newIntent);
                    finish();
                }
                else if (requestCode == 2 && resultCode == 103) {
					Intent newIntent = new Intent(context, LoginSelect.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("extra_login_type", 103);
					newIntent.putExtra("extra_only_login", activity.getIntent().getBooleanExtra("extra_only_login", false));
					newIntent.putExtra("extra_target_native_page", activity.getIntent().getStringExtra("extra_target_native_page"));
					newIntent.putExtra("extra_login_json_param", activity.getIntent().getStringExtra("extra_login_json_param"));
					context.startActivity(newIntent);
                    finish();
                }
            } else if (certListType == 3){
            	// For list type 3, a logged-in session that already holds both certificate serials
            	// cancels and closes this screen.
            	LoginSession loginSession = LoginSession.getInstance(); 
				if(loginSession.isLoggedIn() == true){
					if(loginSession.getCertSerial().length() > 0 && loginSession.getCertSerialHex().length() > 0){
						setResult(RESULT_CANCELED);
						finish();
					}
				}
            }
        }
    }

    @Override
    public void onBackPressed() {
        // List type 3 returns RESULT_CANCELED explicitly; other types use the default back
        // handling.
        if ( certListType == 3 ) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onBackPressed();
        }
    }
    
	@Override
	public void onClick(View clickedView) {
		switch(clickedView.getId()) {
		case R.id.btn_cert_request: // issue
		    issueCert();
			break;
		case R.id.btn_cert_import:  // import
		    importCert();
			break;
		case R.id.btn_cert_regist:  // register
		    registerCert();
			break;
			
		case R.id.rl_item_cert:
		    // A certificate row tap records IC use as "N", while the IC button path below records
		    // "Y".
		    ConfigPreferences.setKeyIcCertUse(this, "N");
		    onCertItemClicked(clickedView);
		    break;
		    
		case R.id.chk_principal:
		    onPrincipalCheckClicked(clickedView);
		    break;
		case R.id.btn_ic_cert_for_cert_list:
		case R.id.btn_ic_cert_for_empty_list:
		    
		    // Only-IC users sign through the OTP app: if it is missing, an alert with
		    // IcCertAppCallback is shown. Otherwise the client connects and onConnected continues
		    // the flow.
		    if (hasIcCert && onlyIcCert) {
		        
		        if (!DeviceUtils.isPackageInstalled(context, "com.cyritro.otp.smart")) {
		            AlertHelper.showMessageWithCallback(context, R.string.string_need_smart_app_installed_for_ic_cert, new IcCertAppCallback(this));
		            
		        } else {
		            if( otpAuthenticator == null ) {
		                otpAuthenticator = new OtpServiceClient(this, this);
		            }
		            
		            if( !otpAuthenticator.connect() ) {
		                AlertHelper.showMessage(context, R.string.string_need_smart_otp_bind_for_login);
		            }
		        }

		    } else {
		        // Users who also have a regular certificate use the keypad with an IC-marked
		        // parameter.
		        ConfigPreferences.setKeyIcCertUse(this, "Y");
		        startIcCertSign();
		    }
		    
		    break;
		case R.id.btn_ic_cert_issue_for_empty_list:
		    // Opens the OTP app on its issue page; nothing happens if no launch intent exists.
		    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.cyritro.otp.smart");
		    if (launchIntent != null) {
		        launchIntent.putExtra("NEED_MOVE_TO", "ISSUE");
		        startActivity(launchIntent);
		    }
		    break;

		case R.id.btn_set_principal:
		    principalSelectMode = true;
		    // Select mode starts from the adapter's current selection, so the principal at index 0
		    // starts out checked.
		    selectedPosition = certAdapter.getSelectedIndex();
		    
		    updateTopBarState();
		    certAdapter.setCheckMode(true);
            certAdapter.setSelectedIndex(selectedPosition);
            certAdapter.setCheckedIndex(selectedPosition);
            certAdapter.notifyDataSetChanged();
		    break;
		case R.id.btn_confirm:
		    String confirmMessage;
		    // With nothing checked, the existing principal is cleared, or, when none exists, an
		    // alert asks the user to choose one.
		    if (selectedPosition == -1) {
		        if (principalSubject.length() == 0) {
		            AlertHelper.showMessage(this, R.string.alert_cert_select_principal);
		            break;
		        }
		        confirmMessage = getString(R.string.alert_cert_init_principal);
		        principalSubject = "";
		    } else {
		        principalSubject = ((com.nortevia.xecure.setup.FieldLabels)certItems.get(selectedPosition)).getPart(2);
		        confirmMessage = getString(R.string.alert_cert_set_principal);
		    }
		    
            try {
                // Saved encoded to match the decode in initFromIntent. Type 1 closes through its
                // callback after the alert, and other types reload the list.
                ConfigPreferences.setPrincipalSubjectRdn(context, AppHelper.encodeString(principalSubject));
                if (certListType == 1) {
                    AlertHelper.showTextWithCallback(this, confirmMessage, new CertSimpleCloseCallback(this));
                } else {
                    AlertHelper.showTextWithCallback(this, confirmMessage, new CertSimpleReloadCallback(this));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
		    break;
		case R.id.btn_cancel:
		    // In principal-only mode cancel closes the screen; otherwise it returns to normal mode
		    // without saving.
		    if (certListType == 1) {
		        activity.finish();
		    } else {
		        principalSelectMode = false;
		        updateTopBarState();
		        certAdapter.setCheckMode(false);
		        certAdapter.notifyDataSetChanged();
		    }
		    
		    break;
		    
		default:
		    break;
		}
	}

    @Override
    public void onItemClick(AdapterView parentView, View clickedView, int position, long id) {
        // Clicks start password entry only outside select mode. position-1 removes the header
        // offset, and rows with no item are ignored.
        if (!principalSelectMode) {
            // 비밀번호 입력/자동완성 모드
            com.nortevia.xecure.setup.FieldLabels items = (com.nortevia.xecure.setup.FieldLabels)parentView.getItemAtPosition(position);
            if (items == null) return;
            passwordFailCount = 0;
            startPasswordInput(items.getPart(2), position-1); // header is 1
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // In select mode the checked row is set again and the login buttons are hidden after a
        // configuration change.
        if (principalSelectMode) {
            certAdapter.setCheckedIndex(selectedPosition);
            TopNavigationBar topbar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
            topbar.hideLoginButtons();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupListView looks up its views, and initFromIntent must
        // run first because setup reads certListType.
        setContentView(R.layout.activity_cert_simple_list_screen);
        
        initFromIntent();
        setupListView();
        autoSelectCert();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the OTP connection if the IC card flow created one.
        if (otpAuthenticator != null)
            otpAuthenticator.disconnect();
        super.onDestroy();
    }

}
