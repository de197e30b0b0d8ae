/*
 * Holds the app's start-up configuration in one shared instance that fromJson fills from a server
 * JSON object, either directly or through parseFromBundle, which takes the JSON text from a
 * Bundle. fromJson copies the scalar settings and builds keyed maps of app, link and banner
 * entries. It then derives an ordered quick-link list from the link map and keeps the whole JSON
 * text in rawJson. The lookup and flag methods only read these fields, so fromJson must have run
 * first: until then the maps and list are null, and the lookups throw NullPointerException.
 */
package com.cyritro.pib.smart.common.model;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyritro.smart.common.auth.DeviceUtils;

public class AppConfig {
    public String appId;
    public Map appInfos;
    public String appMinVersion;
    public String appName;
    public String appVersion;
    public Map bannerInfos;
    public String fidoAvailable;
    public Map linkInfos;
    public ArrayList linkOrder;
    public String linkPrefix;
    public String noticeMessage;
    public String ntvAcctAvailable;
    public String ntvTranAvailable;
    public String oid;
    public String optionalUpdateMessage;
    public String rawJson;
    public String serverTime;
    public String serviceAvailable;
    public int sessionTime;
    public String updateDisplay;
    public String updateMessage;
    public String v3Availalbe;
    public int installPotFlag;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AppConfig instance;

