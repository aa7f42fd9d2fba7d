/*
 * Stores whiteboard actions in memory, grouped by page key, and drops repeats of a nonzero msgId
 * across all pages. Strokes, clears and images are kept for drawing. All other actions are posted
 * to the listener on the main thread. getDrawActions and getImage expose the current page and the
 * loaded pictures, and every change calls redraw, which invalidates the canvas view. Shared maps
 * are guarded by this object's monitor. An image loader must be set before image actions arrive,
 * or their pictures are never requested.
 */
package com.evrirex.lib.graffiti;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.evrirex.lib.graffiti.view.CanvasView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory whiteboard engine. Actions are stored per page key (duplicates by msgId are dropped);
 * the drawable ones of the current page are painted by the {@link CanvasView}, the others are
 * reported to the listener. Listener calls and drawing happen on the main thread.
 */
public class WXTGraffitiEngineImpl implements WXTGraffitiEngine {

    private static final String TAG = "WXTGraffitiEngine";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Page key to its drawable actions, in arrival order.
     */
    private final Map<String, List<WXWBAction>> pages = new HashMap<>();
    /**
     * Message ids already accepted on any page; emptied only by destroy. An id of 0 means none and
     * is never checked.
     */
    private final Set<Long> seenMsgIds = new HashSet<>();
    /**
     * Url to picture; a null value marks a load that is pending or failed, which blocks a second
     * request.
     */
    private final Map<String, Drawable> images = new LinkedHashMap<>();
    private final CustomUI customUI = new CustomUI();
    /**
     * Starts as "", so actions whose page key is "" are shown until turnPageTo is called.
     */
    private String pageKey = "";
    private boolean saveCurrentPage = true;
    private boolean debug;
    private boolean timestampAlign;
    /**
     * Long.MAX_VALUE lets align mode draw every action until beginDrawWithTimestamp sets a limit.
     */
    private long drawTimestamp = Long.MAX_VALUE;
    private int role;
    private String uid;
    private String roomKey;
    private Listener listener;
    private ImageLoader imageLoader;
    private CanvasView canvasView;
    private boolean destroyed;

    public WXTGraffitiEngineImpl(Context context) {
        this.context = context;
    }

    @Override
    public void initWithUid(int role, String uid, String roomKey) {
        this.role = role;
        this.uid = uid;
        this.roomKey = roomKey;
    }

