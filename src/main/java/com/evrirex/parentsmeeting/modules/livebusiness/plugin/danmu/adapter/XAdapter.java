package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter;

import android.util.SparseArray;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;

import java.util.LinkedList;

/**
 * Base adapter of {@link com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.BarrageView}:
 * builds the view of each barrage item and keeps the views that left the screen, by item type, so
 * that they can be reused.
 *
 * @param <M> the item type
 */
public abstract class XAdapter<M extends Model> {
    /** Cached views, by item type. */
    private final SparseArray<LinkedList<View>> cacheViews = new SparseArray<>();
    private int cacheSize;
    protected int singleLineHeight;

    /** Builds (or fills convertView, when not null) the view of an item. */
    public abstract View getView(M model, View convertView);

    /** Item types this adapter builds; type 0 only by default. */
    public int[] getViewTypeArray() {
        return new int[]{0};
    }

    @SuppressWarnings("unchecked")
    public View getView(Model model, Object convertView) {
        return getView((M) model, convertView instanceof View ? (View) convertView : null);
    }

    public int getCacheSize() {
        return cacheSize;
    }

    /** Keeps a view that left the screen, for reuse by items of the same type. */
    public synchronized void addToCacheViews(int type, View view) {
        if (view == null) {
            return;
        }
        LinkedList<View> list = cacheViews.get(type);
        if (list == null) {
            list = new LinkedList<>();
            cacheViews.put(type, list);
        }
        list.addLast(view);
        cacheSize++;
    }

    /** Takes a cached view of the given type, or null when none is left. */
    public synchronized View removeFromCacheViews(Object type) {
        int key = type instanceof Integer ? (Integer) type : 0;
        LinkedList<View> list = cacheViews.get(key);
        if (list == null || list.isEmpty()) {
            return null;
        }
        cacheSize--;
        return list.removeFirst();
    }

    /** Halves every type's cache, dropping the oldest views. */
    public synchronized void shrinkCacheSize() {
        for (int i = 0; i < cacheViews.size(); i++) {
            LinkedList<View> list = cacheViews.valueAt(i);
            int drop = list.size() / 2;
            for (int j = 0; j < drop; j++) {
                list.removeFirst();
                cacheSize--;
            }
        }
    }

    public int getSingleLineHeight() {
        return singleLineHeight;
    }

    public void setSingleLineHeight(int singleLineHeight) {
        this.singleLineHeight = singleLineHeight;
    }
}
