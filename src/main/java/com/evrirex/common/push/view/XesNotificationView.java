/*
 * Shows one push banner at a time by adding a built card to the decor view of the activity that
 * ActivityManager reports on top, pinned to the top with margins. A main-looper Handler runs
 * dismissRunnable SHOW_MS later, which removes the banner and calls onViewDismiss. A click cancels
 * that timer and hands the entity to the ViewHandler, or removes the banner when no handler is
 * set; with a handler the banner stays until removePoppedViewAndClear is called. startIntent
 * launches from the remembered activity while it is not finishing.
 */
package com.evrirex.common.push.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.push.entity.PushEntity;

/**
 * The in-app banner of a push message: a card with the title and text shown at the top of the
 * activity in front, gone after a few seconds or on a click, which the handler is told about.
 */
public class XesNotificationView {
    /**
     * Display time in milliseconds before dismissRunnable removes the banner: 4000 ms, that is 4
     * seconds.
     */
    static final long SHOW_MS = 4000;

    private final Context mContext;
    /**
     * Bound to the main looper so the delayed dismissal runs on the UI thread, where the view can
     * be removed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewHandler mViewHandler;
    private View mPoppedView;
    /**
     * Activity the banner was added to; startIntent launches from it, and it is cleared along with
     * the banner.
     */
    private Activity mActivity;

    public interface ViewHandler {
        void onViewDismiss();

        void onViewClick(PushEntity pushEntity);
    }

    public XesNotificationView(Context context) {
        mContext = context;
    }

    public void setViewHandler(ViewHandler viewHandler) {
        mViewHandler = viewHandler;
    }

    /**
     * One shared instance, so removeCallbacks can cancel the pending dismissal of any earlier
     * banner.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The banner is removed before onViewDismiss, so the handler already finds it gone.
            removePoppedViewAndClear();
            if (mViewHandler != null) {
                mViewHandler.onViewDismiss();
            }
        }
    };

    /** Shows the banner on the activity in front; does nothing when there is none. */
    public void show(final PushEntity pushEntity) {
        Activity activity = ActivityManager.getInstance().getTopActivity(true);
        // These checks come before the old banner is removed, so a call with no top activity or no
        // entity leaves an existing banner and its timer in place.
        if (activity == null || pushEntity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Clears the previous banner and cancels its timer, so at most one banner and one pending
        // dismissal exist.
        removePoppedViewAndClear();
        mActivity = activity;
        mPoppedView = buildView(activity, pushEntity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Side margins are 10 dp and the top margin 28 dp, each converted by dp; at density 2.0
        // that gives 20 px and 56 px.
        int margin = dp(activity, 10);
        lp.setMargins(margin, dp(activity, 28), margin, 0);
        decor.addView(mPoppedView, lp);
        mPoppedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer means no onViewDismiss follows a click.
                mHandler.removeCallbacks(dismissRunnable);
                if (mViewHandler != null) {
                    mViewHandler.onViewClick(pushEntity);
                } else {
                    removePoppedViewAndClear();
                }
            }
        });
        // A later show cancels this timer through removePoppedViewAndClear before it posts its
        // own.
        mHandler.postDelayed(dismissRunnable, SHOW_MS);
    }

    private static View buildView(Context context, PushEntity pushEntity) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 12);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        // The stroke width of 1 is in pixels and is not converted by dp.
        bg.setStroke(1, Color.parseColor("#1F000000"));
        card.setBackground(bg);
        card.setElevation(dp(context, 4));
        // Title and content are each added only when non-empty; with both empty the card holds
        // only padding.
        if (!TextUtils.isEmpty(pushEntity.getTitle())) {
            TextView title = new TextView(context);
            title.setText(pushEntity.getTitle());
            title.setTextColor(Color.parseColor("#212121"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            card.addView(title);
        }
        if (!TextUtils.isEmpty(pushEntity.getContent())) {
            TextView content = new TextView(context);
            content.setText(pushEntity.getContent());
            content.setTextColor(Color.parseColor("#616161"));
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            content.setMaxLines(2);
            content.setEllipsize(TextUtils.TruncateAt.END);
            card.addView(content);
        }
        return card;
    }

    private static int dp(Context context, float dp) {
        // applyDimension multiplies by the screen density and the cast truncates, so 10 dp at
        // density 2.625 gives 26.25 and then 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Opens the page of a clicked banner. */
    public void startIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Falls back to the constructor's context once the banner is cleared or its activity is
        // finishing.
        Context context = mActivity != null && !mActivity.isFinishing() ? mActivity : mContext;
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Launch failures, such as no matching activity, are printed and swallowed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes the banner and forgets the activity; safe to call more than once. */
    public void removePoppedViewAndClear() {
        mHandler.removeCallbacks(dismissRunnable);
        // The parent check turns repeat calls and detached views into no-ops, apart from clearing
        // the fields.
        if (mPoppedView != null && mPoppedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPoppedView.getParent()).removeView(mPoppedView);
        }
        mPoppedView = null;
        mActivity = null;
    }
}
