package jp.co.calralix.omron;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.omron.md.envsensor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "real";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.0.1";
  public static final boolean IS_SHOW_DEBUG = false;
}
