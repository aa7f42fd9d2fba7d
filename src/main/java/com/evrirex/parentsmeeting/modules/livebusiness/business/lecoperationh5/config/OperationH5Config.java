/*
 * Four string key constants; each value is its constant's name in lowercase, so no two keys
 * collide.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config;

public class OperationH5Config {
    public static final String BIG_LIVE_H5_ACTIVITY_KEY = "big_live_h5_activity_key";
    public static final String LEC_CREATOR_FOLLOW_URL_KEY = "lec_creator_follow_url_key";
    public static final String LEC_CREATOR_INFO_URL_KEY = "lec_creator_info_url_key";
    public static final String LEC_OPERATION_H5_ACTIVITY_KEY = "lec_operation_h5_activity_key";
}
