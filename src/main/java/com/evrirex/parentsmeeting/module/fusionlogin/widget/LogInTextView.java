package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.parentsmeeting.module.fusionlogin.R;

/**
 * 登录流程的主按钮. The background and text colour follow the enabled state: a filled red button
 * when it can be tapped, a pale one when it cannot.
 */
public class LogInTextView extends AppCompatTextView {

    public LogInTextView(Context context) {
        this(context, null);
    }

    public LogInTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogInTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.selector_fusion_login_btn);
        }
        setTextColor(getResources().getColorStateList(R.color.selector_fusion_login_btn_text));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The state-list background and text colour redraw from the new state.
        refreshDrawableState();
    }
}
