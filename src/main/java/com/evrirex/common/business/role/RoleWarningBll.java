package com.evrirex.common.business.role;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pages that need a given user role. A jump to such a page is kept here under a unique key while
 * the role warning dialog asks the user to switch: the role needed, the home page to open first
 * and the page itself.
 */
public class RoleWarningBll {
    private static final RoleWarningBll INSTANCE = new RoleWarningBll();
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    static class Entry {
        final int targetRole;
        final Uri homeUri;
        final Uri targetUri;

        Entry(int targetRole, Uri homeUri, Uri targetUri) {
            this.targetRole = targetRole;
            this.homeUri = homeUri;
            this.targetUri = targetUri;
        }
    }

    private RoleWarningBll() {
    }

    public static RoleWarningBll getInstance() {
        return INSTANCE;
    }

    /** Keeps a pending jump and returns its unique key. */
    public String putCache(int targetRole, Uri homeUri, Uri targetUri) {
        String unique = UUID.randomUUID().toString();
        cache.put(unique, new Entry(targetRole, homeUri, targetUri));
        return unique;
    }

    /** The role the pending jump needs, 0 when there is none. */
    public int getTargetRole(String unique) {
        Entry entry = get(unique);
        return entry == null ? 0 : entry.targetRole;
    }

    /** The home page to open before the target page, null when there is none. */
    public Uri getHomeUri(String unique) {
        Entry entry = get(unique);
        return entry == null ? null : entry.homeUri;
    }

    /** The page of the pending jump, null when there is none. */
    public Uri getTargetUri(String unique) {
        Entry entry = get(unique);
        return entry == null ? null : entry.targetUri;
    }

    public void removeCache(String unique) {
        if (!TextUtils.isEmpty(unique)) {
            cache.remove(unique);
        }
    }

    private Entry get(String unique) {
        return TextUtils.isEmpty(unique) ? null : cache.get(unique);
    }
}
