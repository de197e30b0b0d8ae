/*
 * Posts one log request in the background: doInBackground hands the four strings from
 * LogSender.send to sendRequest, which opens a POST to the owner's URL, sets headers describing
 * the device, network, app and those values, writes a fixed JSON body and reads the response code.
 * Failures are printed and the task always returns null.
 */
package com.cyritro.smart.common.auth;

import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 자동 전송 모듈
 */
class SendTask extends AsyncTask {
      final LogSender owner;


        /**
     * 통신 요청
     */
    protected Void sendRequest(String... params) {

        HttpURLConnection httpClient = null;
        OutputStream os = null;

        OutputStreamWriter osw = null;
        BufferedWriter writer = null;

        try {

            DeviceInfo deviceInfo = new DeviceInfo(owner);

            URL url = new URL(owner.url);
            httpClient = (HttpURLConnection) url.openConnection();

            httpClient.setRequestMethod("POST");
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a preset length.
            httpClient.setChunkedStreamingMode(0);
            // Connecting and reading each time out after 10 seconds.
            httpClient.setConnectTimeout(10000);
            httpClient.setReadTimeout(10000);
            httpClient.setDoInput(true);
            httpClient.setDoOutput(true);
            httpClient.addRequestProperty("Content-Type", "text/plain");
            httpClient.addRequestProperty("DEVICE", deviceInfo.getDeviceModel());
            httpClient.addRequestProperty("OS", "Android");
            httpClient.addRequestProperty("DEVICE_ID", DeviceUtils.getHashedDeviceId(owner.context));
            httpClient.addRequestProperty("OS_VERSION", deviceInfo.getOsVersion());
            httpClient.addRequestProperty("CARRIER", deviceInfo.getCarrier());
            httpClient.addRequestProperty("NETWORK_TYPE", deviceInfo.getNetworkType());
            // The app's own versionCode, turned into a string.
            httpClient.addRequestProperty("APP_VERSION", owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0).versionCode + "");
            httpClient.addRequestProperty("APP_IDENTIFIER", owner.context.getPackageName());
            httpClient.addRequestProperty("Accept-Language", deviceInfo.getLanguage());

            //추가 항목들
            httpClient.setRequestProperty("CONTENTS_VERSION", "100");
            // Indexes follow the array built in LogSender.send: 0 app id, 1 service, 2 user id, 3
            // "true" or "false".
            httpClient.setRequestProperty("APP_ID", params[0]);
            httpClient.setRequestProperty("SERVICE", params[1]);
            httpClient.setRequestProperty("USER_ID", params[2]);
            httpClient.setRequestProperty("SUCCESS", params[3]);

            httpClient.setRequestProperty("screen_id", params[2]);

            os = httpClient.getOutputStream();

            osw = new OutputStreamWriter(os, "UTF-8");
            writer = new BufferedWriter(osw);

            String jsonText = "{\"hello\":\"I Love CIP\"}";
            writer.write(jsonText);
            writer.close();

            // Reading the response code completes the exchange with the server.
            int status = httpClient.getResponseCode();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing an already closed BufferedWriter has no effect, so this also covers an
            // exception thrown before writer.close().
            try {
                if (writer != null) writer.close();
                if (osw != null) osw.close();
                if (os != null) os.close();
                if (httpClient != null) httpClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
        SendTask(LogSender owner) {
            super();
            this.owner = owner;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast succeeds because LogSender.send passes a String array as the varargs array
            // itself.
            return this.sendRequest((String[])params);
        }
    }
