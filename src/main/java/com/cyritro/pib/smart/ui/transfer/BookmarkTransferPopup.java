/*
 * Builds a popup that indexes the withdraw-capable accounts handed over by the caller by account
 * number, then requests the bookmark list with transaction SPTRS0027. Layout is set before the
 * saved-state check, and a recreated instance sends the user to the main activity instead of
 * loading data. The close button and the back key both simply finish the popup.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.model.WithdrawAccountInfo;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 즐겨찾는 이체
 *
 */
public class BookmarkTransferPopup extends WebBaseActivity implements View.OnClickListener {

  /**
   * 출금 가능 계좌 (계좌번호 -> 계좌 정보)
   */
  Map accountMap;

  /**
   * 즐겨찾기 목록
   */
  ListView bookmarkList;
  View emptyView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bookmark_transfer_popup);
    // A non-null saved state means the activity was rebuilt by the system, so it leaves for the
    // main screen rather than running the intent-driven setup below.
    if (savedInstanceState != null) {
      goMainActivity();
      return;
    }

    bookmarkList = (ListView) findViewById(R.id.lv_bookmark_list);
    emptyView = findViewById(R.id.item_none);
    ((Button) findViewById(R.id.btn_close)).setOnClickListener(this);

    // The account map is filled before the bookmark request is sent.
    buildAccountMap();
    loadBookmarks();
  }

  /**
   * 전달받은 출금 가능 계좌 목록을 계좌번호로 찾을 수 있도록 맵으로 구성
   */
  private Map buildAccountMap() {
    ArrayList accountList = getIntent().getParcelableArrayListExtra("extra_withdraw_account_list");
    accountMap = new HashMap();
    for (WithdrawAccountInfo account : (ArrayList<WithdrawAccountInfo>) accountList) {
      // Keyed by accountNumber, so if two entries share a number the later one replaces the
      // earlier.
      accountMap.put(account.accountNumber, account);
    }
    return accountMap;
  }

  /**
   * 즐겨찾기 목록 조회
   */
  private void loadBookmarks() {
    // No request parameters are sent; the callback is given this activity twice, once as context
    // and once as the owning screen.
    new TransactionRequest(context).request("SPTRS0027", null,
        new BookmarkListCallback(this, this));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_close:
        finish();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }
}
