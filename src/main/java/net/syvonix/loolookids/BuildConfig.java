package net.syvonix.loolookids;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.syvonix.tralala";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tralala";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "2.3.1";
  public static final String API_TOKEN = "REPLACE_WITH_32_CHAR_SECRET_KEY!";
  public static final String API_URL = "https://cdn.example/";
  public static final String CONFIG_URL = "/config.json";
  public static final String VAST_SHOW_PARAM = "TraLaLa";
  public static final int FREE_VIDEOS_COUNT = 3;
}
