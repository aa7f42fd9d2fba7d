// Stand-in for BaseDanmakuParser: DanmakuFlameMaster (not served). A small right-to-left scrolling danmaku renderer.
package master.flame.danmaku.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.danmaku.model.android.Danmakus;

/** Gives the initial danmaku items of a view. */
public abstract class BaseDanmakuParser {
    private Danmakus danmakus;

    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
            if (danmakus == null) {
                danmakus = new Danmakus();
            }
        }
        return danmakus;
    }
}
