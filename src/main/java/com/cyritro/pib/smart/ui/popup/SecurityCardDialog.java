/*
 * Dialog that shows a security card picture and places markers on it based on cardInfo. When TYPES
 * is "EXIST", three serial markers move along a row to their S1 to S3 positions; when TYPEK is
 * "EXIST", two markers go onto a seven-row grid at K1 and K2. Otherwise those markers are hidden.
 * Each position is a margin worked out in dp and converted to pixels.
 */
package com.cyritro.pib.smart.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.DimenUtil;

import org.json.JSONObject;

public class SecurityCardDialog extends Dialog {

    /**
     * Used for the layout inflater and for converting dp to pixels.
     */
    private Context context;
    private JSONObject cardInfo;

    public SecurityCardDialog(Context context, JSONObject cardInfo) {
        super(context);
        this.context = context;
        this.cardInfo = cardInfo;
    }

    private void applySerialNumbers() {
        View s1 = findViewById(R.id.vw_serial_num1);
        // S values count from 1, and each step moves the marker 9 dp right, so an S1 of 3 gives an
        // 18 dp left margin. Each value must be an integer string, or parseInt throws
        // NumberFormatException.
        int s1Idx = Integer.parseInt(cardInfo.optString("S1"));
        RelativeLayout.LayoutParams s1Params = (RelativeLayout.LayoutParams) s1.getLayoutParams();
        s1Params.leftMargin = (s1Idx - 1) * DimenUtil.dpToPx(context, 9.0f);

        View s2 = findViewById(R.id.vw_serial_num2);
        int s2Idx = Integer.parseInt(cardInfo.optString("S2"));
        RelativeLayout.LayoutParams s2Params = (RelativeLayout.LayoutParams) s2.getLayoutParams();
        s2Params.leftMargin = (s2Idx - 1) * DimenUtil.dpToPx(context, 9.0f);

        View s3 = findViewById(R.id.vw_serial_num3);
        int s3Idx = Integer.parseInt(cardInfo.optString("S3"));
        RelativeLayout.LayoutParams s3Params = (RelativeLayout.LayoutParams) s3.getLayoutParams();
        s3Params.leftMargin = (s3Idx - 1) * DimenUtil.dpToPx(context, 9.0f);
    }

    private void applyCardNumbers() {
        View k1 = findViewById(R.id.vw_card_num1);
        int k1Idx = Integer.parseInt(cardInfo.optString("K1"));
        RelativeLayout.LayoutParams k1Params = (RelativeLayout.LayoutParams) k1.getLayoutParams();
        // Positions fill columns of seven from top to bottom. The column is (index-1)/7 at 48 dp
        // each and the row is (index-1)%7 at 16 dp each, so a K1 of 10 gives column 1, row 2: 48
        // dp left and 32 dp top.
        k1Params.leftMargin = (k1Idx - 1) / 7 * DimenUtil.dpToPx(context, 48.0f);
        k1Params.topMargin = ((k1Idx - 1) % 7) * DimenUtil.dpToPx(context, 16.0f);

        View k2 = findViewById(R.id.vw_card_num2);
        int k2Idx = Integer.parseInt(cardInfo.optString("K2"));
        RelativeLayout.LayoutParams k2Params = (RelativeLayout.LayoutParams) k2.getLayoutParams();
        // K2 uses the same grid moved 13 dp right, so a K2 of 10 sits at 61 dp left and 32 dp top.
        k2Params.leftMargin = (k2Idx - 1) / 7 * DimenUtil.dpToPx(context, 48.0f) + DimenUtil.dpToPx(context, 13.0f);
        k2Params.topMargin = ((k2Idx - 1) % 7) * DimenUtil.dpToPx(context, 16.0f);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestFeature must be called before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Besides the close button, an outside touch or the back key cancels the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.popup_security_card, null);
        setContentView(v);
        findViewById(R.id.ll_btn_close).setOnClickListener(new DismissClickListener(this));

        // optString never returns null, so this comparison cannot throw NullPointerException.
        if (cardInfo.optString("TYPES").equals("EXIST")) {
            applySerialNumbers();
        } else {
            findViewById(R.id.vw_serial_num1).setVisibility(View.GONE);
            findViewById(R.id.vw_serial_num2).setVisibility(View.GONE);
            findViewById(R.id.vw_serial_num3).setVisibility(View.GONE);
        }

        if (cardInfo.optString("TYPEK").equals("EXIST")) {
            applyCardNumbers();
        } else {
            findViewById(R.id.vw_card_num1).setVisibility(View.GONE);
            findViewById(R.id.vw_card_num2).setVisibility(View.GONE);
        }
    }

}
