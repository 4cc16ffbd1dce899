package com.privivo.cloudclass;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.privivo.cloudclass";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 252;
  public static final String VERSION_NAME = "2.5.2";
  // Fields from default config.
  public static final String WEB_BASE_URL = "http://www.school.example/";
  public static final String API_BASE_URL = "http://api.school.example/api/v2.0/";
  public static final boolean ENABLED = Boolean.parseBoolean("true");
}
