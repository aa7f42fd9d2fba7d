package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * The business layer of a live page: businesses add their views to the page's business container
 * ({@code bottomContent}, or the page's root when there is none), ordered by level so that a
 * view of a higher level lies above those of lower levels. Views are looked up in the container
 * first and then in the whole page.
 */
public class LiveViewActionIml implements LiveViewAction {
    private final Activity activity;
    private final ViewGroup rootView;
    private final ViewGroup bottomContent;

    /**
     * @param rootView      the page's root (may be null: the activity's content is used)
     * @param bottomContent the container of the businesses' views (may be null: the root is used)
     */
    public LiveViewActionIml(Activity activity, ViewGroup rootView, RelativeLayout bottomContent) {
        this.activity = activity;
        ViewGroup root = rootView;
        if (root == null && activity != null) {
            root = activity.findViewById(android.R.id.content);
        }
        this.rootView = root;
        this.bottomContent = bottomContent != null ? bottomContent : root;
    }

    private ViewGroup container() {
        return bottomContent;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        ViewGroup group = container();
        if (group == null || view == null) {
            return;
        }
        detach(view);
        if (params != null) {
            group.addView(view, params);
        } else {
            group.addView(view);
        }
    }

    @Override
    public void addView(View view) {
        addView(view, (ViewGroup.LayoutParams) null);
    }

    @Override
    public void addView(LiveVideoLevel level, View view) {
        addView(level, view, null);
    }

    @Override
    public void addView(LiveVideoLevel level, View view, ViewGroup.LayoutParams params) {
        ViewGroup group = container();
        if (group == null || view == null) {
            return;
        }
        detach(view);
        int value = level != null ? level.getLevel() : 0;
        view.setTag(LEVEL_TAG_KEY, value);
        int index = group.getChildCount();
        // Before the first view of a higher level: views of the same level keep their order.
        for (int i = 0; i < group.getChildCount(); i++) {
            Object tag = group.getChildAt(i).getTag(LEVEL_TAG_KEY);
            if (tag instanceof Integer && (Integer) tag > value) {
                index = i;
                break;
            }
        }
        if (params != null) {
            group.addView(view, index, params);
        } else {
            group.addView(view, index);
        }
    }

    @Override
    public void addView(View view, int typeLevel, int mainLevel) {
        addView(new LiveVideoLevel(typeLevel * 1000 + mainLevel), view);
    }

    @Override
    public void removeView(View view) {
        detach(view);
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = bottomContent != null ? bottomContent.findViewById(id) : null;
        if (view == null && rootView != null) {
            view = rootView.findViewById(id);
        }
        if (view == null && activity != null) {
            view = activity.findViewById(id);
        }
        return (T) view;
    }

    @Override
    public View inflateView(int layoutId) {
        ViewGroup group = container();
        return LayoutInflater.from(activity).inflate(layoutId, group, false);
    }

    /** Key of the view tag that holds a business view's level (a framework-free id). */
    private static final int LEVEL_TAG_KEY = 0x7f0e0001 ^ 0x00aa0000;
}
