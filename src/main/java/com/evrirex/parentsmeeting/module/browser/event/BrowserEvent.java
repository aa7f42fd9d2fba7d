package com.evrirex.parentsmeeting.module.browser.event;

/**
 * EventBus events for open browser pages.
 */
public class BrowserEvent {

    /** An experience live class ended; isEnd == 1 makes the browser reload its page. */
    public static class ExperienceLiveEndEvent extends BrowserEvent {
        private final int isEnd;

        public ExperienceLiveEndEvent(int isEnd) {
            this.isEnd = isEnd;
        }

        public int getIsEnd() {
            return isEnd;
        }
    }
}
