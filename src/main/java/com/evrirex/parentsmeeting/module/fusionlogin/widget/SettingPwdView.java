/*
 * Password input widget: an EditText masked by default, a clear icon, and an eye icon that toggles
 * between masked and plain text. A TextWatcher and a focus listener both call showHideIvClear, so
 * the clear icon appears only while the field has focus and contains text. The watcher also tells
 * an optional listener whether the password has at least 8 characters. An input filter drops typed
 * spaces and newlines, and setMaxLength rebuilds the filter list with that filter plus a length
 * limit. Every click handled here is also reported to the Sensors Data analytics SDK.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.fusionlogin.R;

/**
 * 设置登录密码
 */
public class SettingPwdView extends LinearLayout implements View.OnClickListener {

    /**
     * These tag values on the eye icon record the current mode; the tag, not the transformation
     * method, decides what the next click does.
     */
    private static final String TYPE_HIDE_PWD = "hide";
    private static final String TYPE_SHOW_PWD = "show";
    private ImageView ivClearEt;
    private ImageView ivShowPwd;
    private EditText etPwdNumber;
    private Context context;
    private OnPwdStatusChangeListener pwdStatusChangeListener;
    /**
     * Stored from the focus listener because the text watcher also calls showHideIvClear and has
     * no focus argument of its own.
     */
    private boolean editHasFocus = false;


    public SettingPwdView(Context context) {
        this(context, null);
    }

    public SettingPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View settingView = inflater.inflate(R.layout.layout_setting_password_view, this, true);
        etPwdNumber = settingView.findViewById(R.id.et_login_type_pwd_number);
        etPwdNumber.addTextChangedListener(pwdTextWatcher);
        ivClearEt = settingView.findViewById(R.id.iv_login_clear_input);
        ivClearEt.setOnClickListener(this);
        ivShowPwd = settingView.findViewById(R.id.iv_login_show_pwd);
        ivShowPwd.setOnClickListener(this);
        ivShowPwd.setTag(TYPE_HIDE_PWD);
        etPwdNumber.setTypeface(Typeface.DEFAULT);
        etPwdNumber.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // noSpaceFilter is the only filter. setMaxLength adds a length limit beside it.
        etPwdNumber.setFilters(new InputFilter[]{noSpaceFilter});
        etPwdNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                editHasFocus = b;
                showHideIvClear();
            }
        });
        // Runs once at setup while editHasFocus is still false, so the clear icon starts hidden.
        showHideIvClear();
    }

    public void showHideIvClear() {
        // Example: the text "abc" with focus shows the icon, while the same text after focus
        // leaves, or an empty field with focus, hides it.
        if (etPwdNumber.getText().length() == 0 || !editHasFocus) {
            ivClearEt.setVisibility(View.GONE);
        } else {
            ivClearEt.setVisibility(View.VISIBLE);
        }
    }

    public void setHintText(String hintText){
        // Null or empty input becomes "", so setHint never receives null.
        hintText = TextUtils.isEmpty(hintText) ? "" : hintText;
        etPwdNumber.setHint(hintText);
    }

    public void setText(String text){
        // Same null-to-empty mapping as setHintText. Setting the text fires the watcher, so the
        // clear icon and the status listener update too.
        text = TextUtils.isEmpty(text) ? "" : text;
        etPwdNumber.setText(text);
    }

    public void setMaxLength(int maxLength){

        // This replaces the whole filter array, so noSpaceFilter is kept alongside the length limit.
        etPwdNumber.setFilters(new InputFilter[]{noSpaceFilter, new InputFilter.LengthFilter(maxLength)});
    }

    public void setSelection(){
        // Moves the cursor to the end of the current text.
        etPwdNumber.setSelection(getPassword().length());
    }

    public void showIvShowPwd(){
        ivShowPwd.setVisibility(View.VISIBLE);
    }

    public void hideIvShowPwd(){
        ivShowPwd.setVisibility(View.GONE);
    }

    public void setHideReturnsTransformationMethod(){
        etPwdNumber.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public void setPwdStatusChangeListener(OnPwdStatusChangeListener pwdStatusChangeListener) {
        this.pwdStatusChangeListener = pwdStatusChangeListener;
    }

    /**
     * 获取密码
     */
    public String getPassword(){
        return etPwdNumber.getText().toString();
    }


    public InputFilter noSpaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An insertion equal to exactly one space or one newline is replaced by nothing. Any
            // other insertion, including longer text that contains spaces, is accepted unchanged
            // by returning null.
            if (source.equals(" ") || source.toString().contentEquals("\n")) {
                return "";//返回空字符串就可以了
            }
            return null;
        }
    };


    TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {
            showHideIvClear();
            if (null != pwdStatusChangeListener) {
                String pwd = editable.toString();
                // Status is true from 8 characters up: "abcdefg" (7) reports false and "abcdefgh"
                // (8) reports true. It is reported on every change, not only when the value flips.
                boolean pwdStatus = !TextUtils.isEmpty(pwd) && pwd.length() >= 8;
                pwdStatusChangeListener.onPwdStatus(pwdStatus);
            }
        }
    };


    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_login_clear_input) {
            // Clearing fires the watcher, which reports false to the status listener; the icon is
            // also hidden directly here.
            etPwdNumber.setText("");
            ivClearEt.setVisibility(View.GONE);
        } else if (vId == R.id.iv_login_show_pwd) {
            // A tag of hide means the text is masked now, so this click reveals it and shows the
            // eye-on icon; any other tag masks the text again.
            if (TYPE_HIDE_PWD.equals(ivShowPwd.getTag())) {
                ivShowPwd.setTag(TYPE_SHOW_PWD);
                ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.sign_eyeon_icon));
                etPwdNumber.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivShowPwd.setTag(TYPE_HIDE_PWD);
                ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.sign_eyeoff_icon));
                etPwdNumber.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor to the end after the transformation method is swapped.
            etPwdNumber.setSelection(etPwdNumber.getText().length());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnPwdStatusChangeListener{
        void onPwdStatus(boolean status);
    }
}
