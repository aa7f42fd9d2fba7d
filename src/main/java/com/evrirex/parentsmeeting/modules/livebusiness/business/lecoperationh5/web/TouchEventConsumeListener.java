/*
 * Single callback deciding from a MotionEvent whether it is consumed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.view.MotionEvent;

public interface TouchEventConsumeListener {
    boolean consumeEvent(MotionEvent event);
}
