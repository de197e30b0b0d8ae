/*
 * Builds a share message through the client held in wibeeClient, adds app-launch and store links
 * for Android and iOS, and sends it. A single cached instance is reused, and it holds the current
 * activity through a WeakReference, so the helper does not keep a finished activity alive. The
 * static membersApp flag chooses between two sets of app name, package, link scheme and store URL.
 */
package com.cyritro.pib.smart.common.sns;

import android.app.Activity;
import android.text.TextUtils;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class WibeeTalkHelper {

    private static WibeeTalkHelper instance;
    private com.a.a.a_2 wibeeClient;
    private WeakReference<Activity> activityRef;

    public WibeeTalkHelper(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);

        wibeeClient = com.a.a.a_2.a();
    }

    public static WibeeTalkHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new WibeeTalkHelper(activity);
        }
        // Every getInstance call resets membersApp to false. Call setMembersApp after getInstance
        // and before shareMessage. The cached instance works for the activity passed in.
        instance.activityRef = new WeakReference<Activity>(activity);
        membersApp = false;
        return instance;
    }
    
    /**
     * A null message is skipped without a call to the client.
     */
    public void dispatch(com.a.a.g message, Activity activity) throws com.a.a.e {
        if (message != null) {
            wibeeClient.a(activity, message);
        }
    }
    
    public void shareMessage(String message, String iwebaction) {
        // If the activity has already been collected, the share is dropped silently.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        try {
        	com.a.a.g wibeeMessage = wibeeClient.b();
            wibeeMessage.a(message);
            DebugLog.debug("SnsWibeeTalk", "message:" + message + ", iwebaction:" + iwebaction);
            wibeeMessage.b(message);

            // The Android link replaces every '&' with "$$", while the iOS link URL-encodes the
            // whole action. For example, "a=1&b=2" becomes "a=1$$b=2" in the Android link and
            // "a%3D1%26b%3D2" in the iOS link.
            String iosAction = iwebaction.replace("&", "$$");

            String appName = activity.getString(R.string.sns_title_woori_bank);

            String urlEncoded = null;
			try {
				urlEncoded = URLEncoder.encode(iwebaction, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String pkgName = "com.cyritro.pib.smart";
            String androidLinkUrl = "cyritro://" + pkgName + "?iwebaction=" + iosAction;
            String iosLinkUrl = "SmartBank2WB://" + urlEncoded;
            String androidMarket = "market://details?id=" + pkgName;
            String iosMarket = "https://itunes.apple.com/app/id904249098?mt=8";
            
            // The members branch overrides all five values. Its Android link uses iwebaction as
            // given, without the "$$" substitution.
            if (membersApp) {
            	appName = activity.getString(R.string.sns_title_woori_members);
            	pkgName = "com.cyritro.smart.wwms";
            	androidLinkUrl = "woorimembers://" + pkgName + "?iwebaction=" + iwebaction;
                iosLinkUrl = "woorimembers://" + urlEncoded;
                androidMarket = "market://details?id=" + pkgName;
                iosMarket = "https://itunes.apple.com/app/id1126278978?mt=8";
            }

            // Launch links are attached only when iwebaction is non-empty. Otherwise the message
            // goes out with just its text.
            if (!TextUtils.isEmpty(iwebaction)) {
                wibeeMessage.a(new com.a.a.h("android", pkgName, appName, androidLinkUrl, androidMarket, appName, androidLinkUrl))
                            .a(new com.a.a.h("ios", pkgName, appName, iosLinkUrl, iosMarket, appName, iosLinkUrl));
            }
            
            dispatch(wibeeMessage, activity);
        } catch (com.a.a.e ex) {
            ex.printStackTrace();
        }
    }
    
    private static boolean membersApp;
    public void setMembersApp(boolean isMembersApp) {
    	membersApp = isMembersApp;
    }
}
