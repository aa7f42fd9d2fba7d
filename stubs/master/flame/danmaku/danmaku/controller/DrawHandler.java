// Stand-in for DrawHandler: DanmakuFlameMaster (not served). A small right-to-left scrolling danmaku renderer.
package master.flame.danmaku.danmaku.controller;

import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.danmaku.model.DanmakuTimer;

/** Drawing loop events. */
public class DrawHandler {
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
