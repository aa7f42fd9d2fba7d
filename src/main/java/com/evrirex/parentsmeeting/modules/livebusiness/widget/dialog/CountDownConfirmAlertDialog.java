/*
 * Builds a confirm dialog that shows a title, a message and one or two buttons according to a
 * layout type, and can close itself after a countdown. initDialogLayout inflates and wires the
 * views, stores the type and hides or shows rows for it; initInfo later reads that stored type to
 * decide where a single text goes. A button tap first dismisses the dialog (stopping any timer),
 * then calls the caller's listener, then reports the click to Sensors tracking. showDialog starts
 * a timer only when a countdown was configured; each tick writes the remaining seconds plus a
 * hint, and on finish the dialog dismisses itself and notifies the finish listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class CountDownConfirmAlertDialog extends BaseAlertDialog {

    /**
     * Layout types reach initDialogLayout through the base constructor; setLayoutStyle compares
     * them one by one, so any other value leaves the layout's default visibilities as inflated.
     */
    public static final int TITLE_VERIFY_CANCEL_TYPE = 1;
    public static final int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 2;
    public static final int TITLE_VERIFY_TYPE = 3;
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 6;
    public static final int MESSAGE_VERIFY_TYPE = 7;

    protected TextView tvTitle;
    private TextView tvMessage;

    protected TextView tvVerify;
    protected TextView tvCancel;

    private RelativeLayout rlCancelLayout;
    private RelativeLayout rlVerifyLayout;

    /**
     * Set in initDialogLayout and read by initInfo(CharSequence, int) to send a single text to the
     * message view for message-only types.
     */
    private int type;
    private boolean isDark;
    private View.OnClickListener verifyClickListener;
    private View.OnClickListener cancelClickListener;

    private CountDownFinishListener countDownFinishListener;
    private ViewGroup dialogContainer;
    private TextView tvCountDown;
    private CountDownTimer downTimer;
    /**
     * showDialog only compares this with zero: zero means no timer, any other value starts the
     * countdown.
     */
    private int countDownTime;
    private String hintMessage;

    /**
     * Only this constructor sets countDownTime and hintMessage; the others leave countDownTime at
     * 0, so their dialogs never count down.
     */
    public CountDownConfirmAlertDialog(Context context, Application application, int type, int countDownTime, String hintMessage) {
        super(context, application, false, type);
        this.countDownTime = countDownTime;
        this.hintMessage = hintMessage;
    }

    public CountDownConfirmAlertDialog(Context context, Application application, int type) {
        super(context, application, false, type);
    }

    public CountDownConfirmAlertDialog(Context context, Application application) {
        super(context, application, false);
    }

    /**
     * Caches the inflated views in fields that the public setters dereference directly, so those
     * setters only work after this has run.
     */
    protected View initLayout() {
        View view = mInflater.inflate(R.layout.dialog_confirm_alert_super_speaker, null);
        dialogContainer = view.findViewById(R.id.ll_dialog_corners_bg);
        tvCountDown = view.findViewById(R.id.tv_count_down);
        tvTitle = view.findViewById(R.id.tv_vcdialog_title);
        tvMessage = view.findViewById(R.id.tv_vcdialog_message);
        // Lets a long message scroll inside its TextView.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvVerify = view.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = view.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = view.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = view.findViewById(R.id.rl_vcdialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first also cancels any running countdown, so onFinish cannot fire
                // after the user has already chosen.
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog();
                if (verifyClickListener != null) {
                    verifyClickListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        setAlertStyle();
        return view;
    }


    @Override
    protected View initDialogLayout(int dialogType) {
        View view = initLayout();
        // Stored after inflation so initInfo(CharSequence, int) can route text by type.
        this.type = dialogType;
        setLayoutStyle(dialogType);
        return view;
    }


    /**
     * Each type shows the title or message (or both) and one or two button rows, then registers
     * the gravity listeners; types without a cancel row hide it and widen verify instead.
     */
    private void setLayoutStyle(int dialogType) {
        if (dialogType == TITLE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (dialogType == TITLE_MESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (dialogType == TITLE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            // With only one button, verify gets a fixed width of 160dp converted to pixels.
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (dialogType == TITLE_MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (dialogType == MESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (dialogType == MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        }
    }

    /**
     * Resolves to the (title, message) overload with a null message, so the text always goes to
     * the title even for message-only types.
     */
    public CountDownConfirmAlertDialog initInfo(CharSequence info) {
        return initInfo(info, null);
    }

    public CountDownConfirmAlertDialog initInfo(CharSequence info, int dialogType) {
        // Message-only types hide the title, so the text goes to the message view: type 7 puts
        // info in tvMessage, type 3 puts it in tvTitle.
        if (this.type == MESSAGE_VERIFY_TYPE || this.type == MESSAGE_VERIFY_CANCEL_TYPE) {
            return initInfo(null, info, dialogType);
        } else {
            return initInfo(info, null, dialogType);
        }
    }

    public CountDownConfirmAlertDialog initInfo(CharSequence title, CharSequence message) {
        // Null or empty text is skipped and the view keeps what it already shows, so a caller can
        // update just one of the two.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        return this;
    }

    public CountDownConfirmAlertDialog initInfo(CharSequence title, CharSequence message, int dialogType) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        return this;
    }

    public void setVerifyBtnListener(android.view.View.OnClickListener listener) {
        verifyClickListener = listener;
    }

    public void setCancelBtnListener(android.view.View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    public void setCountDownFinishListener(CountDownFinishListener listener) {
        this.countDownFinishListener = listener;
    }

    public CountDownConfirmAlertDialog setVerifyShowText(CharSequence strVerify) {
        tvVerify.setText(strVerify);
        return this;
    }

    public CountDownConfirmAlertDialog setCancelShowText(CharSequence strCancel) {
        tvCancel.setText(strCancel);
        return this;
    }

    /**
     * 设置弹窗风格
     */
    private void setAlertStyle() {
        // Line count is only known after layout, so gravity is chosen in a one-shot global-layout
        // listener: text wrapping to two or more lines is left-aligned and vertically centred, a
        // single line is fully centred. The listener removes itself so later layouts don't reapply
        // it.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount1 = tvMessage.getLineCount();
                if (lineCount1 > 1) {
                    tvMessage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    tvMessage.setGravity(Gravity.CENTER);
                }
                tvMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = tvTitle.getLineCount();
                if (lineCount > 1) {
                    tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    tvTitle.setGravity(Gravity.CENTER);
                }
                tvTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setTypeface(Typeface face) {
        // A null face is ignored, so the current typefaces stay.
        if (face == null) {
            return;
        }
        tvCancel.setTypeface(face);
        tvMessage.setTypeface(face);
        tvTitle.setTypeface(face);
        tvVerify.setTypeface(face);
    }

    /**
     * 设置文字颜色
     */
    public CountDownConfirmAlertDialog setContentTextColor(int color) {
        if (tvMessage != null) {
            tvMessage.setTextColor(color);
        }
        return this;
    }

    /**
     * Changes the container background and the title, message and cancel text colours; the verify
     * button keeps its colours.
     */
    public CountDownConfirmAlertDialog setDarkStyle() {
        isDark = true;
        dialogContainer.setBackgroundResource(R.drawable.shape_dialog_corners_8dp_dark);
        int contentColor = Color.parseColor("#ccffffff");
        tvTitle.setTextColor(contentColor);
        tvMessage.setTextColor(contentColor);
        tvCancel.setTextColor(contentColor);
        tvCancel.setBackgroundResource(R.drawable.shape_rc_66adb4be_30dp);
        return this;
    }

    @Override
    public void cancelDialog() {
        // Stops and drops the timer before dismissing so no later tick or onFinish touches the
        // dialog; the null check lets this run more than once, as it does when onFinish calls it.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        super.cancelDialog();
    }

    public TextView getMessageWidget() {
        return tvMessage;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // A zero countDownTime, the default from the shorter constructors, gives a plain dialog
        // with no timer.
        if (countDownTime == 0) {
            return;
        }
        // Duration is fixed at 5000 ms with a tick every 1000 ms.
        downTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so +1 rounds up: a first tick at about 4990 ms left
                // shows 4990/1000+1 = 5, written as "5s " followed by the hint, and a tick at 990
                // ms shows 1.
                tvCountDown.setText((millisUntilFinished / 1000 + 1) + "s " + hintMessage);
            }

            @Override
            public void onFinish() {
                // Dismisses before notifying, so the listener runs with the dialog already closed
                // and downTimer already cleared.
                cancelDialog();
                if (countDownFinishListener != null) {
                    countDownFinishListener.onCountDownFinish();
                }
            }
        };
        downTimer.start();
    }

    /**
     * Fires only when the countdown runs out on its own; a button tap cancels the timer first, so
     * it never fires then.
     */
    public interface CountDownFinishListener {

        void onCountDownFinish();
    }
}
