package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * ClassPkBridgeType
 */
public class ClassPkBridgeType {
    public static java.lang.String ROUND_END;
    public static java.lang.String PKRESULT;
    public static java.lang.String STATISTICS;
    public static java.lang.String STATISTICSPROCESS;
    public static java.lang.String INTERACTSTATISTICS;
    public static java.lang.String SIGNEND;
}
