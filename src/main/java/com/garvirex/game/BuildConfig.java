package com.garvirex.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garvirex.wldhs.nearme.gamecenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "marketOppo";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2";
}
