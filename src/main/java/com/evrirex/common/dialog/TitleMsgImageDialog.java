/*
 * Shows a confirm dialog with a title image, title, message, a confirm button, an optional cancel
 * button and a close area, whose confirm label can count down to an automatic cancel.
 * initDialogLayout inflates the layout, binds the views and wires each button so it stops the
 * countdown, cancels the dialog and only then calls the caller's listener. setVerifyShowText with
 * a positive number of seconds posts a CountDownRun tick every second on the main looper; each
 * tick rewrites the label and reposts until zero, when it cancels the dialog and notifies the
 * CountDownListener. createDialog installs a dismiss listener, so a pending tick is removed
 * however the dialog closes.
 */
package com.evrirex.common.dialog;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class TitleMsgImageDialog extends BaseAlertDialog{
    /**
     * Values read by setLayoutStyle: 2 shows cancel, confirm and close, 4 hides cancel; any other
     * value leaves visibility and margins as inflated.
     */
    public static final int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 2;
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    private View.OnClickListener verifyClickListener;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener closeClickListener;
    private CharSequence verifyStr;
    /**
     * Notified only after the countdown reaches zero and the dialog has already been cancelled.
     */
    private CountDownListener countDownListener;
    /**
     * Seconds left on the confirm label; each CountDownRun tick decrements it by one.
     */
    private int currentCountDownSecond;
    private ImageView ivTitle;
    private RelativeLayout rlClose;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvTitle;
    private TextView tvMessage;
    /**
     * Created lazily by doTask and then reused, so there is only one runnable instance and a
     * single removeCallbacks call drops any pending tick.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Tick length in seconds; doTask multiplies it by 1000 for postDelayed.
     */
    private static final int INTERVAL_TIME = 1;
    public TitleMsgImageDialog(Context context, Application application, boolean cancel, int type) {
        super(context,application,cancel,type);
    }

    @Override
    protected void createDialog(View contentView, boolean cancelable) {
        // Set before super.createDialog, so the base class already sees it as true while it builds
        // the dialog.
        mIsFillHeight = true;
        super.createDialog(contentView, cancelable);
        // Installs the dismiss wrapper with no caller callback, so cancelRunnable runs on every
        // dismiss even if setDismissListener is never called; a later call replaces it with a
        // wrapper that still cancels.
        setDismissListener(null);
    }
    public void setVerifyBtnListener(View.OnClickListener verifyBtnListener) {
        verifyClickListener = verifyBtnListener;
    }
    /**
     * Called after the cancel button has already stopped the countdown and cancelled the dialog.
     */
    public void setCancelBtnListener(View.OnClickListener verifyBtnListener) {
        cancelClickListener = verifyBtnListener;
    }
    public void setCloseBtnListener(View.OnClickListener verifyBtnListener) {
        closeClickListener = verifyBtnListener;
    }
    /** Called when the dialog is cancelled with back or an outside touch. */
    public void setDialogCancelListener(DialogInterface.OnCancelListener listener) {
        // Has no effect while mAlertDialog is null, so it must be called after the dialog has been
        // created.
        if (mAlertDialog != null) {
            mAlertDialog.setOnCancelListener(listener);
        }
    }

    /** Called whenever the dialog goes away, whichever way. */
    public void setDismissListener(final DialogInterface.OnDismissListener listener) {
        if (mAlertDialog != null) {
            // Any way of closing stops the countdown so a pending tick cannot fire afterwards.
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelRunnable();
                    if (listener != null) {
                        listener.onDismiss(dialog);
                    }
                }
            });
        }
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }
    /**
     * 设置标题，消息
     *
     * @param title
     * @param message
     * @return
     */
    public TitleMsgImageDialog initInfo(CharSequence title, CharSequence message) {
        // A null or empty title or message leaves the text from the layout in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        return this;
    }
    /**
     * 设置标题图片
     * @param drawableResource
     */
    public void setTitleImageResource(int drawableResource){
        // Needs ivTitle, so it only works after initDialogLayout has bound the views.
        ivTitle.setImageResource(drawableResource);
    }

    /**
     * 设置确定按钮文案以及倒计时时长
     *
     * @param strVerify
     * @param countDownSecond 倒计时时长,秒
     */
    public TitleMsgImageDialog setVerifyShowText(CharSequence strVerify, int countDownSecond) {

        currentCountDownSecond = countDownSecond;
        verifyStr = strVerify;
        // Example: ("OK", 5) shows "OK(5s)"; a count of 0 or less shows the text alone and starts
        // no countdown.
        tvSure.setText(countDownSecond > 0 ? verifyStr + "(" + currentCountDownSecond + "s)" : strVerify);
        // Removes the tick of any earlier countdown; because the runnable is shared, two tick
        // chains would otherwise decrement the same counter twice per second.
        cancelRunnable();
        if (currentCountDownSecond > 0) {
            doTask();
        }
        return this;
    }
    private void cancelRunnable() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
    /**
     * 设置确定按钮文案
     * @param strVerify
     */
    public TitleMsgImageDialog setVerifyShowText(CharSequence strVerify) {
        // Passing 0 also stops a countdown that is already running.
        return setVerifyShowText(strVerify,0);
    }

    /**
     * 设置取消按钮文案
     * @param strCancel
     */
    public TitleMsgImageDialog setCancelShowText(CharSequence strCancel) {
        tvCancel.setText(strCancel);
        return this;
    }
    @Override
    protected View initDialogLayout(int type) {
        // All the views are bound here; initInfo, the text setters and setLayoutStyle dereference
        // them, so they fail if called before this method.
        View rootView = mInflater.inflate(R.layout.dialog_title_msg_image, null);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvSure = (TextView) rootView.findViewById(R.id.tv_sure);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvMessage = (TextView) rootView.findViewById(R.id.tv_msg);
        rlClose = (RelativeLayout) rootView.findViewById(R.id.rl_close);
        ivTitle = (ImageView) rootView.findViewById(R.id.iv_title);
        tvCancel.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                cancelRunnable();
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(view);
                }
            }
        });
        tvSure.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                cancelRunnable();
                cancelDialog();
                if (verifyClickListener != null) {
                    verifyClickListener.onClick(view);
                }
            }
        });
        rlClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                cancelRunnable();
                cancelDialog();
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                }
            }
        });
        setLayoutStyle(type);
        return rootView;
    }
    private void setLayoutStyle(int type) {
        if (type == TITLE_MESSAGE_VERIFY_CANCEL_TYPE) {
            tvCancel.setVisibility(View.VISIBLE);
            tvSure.setVisibility(View.VISIBLE);
            rlClose.setVisibility(View.VISIBLE);
            // The cast requires tvSure's parent in the layout to be a RelativeLayout; the 16 dimen
            // start margin separates it from the visible cancel button.
            RelativeLayout.LayoutParams sureParams = (RelativeLayout.LayoutParams) tvSure.getLayoutParams();
            sureParams.setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.common_content_16));
        } else if (type == TITLE_MESSAGE_VERIFY_TYPE) {
            tvCancel.setVisibility(View.GONE);
            tvSure.setVisibility(View.VISIBLE);
            rlClose.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams sureParams = (RelativeLayout.LayoutParams) tvSure.getLayoutParams();
            // With cancel hidden, the margin is reset to 0.
            sureParams.setMarginStart(0);
        }
    }
    /**
     * 倒计时实现
     */
    private void doTask() {
        if (mHandler == null) {
            // The main looper makes every tick, and the tvSure update inside it, run on the UI
            // thread whichever thread started the countdown.
            mHandler = new Handler(Looper.getMainLooper());
        }
        if(mRunnable == null) {
            mRunnable = new CountDownRun();
        }
        mHandler.postDelayed(mRunnable,INTERVAL_TIME * 1000);
    }
    private class CountDownRun implements Runnable{
        @Override
        public void run() {
            // Trace for 3 seconds: the label shows "OK(3s)", then ticks give 2 and 1 (each
            // reposts), then 0, which shows "OK(0s)", cancels the dialog and calls onCountDownEnd
            // three seconds after the start.
            currentCountDownSecond = currentCountDownSecond - 1;
            if (currentCountDownSecond >= 0) {
                String str = verifyStr + "(" + currentCountDownSecond + "s)";
                tvSure.setText(str);
            }
            if (currentCountDownSecond > 0) {
                doTask();
            } else {
                cancelDialog();
                if (countDownListener != null) {
                    countDownListener.onCountDownEnd();
                }
            }
        }
    }

}
