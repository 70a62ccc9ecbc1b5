package com.evvevan.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvevan.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 160100146;
  public static final String VERSION_NAME = "2.11.1";
  public static final String GIT_SHA = "3c95f0c";
  public static final String BUILD_TIME = "2017-08-04T16:08Z";
  public static final String CHANNEL = "production";
}
