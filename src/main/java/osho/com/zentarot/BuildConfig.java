package osho.com.zentarot;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.osho.mobile.droid.ozt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zentarot";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "5.7";
}
