/*
 * Names the bridge message types of the class PK; each field is declared without a value, so it
 * reads null until some code assigns it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * ClassPkBridgeType
 */
public class ClassPkBridgeType {
    public static String ROUND_END;
    public static String PKRESULT;
    public static String STATISTICS;
    public static String STATISTICSPROCESS;
    public static String INTERACTSTATISTICS;
    public static String SIGNEND;
}
