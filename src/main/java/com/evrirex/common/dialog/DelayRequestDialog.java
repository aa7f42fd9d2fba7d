/*
 * Builds a card with a spinner and a text, and runs a countdown on the main thread.
 * scheduleDealyForCallBack posts a Runnable that redraws the text, lowers mRemainSeconds and posts
 * itself again a second later. When the count reaches zero, finishDelay closes the dialog and
 * calls the listener. stopCountDown, which also runs when the dialog is dismissed, drops the tick
 * and the listener but keeps the seconds left.
 */
package com.evrirex.common.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * Queueing dialog: tells the user the request waits its turn, counts the seconds down, then
 * closes and lets the caller go on.
 */
public class DelayRequestDialog extends BaseAlertDialog {

    /** Called once the delay is over (not when the dialog is closed early). */
    public interface DelayCallBackListener {
        void onDelayEndListener();
    }

    /**
     * Base text. updateText adds the seconds left in full-width brackets and leaves them out once
     * the count is zero.
     */
    private static final String TEXT_QUEUE = "当前请求人数较多，正在排队中";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TextView tvMessage;
    /**
     * Never negative, because the constructor clamps it and the tick stops at zero.
     */
    private int mRemainSeconds;
    private DelayCallBackListener mListener;
    private Runnable mTick;

    /**
     * @param delaySeconds seconds to wait before {@link DelayCallBackListener#onDelayEndListener()}
     */
    public DelayRequestDialog(Context context, Application application, boolean isSystem, int delaySeconds) {
        super(context, application, isSystem);
        // A negative delay counts as zero, so the first tick closes the dialog at once.
        mRemainSeconds = Math.max(0, delaySeconds);
        // Does nothing until the layout has created tvMessage.
        updateText();
    }

    /** Same, with the app's {@link com.evrirex.common.base.BaseApplication} delegate. */
    public DelayRequestDialog(Context context, com.evrirex.common.base.BaseApplication application, boolean isSystem,
                              int delaySeconds) {
        this(context, application == null ? null : application.getApplication(), isSystem, delaySeconds);
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        // Sizes are in dp times the screen density: at density 2.0 the 24 dp padding is 48 px and
        // the 36 dp spinner is 72 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * density);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        root.setBackground(background);

        ProgressBar progressBar = new ProgressBar(mContext);
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

        tvMessage = new TextView(mContext);
        tvMessage.setTextColor(Color.parseColor("#212831"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (16 * density);
        root.addView(tvMessage, textParams);
        tvMessage.setText(TEXT_QUEUE);
        return root;
    }

    private void updateText() {
        if (tvMessage != null) {
            tvMessage.setText(mRemainSeconds > 0 ? TEXT_QUEUE + "（" + mRemainSeconds + "s）" : TEXT_QUEUE);
        }
    }

    /**
     * Starts the countdown; when it ends the dialog closes and the listener runs. Calling it again
     * restarts the countdown with the seconds left.
     */
    public void scheduleDealyForCallBack(DelayCallBackListener listener) {
        mListener = listener;
        // Removing the old tick first keeps two chains from running side by side, which would take
        // two seconds off per second.
        if (mTick != null) {
            mMainHandler.removeCallbacks(mTick);
        }
        mTick = new Runnable() {
            @Override
            public void run() {
                // The text is drawn before the count drops. With 3 seconds the text shows 3, then
                // 2, then 1, one second apart, and the fourth run, at about 3 s, finishes.
                if (mRemainSeconds <= 0) {
                    finishDelay();
                    return;
                }
                updateText();
                mRemainSeconds--;
                mMainHandler.postDelayed(this, 1000);
            }
        };
        mMainHandler.post(mTick);
        if (mAlertDialog != null) {
            // Closing the dialog any other way stops the countdown, so the listener is not called.
            // This is only set when the dialog already exists.
            mAlertDialog.setOnDismissListener(dialog -> stopCountDown());
        }
    }

    private void finishDelay() {
        mTick = null;
        // The listener is taken and cleared before the dialog closes, so it runs at most once.
        DelayCallBackListener listener = mListener;
        mListener = null;
        if (mAlertDialog != null) {
            // Removed first, so that a dismiss raised by cancelDialog does not reach
            // stopCountDown.
            mAlertDialog.setOnDismissListener(null);
        }
        cancelDialog();
        if (listener != null) {
            listener.onDelayEndListener();
        }
    }

    /** Stops the countdown without calling the listener. */
    public void stopCountDown() {
        if (mTick != null) {
            mMainHandler.removeCallbacks(mTick);
            mTick = null;
        }
        // mRemainSeconds is left as it is, so a later scheduleDealyForCallBack carries on from the
        // seconds left.
        mListener = null;
    }
}
