/*
 * Holds two playback switches, pre-cache and TextureView, and offers static helpers that save,
 * read and remove a per-plan pre-cache flag through ShareDataManager. The key joins the plan id,
 * the context's hash code and a fixed suffix. A saved flag is found again only with the same
 * context instance, or with null on both calls, since null gives hash 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

import android.content.Context;

import com.evrirex.common.sharedata.ShareDataManager;

public class VideoPluginConfig {

    private boolean usePreCache;
    private boolean useTextureView;

    public VideoPluginConfig() {

    }

    public VideoPluginConfig(boolean usePreCache, boolean useTextureView) {
        this.usePreCache = usePreCache;
        this.useTextureView = useTextureView;
    }

    public static void saveUseVideoPreCacheFlag(Context cxt, String planId, boolean useVideoPreCache) {
        int hashCode = 0;
        if (cxt != null) {
            hashCode = cxt.hashCode();
        }
        // For example, plan "123" with context hash 456 gives the key "123_456_useVideoPreCache".
        // The same trailing 1 is passed to put, remove and getBoolean.
        ShareDataManager.getInstance().put(planId + "_" + hashCode + "_useVideoPreCache", useVideoPreCache, 1);
    }

    public static void clearUseVideoPreCacheFlag(Context cxt, String planId) {
        int hashCode = 0;
        if (cxt != null) {
            hashCode = cxt.hashCode();
        }
        ShareDataManager.getInstance().remove(1, planId + "_" + hashCode + "_useVideoPreCache");
    }

    public static boolean getUseVideoPreCacheFlag(Context cxt, String planId) {
        int hashCode = 0;
        if (cxt != null) {
            hashCode = cxt.hashCode();
        }
        // Returns false when nothing has been saved under the key.
        return ShareDataManager.getInstance().getBoolean(planId + "_" + hashCode + "_useVideoPreCache", false, 1);
    }


    public boolean isUsePreCache() {
        return usePreCache;
    }

    public void setUsePreCache(boolean usePreCache) {
        this.usePreCache = usePreCache;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public void setUseTextureView(boolean useTextureView) {
        this.useTextureView = useTextureView;
    }
}
