package com.samsung.retailexperience.services;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.retailexperience.services.gs8gs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GalaxyS8gs";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.0";
  public static final boolean USE_EXPANSION_FILE = true;
}
