package com.evrirex.common.redpoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Observer keys that gather the red points of several entrances (for instance the whole tool list
 * of the "mine" page) map to those entrances' functionIds here.
 */
public class DigitRedPointRelationManager {

    /** Key of the "mine" page tool list. */
    public static final String KEY_MINE_TOOLS = "-1004";

    private static volatile DigitRedPointRelationManager instance;

    private final Map<String, String[]> relations = new ConcurrentHashMap<>();

    public static DigitRedPointRelationManager getInstance() {
        if (instance == null) {
            synchronized (DigitRedPointRelationManager.class) {
                if (instance == null) {
                    instance = new DigitRedPointRelationManager();
                }
            }
        }
        return instance;
    }

    private DigitRedPointRelationManager() {
        relations.put(KEY_MINE_TOOLS, new String[]{"1004"});
    }

    public void putRelation(String key, String... functionIds) {
        if (key == null) {
            return;
        }
        relations.put(key, functionIds == null ? new String[0] : functionIds);
    }

    public boolean containsKey(String key) {
        return key != null && relations.containsKey(key);
    }

    public String[] getRelation(String key) {
        return key == null ? null : relations.get(key);
    }
}
