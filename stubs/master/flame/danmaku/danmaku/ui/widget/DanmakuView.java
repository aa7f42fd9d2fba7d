// Stand-in for DanmakuView: DanmakuFlameMaster (not served). A small right-to-left scrolling danmaku renderer.
package master.flame.danmaku.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows danmaku items scrolling right to left across the view, each on the first of the allowed
 * lines, during about 4 s (divided by the speed factor) from its {@code time}.
 */
public class DanmakuView extends View {
    private static final long DURATION_MS = 4000L;

    private final List<BaseDanmaku> items = new ArrayList<>();
    private final List<BaseDanmaku> shown = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private DanmakuContext context;
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long baseUptime;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext) {
        this.context = danmakuContext;
        synchronized (items) {
            items.clear();
            if (parser != null) {
                items.addAll(parser.getDanmakus().getItems());
            }
        }
        prepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        baseUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void pause() {
        if (!paused) {
            paused = true;
            pausedAt = getCurrentTime();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (paused) {
            paused = false;
            baseUptime = SystemClock.uptimeMillis() - pausedAt;
            invalidate();
        }
    }

    public void release() {
        started = false;
        prepared = false;
        clearDanmakusOnScreen();
        synchronized (items) {
            items.clear();
        }
    }

    /**
     * Empty: no frame-rate counter is ever drawn, unlike DanmakuFlameMaster's view.
     */
    public void showFPS(boolean show) {
    }

    /**
     * Empty: nothing is cached, and every visible item is laid out and drawn again each frame.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? pausedAt : SystemClock.uptimeMillis() - baseUptime;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (items) {
            items.add(danmaku);
        }
        postInvalidate();
    }

    public void clearDanmakusOnScreen() {
        synchronized (items) {
            for (BaseDanmaku d : shown) {
                if (context != null) {
                    context.cacheStuffer.releaseResource(d);
                }
                items.remove(d);
            }
            shown.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || context == null) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        float speed = context.scrollSpeedFactor <= 0 ? 1f : context.scrollSpeedFactor;
        long duration = (long) (DURATION_MS / speed);
        int width = getWidth();
        float lineTop = 0;
        boolean any = false;
        synchronized (items) {
            Iterator<BaseDanmaku> it = items.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                long t = now - d.time;
                if (t < 0) {
                    any = true;
                    continue;
                }
                if (!d.isMeasured()) {
                    context.cacheStuffer.measure(d, paint, false);
                }
                if (t > duration) {
                    it.remove();
                    shown.remove(d);
                    context.cacheStuffer.releaseResource(d);
                    continue;
                }
                any = true;
                if (!shown.contains(d)) {
                    shown.add(d);
                    if (callback != null) {
                        callback.danmakuShown(d);
                    }
                }
                // Every item scrolls right to left whatever its type, so fixed top, fixed bottom
                // and left-to-right items are not placed as DanmakuFlameMaster places them.
                float x = width - (width + d.paintWidth) * t / (float) duration;
                context.cacheStuffer.drawDanmaku(d, canvas, x, lineTop, paint);
                // Lines follow list order and wrap to the top, so items can overlap;
                // DanmakuFlameMaster looks for a free line for each item.
                lineTop += d.paintHeight;
                if (lineTop + d.paintHeight > getHeight()) {
                    lineTop = 0;
                }
            }
        }
        if (any && !paused) {
            postInvalidateOnAnimation();
        } else if (!any && callback != null) {
            callback.drawingFinished();
        }
    }
}
