package com.evrirex.lib.share.event;

/**
 * Events of the share module, posted on EventBus.
 */
public class XesShareEvent {

    /** A share ended; the code tells how (see XesShareBll.onDestroy). */
    public static class OnShareFinishEvent {
        private final int code;

        public OnShareFinishEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
