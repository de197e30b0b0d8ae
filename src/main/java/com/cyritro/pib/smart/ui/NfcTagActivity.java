/*
 * Reads an NFC card from a popup-style activity and returns an NfcCardInfo to the caller under
 * key_card_info, always with RESULT_OK, so callers tell failures apart by errorCode. onCreate
 * generates a 16-digit client random, takes the server random from SERV_RANNO_4, and checks the
 * reader status. Missing random data or an absent or disabled adapter returns an error result at
 * once. Once ready, each tag-discovered intent starts NfcTagReadTask, whether it arrives at launch
 * or via onNewIntent through foreground dispatch while the activity is resumed.
 */
package com.cyritro.pib.smart.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.NfcCardInfo;
import com.cyritro.smart.common.nfc.CardDataReader;
import com.cyritro.smart.common.nfc.HexUtil;
import com.cyritro.smart.common.nfc.NfcCardReader;
import com.cyritro.smart.common.nfc.NfcErrorCode;

public class NfcTagActivity extends WebBaseActivity implements View.OnClickListener {
    static final String READER_TAG = CardDataReader.class.getSimpleName();
    NfcCardReader nfcCardReader = null;
    String clientRandom = "";
    String serverRandom = "";
    TextView stateTextView = null;
    private PendingIntent pendingIntent;
    Intent currentIntent = null;
    NfcTagActivity activity = null;

    /**
     * Only TAG_DISCOVERED intents start a read; if the task fails to start, a read-failure toast
     * appears and the popup stays open.
     */
    private void handleTagIntent() {
        if ("android.nfc.action.TAG_DISCOVERED".equals(this.currentIntent.getAction())) {
            try {
                new NfcTagReadTask(this).execute(new String[]{""});
            } catch (Exception e) {
                Toast.makeText(this, getText(R.string.nfc_tag_read_fail), 0).show();
            }
        }
    }

    /**
     * Each exit path except the close button returns its result through this method.
     */
    public void returnCardInfo(NfcCardInfo cardInfo) {
        Intent intent = new Intent();
        intent.putExtra("key_card_info", cardInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_popup_close:
                // Closing via the button sets no result, so the caller receives the default
                // cancelled result.
                Toast.makeText(this, getText(R.string.nfc_tag_cancel), 0).show();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_popup);
        this.activity = this;
        this.stateTextView = (TextView) findViewById(R.id.tv_state);
        this.clientRandom = HexUtil.generateRandomDigits(16);
        this.serverRandom = getIntent().getStringExtra("SERV_RANNO_4");
        NfcCardInfo cardInfo = new NfcCardInfo();
        if ("".equals(this.clientRandom) || "".equals(this.serverRandom)) {
            cardInfo.errorCode = NfcErrorCode.NFC_ADAPTER_NO_ENC_DATA.getCode();
            cardInfo.errorMessage = NfcErrorCode.NFC_ADAPTER_NO_ENC_DATA.getMessage();
            Toast.makeText(this, NfcErrorCode.NFC_ADAPTER_NO_ENC_DATA.getMessage(), 0).show();
            returnCardInfo(cardInfo);
            return;
        }

        this.nfcCardReader = new NfcCardReader(this);
        // Status 1002 maps to NFC_ADAPTER_NOT, 1001 to NFC_ADAPTER_OFF, and 1000 proceeds; any
        // other value leaves the popup open with no listener on the close button.
        if (this.nfcCardReader.getStatus() == 1002) {
            cardInfo.errorCode = NfcErrorCode.NFC_ADAPTER_NOT.getCode();
            cardInfo.errorMessage = NfcErrorCode.NFC_ADAPTER_NOT.getMessage();
            Toast.makeText(this, NfcErrorCode.NFC_ADAPTER_NOT.getMessage(), 0).show();
            returnCardInfo(cardInfo);
        } else if (this.nfcCardReader.getStatus() == 1001) {
            cardInfo.errorCode = NfcErrorCode.NFC_ADAPTER_OFF.getCode();
            cardInfo.errorMessage = NfcErrorCode.NFC_ADAPTER_OFF.getMessage();
            Toast.makeText(this, NfcErrorCode.NFC_ADAPTER_OFF.getMessage(), 0).show();
            returnCardInfo(cardInfo);
        } else if (this.nfcCardReader.getStatus() == 1000) {
            this.currentIntent = getIntent();
            handleTagIntent();
            findViewById(R.id.btn_popup_close).setOnClickListener(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.currentIntent = intent;
        handleTagIntent();
    }

    @Override
    protected void onPause() {
        this.nfcCardReader.disableForegroundDispatch();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SINGLE_TOP PendingIntent targets this class, so tags are delivered to onNewIntent
        // rather than a new instance; onPause turns the dispatch off.
        this.pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        this.nfcCardReader.enableForegroundDispatch(this.pendingIntent);
    }
}
