/*
 * Popup activity that lists withdrawal accounts in a ListView through a WithdrawAccntAdapter. The
 * close button and the back key both just finish it. requestAccountInfo sends service SPTRS0024
 * with the account number under "ACTNO_15" and hands the reply to a WithdrawBalanceCallback built
 * with this activity and the account number.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************************
 * 출금계좌목록화면
 ***********************************************************************************/
public class WithdrawAccntListPopup extends WebBaseActivity implements View.OnClickListener {
    
    private ListView accountList;
    /**
     * Package-visible; assigned only on first creation, so it stays null after a recreation.
     */
    WithdrawAccntAdapter accountAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_accnt_list_popup);
        
        // On recreation it only goes to the main screen. The list, adapter and close button are set up only
        // on first creation.
        if (savedInstanceState != null) {
            goMainActivity();
        }
        else {
            // 북마크 리스트
            accountList = (ListView)findViewById(R.id.lv_bookmark_list);
            accountAdapter = new WithdrawAccntAdapter(this);
            accountList.setAdapter(accountAdapter);
            
            // 팝업닫기
            ((Button)findViewById(R.id.btn_close)).setOnClickListener(this);
        }
    }
    
    /** 출금계좌번호로 SPTRS0024 조회 요청 */
    void requestAccountInfo(String accountNo) throws JSONException {
        JSONObject jsonBody = new JSONObject();
        // A JSONException from building the body reaches the caller through the throws clause.
        jsonBody.put("ACTNO_15", accountNo);
        
        TransactionRequest req = new TransactionRequest(context);
        req.request("SPTRS0024", jsonBody, new WithdrawBalanceCallback(this, this, accountNo));
    }
    
    @Override
    public void onBackPressed() {
        // Back only finishes the popup, the same as the close button, with no result set.
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }
}
