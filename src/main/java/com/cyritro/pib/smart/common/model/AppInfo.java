package com.cyritro.pib.smart.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One APP_INFO entry of the start-up configuration: another app of the bank that this app opens or installs.
 */
public class AppInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AppInfoCreator();
    public String appId;
    public String url;
    public String message;
    public String packageName;
    public String loginRequired;

    public AppInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public AppInfo(Parcel in) {
        appId = in.readString();
        url = in.readString();
        message = in.readString();
        packageName = in.readString();
        loginRequired = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(url);
        dest.writeString(message);
        dest.writeString(packageName);
        dest.writeString(loginRequired);
    }
}
