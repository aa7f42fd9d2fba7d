/*
 * Receives a left and a right ValueAnimator on each change; QuestionNativeAnswer takes one through
 * setKeyboardListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import android.animation.ValueAnimator;

public interface KeyboardListener {
    void change(ValueAnimator leftValueAnimator, ValueAnimator rightValueAnimator);
}
