/*
 * Adds a full-size guide over the room's content until the guide has been closed once. A flag in
 * private SharedPreferences is read first and is written only from the close listener. A guide
 * that was left without being closed is therefore shown again on the next call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.widget.VerticalGuideView;

/**
 * Shows, the first time only, the guide of the vertical live room (swipe to clear the screen)
 * over the room's content view.
 */
public class VerticalGuideUtils {
    private static final String SP_NAME = "live_business_vertical_guide";
    private static final String KEY_SHOWN = "guide_shown";

    public static void addGuide(View contentView) {
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) contentView;
        Context context = parent.getContext();
        final SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        final VerticalGuideView guideView = new VerticalGuideView(context);
        // The guide's root view is what gets added and later removed. When there is none, nothing
        // is shown and the flag stays unset.
        final View view = guideView.getRootView();
        if (view == null) {
            return;
        }
        guideView.setOnCloseListener(() -> {
            parent.removeView(view);
            // The view is removed first, and apply() then writes the flag asynchronously.
            sp.edit().putBoolean(KEY_SHOWN, true).apply();
        });
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.startAnim();
    }
}
