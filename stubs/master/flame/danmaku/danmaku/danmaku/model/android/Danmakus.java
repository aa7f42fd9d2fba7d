// Stand-in for Danmakus: DanmakuFlameMaster (not served). A small right-to-left scrolling danmaku renderer.
package master.flame.danmaku.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

/** A list of danmaku items. */
public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    public Danmakus() {
    }

    public synchronized void addItem(BaseDanmaku item) {
        items.add(item);
    }

    public synchronized List<BaseDanmaku> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized int size() {
        return items.size();
    }
}
