package com.cyritro.pib.smart.common.config;

/** The server the app talks to: test, pre-production or real. */
public enum ServerEnvironment {
    TEST, PPL, REAL
}
