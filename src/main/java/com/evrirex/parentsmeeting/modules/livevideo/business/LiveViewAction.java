package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/** Adds, removes and finds the views of the live room's business layer. */
public interface LiveViewAction {

    void addView(View view, ViewGroup.LayoutParams params);

    void addView(View view);

    /** Adds the view at the z-order of its level. */
    void addView(LiveVideoLevel level, View view);

    void addView(LiveVideoLevel level, View view, ViewGroup.LayoutParams params);

    void addView(View view, int typeLevel, int mainLevel);

    void removeView(View view);

    <T extends View> T findViewById(int id);

    View inflateView(int layoutId);
}
