package com.talderex.richeditview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talderex.richeditview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 92;
  public static final String VERSION_NAME = "1.9.2";
  public static final String GIT_SHA = "71ab735";
  public static final String BUILD_TIME = "2019-06-29 11:19:34";
}
