/*
 * Shows an install-guide screen whose buttons depend on an int intent extra: a value of 1 shows a
 * single confirm button, and any other value shows cancel and install buttons. Install and confirm
 * both finish with RESULT_OK, and cancel finishes without setting a result. The back key is
 * ignored, so the screen closes only through these buttons. Each creation also stores a
 * force-install-check flag in ConfigPreferences.
 */
package com.cyritro.pib.smart.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;

public class POTInstallGuide extends com.cyritro.smart.common.base.BaseFragment implements View.OnClickListener
{

    @Override
    public void onBackPressed()
    {
        // 뒤로가기 키는 무시한다.
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pot_install_guide);

        // A missing extra defaults to 2 and takes the else branch, so only exactly 1 selects the
        // confirm layout.
        int type = getIntent().getIntExtra("extra_pot_install_guide_type", 2);

        View install = findViewById(R.id.ll_cancel_install);
        View confirm = findViewById(R.id.ll_confirm);
        if (type == 1)
        {
            install.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            Button confirm_btn = (Button) findViewById(R.id.btn_confirm);
            confirm_btn.setOnClickListener(this);
        }
        else
        {
            install.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
            Button cancel_btn = (Button) findViewById(R.id.btn_cancel);
            Button install_btn = (Button) findViewById(R.id.btn_install);
            cancel_btn.setOnClickListener(this);
            install_btn.setOnClickListener(this);
        }
        // The flag is set on every creation, whatever the type, before any button is pressed.
        ConfigPreferences.setPotForceInstallCheck(context, true);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_install:
            setResult(RESULT_OK);
            finish();
            break;
        case R.id.btn_confirm:
            setResult(RESULT_OK);
            finish();
            break;
        case R.id.btn_cancel:
            // With no setResult call, the caller receives the default RESULT_CANCELED.
            finish();
            break;
        default:
            break;
        }
    }

}
