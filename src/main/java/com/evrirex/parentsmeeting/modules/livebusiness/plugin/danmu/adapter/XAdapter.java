package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter;

/**
 * XAdapter
 */
public class XAdapter {
    private int cacheSize;
    private java.lang.Object singleLineHeight;
    private int[] viewTypeArray;

    public int getCacheSize() {
        return cacheSize;
    }

    public java.lang.Object shrinkCacheSize() {
        return null;
    }

    public java.lang.Object getView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model arg0, java.lang.Object arg1) {
        return null;
    }

    public void addToCacheViews(int arg0, android.view.View arg1) {
    }

    public java.lang.Object getSingleLineHeight() {
        return singleLineHeight;
    }

    public android.view.View getView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity danmuEntity, android.view.View convertView) {
        return null;
    }

    public int[] getViewTypeArray() {
        return viewTypeArray;
    }

    public android.view.View removeFromCacheViews(java.lang.Object arg0) {
        return null;
    }
}
