/*
 * Describes a page to open: either a native page identified by urlCode, or a web page identified
 * by actionUrl and reqParam, with urlEnabled choosing between them. Instances come from a URL
 * string, a JSON object with ACTION_URL and ACTION_PARAM, or a Parcel, and toJsonString writes the
 * JSON form back out. isForThisApp compares appId with the shared AppConfig.
 */
package com.cyritro.pib.smart.common.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;

public class PageInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PageInfoCreator();
    public String actionUrl;
    public String appId;
    public String appUrl;
    public Bundle extras;
    public String reqParam;
    public int urlCode;
    public boolean urlEnabled;

    public PageInfo() {
        this.appId = "SMTPIB";
    }

    /**
     * A null url leaves the page disabled with urlCode 0; otherwise NativePageLauncher.pageIdOf
     * supplies the code.
     */
    public PageInfo(String url) {
        this();
        this.appUrl = url;
        if (this.appUrl != null) {
            this.urlEnabled = true;
            this.urlCode = NativePageLauncher.pageIdOf(this.appUrl);
        }
    }

    /**
     * Does not call this(), so appId stays null when ACTION_PARAM is absent, and becomes "" when
     * ACTION_PARAM lacks APP_ID.
     */
    public PageInfo(JSONObject json) {
        this.actionUrl = json.optString("ACTION_URL");
        JSONObject params = json.optJSONObject("ACTION_PARAM");
        if (params != null) {
            this.appId = params.optString("APP_ID");
            JSONObject reqParam = params.optJSONObject("REQ_PARAM");
            // An empty REQ_PARAM object counts as none and leaves reqParam null.
            if (reqParam != null && reqParam.length() > 0) {
                this.reqParam = reqParam.toString();
            }
            this.appUrl = params.optString("APP_URL");
            // An empty APP_URL, "ACTION_ACT" or "ACTION_ALL_ACCT" leaves urlEnabled false, so the
            // page is matched by actionUrl; any other value enables it and looks up its code.
            if (this.appUrl.length() > 0) {
                if (this.appUrl.equals("ACTION_ACT") || this.appUrl.equals("ACTION_ALL_ACCT")) {
                    this.urlEnabled = false;
                } else {
                    this.urlEnabled = true;
                    this.urlCode = NativePageLauncher.pageIdOf(this.appUrl);
                }
            }
        }
    }

    /**
     * Reads in the order writeToParcel writes; urlEnabled travels as an int, with 1 meaning true.
     */
    public PageInfo(Parcel in) {
        this.actionUrl = in.readString();
        this.appId = in.readString();
        this.appUrl = in.readString();
        this.urlCode = in.readInt();
        this.urlEnabled = in.readInt() != 0;
        this.reqParam = in.readString();
        this.extras = in.readBundle();
    }

    /**
     * Only appId, reqParam, appUrl and actionUrl are written. urlCode and urlEnabled are derived
     * again from APP_URL by the JSON constructor, and extras are not kept.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        params.put("APP_ID", this.appId);
        params.put("REQ_PARAM", this.reqParam);
        params.put("APP_URL", this.appUrl);
        json.put("ACTION_PARAM", params);
        json.put("ACTION_URL", this.actionUrl);
        return json.toString();
    }

    public boolean isUrlDisabled() {
        return !this.urlEnabled;
    }

    public boolean isForThisApp() {
        // Matches a null or empty appId, the AppConfig appId, or "SMTCOM". Before AppConfig is
        // loaded its appId is null, so only the other two cases can match.
        String reference = AppConfig.getInstance().appId;
        return TextUtils.isEmpty(this.appId) || this.appId.equals(reference) || this.appId.equals("SMTCOM");
    }

    public boolean isUrlEnabled() {
        return this.urlEnabled;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionUrl);
        dest.writeString(this.appId);
        dest.writeString(this.appUrl);
        dest.writeInt(this.urlCode);
        dest.writeInt(this.urlEnabled ? 1 : 0);
        dest.writeString(this.reqParam);
        dest.writeBundle(this.extras);
    }

    // Native pages compare by page code, web pages by action URL and request parameters.
    public boolean equals(Object oth) {
        // extras take no part in the comparison, and the elapsed time is logged only on a reqParam
        // mismatch. Example: two web pages with the same appId, actionUrl "a" and reqParam null on
        // both sides are equal, but if one side has reqParam "{}" they are not.
        boolean z = false;
        if (oth instanceof PageInfo) {
            long time = System.currentTimeMillis();
            PageInfo other = (PageInfo) oth;
            if (other.appId != null ? other.appId.equals(this.appId) : this.appId == null) {
                if (other.urlEnabled == this.urlEnabled) {
                    if (this.urlEnabled) {
                        if (other.urlCode == this.urlCode) {
                            z = true;
                        }
                    } else if (other.actionUrl != null) {
                        if (other.actionUrl.equals(this.actionUrl)) {
                            if (other.reqParam != null) {
                                z = other.reqParam.equals(this.reqParam);
                                if (!z) {
                                    DebugLog.debug("PageInfo", "elapsed time=" + (System.currentTimeMillis() - time));
                                }
                            } else if (this.reqParam == null) {
                                z = true;
                            }
                        }
                    } else if (this.actionUrl == null) {
                        z = true;
                    }
                }
            }
        }
        return z;
    }

}
