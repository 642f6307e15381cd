package com.cytero.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cytero.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String SERVER_URL_SUFFIX = "io";
  public static final String apikey = "YOUR_API_KEY";
  public static final String applicationid = "YOUR_APPLICATION_ID";
  public static final String projectid = "YOUR_PROJECT_ID";
}
