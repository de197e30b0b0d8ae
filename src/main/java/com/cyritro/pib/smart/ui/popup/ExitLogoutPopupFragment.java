/*
 * Shows a confirmation dialog that either exits the app or logs out, depending on the int argument
 * "extra_popup_type" (0 means exit, any other value means logout). onCreate reads that argument
 * and the host WebBaseActivity, so it must run before onCreateView. onCreateView builds the
 * question text with the key word coloured, loads a banner image, and sends all four clickable
 * views to onClick. The confirm button calls the host's finishApp or logout. The banner's tag
 * carries the data passed to goPage.
 */
package com.cyritro.pib.smart.ui.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ServiceParams;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 앱 종료/로그아웃 시 사용하는 팝업 Fragment
 */
public class ExitLogoutPopupFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {
    /**
     * Host activity, cast in onCreate. onClick calls finishApp, logout and goPage on it, so the
     * fragment must be attached to a WebBaseActivity or the cast fails.
     */
    private WebBaseActivity activity;
    /**
     * 0 selects exit and any other value selects logout. It is read once in onCreate and then used
     * by both onCreateView and onClick.
     */
    private int popupType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 닫기버튼, 취소버튼
            case R.id.btn_popup_close:
            // Close and cancel only dismiss the dialog and call nothing on the host.
            case R.id.btn_cancel:
                dismiss();
                break;
            // 배너
            case R.id.iv_banner:
                try {
                    // The tag holds the banner's linkInfo, set in onCreateView. If the cast or
                    // goPage fails, the error is only logged and dismiss() is not reached.
                    JSONObject bannerData = (JSONObject) v.getTag();
                    activity.goPage(bannerData);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 확인버튼
            case R.id.btn_confirm:
                // 종료
                if (popupType == 0) {
                    // The same dismiss() call follows both branches, whichever action ran.
                    activity.finishApp();
                }
                // 로그아웃
                else {
                    activity.logout();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme. With
        // setCancelable(false), the back key and outside taps do not close the dialog, so it
        // closes only through its own views.
        setStyle(1, 0);
        setCancelable(false);
        activity = (WebBaseActivity) getActivity();
        // Arguments must have been set. A missing key falls back to 0, which gives the exit
        // variant.
        popupType = getArguments().getInt("extra_popup_type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_app_exit, container, false);
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvPopupMsg = (TextView) view.findViewById(R.id.tv_question);

        // 종료
        if (popupType == 0) {
            String message = getString(R.string.exit);
            SpannableString titleBuilder = new SpannableString(getString(R.string.alert_exit_confirm_msg));
            // Colours the first occurrence of the short word inside the full question. For
            // example, a word found at index 5 with length 2 colours characters 5 and 6, because
            // the end is exclusive. If the word is absent, indexOf returns -1 and the text is
            // shown plain.
            int start = titleBuilder.toString().indexOf(message);
            if (start != -1) {
                titleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5500")), start, start
                        + message.length(), 0);
            }
            tvPopupMsg.setText(titleBuilder);
        }
        // 로그아웃
        else {
            // The logout variant follows the same steps as exit, with the logout word and message.
            String message = getString(R.string.logout);
            SpannableString titleBuilder = new SpannableString(getString(R.string.alert_logout_confirm_msg));
            int start = titleBuilder.toString().indexOf(message);
            if (start != -1) {
                titleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5500")), start, start
                        + message.length(), 0);
            }
            tvPopupMsg.setText(titleBuilder);
        }

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        final ImageView ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        ImageLoaderConfiguration imageOption = new ImageLoaderConfiguration.Builder(activity).build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton and is initialised only once. A configuration
        // built here after the first init is never applied.
        if (!imageLoader.isInited()) {
            imageLoader.init(imageOption);
        }
        // Looks up the screen-specific banner first and falls back to the common banner only when
        // the first lookup returns null.
        ServiceParams linkData = AppConfig.getInstance().getBanner("SMTPIB_LOGOUTBANNER");

        if (linkData == null) {
            // 기본값
            linkData = AppConfig.getInstance().getBanner("SMTCOM_LOGOUTBANNER");
        }
        // The banner's url is relative and is appended to the server's image base URL.
        String imgPath = ServerConfig.imageBaseUrl + linkData.url;

        // The bar is shown before loading starts and is handed to ImageLoadingProgressListener
        // together with this fragment.
        progressBar.setVisibility(View.VISIBLE);
        ivBanner.setContentDescription(linkData.method);
        // The params object becomes the tag that onClick casts back to JSONObject for goPage.
        ivBanner.setTag(linkData.params);
        imageLoader.displayImage(imgPath, ivBanner, new ImageLoadingProgressListener(this, progressBar));

        // All four views share this fragment as their listener, and onClick tells them apart by
        // view id.
        List<View> viewList = new ArrayList<View>();
        viewList.add(ivBanner);
        viewList.add(view.findViewById(R.id.btn_popup_close));
        viewList.add(view.findViewById(R.id.btn_confirm));
        viewList.add(view.findViewById(R.id.btn_cancel));

        for (View v : viewList) {
            v.setOnClickListener(this);
        }

        return view;
    }
}
