package com.sysalio.connected.social.app;

public class BuildConfig {
    public static final boolean DEBUG = false;
}
