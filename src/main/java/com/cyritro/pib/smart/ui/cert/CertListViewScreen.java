/*
 * Lists the certificates held for the current media and lets the user open details, change a
 * password, remove or renew a certificate, or start issue, registration or a QR copy. onCreate
 * runs initFields, then initViews, then refreshView. refreshView rebuilds the list so that the
 * entry whose part 2 matches the decoded saved principal RDN comes first. Clicks are dispatched by
 * view id. A password change opens CustomTransKeyActivity with three secure inputs, and its result
 * (request 8) is checked by CertManager.validateCertList. Request 9 returns the media id, new
 * password and subject RDN to the caller, then wipes the password bytes.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.transkey.CustomTransKeyActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.ButtonType;
import com.cyritro.smart.common.auth.CryptoUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CertListViewScreen extends WebBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    CertManager certRepo;
    private ListView certListView;
    /**
     * The display list, reused across refreshes and handed to a new CertListAdapter each time.
     */
    private ArrayList certList;
    /**
     * The decoded saved principal RDN, compared with part 2 of each entry; it is emptied when no
     * entry matches or the matching entry is in state "2".
     */
    private String lastCertSerial;
    /**
     * Taken from the Intent, otherwise the login session's keypad key, otherwise CryptoUtil's
     * default; it is passed both to the keypad and to validateCertList.
     */
    private String secureKey;
    int mediaId;
    private String searchValue;
    private String searchSerial;
    String subjectRdn;
    /**
     * -1 means nothing is selected; refreshCertList sets 0 when the saved certificate is placed
     * first, and changePassword stores the tapped position.
     */
    int selectedPosition;
    ButtonCallback dialogListener;
    /**
     * Counts code-11 results from validateCertList; it is reset in initFields and before each
     * password change.
     */
    int wrongPasswordCount;
    /**
     * 0 maps to media 101 and 1 to media 401 in refreshCertList; initFields always sets 0.
     */
    private int listMode;
    /**
     * Set only from the request-9 result, and both arrays are wiped right after that result is
     * sent back.
     */
    private byte[] newPassword;
    private byte[] oldPassword;

    public CertListViewScreen() {
        // A single callback instance is created per screen and shared by the password alerts that
        // take a callback.
        this.dialogListener = new CertListScreenCallback(this);
    }

    /**
     * 인증서 목록을 갱신 하는 기능을 수행
     *
     * @param mode 인증서 매체정보
     */
    private void refreshCertList(int mode) {
        // Any other mode leaves mediaId unchanged.
        switch (mode) {
            case 0:
                mediaId = 101;
                break;
            case 1:
                mediaId = 401;
                break;
        }
        // If checkCertTree("") fails, the saved principal RDN is cleared and the empty view is
        // shown, leaving the list field and adapter untouched.
        if (!com.nortevia.xecure.XecureJsBridge.getInstance().checkCertTree("")) {
            ConfigPreferences.setPrincipalSubjectRdn(this.context, "");
            findViewById(R.id.sv_content_view).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_cert_list).setVisibility(View.GONE);
            return;
        }
        // This local list shadows the field: the local holds the repository result, while the
        // field receives the display order.
        ArrayList certList = this.certRepo.listCerts(this.mediaId, this.searchValue, this.searchSerial);
        if (this.certList == null) {
            this.certList = new ArrayList();
        } else {
            this.certList.clear();
        }
        this.selectedPosition = -1;
        int count = certList.size();
        if (count > 0) {
            // With a saved serial, the matching entry is moved to the front; e.g. repository order
            // [A, B, C] with saved serial B gives [B, A, C].
            if (lastCertSerial.length() > 0) {
                int i = 0;
                while (true) {
                    if (i >= certList.size()) {
                        break;
                    }
                    com.nortevia.xecure.setup.FieldLabels cert = (com.nortevia.xecure.setup.FieldLabels) certList.get(i);
                    String certSerial = cert.getPart(2);

                    if (lastCertSerial.equals(certSerial)) {


                        // A match in state "2" is not placed first; the saved RDN and serial are
                        // cleared, so the second pass compares against an empty serial instead.
                        if ("2".equals(cert.getPart(0))) {
                            ConfigPreferences.setPrincipalSubjectRdn(this.context, "");
                            lastCertSerial = "";

                        } else {
                            selectedPosition = 0;
                            this.certList.add(cert);
                        }
                        break;
                    } else {
                        i++;
                    }
                }



                // Still empty here means no match was placed first, so the stale saved principal
                // RDN is cleared.
                if (this.certList.size() == 0) {
                    ConfigPreferences.setPrincipalSubjectRdn(this.context, "");
                    lastCertSerial = "";

                }

                // The second pass appends every entry whose part 2 differs from lastCertSerial, so
                // the front entry and any duplicates of its serial are not added again.
                i = 0;
                while (i < certList.size()) {
                    com.nortevia.xecure.setup.FieldLabels cert = (com.nortevia.xecure.setup.FieldLabels) certList.get(i);
                    String certSerial = cert.getPart(2);
                    if (lastCertSerial.equals(certSerial) == false ) {
                        this.certList.add(cert);
                    }

                    i++;
                }
            } else {
                this.certList.addAll(certList);
            }
        }
        // The returned list is emptied once its entries have been moved into the field.
        certList.clear();
        // With nothing to show, the saved RDN is cleared and the empty view takes the list's
        // place.
        if (this.certList.size() == 0) {
            ConfigPreferences.setPrincipalSubjectRdn(this.context, "");
            findViewById(R.id.sv_content_view).setVisibility(View.VISIBLE);
            findViewById(R.id.lv_cert_list).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sv_content_view).setVisibility(View.GONE);
            findViewById(R.id.lv_cert_list).setVisibility(View.VISIBLE);

            CertListAdapter adapter = new CertListAdapter(this, this.certList);
            this.certListView.setAdapter(adapter);
        }
    }

    /**
     * 인증서 갱신 처리를 하는 기능을 수행
     *
     * @param subjectRdn 선택된 인증서의 rdn
     * @param position   선택된 인증서의 position
     */
    private void requestRenewal(String subjectRdn, int position) {
        // The entry is looked up again by media, RDN and position, and its part 2 is appended as
        // CERT_SERIAL; e.g. ACTION_URL "/x?a=1" with part 2 "123" opens the base URL plus
        // "/x?a=1&CERT_SERIAL=123".
        com.nortevia.xecure.setup.FieldLabels certInfo = certRepo.getCertEntry(mediaId, subjectRdn, position);
        try {
            JSONObject link_cert_renew = AppConfig.getInstance().getLinkData("LINK_CERT_RENEW");
            String urlString = new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(link_cert_renew.getString("ACTION_URL")).toString();
            urlString = new StringBuilder(String.valueOf(urlString)).append("&CERT_SERIAL=").append(certInfo.getPart(2)).toString();
            goWeb(urlString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 인증서 상세정보 보기 페이지로 이동하는 기능을 수행
     *
     * @param subjectRdn 선택된 인증서의 rdn
     * @param position   선택된 인증서의 position
     * @param state      선택된 인증서의 상태
     */
    private void openCertDetail(String subjectRdn, int position, String state) {
        // These extra keys match the ones CertDetailViewScreen.loadCertInfo reads.
        Intent intent = new Intent(this.context, CertDetailViewScreen.class);
        intent.putExtra("media_id_key", mediaId);
        intent.putExtra("cert_info_subject_dn", subjectRdn);
        intent.putExtra("cert_info_index", position);
        intent.putExtra("cert_info_state", state);
        startActivity(intent);
    }

    private void handlePasswordResult(ArrayList results) {
        // The code from validateCertList picks the alert: -1, 3 and 5 show plain messages, while
        // 11, 33, 44 and any other code show alerts that call dialogListener.
        int result = certRepo.validateCertList(mediaId, subjectRdn, results, secureKey);
        switch (result) {
            case -1:
                AlertHelper.showMessage(context, R.string.cert_string_change_password);
                break;
            case 3:
                AlertHelper.showMessage(context, R.string.cert_string_change_password_fail);
                break;
            case 5:
                AlertHelper.showMessage(context, R.string.alert_cert_yessign_key_file_not_exist);
                break;
            case 11:
                wrongPasswordCount++;
                // The running count is formatted into the message, e.g. the second code-11 result
                // since the last tap shows 2.
                String message = String.format(getString(R.string.alert_cert_wrong_password), wrongPasswordCount);
                AlertHelper.showTextWithCallback(context, message, dialogListener);
                break;
            case 33:
                AlertHelper.showMessageWithCallback(context, R.string.alert_cert_password_invalid, dialogListener);
                break;
            case 44:
                AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password, dialogListener);
                break;
            default:
                AlertHelper.showMessageWithCallback(context, R.string.alert_cert_password_syntax_error, dialogListener);
                break;
        }
    }

    private void finishWithResult(int resultCode) {
        // Only with RESULT_OK are the media id, new password and subject RDN returned to the
        // caller.
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("media_id_key", mediaId);
            result.putExtra("sign_cert_password_password_key", newPassword);
            result.putExtra("subject_rdn_key", subjectRdn);
            setResult(RESULT_OK, result);
        } else {
            // Other result codes are passed on with no data Intent.
            setResult(resultCode);
        }
    }

    /**
     * Stores the RDN and position for the result handler, then opens the secure keypad with three
     * password inputs: the current one (1 to 56 characters) and the new one and its confirmation
     * (10 to 56 each).
     */
    final void changePassword(String subjectRdn, int position) {
        this.subjectRdn = subjectRdn;
        this.selectedPosition = position;
        Intent intent = new Intent(this.context, CustomTransKeyActivity.class);
        intent.putExtra("extra_transkey_title", "비밀번호 변경");
        intent.putExtra("extra_transkey_secure_key", this.secureKey);
        TransKeyParam param1 = new TransKeyParam();
        param1.seqNo = 0;
        param1.type = "P";
        param1.icCertMode = 1;
        param1.keypadType = 0;
        param1.inputId = "0";
        param1.rndNo = 0;
        param1.labelName = getString(R.string.string_cert_password_current);
        param1.hint = "";
        param1.minLength = 1;
        param1.maxLength = 56;
        param1.displayInputSize = true;
        TransKeyParam param2 = new TransKeyParam();
        param2.seqNo = 1;
        param2.type = "P";
        param2.icCertMode = 1;
        param2.keypadType = 0;
        param2.inputId = "1";
        param2.rndNo = 0;
        param2.labelName = getString(R.string.string_cert_password_input);
        param2.hint = getString(R.string.string_cert_password_new_hint);
        param2.minLength = 10;
        param2.maxLength = 56;
        param2.displayInputSize = true;
        TransKeyParam param3 = new TransKeyParam();
        param3.seqNo = 2;
        param3.type = "P";
        param3.icCertMode = 1;
        param3.keypadType = 0;
        param3.inputId = "2";
        param3.rndNo = 0;
        param3.labelName = getString(R.string.string_cert_password_confirm);
        param3.hint = getString(R.string.string_cert_password_new_hint);
        param3.minLength = 10;
        param3.maxLength = 56;
        param3.displayInputSize = true;
        ArrayList paramArray = new ArrayList();
        paramArray.add(param1);
        paramArray.add(param2);
        paramArray.add(param3);
        intent.putExtra("extra_transkey_param_array", paramArray);
        // Request code 8 sends the keypad result to handlePasswordResult through onActivityResult.
        startActivityForResult(intent, 8);
    }

    private void confirmRemove(String subjectRdn, int position) {
        AlertHelper helper = new AlertHelper(this);
        // The RDN and position go to CertSelectCallback, which receives the choice from the
        // OK/CANCEL caution dialog.
        helper.showWithTitleResAndType(R.string.alert_title_caution, R.string.alert_cert_remove_confirm_q,
                ButtonType.OK_CANCEL, new CertSelectCallback(this, subjectRdn, position));
    }

    private void initFields() {
        certRepo = CertManager.getInstance(this);
        listMode = 0;
        mediaId = 101;

        // 인자를 얻을 수 있도록 한다.
        Intent intent = getIntent();

        lastCertSerial = "";
        try {
            // If decoding throws an IOException, lastCertSerial stays empty, so no entry is moved
            // to the front.
            lastCertSerial = AppHelper.decodeString(ConfigPreferences.getPrincipalSubjectRdn(context));

        } catch (IOException e) {
            e.printStackTrace();
        }

        secureKey = "";
        if (intent.hasExtra("extra_transkey_secure_key")) {
            secureKey = intent.getStringExtra("extra_transkey_secure_key");
        }

        // A missing or empty secure-key extra falls back to the session key, and then to
        // CryptoUtil's default if that is null.
        if (secureKey.length() == 0) {
            secureKey = LoginSession.getInstance().getSecKeypadKey();
            if (secureKey == null) {
                secureKey = CryptoUtil.getDefaultKey();
            }
        }

        if (intent.hasExtra("search_value_key")) {
            searchValue = intent.getStringExtra("search_value_key");
        } else {
            // Without a search value extra the app config's oid is used; the search serial
            // defaults to empty.
            searchValue = AppConfig.getInstance().oid;
        }
        if (intent.hasExtra("search_serial_key")) {
            searchSerial = intent.getStringExtra("search_serial_key");
        } else {
            searchSerial = "";
        }
        // certList is nulled so that the first refreshCertList allocates a new list.
        certList = null;
        subjectRdn = "";
        selectedPosition = -1;
        wrongPasswordCount = 0;
    }

    private void initViews() {
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (topNavigationBar != null) {
            topNavigationBar.setBarType(3);

            if (getIntent().getBooleanExtra("extra_is_from_login", false)) {  //로그인 화면에서 진입한 경우
                topNavigationBar.setTitle(getString(R.string.login_id_login));
                topNavigationBar.showLoginButtons(101);
            } else {
                topNavigationBar.setTitle(getString(R.string.cert_center_title_manager));
            }
        }

        certListView = (ListView) findViewById(R.id.lv_cert_list);
        View headerView = getLayoutInflater().inflate(R.layout.inc_cert_simple_list_screen_header, null, false);
        // Once the header is added, ListView position 0 is the header, so the first certificate
        // sits at position 1; onItemClick and onClick pass that same position on as the index.
        certListView.addHeaderView(headerView, null, false);
        certListView.addFooterView(getLayoutInflater().inflate(R.layout.inc_empty_footer, null, false), null, false);
        certListView.setOnItemClickListener(this);
        findViewById(R.id.btn_cert_request).setOnClickListener(this);
        findViewById(R.id.btn_cert_import).setOnClickListener(this);
        findViewById(R.id.btn_cert_regist).setOnClickListener(this);
        // This must run after the header is added, because it looks up the media and copy area
        // inside the list.
        hideEmptyHeader();
    }

    private void reloadOnStart() {
        refreshView();
    }

    final void returnToMain() {
        // Called after goPage in the issue, register and QR-copy actions, so each of them drops
        // this page from pageStack and finishes the screen.
        int menuId = NativePageLauncher.pageIdOf("ACTION_CERT_MANAGE");
        pageStack.removePageById(menuId);
        finish();
    }

    private void hideEmptyHeader() {
        View view = this.certListView.findViewById(R.id.ll_media_and_copy_layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
        view.setLayoutParams(lp);
        view.setVisibility(View.INVISIBLE);
    }

    private void updateEmptyText() {
        // Runs only when the list is null or empty.
        if (this.certList == null || this.certList.size() == 0) {
            SpannableString spannable = new SpannableString(getString(R.string.cert_string_cert_list_empty));
            int emphasisIndex = spannable.toString().indexOf("등록된 인증서");
            // Only the first occurrence of the phrase is colored; if the string resource does not
            // contain it, the text is set without color.
            if (emphasisIndex >= 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ea5500"));
                spannable.setSpan(colorSpan, emphasisIndex, emphasisIndex + "등록된 인증서".length(), 0);
            }
            ((TextView) findViewById(R.id.tv_empty_title)).setText(spannable);
        }
    }

    private void requestIssue() {
        JSONObject ld = AppConfig.getInstance().getLinkData("LINK_CERT_ISSUE");
        goPage(ld);
        returnToMain();
    }

    private void requestRegister() {
        JSONObject ld = AppConfig.getInstance().getLinkData("LINK_CERT_REG");
        goPage(ld);
        returnToMain();
    }

    private void requestCopyQr() {
        try {
            // The link data is built here rather than taken from AppConfig; on a JSONException no
            // page is opened and the screen stays.
            JSONObject ld = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("APP_ID", "SMTCOM");
            param.put("APP_URL", "ACTION_CERT_COPY_QR");

            ld.put("ACTION_URL", "");
            ld.put("ACTION_CODE", "ACT1009");
            ld.put("ACTION_PARAM", param);
            goPage(ld);
            returnToMain();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 목록새로고침 작업을 진행 하는 기능을 수행
     */
    public void refreshView() {
        // The rebuild comes first, because updateEmptyText reads the refreshed certList.
        refreshCertList(listMode);
        updateEmptyText();
    }

    /**
     * Activity 종료
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 하위 화면의 결과를 처리
     *
     * @param requestCode 요청 코드 (비밀번호 변경 : 8)
     * @param resultCode  결과값
     * @param intent      9 : old_cert_password_password_key, new_password_key
     *                    8 : extra_transkey_result_array
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // finishWithResult fills the result Intent with newPassword before
        // ResourceSetup.wipeBytes is called with both arrays.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                oldPassword = intent.getByteArrayExtra("old_cert_password_password_key");
                newPassword = intent.getByteArrayExtra("new_password_key");
                finishWithResult(RESULT_OK);
                finish();
                com.nortevia.xecure.setup.ResourceSetup.wipeBytes(newPassword, oldPassword);
            } else {
                // Any non-OK result for request 9 is passed on unchanged, and this screen finishes
                // as well.
                finishWithResult(resultCode);
                finish();
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            ArrayList results = intent.getParcelableArrayListExtra("extra_transkey_result_array");
            handlePasswordResult(results);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View currentView) {
        switch (currentView.getId()) {
            case R.id.btn_cert_request:
                requestIssue();
                break;
            case R.id.btn_cert_regist:
                requestRegister();
                break;
            case R.id.btn_cert_import:
                requestCopyQr();
                break;
            default:
                // Any other id is treated as a view inside a list row: its row position picks the
                // entry, and part 2 serves as the RDN.
                int position = this.certListView.getPositionForView(currentView);
                com.nortevia.xecure.setup.FieldLabels certInfo = (com.nortevia.xecure.setup.FieldLabels) this.certListView.getItemAtPosition(position);
                String subjectRdn = certInfo.getPart(2);

                switch (currentView.getId()) {
                    case R.id.iv_item_arrow:
                    case R.id.rl_item_cert:// 인증서 상세 보기
                        openCertDetail(subjectRdn, position, certInfo.getPart(0));
                        break;
                    case R.id.ll_button_password:// 비밀번호변경
                        // Entries in state "2" cannot change their password.
                        if ("2".equals(certInfo.getPart(0))) {
                            return;
                        }
                        // The failure count restarts for each new password attempt, so the
                        // wrong-password alert counts from 1.
                        this.wrongPasswordCount = 0;
                        changePassword(subjectRdn, position);
                        break;
                    case R.id.ll_button_remove:// 인증서 삭제
                        confirmRemove(subjectRdn, position);
                        break;
                    case R.id.ll_button_renew:// 인증서 갱신

                        // In the TEST environment any state except "2" can renew; elsewhere only
                        // state "1" can.
                        if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
                            // 테스트 환경일 경우
                            if (!"2".equals(certInfo.getPart(0))) {
                                requestRenewal(subjectRdn, position);
                            }
                        } else {
                            if ("1".equals(certInfo.getPart(0))) {
                                requestRenewal(subjectRdn, position);
                            }
                        }


                        break;
                    default:
                        // Any other view inside a row does nothing.
                        return;
                }

                break;
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_list_view_screen);
        initFields();
        initViews();
        reloadOnStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the same detail screen as the row's arrow, using the adapter position, which
        // counts the header.
        com.nortevia.xecure.setup.FieldLabels certInfo = (com.nortevia.xecure.setup.FieldLabels) parent.getItemAtPosition(position);
        openCertDetail(certInfo.getPart(2), position, certInfo.getPart(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
