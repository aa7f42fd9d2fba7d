/*
 * Holds one process-wide list of MarkItemEntityV2 in a public static field that is neither final
 * nor synchronized.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

/**
 * YwMarkConstant
 */
public class YwMarkConstant {
    public static java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2> mLists = new java.util.ArrayList<>();
}
