package net.syravan.soundboard.shared;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String ENVIRONMENT = "production";
  public static final String FLAVOR = "production";
  public static final String LIBRARY_PACKAGE_NAME = "net.syravan.soundboard.shared";
}
