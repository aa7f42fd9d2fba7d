package com.evrirex.lib.graffiti;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * The whiteboard engine: it receives whiteboard signals ({@link WXWBAction}), keeps them per
 * page and draws the current page on its canvas view. Signals it does not draw itself are
 * handed to {@link Listener#onUnSupportActionList}.
 */
public interface WXTGraffitiEngine {

    /** Action source: a live signal. */
    int SOURCE_LIVE = 3;
    /** Action source: history (fetched or played back). */
    int SOURCE_HISTORY = 4;

    /**
     * @param role 1 teacher, 2 student
     */
    void initWithUid(int role, String uid, String roomKey);

    void debugMode(boolean debug);

    /** In playback, draw only the actions not later than the time given to {@link #beginDrawWithTimestamp}. */
    void useTimeStampAlign(boolean align);

    void beginDrawWithTimestamp(long timestamp);

    View createCanvasView(Context context);

    /** Decodes a binary signal; null when it cannot be read. */
    WXWBAction actionForData(byte[] content, String key);

    /** Adds one action; a null action just redraws. */
    void addAction(WXWBAction action, int source);

    void addActionList(List<WXWBAction> actions, int source);

    /** Shows the page; its stored actions are reported through {@link Listener#onFetchedDBActionList}. */
    void turnPageTo(String pageKey, int source);

    String getPageKey();

    /** Actions of the current page are no longer kept once the page is left. */
    void disableSaveDBCurrentPage();

    CustomUI getCustomUI();

    void setListener(Listener listener);

    void setImageLoader(ImageLoader imageLoader);

    void destroy();

    interface Listener {
        void onFetchedDBActionList(List<WXWBAction> actionList);

        void onUnSupportActionList(List<WXWBAction> actions, boolean needRestore);

        /** Empty implementation to override selectively. */
        class Adapter implements Listener {
            @Override
            public void onFetchedDBActionList(List<WXWBAction> actionList) {
            }

            @Override
            public void onUnSupportActionList(List<WXWBAction> actions, boolean needRestore) {
            }
        }
    }

    /** Loads pictures shown on the board. */
    interface ImageLoader {
        void onLoadImage(String path, ResultHandler handler);

        interface ResultHandler {
            /** The picture, or null when it could not be loaded. */
            void ready(Drawable drawable);
        }

        class Adapter implements ImageLoader {
            @Override
            public void onLoadImage(String path, ResultHandler handler) {
                handler.ready(null);
            }
        }
    }

    /** Drawables of the pen tip and of the shape cursor. */
    class CustomUI {
        private DrawableDesc penPointDrawable;
        private DrawableDesc shapeCursorDrawable;

        public CustomUI setPenPointDrawable(DrawableDesc desc) {
            this.penPointDrawable = desc;
            return this;
        }

        public CustomUI setShapeCursorDrawable(DrawableDesc desc) {
            this.shapeCursorDrawable = desc;
            return this;
        }

        public DrawableDesc getPenPointDrawable() {
            return penPointDrawable;
        }

        public DrawableDesc getShapeCursorDrawable() {
            return shapeCursorDrawable;
        }

        /** A drawable with the offset of its hot spot. */
        public static class DrawableDesc {
            public final Drawable drawable;
            public final int offsetX;
            public final int offsetY;

            public DrawableDesc(Drawable drawable, int offsetX, int offsetY) {
                this.drawable = drawable;
                this.offsetX = offsetX;
                this.offsetY = offsetY;
            }
        }
    }
}
