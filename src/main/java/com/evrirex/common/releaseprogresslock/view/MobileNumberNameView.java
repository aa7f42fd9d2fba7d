/*
 * Wraps one EditText inflated from layout_mobile_number_name_view and lets callers set and read
 * its text, move the cursor to the end and enable or disable it. Every constructor ends in the
 * three-argument one, so the layout is inflated however the view is created.
 */
package com.evrirex.common.releaseprogresslock.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.base.R;

/**
 * 封装布局
 */
public class MobileNumberNameView extends LinearLayout {
    private final Context context;
    private EditText etLoginName;

    public MobileNumberNameView(Context context) {
        this(context, null);
    }

    public MobileNumberNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileNumberNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this view itself, so the lookup searches the
        // children just added.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_mobile_number_name_view, this, true);
        etLoginName = inflate.findViewById(R.id.et_login_name);
        etLoginName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * 设置文本
     */
    public void setText(String content) {
        // Null or empty input becomes "", so the EditText never receives null.
        content = TextUtils.isEmpty(content) ? "" : content;
        etLoginName.setText(content);
    }

    /**
     * 将光标移到文本末尾
     */
    public void setSelection() {
        // The cursor goes after the last character, using the current text length: with eleven
        // characters it goes to index 11.
        etLoginName.setSelection(getUserName().length());
    }

    /**
     * 获取数据
     */
    public String getUserName() {
        return etLoginName.getText().toString();
    }

    /**
     * 设置能否编辑
     */
    public void setEnable(boolean enable) {
        etLoginName.setEnabled(enable);
    }
}