    @Override
    public void debugMode(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void useTimeStampAlign(boolean align) {
        this.timestampAlign = align;
    }

    @Override
    public void beginDrawWithTimestamp(long timestamp) {
        drawTimestamp = timestamp;
        redraw();
    }

    @Override
    public View createCanvasView(Context context) {
        // Falls back to the construction context when none is given; only the most recently
        // created view receives redraws.
        canvasView = new CanvasView(context != null ? context : this.context, this);
        return canvasView;
    }

    @Override
    public WXWBAction actionForData(byte[] content, String key) {
        if (content == null) return null;
        try {
            // A malformed signal throws IllegalArgumentException from the reader, so it is turned
            // into null here.
            return WXWBAction.parseFrom(content, key);
        } catch (RuntimeException e) {
            if (debug) Log.w(TAG, "bad signal " + key, e);
            return null;
        }
    }

    @Override
    public void addAction(WXWBAction action, int source) {
        // A null action stores nothing and only repaints.
        if (action == null) {
            redraw();
            return;
        }
        addActionList(Collections.singletonList(action), source);
    }

    @Override
    public void addActionList(List<WXWBAction> actions, int source) {
        // After destroy, or with nothing to add, it returns without a redraw.
        if (destroyed || actions == null || actions.isEmpty()) return;
        final List<WXWBAction> unsupported = new ArrayList<>();
        synchronized (this) {
            for (WXWBAction a : actions) {
                if (a == null) continue;
                // Set.add returns false for a known id, so a second action with msgId 42 is
                // skipped; actions with msgId 0 always pass.
                if (a.getMsgId() != 0 && !seenMsgIds.add(a.getMsgId())) continue;
                if (isDrawable(a)) {
                    List<WXWBAction> list = pages.get(a.getPageKey());
                    if (list == null) {
                        list = new ArrayList<>();
                        pages.put(a.getPageKey(), list);
                    }
                    // In live mode a clear drops the earlier actions of its page but keeps itself.
                    // Align mode keeps everything, so getDrawActions can apply the clear at its
                    // own time.
                    if (a.getMessageType() == WXWBAction.TYPE_CLEAR && !timestampAlign) list.clear();
                    list.add(a);
                    if (a.getMessageType() == WXWBAction.TYPE_IMAGE) loadImage(a);
                } else {
                    unsupported.add(a);
                }
            }
        }
        if (debug) Log.d(TAG, "added " + actions.size() + " actions, source " + source);
        if (!unsupported.isEmpty()) {
            // needRestore is true only for history actions.
            final boolean history = source == SOURCE_HISTORY;
            // The listener is read when the post runs, so one set after posting still receives the
            // list.
            main.post(new Runnable() {
                @Override
                public void run() {
                    Listener l = listener;
                    if (l != null && !destroyed) l.onUnSupportActionList(unsupported, history);
                }
            });
        }
        redraw();
    }

    private static boolean isDrawable(WXWBAction a) {
        int t = a.getMessageType();
        return t == WXWBAction.TYPE_STROKE || t == WXWBAction.TYPE_CLEAR || t == WXWBAction.TYPE_IMAGE;
    }

    private void loadImage(WXWBAction a) {
        final String url = a.getRefConfig() == null ? null : a.getRefConfig().getText();
        final ImageLoader loader = imageLoader;
        // Skips actions without a url, calls made while no loader is set, and urls already
        // requested.
        if (url == null || url.isEmpty() || loader == null || images.containsKey(url)) return;
        // Reserves the url before the request so repeated image actions do not load it twice.
        images.put(url, null);
        main.post(new Runnable() {
            @Override
            public void run() {
                loader.onLoadImage(url, new ImageLoader.ResultHandler() {
                    @Override
                    public void ready(Drawable drawable) {
                        // The loader may answer on any thread, so the map write takes the same
                        // lock as the readers.
                        synchronized (WXTGraffitiEngineImpl.this) {
                            images.put(url, drawable);
                        }
                        redraw();
                    }
                });
            }
        });
    }

    @Override
    public void turnPageTo(String key, int source) {
        final List<WXWBAction> stored;
        synchronized (this) {
            // Leaving a page that was marked by disableSaveDBCurrentPage discards its actions and
            // resets the flag. Their msgIds stay in seenMsgIds, so resent actions with those ids
            // are skipped.
            if (!saveCurrentPage && pageKey != null && !pageKey.equals(key)) {
                pages.remove(pageKey);
                saveCurrentPage = true;
            }
            pageKey = key == null ? "" : key;
            List<WXWBAction> list = pages.get(pageKey);
            // A copy, so the listener gets a snapshot that later additions do not change.
            stored = list == null ? new ArrayList<WXWBAction>() : new ArrayList<>(list);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                Listener l = listener;
                if (l != null && !destroyed) l.onFetchedDBActionList(stored);
            }
        });
        redraw();
    }

    @Override
    public synchronized String getPageKey() {
        return pageKey;
    }

    @Override
    public synchronized void disableSaveDBCurrentPage() {
        saveCurrentPage = false;
    }

    @Override
    public CustomUI getCustomUI() {
        return customUI;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void destroy() {
        // Set first, so runnables that are already running see it; removeCallbacksAndMessages then
        // drops the posts still queued.
        destroyed = true;
        listener = null;
        synchronized (this) {
            pages.clear();
            seenMsgIds.clear();
            images.clear();
        }
        main.removeCallbacksAndMessages(null);
    }

    /** The actions of the current page to draw now (respecting the playback time). */
    public synchronized List<WXWBAction> getDrawActions() {
        List<WXWBAction> list = pages.get(pageKey);
        if (list == null) return Collections.emptyList();
        // A copy is returned so drawing can iterate it outside the lock.
        if (!timestampAlign) return new ArrayList<>(list);
        List<WXWBAction> out = new ArrayList<>();
        for (WXWBAction a : list) {
            // Example: stroke at 100, clear at 200, stroke at 300. A limit of 150 gives
            // [stroke100], 250 gives [clear], and 350 gives [clear, stroke300].
            if (a.getTimestamp() <= drawTimestamp) {
                if (a.getMessageType() == WXWBAction.TYPE_CLEAR) out.clear();
                out.add(a);
            }
        }
        return out;
    }

    public synchronized Drawable getImage(String url) {
        return images.get(url);
    }

    private void redraw() {
        // postInvalidate may be called from any thread.
        final CanvasView view = canvasView;
        if (view != null) view.postInvalidate();
    }
}
