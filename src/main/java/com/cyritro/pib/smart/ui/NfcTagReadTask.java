/*
 * Reads an NFC card off the UI thread and reports it back to NfcTagActivity: onPreExecute shows a
 * reading message, and doInBackground calls readCardData, which fills a map from CardDataReader
 * using the activity's reader, intent and two random values. onPostExecute then passes that map to
 * handleResult. The map carries card fields under string keys plus an NfcErrorCode under
 * key_card_err_obj, which handleResult uses to choose between filling an NfcCardInfo and showing a
 * toast, before calling returnCardInfo in both cases.
 */
package com.cyritro.pib.smart.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.NfcCardInfo;
import com.cyritro.smart.common.nfc.CardDataReader;
import com.cyritro.smart.common.nfc.HexUtil;
import com.cyritro.smart.common.nfc.NfcErrorCode;
import com.cyritro.smart.common.nfc.NfcException;

import java.util.HashMap;

/**
 * NFC 태그 비동기 판독 태스크.
 * NfcTagActivity의 NFC 카드 판독을 처리하는 AsyncTask.
 *
 * doInBackground: CardDataReader로 NFC 태그 판독
 * onPreExecute: 안내 텍스트 설정
 * onPostExecute: 판독 결과를 NfcCardInfo로 감싸서 콜백으로 전달
 */
class NfcTagReadTask extends AsyncTask {

    final NfcTagActivity activity;

    NfcTagReadTask(NfcTagActivity activity) {
        this.activity = activity;
    }

    /** NFC 카드 판독: CardDataReader를 사용하여 태그 데이터 읽기 */
    protected HashMap readCardData(String... params) {
        // Replaced by the reader's map on success; if getCardInfo throws, this empty map is what
        // carries the error code.
        HashMap<String, Object> result = new HashMap<>();

        NfcErrorCode errCode;
        try {
            CardDataReader reader = new CardDataReader();
            result = reader.getCardInfo(activity.nfcCardReader, activity.currentIntent,
                    activity.clientRandom, activity.serverRandom, 1);

            // Stores the client random as hex so handleResult can copy it into deviceRandomNo.
            result.put("key_devi_ranno", HexUtil.toHex(activity.clientRandom));

            errCode = NfcErrorCode.NFC_ADAPTER_SUCCESS;
        } catch (NfcException e) {
            // Reader failures keep their own error code; any other exception becomes
            // NFC_ADAPTER_UNKNOWN.
            errCode = e.getErrorCode();
            e.printStackTrace();
        } catch (Exception e) {
            errCode = NfcErrorCode.NFC_ADAPTER_UNKNOWN;
            e.printStackTrace();
        }

        result.put("key_card_err_obj", errCode);

        return result;
    }

    /** TEST 환경이 아닐 때 Log.d로 라벨과 값을 출력 */
    public void logDebug(String label, String value) {
        // ServerConfig.getEnvironment()가 TEST가 아닌 경우에만 로깅
        if (ServerConfig.getEnvironment() != ServerEnvironment.TEST) {
            Log.d(NfcTagActivity.READER_TAG, label + " : " + value);
        }
    }

    /** 판독 결과를 NfcCardInfo로 변환하여 콜백 전달 */
    protected void handleResult(HashMap result) {
        // The error code decides the outcome; card fields are read only on NFC_ADAPTER_SUCCESS.
        NfcErrorCode resultCode = (NfcErrorCode) result.get("key_card_err_obj");

        NfcCardInfo nfcCardInfo = new NfcCardInfo();
        nfcCardInfo.errorCode = resultCode.getCode();
        nfcCardInfo.errorMessage = resultCode.getMessage();

        switch (resultCode) {
            case NFC_ADAPTER_SUCCESS:
                // 성공 시 결과 텍스트 설정
                activity.stateTextView.setText(activity.getText(R.string.nfc_tag_read_success));
                nfcCardInfo.cardSerialNo = (String) result.get("key_card_csnno");
                nfcCardInfo.cardRandomNo = (String) result.get("key_card_ranno");
                nfcCardInfo.deviceRandomNo = (String) result.get("key_devi_ranno");
                nfcCardInfo.encryptedPassword = (String) result.get("key_encr_pwno");
                nfcCardInfo.keyVersion = (String) result.get("key_card_keyver");

                // 각 카드 필드를 로그로 출력 (민감한 값은 길이만)
                if (!"".equals(nfcCardInfo.cardSerialNo) && nfcCardInfo.cardSerialNo != null) {
                    // Sensitive fields are logged by length only, e.g. a 16-character serial logs
                    // [16]; only the key version is also logged in full.
                    logDebug("카드일련번호", "[" + nfcCardInfo.cardSerialNo.length() + "]");
                }

                if (!"".equals(nfcCardInfo.cardRandomNo) && nfcCardInfo.cardRandomNo != null) {
                    logDebug("카드난수", "[" + nfcCardInfo.cardRandomNo.length() + "]");
                }

                if (!"".equals(nfcCardInfo.deviceRandomNo) && nfcCardInfo.deviceRandomNo != null) {
                    logDebug("단말기난수", "[" + nfcCardInfo.deviceRandomNo.length() + "]");
                }

                if (!"".equals(nfcCardInfo.encryptedPassword) && nfcCardInfo.encryptedPassword != null) {
                    logDebug("암호화비번", "[" + nfcCardInfo.encryptedPassword.length() + "]");
                }

                if (!"".equals(nfcCardInfo.keyVersion) && nfcCardInfo.keyVersion != null) {
                    logDebug("키버전", "[" + nfcCardInfo.keyVersion.length() + "][" + nfcCardInfo.keyVersion + "]");
                }
                break;

            // On failure the card fields stay unset and only errorCode and errorMessage reach the
            // activity; the toast shows the code in brackets, a newline, then the message.
            default:
                // 실패 시 Toast로 에러 메시지 표시
                Toast.makeText(activity.getApplicationContext(),
                        "[" + resultCode.getCode() + "]\n" + resultCode.getMessage(),
                        Toast.LENGTH_LONG).show();
                break;
        }

        // 판독 결과를 콜백으로 전달
        activity.returnCardInfo(nfcCardInfo);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // Runs on a worker thread; the returned map arrives in onPostExecute on the UI thread.
        return readCardData((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((HashMap) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the reading message shows before the
        // card is read.
        activity.stateTextView.setText(activity.getText(R.string.nfc_tag_reading));
    }
}
