package com.android.tiku.architect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.android.tiku.jinrong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 240;
  public static final String VERSION_NAME = "2.4.0";
  // Fields from product flavor: jinrong
  public static final String FLAVOR_product = "jinrong";
  public static final String FLAVOR_channel = "";
}
