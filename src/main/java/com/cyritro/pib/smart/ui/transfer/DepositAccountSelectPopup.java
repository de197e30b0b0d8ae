/*
 * Shows a tabbed popup of deposit-account lists: recent deposits, frequently used, own accounts
 * and designated deposit accounts. Each tab's list is kept in its own field, and the show method
 * for a tab displays that list when the field is non-null; when it is null, it sends that tab's
 * transaction with a callback given this activity. That way a list fetched once can be shown again
 * without another request. The designated-account tab is enabled only for one session setting, and
 * the popup opens on the recent-deposit tab.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 최근입금, 자주사용, 내계좌, 입금지정계좌 선택
 * 트랜잭션 처리 결과를 각 값 별로 저장하면서 재사용
 */
public class DepositAccountSelectPopup extends WebBaseActivity implements View.OnClickListener {

  /**
   * Radio group holding the four tab buttons; the tabs are handled through onClick rather than a
   * checked-change listener.
   */
  RadioGroup tabGroup;
  ListView accountList;
  LayoutInflater inflater;
  View emptyView;

  /**
   * Each list field follows the same rule: null means not fetched yet and triggers a request, and
   * a non-null list is displayed without another request.
   */
  List recentList; // 최근 입금 목록
  List frequentList; // 자주 사용 목록
  List myAccountList; // 내계좌 목록
  List designationList; // 입금지정계좌 목록

  /**
   * Updated only when a list is actually displayed, not when a request is merely sent.
   */
  int selectedTab; // 선택된 탭 아이디

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_deposit_account_select_popup);
    if (savedInstanceState != null) {
      goMainActivity();
      return;
    }

    initViews();
  }

  private void initViews() {
    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    tabGroup = (RadioGroup) findViewById(R.id.rg_deposit_accnt_tab);
    accountList = (ListView) findViewById(R.id.lv_deposit_accnt_list);
    emptyView = findViewById(R.id.item_none);

    View depDesignationTabView = findViewById(R.id.rb_deposit_designation);
    // Only the exact value "A" enables the tab; any other value, including null, disables it, and
    // a disabled view does not deliver clicks.
    if ("A".equals(LoginSession.getInstance().getInputActUse())) {
      depDesignationTabView.setEnabled(true);
    } else {
      depDesignationTabView.setEnabled(false);
    }

    // The designated-account view is added even when disabled, so it gets a listener but receives
    // no clicks until enabled.
    List clickEvents = new ArrayList();
    clickEvents.add(findViewById(R.id.rb_recent_deposit));  // 최근 입금
    clickEvents.add(findViewById(R.id.rb_frequently_use));  // 자주 사용
    clickEvents.add(findViewById(R.id.rb_my_account));      // 내 계좌
    clickEvents.add(depDesignationTabView);                 // 입금 지정 계좌
    clickEvents.add(findViewById(R.id.btn_close));          // 닫기

    for(View clickEvent : (List<View>) clickEvents) {
      clickEvent.setOnClickListener(this);
    }

    // The recent-deposit tab is the starting tab, so the first request is usually SPTRS0028.
    showRecentList();
  }

  /**
   * 최근 입금 계좌 표시
   */
  private void showRecentList() {
    // An empty but fetched list shows the "no recent deposit" message instead of an empty
    // ListView.
    if(recentList != null) {
      if(recentList.size() > 0) {
        accountList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        accountList.setAdapter(new DepositAccountAdapter(this));
      } else {
        showEmptyMessage(R.string.transfer_recent_deposit_none);
      }
      selectedTab = R.id.rb_recent_deposit;
    } else {
      // selectedTab is left unchanged here; it is set only once the list exists and this method
      // runs again.
      new TransactionRequest(context).request("SPTRS0028", null,
          new RecentDepositCallback(this, this));
    }
  }

  /**
   * 자주 사용 계좌 표시
   */
  private void showFrequentList() {
    if(frequentList != null) {
      if(frequentList.size() > 0) {
        accountList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        accountList.setAdapter(new FrequentlyUseAdapter(this));
      } else {
        showEmptyMessage(R.string.transfer_frequently_use_none);
      }
      selectedTab = R.id.rb_frequently_use;
    } else {
      new TransactionRequest(context).request("SPTRS0025", null,
          new FrequentlyUseCallback(this, this));
    }
  }

  /**
   * 내계좌 표시
   */
  private void showMyAccountList() {
    // Unlike the recent and frequent tabs, there is no size check, so an empty list still shows
    // the adapter rather than the empty message.
    if(myAccountList != null) {
      accountList.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      accountList.setAdapter(new MyAccountAdapter(this));
      selectedTab = R.id.rb_my_account;
    } else {
      new TransactionRequest(context).request("SPTRS0026", null,
          new MyAccountCallback(this, this));
    }
  }

  /**
   * 입금지정 계좌 표시
   */
  private void showDesignationList() {
    // Same pattern as the own-account tab: a non-null list is shown through its adapter regardless
    // of size.
    if(designationList != null) {
      accountList.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      accountList.setAdapter(new DepositDesignationAdapter(this));
      selectedTab = R.id.rb_deposit_designation;
    } else {
      new TransactionRequest(context).request("SPTRS0033", null,
          new DepositDesignationCallback(this, this));
    }
  }

  /**
   * 해당하는 리스트가 없다는 메시지 표시
   * @param messageRes 표시될 메시지 리소스 아이디
   */
  void showEmptyMessage(int messageRes) {
    // The list and the empty view are toggled as a pair, so exactly one of them is visible after
    // this call.
    accountList.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
    ((TextView) emptyView.findViewById(R.id.tv_none_msg)).setText(messageRes);
  }

  @Override
  public void onClick(View view) {
    // Dispatches on the view id; ids not listed here are ignored.
    switch (view.getId()) {
      case R.id.rb_recent_deposit:
        showRecentList();
        break;
      case R.id.rb_frequently_use:
        showFrequentList();
        break;
      case R.id.rb_my_account:
        showMyAccountList();
        break;
      case R.id.rb_deposit_designation:
        showDesignationList();
        break;
      case R.id.btn_close:
        finish();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Back closes the popup directly, matching the close button.
    finish();
  }
}
