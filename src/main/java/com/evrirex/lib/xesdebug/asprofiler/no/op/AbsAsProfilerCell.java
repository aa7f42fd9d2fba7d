package com.evrirex.lib.xesdebug.asprofiler.no.op;

import android.content.Context;
import android.view.View;

/**
 * A tool entry of the debug panel: its icon, its label and what a tap does.
 */
public abstract class AbsAsProfilerCell {

    public abstract int getDrawableResId();

    public abstract String getText();

    public abstract void hit(View view, Context context);
}
