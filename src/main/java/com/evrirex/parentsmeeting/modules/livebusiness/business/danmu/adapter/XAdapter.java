package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.Model;

public class XAdapter {
    public Object cacheSize;
    public int singleLineHeight;
    public int[] viewTypeArray;

    public void addToCacheViews(int value, View view) {
    }

    public Object getCacheSize() {
        return cacheSize;
    }

    public int getSingleLineHeight() {
        return singleLineHeight;
    }

    public Object getView(Model model, Object object) {
        return null;
    }

    public int[] getViewTypeArray() {
        return viewTypeArray;
    }

    public Object removeFromCacheViews(Object type) {
        return null;
    }

    public void shrinkCacheSize() {
    }
}
