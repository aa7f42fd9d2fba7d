// Stand-in for DanmakuContext: DanmakuFlameMaster (not served). A small right-to-left scrolling danmaku renderer.
package master.flame.danmaku.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.danmaku.model.DanmakuFactory;

import java.util.HashMap;
import java.util.Map;

/** Settings of a danmaku view. */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    /**
     * Only stored: this stub's DanmakuView reads just scrollSpeedFactor and cacheStuffer, while
     * DanmakuFlameMaster applies the style, duplicate merging, text scale, line limits and overlap
     * prevention.
     */
    public int style;
    public float styleValue;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public Map<Integer, Integer> maximumLines = new HashMap<>();
    public Map<Integer, Boolean> overlappingEnabled = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        this.style = style;
        this.styleValue = values.length > 0 ? values[0] : 0f;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = stuffer;
        stuffer.setProxy(proxy);
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        this.maximumLines = lines == null ? new HashMap<Integer, Integer>() : lines;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabled) {
        this.overlappingEnabled = enabled == null ? new HashMap<Integer, Boolean>() : enabled;
        return this;
    }
}
