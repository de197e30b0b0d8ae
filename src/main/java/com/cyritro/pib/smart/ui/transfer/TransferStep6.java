/*
 * Collects two display texts for a transfer, one for the user's own bankbook and one for the
 * receiver's, plus an optional CMS number, and sends them with the earlier transfer details as one
 * request. initViews reads the EasyTransferInfo passed in the intent, prefills the receiver text
 * and routes every button to onClick. Keyword, name and mic input all end in appendText, which
 * enforces per-field limits through myInputCount and receiverInputCount. Speech results arrive
 * through onActivityResult and take the same path. The next button runs requestTransfer, which
 * validates the CMS text and builds the JSON body.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.model.EasyTransferInfo;
import com.cyritro.pib.smart.common.model.ReceiverInquiryResult;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.smart.common.auth.AlertHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Step six of the transfer flow. The activity is its own click listener, so a single onClick
 * handles every button wired in initViews.
 */
public class TransferStep6 extends TransferBaseActivity implements View.OnClickListener {
    private Button myKeywordButton;
    private Button receiverKeywordButton;
    private View myKeywordLayout;
    private View receiverKeywordLayout;
    private View optionInputLayout;
    View cmsInputLayout;
    EditText cmsEditText;
    EditText myBankbookDisplay;
    EditText receiverBankbookDisplay;
    /**
     * Counts accepted appends to myBankbookDisplay. appendText refuses once it reaches 2, the edit
     * button resets it to 0, and the receiver-name button forces it to 2.
     */
    int myInputCount;
    /**
     * Same counter for receiverBankbookDisplay. The prefilled text set in initViews does not count
     * toward it.
     */
    int receiverInputCount;
    /**
     * Read from the intent in initViews and used again by requestTransfer for the request body.
     */
    private EasyTransferInfo easyTransferInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_step_6);

        // A restored activity goes to the main screen and skips initViews. The field setup and
        // listener wiring done there happen only on a fresh start.
        if (savedInstanceState != null) {
            goMainActivity();
        } else {
            initViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK) {
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (matches != null && matches.size() > 0) {
                        appendText(myBankbookDisplay, matches.get(0));
                    }
                }
                break;
            }
            case 200: {
                if (resultCode == RESULT_OK) {
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (matches != null && matches.size() > 0) {
                        appendText(receiverBankbookDisplay, matches.get(0));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks for Korean speech with the web-search language model. The request code decides in
     * onActivityResult which field receives the text.
     */
    private void startSpeechRecognition(int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Joins the new text to the current text with one space, then checks the combined length, so
     * the separator counts. The own field allows 8 characters and 2 appends, the receiver field 10
     * and 2. Example: the own field holds "abcd" and "xyz" arrives. The result "abcd xyz" has 8
     * characters and is accepted, and myInputCount rises to 1. A refused append shows an alert and
     * leaves the field unchanged.
     */
    private void appendText(EditText target, String text) {
        String original = target.getText().toString();
        if (original.length() > 0) {
            text = new StringBuilder(String.valueOf(original)).append(" ").append(text).toString();
        } else {
            text = new StringBuilder(String.valueOf(original)).append(text).toString();
        }

        // Any target other than myBankbookDisplay is treated as the receiver field.
        if (target == myBankbookDisplay) {
            if (this.myInputCount == 2 || text.length() > 8) {
                AlertHelper.showMessage(context, R.string.transfer_alert_no_more_input);
                return;
            }
            this.myInputCount++;
        } else if (this.receiverInputCount == 2 || text.length() > 10) {
            AlertHelper.showMessage(context, R.string.transfer_alert_no_more_input);
            return;
        } else {
            this.receiverInputCount++;
        }
        target.setText(text);
    }

    private void initViews() {
        easyTransferInfo = (EasyTransferInfo) getIntent().getParcelableExtra("extra_easy_transfer_input_info");

        // Passes step number 6 so the gauge image reflects this step.
        applyStepWidth((ImageView) findViewById(R.id.iv_gage_bar), 6);

        myKeywordLayout = findViewById(R.id.ll_my_bankbook_display_keyword);
        receiverKeywordLayout = findViewById(R.id.ll_receiver_display_keyword);
        optionInputLayout = findViewById(R.id.ll_option_input);
        cmsInputLayout = findViewById(R.id.ll_cms_input);

        cmsEditText = (EditText) findViewById(R.id.et_cms);
        // Input is capped at 20 characters and upper-cased as typed. Other symbols still get
        // through, so requestTransfer checks each character.
        cmsEditText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20),
                new InputFilter.AllCaps()
        });

        // The option input is shown only when the deposit bank code equals "020". requestTransfer
        // reads this visibility, not the code, to decide whether to validate and send the CMS
        // number.
        if (!"020".equals(easyTransferInfo.depositBankCode)) {
            optionInputLayout.setVisibility(View.GONE);
        }

        myBankbookDisplay = (EditText) findViewById(R.id.et_my_bankbook_display);
        // Cursors stay hidden until the matching keyword pad opens.
        myBankbookDisplay.setCursorVisible(false);
        myBankbookDisplay.addTextChangedListener(new MyBankbookTextWatcher(this));

        receiverBankbookDisplay = (EditText) findViewById(R.id.et_receiver_bankbook_display);
        receiverBankbookDisplay.setCursorVisible(false);
        receiverBankbookDisplay.addTextChangedListener(new ReceiverBankbookTextWatcher(this));
        // Blank or whitespace-only stored text falls back to the logged-in user's name. This
        // setText bypasses appendText, so receiverInputCount stays 0. Two more appends are then
        // allowed as long as the total fits in 10 characters.
        if (easyTransferInfo.receiverBankbookText != null && easyTransferInfo.receiverBankbookText.trim().length() > 0) {
            receiverBankbookDisplay.setText(easyTransferInfo.receiverBankbookText);
        } else {
            receiverBankbookDisplay.setText(LoginSession.getInstance().getUserName());
        }

        ((CheckBox) findViewById(R.id.cb_input_option)).setOnCheckedChangeListener(new Step6CheckedChangeListener(this));

        myKeywordButton = (Button) findViewById(R.id.btn_my_bankbook_display_keyword);
        receiverKeywordButton = (Button) findViewById(R.id.btn_receiver_display_keyword);

        // Every listed control goes to onClick. The order of this list has no effect.
        List<View> views = new ArrayList();
        views.add(myKeywordButton);
        views.add(findViewById(R.id.btn_my_bankbook_display_mic));
        views.add(findViewById(R.id.btn_my_bankbook_display_keyword_1));
        views.add(findViewById(R.id.btn_my_bankbook_display_keyword_2));
        views.add(findViewById(R.id.btn_my_bankbook_display_keyword_3));
        views.add(findViewById(R.id.btn_my_bankbook_display_keyword_4));
        views.add(findViewById(R.id.btn_my_bankbook_display_keyword_5));
        views.add(findViewById(R.id.btn_my_bankbook_display_keyword_6));
        views.add(findViewById(R.id.btn_receiver_name));
        views.add(findViewById(R.id.btn_my_bankbook_display_edit));
        views.add(findViewById(R.id.btn_my_bankbook_display_confirm));
        views.add(receiverKeywordButton);
        views.add(findViewById(R.id.btn_receiver_bankbook_display_mic));
        views.add(findViewById(R.id.btn_receiver_display_keyword_1));
        views.add(findViewById(R.id.btn_receiver_display_keyword_2));
        views.add(findViewById(R.id.btn_receiver_display_keyword_3));
        views.add(findViewById(R.id.btn_receiver_display_keyword_4));
        views.add(findViewById(R.id.btn_receiver_display_keyword_5));
        views.add(findViewById(R.id.btn_receiver_display_keyword_6));
        views.add(findViewById(R.id.btn_my_name));
        views.add(findViewById(R.id.btn_receiver_display_edit));
        views.add(findViewById(R.id.btn_receiver_display_confirm));
        views.add(findViewById(R.id.btn_first));
        views.add(findViewById(R.id.ll_next));
        views.add(findViewById(R.id.ll_previous));
        for (View e : views) {
            e.setOnClickListener(this);
        }
    }

    private void requestTransfer() {
        int i;
        String cmsText;
        // Validation runs only while the option layout is visible. An empty CMS text passes
        // because the loop has nothing to check. Example: "AB-12" passes, while "AB_12" fails at
        // the underscore.
        if (optionInputLayout.getVisibility() == View.VISIBLE) {
            // the CMS number may only contain '-', digits and capital letters
            i = 1;
            cmsText = cmsEditText.getText().toString();
            for (int j = 0; j < cmsText.length(); j++) {
                if (!isValidCmsChar(cmsText.charAt(j))) {
                    i = 0;
                    break;
                }
            }
            if (i == 0) {
                // Invalid input shows an alert and returns before any request is built.
                AlertHelper.showMessageWithCallback(context, R.string.transfer_alert_invalid_cms, new Step6FocusListener(this));
                return;
            }
        }

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("E2E_FLAG", easyTransferInfo.e2eFlag);
            jSONObject.put("E2E_RCVACTNO", easyTransferInfo.depositAccountNumber);
            jSONObject.put("WDRACTNO", easyTransferInfo.withdrawAccountNo);
            jSONObject.put("ACTPWNO", easyTransferInfo.encryptedPassword);
            jSONObject.put("BKCD", easyTransferInfo.depositBankCode);
            jSONObject.put("TRN_AM", easyTransferInfo.transferAmount);
            cmsText = myBankbookDisplay.getText().toString();
            // If the own field still shows the receiver-name placeholder, an empty string is sent
            // in its place.
            if (getString(R.string.transfer_receiver_name_brackets).equals(cmsText)) {
                cmsText = "";
            }

            jSONObject.put("WDR_ACNO_TEXT", cmsText);
            jSONObject.put("PTN_PBOK_PRT_TXT", receiverBankbookDisplay.getText().toString());
            // CLMNY_NO is added only under the same visibility condition as the validation above.
            if (optionInputLayout.getVisibility() == View.VISIBLE) {
                jSONObject.put("CLMNY_NO", cmsEditText.getText().toString());
            }
            jSONObject.put("MEMBERS_INQ", "N");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TransactionRequest transactionRequest = new TransactionRequest(context);
        // Sends the body under transaction code SPTRS0038. The response goes to
        // Step6TransferInfoCallback, which is given this activity.
        transactionRequest.request("SPTRS0038", jSONObject, new Step6TransferInfoCallback(this, this));
    }

    /**
     * Opens step 7 with the receiver inquiry result under the key
     * extra_transfer_receiver_inquiry_result.
     */
    void startTransferStep7(ReceiverInquiryResult dataRecord) {
        Intent intent = new Intent(this, TransferStep7.class);
        intent.putExtra("extra_transfer_receiver_inquiry_result", dataRecord);
        startActivity(intent);
    }

    private boolean isValidCmsChar(char c) {
        return c == '-' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Opens the own keyword pad, hides its open button and shows the cursor. It also closes the
     * receiver pad, so these two methods never leave both pads open.
     */
    private void initCategoryMenu() {
        myKeywordLayout.setVisibility(View.VISIBLE);
        myKeywordButton.setVisibility(View.GONE);
        myBankbookDisplay.setCursorVisible(true);

        hideReceiverKeywordPad();
    }

    final void hideMyKeywordPad() {
        myKeywordLayout.setVisibility(View.GONE);
        myKeywordButton.setVisibility(View.VISIBLE);
        myBankbookDisplay.setCursorVisible(false);
    }

    /**
     * Mirror of initCategoryMenu: opening the receiver pad closes the own pad.
     */
    private void showReceiverKeywordPad() {
        receiverKeywordLayout.setVisibility(View.VISIBLE);
        receiverKeywordButton.setVisibility(View.GONE);
        receiverBankbookDisplay.setCursorVisible(true);

        hideMyKeywordPad();
    }

    final void hideReceiverKeywordPad() {
        receiverKeywordLayout.setVisibility(View.GONE);
        receiverKeywordButton.setVisibility(View.VISIBLE);
        receiverBankbookDisplay.setCursorVisible(false);
    }

    /**
     * Fills the own field with the receiver-name placeholder and sets myInputCount to 2. No
     * keyword can be appended after it until the edit button clears the field.
     */
    private void applyReceiverNamePlaceholder() {
        this.myInputCount = 2;
        myBankbookDisplay.setText(R.string.transfer_receiver_name_brackets);
    }

    @Override
    public void onClick(View view) {
        // Keyword, name, edit and confirm buttons act at once. All other buttons pass through the
        // 400 ms click gate in the default branch.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_my_bankbook_display_keyword_1:
            case R.id.btn_my_bankbook_display_keyword_2:
            case R.id.btn_my_bankbook_display_keyword_3:
            case R.id.btn_my_bankbook_display_keyword_4:
            case R.id.btn_my_bankbook_display_keyword_5:
            case R.id.btn_my_bankbook_display_keyword_6:
                appendText(myBankbookDisplay, ((TextView) view).getText().toString());
                break;
            case R.id.btn_receiver_name:
                applyReceiverNamePlaceholder();
                break;
            case R.id.btn_my_bankbook_display_edit:
                myBankbookDisplay.setText("");
                myInputCount = 0;
                break;
            case R.id.btn_my_bankbook_display_confirm:
                hideMyKeywordPad();
                break;
            case R.id.btn_receiver_display_keyword_1:
            case R.id.btn_receiver_display_keyword_2:
            case R.id.btn_receiver_display_keyword_3:
            case R.id.btn_receiver_display_keyword_4:
            case R.id.btn_receiver_display_keyword_5:
            case R.id.btn_receiver_display_keyword_6:
                appendText(receiverBankbookDisplay, ((TextView) view).getText().toString());
                break;
            case R.id.btn_my_name:
                appendText(receiverBankbookDisplay, LoginSession.getInstance().getUserName());
                break;
            case R.id.btn_receiver_display_edit:
                receiverBankbookDisplay.setText("");
                receiverInputCount = 0;
                break;
            case R.id.btn_receiver_display_confirm:
                hideReceiverKeywordPad();
                break;
            default:
                // ignore clicks repeated within 400 ms
                long currentTimeMillis = SystemClock.elapsedRealtime();
                // transferId holds the elapsed-realtime value of the last accepted gated click.
                // With a click accepted at 1000 ms, one at 1300 ms is ignored and one at 1400 ms
                // is accepted, because the test is >=.
                if (currentTimeMillis >= transferId + 400) {
                    transferId = currentTimeMillis;
                    switch (viewId) {
                        case R.id.ll_next:
                            requestTransfer();
                            break;
                        case R.id.btn_first:
                            showCancelConfirm();
                            break;
                        case R.id.ll_previous:
                            onBackPressed();
                            break;
                        case R.id.btn_my_bankbook_display_keyword:
                            initCategoryMenu();
                            break;
                        case R.id.btn_my_bankbook_display_mic:
                            startSpeechRecognition(100);
                            break;
                        case R.id.btn_receiver_display_keyword:
                            showReceiverKeywordPad();
                            break;
                        case R.id.btn_receiver_bankbook_display_mic:
                            startSpeechRecognition(200);
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }
}
