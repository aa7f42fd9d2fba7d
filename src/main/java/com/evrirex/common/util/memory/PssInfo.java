package com.evrirex.common.util.memory;

/**
 * Proportional set size of the app process, in kilobytes.
 */
public class PssInfo {

    public long totalPssKb;
    public long dalvikPssKb;
    public long nativePssKb;
    public long otherPssKb;
    /** Where the figures were taken (free text). */
    public String scene = "";

    @Override
    public String toString() {
        return "PssInfo{totalPssKb=" + totalPssKb + ", dalvikPssKb=" + dalvikPssKb + ", nativePssKb=" + nativePssKb
                + ", otherPssKb=" + otherPssKb + ", scene='" + scene + "'}";
    }
}
