/*
 * Decides, for one motion event, whether that event is consumed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5;

/**
 * TouchEventConsumeListener
 */
public interface TouchEventConsumeListener {

    boolean consumeEvent(android.view.MotionEvent ev);
}
