package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

import java.lang.ref.WeakReference;

/**
 * Settings of the courseware cache of the live room. With {@link #DEBUG} on, where a courseware was
 * loaded from (local cache or network) is shown: in a toast, and in a line on the room's view
 * layer when the room registered one with {@link #debugView}.
 */
public class QuestionCacheConfig {
    private static final String TAG = "QuestionCacheConfig";
    public static boolean DEBUG = false;
    private static WeakReference<TextView> debugText = new WeakReference<>(null);

    public static void debugToast(Object msg) {
        String text = String.valueOf(msg);
        Log.d(TAG, text);
        if (!DEBUG) {
            return;
        }
        TextView view = debugText.get();
        if (view != null) {
            view.setText(text);
        }
        if (ContextManager.getContext() != null) {
            Toast.makeText(ContextManager.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** In debug builds adds the line that {@link #debugToast} writes to the room's view layer. */
    public static void debugView(Activity activity, LiveViewAction liveViewAction) {
        if (!DEBUG || activity == null || liveViewAction == null) {
            return;
        }
        TextView view = new TextView(activity);
        view.setTextColor(Color.RED);
        view.setTextSize(10);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        liveViewAction.addView(view, params);
        debugText = new WeakReference<>(view);
    }
}
