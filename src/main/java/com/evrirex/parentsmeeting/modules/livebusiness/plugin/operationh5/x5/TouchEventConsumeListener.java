package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5;

/**
 * TouchEventConsumeListener
 */
public interface TouchEventConsumeListener {

    java.lang.Object consumeEvent(android.view.MotionEvent arg0);
}
