package com.cyritro.smart.common.auth;

import android.content.Context;
import android.text.TextUtils;

/**
 * 로그 전송을 위한 클래스
 */
public class LogSender {

    /**
     * 로그 전송 URL
     */
    String url;
    /**
     * Application Context
     */
    Context context;
    private String lastPage;

    /**
     * 로그 전송 클래스 접근 URL 생성
     *
     * @param url  호출 할 URL
     * @param page 실행한 서비스 명
     * @param userId 사용자 아이디
     * @return The raw URL.
     */
    public static String buildUrl(String url, String page, String userId) {
        // Values are appended without URL encoding, and __ID is added only for a non-empty userId.
        // Example: ("u", "p", "id") gives "u?withyou=p&__ID=id".
        String url_fin = url + "?" + "withyou" + "=" + page;
        if (!TextUtils.isEmpty(userId))
            url_fin += "&__ID=" + userId;

        return url_fin;
    }

    /**
     * @param url URL
     * @param ctx Application Context
     */
    public LogSender(Context ctx, String url) {
        this.context = ctx;
        this.url = url;
    }

    /**
     * 애플리케이션명, 서비스명, 사용자 아이디로 로그 전송
     *
     * @param appId     애플리케이션명
     * @param service   서비스명
     * @param userId    사용자 아이디
     * @param succeeded 성공 여부
     */
    public void send(String appId, String service, String userId, boolean succeeded) {
        try {
            // A JSP path is cut to its file name without extension, so "a/b/main.jsp" becomes
            // "main". A null service falls into the catch and is sent as "".
            if (service.contains(".jsp")) {
                String[] services = service.split("/");
                service = services[services.length - 1].replace(".jsp", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            service = "";
        }

        lastPage = service;
        // All task params are strings, so the flag travels as "true" or "false".
        new SendTask(this).execute(new String[]{appId, service, userId, Boolean.valueOf(succeeded).toString()});
    }
}
