package com.cyritro.pib.smart.common.config;

/** Whether the intro screen shows the server picker (outside REAL only). */
public enum DisplayMode {
    SHOW, HIDE
}
