/*
 * Sends text, and an optional web link, to KakaoTalk. If KakaoTalk cannot be launched, it offers
 * to open the store page. The activity is held through a WeakReference, so shareLink and
 * openKakaoStore return without doing anything once that activity has been collected. getInstance
 * keeps one helper and points it at the latest activity.
 */
package com.cyritro.pib.smart.common.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.AlertHelper;

import java.lang.ref.WeakReference;

public class KakaoShareHelper {

    private static KakaoShareHelper instance;

    private WeakReference<Activity> activityRef;
    /**
     * Stays null when the constructor catches com.b.f; shareLink tries again to obtain it before
     * each use.
     */
    private com.b.e kakaoLink;
    private com.b.h messageBuilder;

    public KakaoShareHelper(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        try {
            kakaoLink = com.b.e.a();
        } catch (com.b.f e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one instance for the life of the process, working for the activity passed in.
     */
    public static KakaoShareHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new KakaoShareHelper(activity);
        }
        instance.activityRef = new WeakReference<Activity>(activity);
        return instance;
    }

    public void openKakaoStore() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=com.kakao.talk");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(i);
    }

    /**
     * Uses the activity passed in, not the weak reference. A null intent leads to an OK/Cancel
     * prompt, whose listener opens the store when OK is chosen.
     */
    public void launchKakaoTalk(String text, Activity a) {
        Intent intent = com.b.a.b.a(a, text);
        if (intent == null) {
            AlertHelper.showOkCancelWithCallback(a, R.string.toast_message_kakaotalk_need_install, new InstallDialogListener(this));
        } else {
            a.startActivity(intent);
        }
    }

    public void shareLink(String text, String webUrl) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        try {
            if (kakaoLink == null) {
                kakaoLink = com.b.e.a();
            }
            messageBuilder = kakaoLink.b();
            messageBuilder.a(text);
            // The second builder call, which takes the link label string and webUrl, is skipped
            // when webUrl is null or empty; the text is always passed.
            if (!TextUtils.isEmpty(webUrl)) {
                messageBuilder.a(activity.getString(R.string.kakao_web_link_text), webUrl);
            }

            launchKakaoTalk(messageBuilder.a(), activity);
        } catch (com.b.f e) {
            e.printStackTrace();
        }
    }

}
