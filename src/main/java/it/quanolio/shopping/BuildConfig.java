package it.quanolio.shopping;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.quanolio.westend";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "westend";
  public static final int VERSION_CODE = 182;
  public static final String VERSION_NAME = "2021.39";
}
