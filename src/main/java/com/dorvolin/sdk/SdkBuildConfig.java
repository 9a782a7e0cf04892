package com.dorvolin.sdk;

/**
 * Build-time constants for the library: the flavor pair xb and ft, combined as xbFt; a release
 * build type with DEBUG off; and its version name and code.
 */
public final class SdkBuildConfig {
  public static final String FLAVOR = "xbFt";
  public static final String FLAVOR_PRIMARY = "xb";
  public static final String FLAVOR_SECONDARY = "ft";

  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorvolin.sdk";
  public static final String BUILD_TYPE = "release";


  public static final String VERSION_NAME = "v5.0.12";
  public static final int VERSION_CODE = 2;
}
