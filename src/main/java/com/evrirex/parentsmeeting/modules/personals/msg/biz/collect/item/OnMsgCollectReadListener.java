package com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item;

/**
 * Told when messages were read elsewhere, so the message home refreshes its unread counts. The
 * change is posted on the EventBus as a {@link ReadEvent}.
 */
public interface OnMsgCollectReadListener {

    void onMsgRead(ReadEvent event);

    /** Some messages were read. */
    class ReadEvent {
        public final long time = System.currentTimeMillis();
    }
}
