/*
 * An event with no fields, so an instance carries nothing but its type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event;

public class LiveMsgMarkUnknowEvent {
}
