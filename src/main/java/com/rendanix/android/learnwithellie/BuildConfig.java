package com.rendanix.android.learnwithellie;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rendanix.android.learnwithellie.fruits";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fruits";
  public static final int VERSION_CODE = 10030;
  public static final String VERSION_NAME = "1.0.3";
}
