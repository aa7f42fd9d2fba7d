package com.evrirex.common.redpoint;

import android.util.SparseArray;

/**
 * Maps the type id (tid) of a "mine" page tool to the functionId of its red point.
 */
public class DigitRedPointRelationConfig {

    private static final SparseArray<String> TID_TO_FUNCTION_ID = new SparseArray<>();

    /** Declares the red point functionId of a tool type id. */
    public static void putRelation(int tid, String functionId) {
        synchronized (TID_TO_FUNCTION_ID) {
            TID_TO_FUNCTION_ID.put(tid, functionId);
        }
    }

    /** The functionId of a tool type; without a declared one, the type id itself. */
    public static String getFounctionIdByTid(int tid) {
        synchronized (TID_TO_FUNCTION_ID) {
            String functionId = TID_TO_FUNCTION_ID.get(tid);
            return functionId != null ? functionId : String.valueOf(tid);
        }
    }
}
