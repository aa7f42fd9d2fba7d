package com.evrirex.lib.framework.utils;

import java.util.LinkedHashMap;

/**
 * Adds extra information to an error report while it is built.
 */
public interface ErrorRun {
    void onError(LinkedHashMap<String, String> info);
}
