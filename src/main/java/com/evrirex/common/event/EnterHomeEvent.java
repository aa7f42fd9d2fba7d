package com.evrirex.common.event;

/**
 * Posted on the EventBus when the home page is entered after a login.
 */
public class EnterHomeEvent {
}
