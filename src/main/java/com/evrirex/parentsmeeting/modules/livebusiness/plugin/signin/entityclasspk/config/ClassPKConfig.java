/*
 * Holds a key string and the round-list request address, built by appending a path to the live
 * framework's HTTP host.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.config;

/**
 * ClassPKConfig
 */
public class ClassPKConfig {
    public static String SP_LIVE_ClASSPK_CEREMONY = "SP_LIVE_ClASSPK_CEREMONY";
    public static String GET_ROUNDD_LIST_URL = com.evrirex.base.live.framework.http.LiveInterConfig.HTTP_HOST + "/v2/student/puzzle/classpk/roundList/get";
}
