package com.sysalio.connected.social.bmw.cn;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
