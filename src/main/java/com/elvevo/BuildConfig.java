package com.elvevo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.elvevo.fit";
  public static final String BUILD_TYPE = "release";
  public static final String PROJECT_KEY = "fit";
  public static final String FACEBOOK_APP_ID_IOS = "YOUR_FACEBOOK_APP_ID";
  public static final String FACEBOOK_CLIENT_TOKEN_IOS = "YOUR_FACEBOOK_CLIENT_TOKEN";
  public static final String APP_STORE_ID = "YOUR_APP_STORE_ID";
  public static final int VERSION_CODE = 2611;
  public static final String VERSION_NAME = "4.4.8";
  public static final String FLAVOR = "PRODUCTION";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
