package com.evrirex.parentsmeeting;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.xiwang.youke";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xesmarket";
  public static final int VERSION_CODE = 94104;
  public static final String VERSION_NAME = "9.41.04";
  public static final String XES_SUB_VERSION_CODE = "9410402";
  public static final int apkType = 1;
  public static final String appname = "希望优课";
  public static final boolean APP_NO_UPDATE = false;
  public static final String huatuo_kibana_business_type = "youke";
  public static final String PLATFORM = "all";
  public static final String bl_id = "30";
  public static final String business_pl_id = "1";
  public static final String TINKER_ID = "9100101";
  public static final boolean isPulish = true;
  public static final String managerVer = "9.32.02.01";
  public static final long buildTime = 1714025222421L;
}
