package com.cyritro.pib.smart.common.config;

/**
 * Addresses of the bank's servers for the chosen environment. TEST points at this machine: its host
 * and port come from the system properties pib.server.host (default 127.0.0.1) and pib.server.port
 * (default 8080); the relay socket port from pib.relay.port (default 8090). pib.server.env picks the
 * environment (default TEST) and pib.server.select=SHOW shows the server picker.
 */
public class ServerConfig {
    public static String baseUrl, imageBaseUrl, spUrl, kaUrl, sideBarUrl, spCnt0023Url, jccUrl,
            oneTouchUrl, oneTouchApiUrl, mpibUrl, mpibApiUrl, smtComUrl, reflectionUrl, pushHost, serverIp;
    public static final String mpibPathPrefix = "/mpib";
    public static int port, securePort, backupPort;
    private static ServerEnvironment environment;
    private static DisplayMode displayMode;

    static {
        reset();
    }

    /** Reads the environment and display mode again from the system properties. */
    public static void reset() {
        displayMode = DisplayMode.valueOf(System.getProperty("pib.server.select", "HIDE"));
        setEnvironment(ServerEnvironment.valueOf(System.getProperty("pib.server.env", "TEST")));
    }

    public static void setEnvironment(ServerEnvironment env) {
        environment = env;
        if (env == ServerEnvironment.TEST) {
            serverIp = System.getProperty("pib.server.host", "127.0.0.1");
            baseUrl = "http://" + serverIp + ":" + System.getProperty("pib.server.port", "8080");
        } else {
            serverIp = env == ServerEnvironment.PPL ? "psmt.bank.example" : "ssmt.bank.example";
            baseUrl = "https://" + serverIp;
        }
        port = securePort = backupPort = Integer.getInteger("pib.relay.port", 8090);
        pushHost = serverIp;
        imageBaseUrl = baseUrl;
        spUrl = baseUrl + "/smt/sp";
        kaUrl = baseUrl + "/smt/ka";
        sideBarUrl = baseUrl + "/smt/sidebar";
        jccUrl = baseUrl + "/smt/jcc";
        oneTouchUrl = baseUrl + "/smt/onetouch";
        oneTouchApiUrl = baseUrl + "/smt/onetouch/api";
        spCnt0023Url = oneTouchUrl + "?withyou=SPCNT0023";
        smtComUrl = baseUrl + "/smt/com";
        reflectionUrl = baseUrl + "/smt/reflection";
        mpibUrl = baseUrl + mpibPathPrefix;
        mpibApiUrl = mpibUrl + "/api";
    }

    public static ServerEnvironment getEnvironment() {
        return environment;
    }

    public static DisplayMode getDisplayMode() {
        return displayMode;
    }
}
