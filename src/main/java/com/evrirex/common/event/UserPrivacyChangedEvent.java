package com.evrirex.common.event;

/**
 * Posted on the EventBus after the user changed a privacy setting.
 */
public class UserPrivacyChangedEvent {
}
