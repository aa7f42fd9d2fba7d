// Stand-in for KeyboardUtil: kpswitch (served 1.6.2 lacks registKeyboardShowingListener/unRegistKeyboardShowingListener; the code uses the maker's patched copy).
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;

/**
 * Soft keyboard helpers: shows and hides the keyboard, tracks whether it shows and how high it is
 * (by watching the window's visible frame on each global layout), and remembers the last keyboard
 * height so that panels can take its place.
 */
public class KeyboardUtil {
    private static final String PREFS_NAME = "kpswitch.keyboard";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    private static final int DEFAULT_PANEL_HEIGHT_DP = 230;
    private static final int MIN_PANEL_HEIGHT_DP = 200;
    private static final int MAX_PANEL_HEIGHT_DP = 380;
    /** Below this, a shrink of the visible frame is a bar (navigation, status), not a keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT_DP = 80;

    /** Listeners that hear every keyboard change seen by any attached activity. */
    private static final List<OnKeyboardShowingListener> REGISTERED = new CopyOnWriteArrayList<>();
    /** Layout listeners added by attach, per activity, so that they can be removed. */
    private static final Map<Activity, List<ViewTreeObserver.OnGlobalLayoutListener>> ATTACHED = new WeakHashMap<>();

    private static int lastSavedKeyboardHeight = -1;

    private KeyboardUtil() {
    }

    /** Hears the soft keyboard show and hide. */
    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    /** Shows the soft keyboard for the given view, which takes the focus. */
    static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /** Hides the soft keyboard of the view's window. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Adds a listener that hears every keyboard change seen by {@link #attach}, whichever view
     * attached it. Adding one twice has no effect.
     */
    public static void registKeyboardShowingListener(OnKeyboardShowingListener listener) {
        if (listener != null && !REGISTERED.contains(listener)) {
            REGISTERED.add(listener);
        }
    }

    public static void unRegistKeyboardShowingListener(OnKeyboardShowingListener listener) {
        REGISTERED.remove(listener);
    }

    /**
     * The height a panel should take: the last keyboard height seen, kept within reasonable bounds,
     * or a default before any keyboard was seen.
     */
    public static int getValidPanelHeight(Context context) {
        int min = dp(context, MIN_PANEL_HEIGHT_DP);
        int max = dp(context, MAX_PANEL_HEIGHT_DP);
        int height = getKeyboardHeight(context);
        if (height <= 0) {
            height = dp(context, DEFAULT_PANEL_HEIGHT_DP);
        }
        return Math.max(min, Math.min(max, height));
    }

    /**
     * Watches the activity's window for the soft keyboard. When it shows, the keyboard height is
     * saved and given to the panel; on each change the panel, then the listener, then the
     * registered listeners hear of it.
     *
     * @return the layout listener added to the content view
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, IPanelHeightTarget target,
                                                                 OnKeyboardShowingListener listener) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        KeyboardStatusListener layoutListener = new KeyboardStatusListener(contentView, target, listener);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        synchronized (ATTACHED) {
            List<ViewTreeObserver.OnGlobalLayoutListener> list = ATTACHED.get(activity);
            if (list == null) {
                list = new ArrayList<>();
                ATTACHED.put(activity, list);
            }
            list.add(layoutListener);
        }
        return layoutListener;
    }

    /** Removes one layout listener that {@link #attach} returned for the activity. */
    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        synchronized (ATTACHED) {
            List<ViewTreeObserver.OnGlobalLayoutListener> list = ATTACHED.get(activity);
            if (list != null) {
                list.remove(listener);
            }
        }
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null && contentView.getViewTreeObserver().isAlive()) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /** Removes every layout listener that {@link #attach} added for the activity. */
    static void detachAll(Activity activity) {
        List<ViewTreeObserver.OnGlobalLayoutListener> list;
        synchronized (ATTACHED) {
            list = ATTACHED.remove(activity);
        }
        if (list == null) {
            return;
        }
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        if (!observer.isAlive()) {
            return;
        }
        for (ViewTreeObserver.OnGlobalLayoutListener l : list) {
            observer.removeOnGlobalLayoutListener(l);
        }
    }

    private static int getKeyboardHeight(Context context) {
        if (lastSavedKeyboardHeight < 0) {
            lastSavedKeyboardHeight = prefs(context).getInt(KEY_KEYBOARD_HEIGHT, 0);
        }
        return lastSavedKeyboardHeight;
    }

    private static boolean saveKeyboardHeight(Context context, int keyboardHeight) {
        if (lastSavedKeyboardHeight == keyboardHeight || keyboardHeight <= 0) {
            return false;
        }
        lastSavedKeyboardHeight = keyboardHeight;
        prefs(context).edit().putInt(KEY_KEYBOARD_HEIGHT, keyboardHeight).apply();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Compares the window's visible frame with the tallest frame seen to find the keyboard. */
    private static final class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final ViewGroup contentView;
        private final IPanelHeightTarget target;
        private final OnKeyboardShowingListener listener;
        private final Rect frame = new Rect();
        private int maxVisibleBottom;
        private int lastRootHeight;
        private boolean keyboardShowing;

        KeyboardStatusListener(ViewGroup contentView, IPanelHeightTarget target, OnKeyboardShowingListener listener) {
            this.contentView = contentView;
            this.target = target;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            View rootView = contentView.getRootView();
            int rootHeight = rootView.getHeight();
            if (rootHeight <= 0) {
                return;
            }
            contentView.getWindowVisibleDisplayFrame(frame);
            if (rootHeight != lastRootHeight) {
                // New size or orientation: start again from the current frame.
                lastRootHeight = rootHeight;
                maxVisibleBottom = 0;
            }
            if (!keyboardShowing && frame.bottom > maxVisibleBottom) {
                maxVisibleBottom = frame.bottom;
            }
            if (maxVisibleBottom == 0) {
                maxVisibleBottom = rootHeight;
            }
            int keyboardHeight = maxVisibleBottom - frame.bottom;
            boolean showing = keyboardHeight > dp(contentView.getContext(), MIN_KEYBOARD_HEIGHT_DP);
            if (showing) {
                saveKeyboardHeight(contentView.getContext(), keyboardHeight);
                if (target != null) {
                    target.refreshHeight(getValidPanelHeight(contentView.getContext()));
                }
            }
            if (showing != keyboardShowing) {
                keyboardShowing = showing;
                if (target != null) {
                    target.onKeyboardShowing(showing);
                }
                if (listener != null) {
                    listener.onKeyboardShowing(showing);
                }
                for (OnKeyboardShowingListener l : REGISTERED) {
                    if (l != listener) {
                        l.onKeyboardShowing(showing);
                    }
                }
            }
        }
    }
}