    private AppConfig() {
        this.linkPrefix = "LINK_QUICK_";
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites the fields of the shared instance instead of building a new one, and returns that
     * same instance. Keys read with getString, getInt or getJSONArray are required and throw
     * JSONException when missing, while optString keys become "" when absent. Fields are assigned
     * in order, so a throw partway through leaves the earlier fields updated and the later ones as
     * the previous load left them.
     */
    public static AppConfig fromJson(JSONObject json) throws JSONException {
        AppConfig ret = AppConfig.getInstance();
        ret.appId = json.getString("APP_ID");
        ret.appName = json.getString("APP_NAME");
        ret.appVersion = json.getString("APP_VER");
        ret.appMinVersion = json.getString("APP_MIN_VER");
        ret.updateMessage = json.getString("APP_UPDATE_MESSAGE");
        ret.updateDisplay = json.optString("APP_O_UPDATE_DISPLAY");
        ret.optionalUpdateMessage = json.optString("APP_O_UPDATE_MESSAGE");
        ret.sessionTime = json.getInt("SESSION_TIME");
        ret.noticeMessage = json.optString("NOTICE_MESSAGE");
        ret.serviceAvailable = json.optString("SERVICE_AVAILABLE");
        ret.oid = json.getString("OID");
        ret.serverTime = json.getString("SERVER_TIME");
        ret.v3Availalbe = json.getString("V3_AVAILABLE");
        ret.ntvAcctAvailable = json.optString("NTV_ACCT_AVAILABLE");
        ret.ntvTranAvailable = json.optString("NTV_TRAN_AVAILABLE");
        ret.installPotFlag = json.optInt("INSTALL_POT_FLAG", 3);
        ret.fidoAvailable = json.optString("SMTPIB_FIDO_AVAILABLE");

        // A new map is made on each call, so entries from an earlier load do not survive, and a
        // repeated APP_ID keeps the last entry.
        ret.appInfos = new HashMap();
        JSONArray appInfos = json.getJSONArray("APP_INFO");
        for (int i = 0; i < appInfos.length(); i++) {
            JSONObject infoJson = appInfos.getJSONObject(i);
            AppInfo info = new AppInfo();
            info.appId = infoJson.getString("APP_ID");
            info.message = infoJson.getString("STORE_MESSAGE");
            info.url = infoJson.getString("STORE_URL");
            info.packageName = infoJson.getString("SCHEME");
            info.loginRequired = infoJson.optString("USE_SSO");
            ret.appInfos.put(info.appId, info);
        }

        ret.linkInfos = new HashMap();
        JSONArray linkInfos = json.getJSONArray("LINK_INFO");
        for (int i = 0; i < linkInfos.length(); i++) {
            JSONObject infoJson = linkInfos.getJSONObject(i);
            String action = infoJson.getString("IWEB_ACTION");
            ServiceInfo info = new ServiceInfo();
            // Only actions longer than the 11 characters of "iwebaction:" get data. Those first 11
            // characters are dropped and the rest is parsed as JSON, so "iwebaction:{"a":1}"
            // yields {"a":1}. A shorter action, or a remainder that is not a JSON object, skips
            // setting data.
            if (action.length() > "iwebaction:".length()) {
                try {
                    info.data = new JSONObject(action.substring("iwebaction:".length()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            info.title = infoJson.getString("LINK_ID");
            info.screen = infoJson.getString("PAGE_ID");
            info.path = infoJson.getString("PAGE_TITLE");
            ret.linkInfos.put(info.title, info);
        }

        ret.bannerInfos = new HashMap();
        JSONArray bannerInfos = json.getJSONArray("BANNER_INFO");
        for (int i = 0; i < bannerInfos.length(); i++) {
            JSONObject infoJson = bannerInfos.getJSONObject(i);
            String action = infoJson.getString("IWEB_ACTION");
            ServiceParams info = new ServiceParams();
            if (action.length() > "iwebaction:".length()) {
                try {
                    info.params = new JSONObject(action.substring("iwebaction:".length()));
                } catch (Exception e) {
                    info.params = null;
                }
            }
            info.key = infoJson.getString("BANNER_ID");
            info.url = infoJson.getString("IMAGE_PATH");
            info.method = infoJson.getString("IMAGE_ALT");
            ret.bannerInfos.put(info.key, info);
        }

        // Quick links are ordered by the number following the link prefix.
        final HashMap<String, Integer> linkOrder = new HashMap<String, Integer>();
        // A key takes part if it contains linkPrefix anywhere, and replace strips every
        // occurrence. So "LINK_QUICK_7" maps to 7, while a remainder that is not an integer, such
        // as "LINK_QUICK_A", maps to -1.
        for (String key : (Set<String>) ret.linkInfos.keySet()) {
            if (key.contains(ret.linkPrefix)) {
                try {
                    linkOrder.put(key, Integer.parseInt(key.replace(ret.linkPrefix, "")));
                } catch (NumberFormatException e) {
                    linkOrder.put(key, -1);
                    e.printStackTrace();
                }
            }
        }
        Object[] linkArray = linkOrder.keySet().toArray();
        // The keys sort numerically by their Integers, so LINK_QUICK_2 comes before LINK_QUICK_10.
        Arrays.sort(linkArray, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return linkOrder.get(a).compareTo(linkOrder.get(b));
            }
        });
        ret.linkOrder = new ArrayList();
        for (Object item : linkArray) {
            // Keys marked -1, whether unparsable or literally numbered -1, are left out of the
            // list.
            if (linkOrder.get(item).intValue() != -1) {
                // The original map key is used to fetch the ServiceInfo.
                ret.linkOrder.add((ServiceInfo) ret.linkInfos.get(item));
            }
        }
        // Set last, so rawJson only changes when every required key has parsed.
        ret.rawJson = json.toString();
        return ret;
    }

    /**
     * Does nothing when the bundle has no "extra_starting_info" string. If that text is not valid
     * JSON, or a required key is missing, the exception is only printed, and any fields fromJson
     * had already assigned stay as they are.
     */
    public static void parseFromBundle(Bundle bundle) {
        String jStr = bundle.getString("extra_starting_info");
        if (jStr != null) {
            try {
                fromJson(new JSONObject(jStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ServiceInfo getLink(String key) {
        return (ServiceInfo) this.linkInfos.get(key);
    }

    public String getLinkAction(String key) {
        ServiceInfo sInfo = (ServiceInfo) this.linkInfos.get(key);
        return sInfo != null ? sInfo.getFullUrl() : "";
    }

    public JSONObject getLinkData(String key) {
        ServiceInfo sInfo = (ServiceInfo) this.linkInfos.get(key);
        return sInfo != null ? sInfo.data : null;
    }

    public AppInfo getAppInfo(String key) {
        return (AppInfo) this.appInfos.get(key);
    }

    public ServiceParams getBanner(String key) {
        return (ServiceParams) this.bannerInfos.get(key);
    }

    /**
     * Returns the live list, so a caller's changes are seen by every other user of the shared
     * instance.
     */
    public ArrayList getLinkOrder() {
        return this.linkOrder;
    }

    public boolean isV3Available() {
        return "T".equals(this.v3Availalbe);
    }

    public boolean isFidoAvailable() {
        return "T".equals(this.fidoAvailable);
    }

    /**
     * Builds an object mapping each AppInfo's appId to "T" when DeviceUtils.isLaunchable accepts
     * its packageName and "F" otherwise; with no app entries the result is an empty object.
     */
    public JSONObject getAppInstallStatus(Context c) throws JSONException {
        JSONObject res = new JSONObject();
        for (AppInfo info : (Collection<AppInfo>) this.appInfos.values()) {
            res.put(info.appId, DeviceUtils.isLaunchable(c, info.packageName) ? "T" : "F");
        }
        return res;
    }
}
