package com.evrirex.common.push.event;

import com.evrirex.common.push.entity.PushEntity;

/**
 * Events of the push module, posted on the EventBus.
 */
public class PushEvent {

    private PushEvent() {
    }

    /** A push message was received while logged in (whether or not it was displayed). */
    public static class OnPushReceivedEvent {
        private final PushEntity pushEntity;

        public OnPushReceivedEvent(PushEntity pushEntity) {
            this.pushEntity = pushEntity;
        }

        public PushEntity getPushEntity() {
            return pushEntity;
        }
    }
}
