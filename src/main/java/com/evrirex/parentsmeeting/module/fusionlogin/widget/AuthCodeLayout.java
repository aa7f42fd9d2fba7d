package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.module.fusionlogin.R;

/**
 * 验证码输入：验证码输入框和“获取验证码”按钮. After a code is sent the button counts down 60
 * seconds before it can be tapped again.
 */
public class AuthCodeLayout extends LinearLayout {

    /**
     * 验证码长度
     */
    public static final int AUTH_CODE_LENGTH = 6;
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;

    private EditText etAuthCode;
    private TextView tvGetAuthCode;
    private AuthCodeViewStateListener mListener;
    private CountDownTimer mCountDownTimer;
    /**
     * The phone number is valid, so a code may be requested.
     */
    private boolean mPhoneValid;
    private boolean mCounting;

    public AuthCodeLayout(Context context) {
        this(context, null);
    }

    public AuthCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_auth_code_view, this, true);
        etAuthCode = findViewById(R.id.et_auth_code);
        tvGetAuthCode = findViewById(R.id.tv_get_auth_code);
        etAuthCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAuthCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AUTH_CODE_LENGTH)});
        etAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.onInputCodeChange(s.length() == AUTH_CODE_LENGTH);
                }
            }
        });
        tvGetAuthCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mPhoneValid && !mCounting) {
                    mListener.onClick(v);
                }
            }
        });
        disAbleAuthCodeView();
    }

    public void setAuthCodeViewListener(AuthCodeViewStateListener listener) {
        mListener = listener;
    }

    /**
     * 获取输入的验证码
     */
    public String getAuthCode() {
        return etAuthCode.getText().toString().trim();
    }

    /**
     * The phone number became valid: the button can be tapped unless a countdown is running.
     */
    public void enableAuthCodeView() {
        mPhoneValid = true;
        if (!mCounting) {
            tvGetAuthCode.setEnabled(true);
        }
    }

    /**
     * The phone number is not valid: the button cannot be tapped.
     */
    public void disAbleAuthCodeView() {
        mPhoneValid = false;
        if (!mCounting) {
            tvGetAuthCode.setEnabled(false);
        }
    }

    /**
     * Starts the 60 second countdown after a code was sent and moves the focus to the code input.
     */
    public void startCountDow() {
        cancelCountDown();
        mCounting = true;
        tvGetAuthCode.setEnabled(false);
        etAuthCode.requestFocus();
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = (millisUntilFinished + 999) / 1000;
                tvGetAuthCode.setText(getResources().getString(R.string.text_auth_code_count_down, seconds));
            }

            @Override
            public void onFinish() {
                mCounting = false;
                tvGetAuthCode.setText(R.string.text_auth_code_resend);
                tvGetAuthCode.setEnabled(mPhoneValid);
            }
        };
        mCountDownTimer.start();
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCounting = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountDown();
    }

    public interface AuthCodeViewStateListener {
        /**
         * The “获取验证码” button was tapped.
         */
        void onClick(View v);

        /**
         * The code input changed; inputCpl is true once the full code is typed.
         */
        void onInputCodeChange(boolean inputCpl);
    }
}
