/*
 * Wraps an account EditText and a clear icon inflated from a layout, and tells one listener
 * whether the typed account is long enough. Text first passes the no-space filter, then the
 * watcher, which refreshes the clear icon and calls onLoginNameStatus. Focus changes are kept in
 * editHasFocus, so the icon shows only while the field is focused and not empty. The clear icon
 * empties the field, which first fires the watcher with a false status and then calls
 * onClearLoginName.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.module.fusionlogin.R;

/**
 * 账号输入框：手机号、用户名或学号, with a clear button shown while the field has focus and text.
 */
public class LoginNameView extends LinearLayout {

    /**
     * 账号最少位数
     */
    private static final int MIN_LENGTH = 4;

    private EditText etLoginName;
    private ImageView ivClear;
    /**
     * Mirrors the field's focus as last reported by the focus listener. It starts false, so the
     * clear icon stays hidden until the field gets focus.
     */
    private boolean editHasFocus;
    private OnLoginStatusChangeListener mListener;

    public LoginNameView(Context context) {
        this(context, null);
    }

    public LoginNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_login_name_view, this, true);
        etLoginName = findViewById(R.id.et_login_name);
        ivClear = findViewById(R.id.iv_login_name_clear);
        // Replaces any filters set in the layout. noSpaceFilter is declared below, but as a field
        // initializer it is already set when this constructor body runs.
        etLoginName.setFilters(new InputFilter[]{noSpaceFilter});
        etLoginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showHideClear();
                if (mListener != null) {
                    // Called on every change, not only when the result flips: a 3rd character
                    // gives false and a 4th gives true.
                    mListener.onLoginNameStatus(s.length() >= MIN_LENGTH);
                }
            }
        });
        etLoginName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editHasFocus = hasFocus;
                showHideClear();
            }
        });
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etLoginName.setText("");
                if (mListener != null) {
                    mListener.onClearLoginName();
                }
            }
        });
        showHideClear();
    }

    private void showHideClear() {
        ivClear.setVisibility(editHasFocus && etLoginName.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取输入的账号
     */
    public String getUserName() {
        return etLoginName.getText().toString();
    }

    public void setUserName(String name) {
        etLoginName.setText(TextUtils.isEmpty(name) ? "" : name);
        // Puts the cursor after the last character. A null or empty name leaves an empty field,
        // and the watcher still reports the status.
        etLoginName.setSelection(etLoginName.length());
    }

    public void setLoginStatusChangeListener(OnLoginStatusChangeListener listener) {
        mListener = listener;
    }

    private final InputFilter noSpaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Spaces and line breaks are dropped from typed or pasted text.
            StringBuilder builder = null;
            // Returning null keeps the source as typed. A builder is made only at the first space
            // or line break, seeded with the characters before it. For the source "ab c" the
            // builder starts as "ab" at i = 2 and ends as "abc". A source of only spaces yields
            // "", so nothing is inserted.
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c == ' ' || c == '\n') {
                    if (builder == null) {
                        builder = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (builder != null) {
                    builder.append(c);
                }
            }
            return builder == null ? null : builder.toString();
        }
    };

    public interface OnLoginStatusChangeListener {
        /**
         * The account text changed; isSuccess is true when it is long enough to log in.
         */
        void onLoginNameStatus(boolean isSuccess);

        /**
         * The clear button emptied the account.
         */
        void onClearLoginName();
    }
}
