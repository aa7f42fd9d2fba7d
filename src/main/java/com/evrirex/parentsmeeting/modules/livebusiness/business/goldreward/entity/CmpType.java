/*
 * Seven public string constants, such as "pklist" and "round_end". Renaming a constant keeps its
 * value, but editing a literal changes it at every use.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity;

public class CmpType {
    public static final String INTERACTSTATISTICS = "interactstatistics";
    public static final String PKLIST = "pklist";
    public static final String PKRESULT = "pkresult";
    public static final String ROUND_END = "round_end";
    public static final String SIGNEND = "signend";
    public static final String STATISTICS = "statistics";
    public static final String STATISTICSPROCESS = "statisticsprocess";
}
