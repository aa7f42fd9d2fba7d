/*
 * Returning false from onTouchEvent while seeking is off makes the bar ignore the whole gesture,
 * though code can still move its progress.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A seek bar that the user can drag only while seeking is allowed (setCanSeek). */
public class NoTouchSeekBar extends SeekBar {
    /**
     * True by default, so the bar acts as a normal SeekBar until setCanSeek(false).
     */
    private boolean canSeek = true;

    public NoTouchSeekBar(Context context) {
        super(context);
    }

    public NoTouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits: when canSeek is false the SeekBar handler never runs, so touch starts no
        // drag and changes no progress.
        return canSeek && super.onTouchEvent(event);
    }
}
