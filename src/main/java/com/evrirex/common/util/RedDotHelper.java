package com.evrirex.common.util;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * Remembers which version of a red dot the user has seen, so that a dot shows again only for a
 * newer version.
 */
public class RedDotHelper {

    private static final String PREFIX = "red_dot_";
    private static final RedDotHelper sInstance = new RedDotHelper();

    public static RedDotHelper getInstance() {
        return sInstance;
    }

    /**
     * Key of a dot: module and the part that identifies the item.
     */
    public String createKey(String module, String keyPart) {
        return PREFIX + module + "_" + keyPart;
    }

    /**
     * True when the stored version of the dot differs from version.
     */
    public boolean needShowRedDot(String key, int version) {
        int seen = ShareDataManager.getInstance().getInt(key, Integer.MIN_VALUE, 2);
        return seen != version;
    }

    /**
     * Marks version of the dot as seen.
     */
    public void put(String key, int version) {
        ShareDataManager.getInstance().put(key, version, 2);
    }
}
