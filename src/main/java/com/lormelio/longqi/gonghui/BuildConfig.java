package com.lormelio.longqi.gonghui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lormelio.longqi.gonghui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ad_longqi_gonghui";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "1.0.61";
}
