/*
 * Full-screen dialog fragment that greets the logged-in user. requestPersonalInfo sends a
 * transaction; through PersonalizationCallback, its reply fills userInfo and calls showPopup.
 * onCreateView then picks a layout by screen width and binds the name, grade, last login, message,
 * profile images and an optional banner from userInfo. The close icon, a tap on the root view, the
 * back key, the horoscope and banner links, onPause and a one-minute auto-close all call
 * closePopup, which dismisses the popup and turns auto-login on.
 */
package com.cyritro.pib.smart.ui.popup;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.model.ServiceParams;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalizationPopup extends DialogFragment implements View.OnClickListener {

    /**
     * Also used as the fragment tag under which showPopup looks up and adds the popup.
     */
    final static String TAG = PersonalizationPopup.class.getSimpleName();
    /**
     * newInstance sets it; onDetach clears it only while it still points to the popup being
     * detached.
     */
    private static PersonalizationPopup instance;
    /**
     * requestPersonalInfo and showPopup assign it. The image loader config and the link handlers
     * use it, so one of those two must run before the view is created.
     */
    WebBaseActivity activity;
    /**
     * The personal-info response. It must be set before onCreateView, because bindUserInfo reads
     * it and catches only JSONException.
     */
    JSONObject userInfo;
    private TextView nameView;
    private TextView gradeView;
    private TextView connectDateView;

    private TextView messageView;
    private ImageView myImageIcon;
    private LinearLayout rootLayout;

    private void loadProfileImage(ImageView profileImage) {
        FileInputStream fis = null;
        try {
            // The profile picture is the file PI.JPG in the app's external files directory.
            File imageFile = new File(getActivity().getExternalFilesDir(null), "PI.JPG");

            // config is built on every call, but it is passed to ids only when ids.isInited() reports
            // false.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).build();
            ImageLoader ids = ImageLoader.getInstance();
            if (!ids.isInited()) {
                ids.init(config);
            }
            // If the file does not exist, nothing is loaded and the image view stays as inflated.
            if (imageFile != null && imageFile.exists()) {
                DebugLog.debug(TAG, "imageFile.getAbsolutePath() = " + imageFile.getAbsolutePath());
                ids.displayImage("file://" + imageFile.getAbsolutePath(), profileImage);
            }
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static PersonalizationPopup newInstance() {
        // Each call replaces the static reference with a new popup.
        instance = new PersonalizationPopup();
        return instance;
    }

    private void updateLayoutSize() {//팝업의 사이즈를 스마트폰의 길이와 높이만큼 설정하는 부분
        android.support.v4.app.FragmentActivity activity = getActivity();

        if (activity != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DeviceUtils.getScreenWidth(activity),
                    DeviceUtils.getScreenHeight(activity));
            rootLayout.setLayoutParams(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_menu_down;
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Back presses go through closePopup instead of a plain cancel, so the auto-login flag
        // still gets set.
        dialog.setOnKeyListener(new PersonalizationBackKeyListener(this));
        return dialog;
    }

    public void loadBanner(View view) {
        try {
            // Both keys must be present. A missing key throws, the error is logged below, and the
            // banner area stays as inflated.
            String bannerYN = userInfo.getString("USER_MSG_BANNER_YN");
            String bannerKey = userInfo.getString("USER_MSG_BANNER_IMG");

            // The banner is shown only when the flag is "Y" and the image key is not empty.
            if ("Y".equals(bannerYN) && !"".equals(bannerKey)) {
                ((LinearLayout) view.findViewById(R.id.li_banner)).setVisibility(View.VISIBLE);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                ImageView image = (ImageView) view.findViewById(R.id.iv_banner);

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).build();
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (!imageLoader.isInited()) imageLoader.init(config);

                // The image key is looked up in AppConfig, and the image URL is
                // ServerConfig.baseUrl followed by params.url.
                ServiceParams params = AppConfig.getInstance().getBanner(bannerKey);
                String url = new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(params.url).toString();
                progressBar.setVisibility(View.VISIBLE);
                image.setContentDescription(params.method);
                // The tag holds params.params; onClick later casts it to JSONObject and passes it
                // to goPage.
                image.setTag(params.params);
                imageLoader.displayImage(url, image, new BannerLoadListener(this, progressBar));
            }
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
        }
    }

    public void requestPersonalInfo(WebBaseActivity activity) {
        this.activity = activity;

        // The request body is null. The reply goes to PersonalizationCallback, which calls
        // showPopup on success.
        new TransactionRequest(this.activity).request("SCCNT0013", null, false, new PersonalizationCallback(this,activity));
    }

    public void showPopup(WebBaseActivity activity) {
        try {
            this.activity = activity;
            android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            android.support.v4.app.Fragment prev = fm.findFragmentByTag(TAG);
            DebugLog.debug(TAG, "showPersonalizationPopup, prev=" + prev);
            // The fragment is added under TAG only if no fragment has that tag yet, so it is never
            // added twice.
            if (prev == null)
                ft.add(this, TAG);
            ft.show(this);
            ft.commit();
            // Each call posts another auto-close, so calling this more than once leaves several
            // pending.
            scheduleAutoClose();
        } catch (Exception e) {
            // Any exception, such as committing after the activity has saved its state, is only
            // printed.
            e.printStackTrace();
        }
    }

    public void bindUserInfo() {
        try {
            // getString throws JSONException at the first missing key, so the views after it are
            // left unset.
            nameView.setText(userInfo.getString("USER_NAME"));
            gradeView.setText(userInfo.getString("SECU_GRADE"));
            connectDateView.setText(getString(R.string.popup_personalization_text5, userInfo.getString("LAST_LOGIN_TIME")));
            messageView.setText(userInfo.getString("MESSAGE_TEXT"));

            String messageLink = userInfo.getString("MESSAGE_LINK");
            messageView.setOnClickListener(new MessageLinkClickListener(this, messageLink));

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).build();
            ImageLoader ids = ImageLoader.getInstance();
            if (!ids.isInited())
                ids.init(config);
            // PSN_IMG is used as the icon's image URI as it stands.
            ids.displayImage(userInfo.getString("PSN_IMG"), myImageIcon);
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
        }
    }

    public void closePopup() {
        dismiss(); //팝업 닫기

        LoginSession session = LoginSession.getInstance();
        session.setAutoLogin(true);
    }

    public void scheduleAutoClose() {// 1분 후 자동으로 창닫힘
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. 1000 * 60 is 60000 ms.
        new Handler().postDelayed(new AutoCloseTask(this), 1000 * 60);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                closePopup();
                break;

            case R.id.iv_horoscopes:
                // The fortune link is read from AppConfig under LINK_TODAY_FORTUNE and opened as a
                // web page, then the popup closes.
                ServiceInfo serviceInfo = AppConfig.getInstance().getLink("LINK_TODAY_FORTUNE");
                activity.goWeb(serviceInfo.getFullUrl());
                closePopup();
                break;

            case R.id.iv_banner:
                try {
                    // The tag set in loadBanner. If it is not a JSONObject, the ClassCastException
                    // is printed, and the popup closes either way.
                    JSONObject params = (JSONObject) v.getTag();
                    activity.goPage(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closePopup();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//스마트폰 회전시 처리 부분
        super.onConfigurationChanged(newConfig);
        updateLayoutSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 1 is DialogFragment.STYLE_NO_TITLE.
        setStyle(1, 0);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        int displayWidth = DeviceUtils.getScreenWidth(getActivity());
        DebugLog.debug(TAG, "Display width = " + displayWidth);

        // Screens wider than 480 get the standard layout and the rest get the compact one; a width
        // of 720, for example, picks popup_personalization.
        if (displayWidth > 480) {
            view = inflater.inflate(R.layout.popup_personalization, container, false);
        } else { // if (displayWidth > 480)
            view = inflater.inflate(R.layout.popup_personalization_480, container, false);
        }

        // A tap anywhere on the root view closes the popup.
        view.setOnClickListener(new CloseClickListener(this));
        loadProfileImage((ImageView) view.findViewById(R.id.iv_my_image));

        nameView = (TextView) view.findViewById(R.id.iv_custormer_intro);
        gradeView = (TextView) view.findViewById(R.id.tv_secu_grade);
        connectDateView = (TextView) view.findViewById(R.id.iv_recent_connect_date);
        messageView = (TextView) view.findViewById(R.id.tv_message_text);
        myImageIcon = (ImageView) view.findViewById(R.id.iv_my_image_icon);

        rootLayout = (LinearLayout) view.findViewById(R.id.rl_popup_personalization_view);//rootLayout에는 팝업의 전체사이즈가 들어오게 된다
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_banner).setOnClickListener(this);
        view.findViewById(R.id.iv_horoscopes).setOnClickListener(this);

        // The views and rootLayout must be looked up before these calls, because the calls write
        // into them.
        updateLayoutSize();
        bindUserInfo();
        loadBanner(view);

        return view;
    }

    public void onPause() {
        super.onPause();
        // Closing on pause keeps the popup from outliving the screen; after that AutoCloseTask
        // skips it, since it is no longer resumed.
        closePopup();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The check keeps a newer popup made by newInstance from being cleared.
        if (instance == this)
            instance = null;
    }

}
