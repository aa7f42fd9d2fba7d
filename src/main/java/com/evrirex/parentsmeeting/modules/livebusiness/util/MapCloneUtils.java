package com.evrirex.parentsmeeting.modules.livebusiness.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Copies log maps, so that a record can be changed while the copy is being sent. */
public class MapCloneUtils {
    public static ConcurrentHashMap<String, String> mapClone(Map<String, String> map) {
        ConcurrentHashMap<String, String> copy = new ConcurrentHashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    copy.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return copy;
    }
}
