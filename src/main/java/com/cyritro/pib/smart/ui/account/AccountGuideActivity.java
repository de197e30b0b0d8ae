package com.cyritro.pib.smart.ui.account;

import android.os.Bundle;
import android.view.View;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.base.BaseFragment;

/**
 * First-use guide of the account screens. The cover starts it for result 3 and marks it shown on
 * any result, so closing it by the button or by back both count.
 */
public class AccountGuideActivity extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_guide);
        findViewById(R.id.bt_guide_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        setResult(RESULT_OK);
        finish();
    }
}
