package com.cyritro.smart.common.auth;

import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 디바이스 정보 관련 유틸
 */
public class DeviceInfo {
    final LogSender owner;
    private String carrier;
    private String deviceModel;


    /**
     * 생성자
     *
     * @param owner
     */
    public DeviceInfo(LogSender  owner) {
        this.owner = owner;
    }

    /**
     * 통신사명 얻어오기
     *
     * @return 통신사명
     */
    public String getCarrier() {
        // Looked up once and cached. An empty operator name is reported as "No SimCard".
        if (this.carrier == null) {
            TelephonyManager telephonyManager = (TelephonyManager)this.owner.context.getSystemService("phone");
            this.carrier = telephonyManager.getNetworkOperatorName();
            if ("".equals(this.carrier)) {
                this.carrier = "No SimCard";
            }
        }

        return this.carrier;
    }

    /**
     * 디바이스 모델명
     *
     * @return 디바이스 모델명
     */
    public String getDeviceModel() {
        if (this.deviceModel == null) {
            this.deviceModel = Build.MODEL;
        }

        return this.deviceModel;
    }

    /**
     * 시스템 언어 정보 (ko, en, ... etc)
     *
     * @return 시스템 언어
     */
    public String getLanguage() {
        // Locale language is normally a bare code such as "ko", so the split leaves it unchanged.
        return Locale.getDefault().getLanguage().split("_")[0];
    }

    /**
     * 통신 모듈 정보 (wifi, mobile, ... etc)
     *
     * @return 통신 모듈 정보
     */
    public String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.owner.context.getSystemService("connectivity");
        // Without an active network the text "null" is returned rather than a null reference, so
        // the header value is never null.
        return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo().getTypeName().toLowerCase() : "null";
    }

    /**
     * OS 버전 얻어오기
     *
     * @return OS 버전
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
