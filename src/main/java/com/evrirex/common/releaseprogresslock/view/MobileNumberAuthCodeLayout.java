/*
 * Builds the verification code row in code: a numeric input capped at CODE_LENGTH digits and a
 * "get code" label that acts as the button. The row starts with the button disabled; the page
 * calls enableAuthCodeView when a code may be requested, gets onClick from the listener, sends the
 * request, and calls startCountDow once the send is accepted. While the countdown runs, presses
 * are ignored and the label shows the remaining seconds. Each edit of the input reports to the
 * listener whether a full code is present, so the page can enable its submit button.
 */
package com.evrirex.common.releaseprogresslock.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Verification code row: an input for the SMS code and a "get code" button that counts down
 * {@link #COUNT_DOWN_SECONDS} seconds before it may be pressed again.
 */
public class MobileNumberAuthCodeLayout extends LinearLayout {

    /** Digits of a complete code. */
    public static final int CODE_LENGTH = 6;
    public static final int COUNT_DOWN_SECONDS = 60;

    private static final String TEXT_GET_CODE = "获取验证码";
    private static final String TEXT_RESEND = "重新获取";
    private static final int COLOR_ACTIVE = Color.parseColor("#EB002A");
    private static final int COLOR_INACTIVE = Color.parseColor("#A2AAB8");

    public interface AuthCodeViewStateListener {
        /** The "get code" button was pressed. */
        void onClick(View v);

        /** The code input changed; true once it holds {@link #CODE_LENGTH} characters. */
        void onInputCodeChange(boolean isInputComplete);
    }

    private final EditText etCode;
    private final TextView tvSendCode;
    private AuthCodeViewStateListener listener;
    private CountDownTimer countDownTimer;
    /**
     * True from startCountDow until the timer finishes or is cancelled; it blocks presses and
     * keeps the label grey even if the view is enabled meanwhile.
     */
    private boolean counting;
    /**
     * Set on the first accepted send and never cleared, so a finished countdown shows the resend
     * text rather than the first-time text.
     */
    private boolean sentOnce;

    public MobileNumberAuthCodeLayout(Context context) {
        this(context, null);
    }

    public MobileNumberAuthCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileNumberAuthCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        etCode = new EditText(context);
        etCode.setHint("请输入验证码");
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Extra digits are rejected while typing, so the input never exceeds CODE_LENGTH and the
        // completeness check below is true only at exactly six digits.
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        etCode.setSingleLine(true);
        etCode.setBackground(null);
        etCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(etCode, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvSendCode = new TextView(context);
        tvSendCode.setText(TEXT_GET_CODE);
        tvSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvSendCode.setGravity(Gravity.CENTER);
        addView(tvSendCode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvSendCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both guards are needed: a disabled label may still be pressed during the
                // countdown, and an enabled one must still wait for the countdown to end.
                if (counting || !tvSendCode.isEnabled()) {
                    return;
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Fires on every edit, including deletions, so the page sees false again as
                    // soon as a digit is removed from a full code.
                    listener.onInputCodeChange(s.length() >= CODE_LENGTH);
                }
            }
        });
        // The button starts grey and unpressable until the page enables it.
        disableAuthCodeView();
    }

    public void setAuthCodeViewListener(AuthCodeViewStateListener listener) {
        this.listener = listener;
    }

    /** Lets the "get code" button be pressed (unless a countdown runs). */
    public void enableAuthCodeView() {
        tvSendCode.setEnabled(true);
        // Enabling during a countdown leaves the label grey; onFinish turns it red later if the
        // view is still enabled.
        if (!counting) {
            tvSendCode.setTextColor(COLOR_ACTIVE);
        }
    }

    public void disableAuthCodeView() {
        tvSendCode.setEnabled(false);
        tvSendCode.setTextColor(COLOR_INACTIVE);
    }

    /** The code typed so far. */
    public String getAuthCode() {
        return etCode.getText().toString().trim();
    }

    /**
     * Starts the resend countdown (after the server accepted the send) and moves the focus to the
     * code input.
     */
    public void startCountDow() {
        // Cancelling first keeps a second press from running two timers that would both write to
        // the label.
        cancelCountDown();
        counting = true;
        sentOnce = true;
        tvSendCode.setTextColor(COLOR_INACTIVE);
        etCode.requestFocus();
        countDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows 0s while time remains, e.g. 59,400 ms gives
                // (59400 + 999) / 1000 = 60, shown as "60s", and 400 ms gives 1, shown as "1s".
                tvSendCode.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                counting = false;
                tvSendCode.setText(sentOnce ? TEXT_RESEND : TEXT_GET_CODE);
                // The label turns red again only if the page has not disabled the button in the
                // meantime.
                if (tvSendCode.isEnabled()) {
                    tvSendCode.setTextColor(COLOR_ACTIVE);
                }
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        counting = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it does not keep ticking and writing to a view that has left the
        // window.
        cancelCountDown();
    }
}
