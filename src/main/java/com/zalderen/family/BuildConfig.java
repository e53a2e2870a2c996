package com.zalderen.family;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalderen.family";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "1.1.4";
  public static final String BASE_URL = "https://health-home.family-app.example/";
  public static final String IOT_URL = "https://iot.family-app.example/";
  public static final String H5_URL = "https://mobile.family-app.example/mobile/";
  public static final String ENV_NAME = "PRODUCTION";
  public static final String CHANNEL = "xiaomi";
}
