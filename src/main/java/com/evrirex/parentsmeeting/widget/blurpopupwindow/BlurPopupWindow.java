/*
 * Builds a full-screen popup through a Builder. Show creates the window, paints its root with a
 * blurred and dimmed snapshot of the activity's decor view, adds the content with placement rules
 * and shows the window. The root fills the popup, so a click that reaches the root rather than the
 * content dismisses it; the content is made clickable to stop its own clicks from getting there.
 * The public dismiss listener is kept in a field and called from the PopupWindow's own dismiss
 * callback.
 */
package com.evrirex.parentsmeeting.widget.blurpopupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * A full-screen popup over a blurred, dimmed picture of the activity. The content is placed at the
 * bottom ({@link #LOCATION_BOTTOM}), in the centre ({@link #LOCATION_CENTER}) or at a given
 * distance from the top ({@link #LOCATION_TOP_OFFSET}); a tap outside the content closes it.
 * Build one with {@link Builder}.
 */
public class BlurPopupWindow extends PopupWindow {
    public static final int LOCATION_BOTTOM = 1;
    public static final int LOCATION_CENTER = 2;
    public static final int LOCATION_TOP_OFFSET = 3;
    /**
     * Radius handed to FastBlur, which measures it in pixels of its quarter-size image.
     */
    private static final float BLUR_RADIUS = 8f;
    /**
     * Translucent black painted over the blur, and used on its own whenever no blur can be made.
     */
    private static final int DIM_COLOR = 0x66000000;

    private final Activity mActivity;
    private final RelativeLayout mRoot;
    private OnPopupDismissListener mDismissListener;

    private BlurPopupWindow(Context context, Activity activity) {
        super(context);
        mActivity = activity;
        mRoot = new RelativeLayout(context);
        setContentView(mRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The superclass listener is registered once here and reads the field at dismiss time, so
        // replacing the listener later needs no new registration.
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    void setOnPopupDismissListener(OnPopupDismissListener listener) {
        mDismissListener = listener;
    }

    private void blurBackground() {
        View decor = mActivity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        // Before the decor view is laid out it has no size to draw, so the background is only the
        // dim colour.
        if (w <= 0 || h <= 0) {
            mRoot.setBackgroundColor(DIM_COLOR);
            return;
        }
        try {
            // Draws the current screen into a full-size ARGB bitmap; if a large screen runs out of
            // memory, the catch falls back to the dim colour.
            Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            Bitmap blurred = FastBlur.fastBlur(shot, BLUR_RADIUS);
            // The snapshot is freed right away, because FastBlur returns a new bitmap and leaves
            // its source unchanged.
            shot.recycle();
            if (blurred != null) {
                // Darkens the blurred picture in place, so a single drawable carries both the blur
                // and the dimming.
                new Canvas(blurred).drawColor(DIM_COLOR);
                mRoot.setBackground(new BitmapDrawable(mActivity.getResources(), blurred));
            } else {
                mRoot.setBackgroundColor(DIM_COLOR);
            }
        } catch (OutOfMemoryError e) {
            mRoot.setBackgroundColor(DIM_COLOR);
        }
    }

    private void place(View content, RelativeLayout.LayoutParams params, int type, int offsetY) {
        // A view can have only one parent, so content still attached elsewhere, for example by an
        // earlier popup, is detached first.
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            parent.removeView(content);
        }
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Any type other than centre or top offset, including unknown values, falls through to the
        // bottom rule.
        if (type == LOCATION_CENTER) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (type == LOCATION_TOP_OFFSET) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = offsetY;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Taps on the content itself must not close the popup.
        content.setClickable(true);
        mRoot.addView(content, params);
        // Only bottom content slides in: the animation moves it up from one of its own heights
        // below its place, over 250 ms.
        if (type == LOCATION_BOTTOM) {
            TranslateAnimation in = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            in.setDuration(250);
            content.startAnimation(in);
        }
    }

    public interface OnPopupDismissListener {
        void onDismiss();
    }

    /** Collects the content and placement, then shows the popup with {@link #show(View)}. */
    public static class Builder {
        private final Context mContext;
        private final Activity mActivity;
        private View mContentView;
        private RelativeLayout.LayoutParams mLayoutParams;
        private int mLocationType = LOCATION_BOTTOM;
        private int mOffsetY;
        private OnPopupDismissListener mDismissListener;
        private BlurPopupWindow mWindow;

        /**
         * Uses the activity both as the popup's context and as the source of the blurred snapshot.
         */
        public Builder(Activity activity) {
            this(activity, activity);
        }

        public Builder(Context context, Activity activity) {
            // A null context falls back to the activity. The activity itself must not be null,
            // because show reads its window and finishing state.
            mContext = context != null ? context : activity;
            mActivity = activity;
        }

        /** @param type {@link #LOCATION_BOTTOM}, {@link #LOCATION_CENTER} or {@link #LOCATION_TOP_OFFSET} */
        public Builder setShowAtLocationType(int type) {
            mLocationType = type;
            return this;
        }

        /** @param offsetY distance from the top in px, for {@link #LOCATION_TOP_OFFSET} */
        public Builder setShowAtLocationType(int type, int offsetY) {
            mLocationType = type;
            mOffsetY = offsetY;
            return this;
        }

        public Builder setLayoutParams(RelativeLayout.LayoutParams params) {
            mLayoutParams = params;
            return this;
        }

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setOnPopupDismissListener(OnPopupDismissListener listener) {
            mDismissListener = listener;
            // Keeps an already built window in step when the listener changes after show.
            if (mWindow != null) {
                mWindow.setOnPopupDismissListener(listener);
            }
            return this;
        }

        /** Builds the popup and shows it over the window of the anchor view. */
        public BlurPopupWindow show(View anchor) {
            // Each call builds a new window and replaces the stored one, so the builder's dismiss
            // reaches only the latest window.
            mWindow = new BlurPopupWindow(mContext, mActivity);
            mWindow.setOnPopupDismissListener(mDismissListener);
            mWindow.blurBackground();
            // Without content the popup is only the blurred backdrop, and any tap on it closes it.
            if (mContentView != null) {
                mWindow.place(mContentView, mLayoutParams, mLocationType, mOffsetY);
            }
            // A finishing activity gets the built window back without it being shown.
            if (mActivity.isFinishing()) {
                return mWindow;
            }
            // The anchor may be the content itself, which is not in any window yet: the popup
            // then goes over the activity's window.
            View parent = anchor != null && anchor.getWindowToken() != null
                    ? anchor.getRootView() : mActivity.getWindow().getDecorView();
            // No gravity at 0,0, together with the MATCH_PARENT size, makes the popup cover the
            // whole parent window.
            mWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            return mWindow;
        }

        public void dismiss() {
            // Does nothing before show has been called or once the window is already closed.
            if (mWindow != null && mWindow.isShowing()) {
                mWindow.dismiss();
            }
        }
    }
}
