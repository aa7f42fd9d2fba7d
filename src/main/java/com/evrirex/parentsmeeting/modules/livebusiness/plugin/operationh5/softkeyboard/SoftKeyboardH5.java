/*
 * Runs an inline text input panel for the H5 plugin: it finds the send button, edit box, counter
 * and keyboard panel in the given layout, keeps a live "(count/max)" counter, and hands the typed
 * text to the completion listener on send. show and hint switch the layout's visibility together
 * with the soft keyboard through the kpswitch helpers, and a keyboard listener attached shortly
 * after construction hides the panel when the keyboard closes while the panel is in use. init sets
 * the length limit used by the counter and the input filter; onDestroy hides the panel and
 * detaches the keyboard listener. The context is cast to Activity for attach and detach.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SoftKeyboardH5 implements SoftKeyboardAction {
    private final View                        mInputLayout;
    private final Context                     mContext;
    private final OnInputCompleteListener mCompleteListener;

    private  TextView                        mTvCount;
    private EditText                 mEtContent;
    private Button                   mSubmit;
    private KPSwitchFSPanelLinearLayout mSwitchFSPanelLinearLayout;

    /**
     * Zero until init runs; it sets the length filter, the ems width and the counter's
     * denominator.
     */
    private int     mMaxTextLength;
    // 最大输入字符
    private static final int MAX_INPUT = 40;

    /**
     * True between show and hint; lets the keyboard listener tell a keyboard closed by the user
     * from one closed by hint.
     */
    private boolean isOperationKeyboard;

    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    public SoftKeyboardH5(View mInputLayout, Context mContext, OnInputCompleteListener mCompleteListener) {
        this.mInputLayout = mInputLayout;
        this.mContext = mContext;
        this.mCompleteListener = mCompleteListener;
        initView();
    }

    private void initView() {
        // With a null layout no views or listeners are set up; show and hint check for this and
        // return.
        if (mInputLayout == null) {
            return;
        }
        mSubmit = (Button) mInputLayout.findViewById(R.id.bt_message_send);
        mEtContent = mInputLayout.findViewById(R.id.et_message_content);
        mTvCount = mInputLayout.findViewById(R.id.tv_input_words_count);
        mSwitchFSPanelLinearLayout = mInputLayout.findViewById(R.id.rl_message_panelroot);
        initEdit();
        setListener();
    }

    private void setListener() {
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click neither reports the text nor hides the panel.
                if (null != mCompleteListener) {
                    mCompleteListener.onComplete(mEtContent.getText().toString());
                    hint();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Setting a click listener makes the layout clickable, so taps on its empty area are
        // handled here and do not reach views beneath it.
        this.mInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.mInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 10 ms after construction from the layout's message queue; mContext must be
                // an Activity for this cast.
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, mSwitchFSPanelLinearLayout, new KeyboardUtil
                        .OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // Only a keyboard closing while the panel is open hides it; once hint has
                        // cleared the flag, the callback does nothing.
                        if (!isShowing && isOperationKeyboard) {
                            hint();
                        }
                    }
                });
            }
        }, 10);
    }

    @Override
    public void init(int maxTextLength) {
        // Zero or negative falls back to 40.
        if (maxTextLength <= 0) {
            maxTextLength = MAX_INPUT;
        }
        mMaxTextLength = maxTextLength;
        resetCount();
    }

    @Override
    public void show() {
        if (mContext == null || mInputLayout == null) {
            return;
        }
        if (mInputLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        showEtView(true);
    }

    @Override
    public void hint() {
        if (mContext == null || mInputLayout == null) {
            return;
        }
        if (mInputLayout.getVisibility() == View.GONE) {
            return;
        }
        showEtView(false);
    }

    @Override
    public void onDestroy() {
        // Hides the panel and keyboard first, then detaches the listener if the delayed attach has
        // already set it.
        hint();
        if (mKeyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
    }

    private void initEdit() {
        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateInputWordNum();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 计算输入的字数
     */
    private void updateInputWordNum() {
        // Length is trimmed, so spaces alone count as zero and keep the button disabled, while the
        // length filter counts untrimmed characters. Example: " hi " with max 40 shows "(2/40)",
        // and the span from index 1 to 2 colours just the 2.
        int leg = mEtContent.getText().toString().trim().length();
        String countPrefix = "(" + leg;
        SpannableString spanString = new SpannableString(countPrefix + "/" + mMaxTextLength + ")");
        if (leg > 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getColor(R.color.COLOR_EB002A));
            spanString.setSpan(foregroundColorSpan, 1, countPrefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvCount.setText(spanString);
            //输入完, 按钮变亮
            mSubmit.setEnabled(true);
        } else {
            // Empty or blank text restores the grey "(00/max)" and disables the button.
            resetCount();
        }
    }

    private void resetCount() {
        mTvCount.setTextColor(mContext.getColor(R.color.CLOLR_ADB4BE));
        mTvCount.setText("(00/" + mMaxTextLength + ")");
        mEtContent.setMaxEms(mMaxTextLength);
        // setFilters replaces any filters on the edit box, and this runs each time the counter
        // resets.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxTextLength)});
        mSubmit.setEnabled(false);
    }

    private void showEtView(boolean show) {
        if (show) {
            // Set before the keyboard opens, so the keyboard listener already sees the panel as in
            // use.
            isOperationKeyboard = true;
            mInputLayout.setVisibility(View.VISIBLE);
            KPSwitchConflictUtil.showKeyboard(mSwitchFSPanelLinearLayout, mEtContent);
        } else {
            // Cleared before the keyboard is hidden, so the keyboard-closed callback that follows
            // does not call hint again.
            isOperationKeyboard = false;
            // Emptying the text fires the watcher, which resets the counter and disables the
            // button.
            mEtContent.setText("");
            mEtContent.clearFocus();
            mInputLayout.setVisibility(View.GONE);
            KPSwitchConflictUtil.hidePanelAndKeyboard(mSwitchFSPanelLinearLayout);
        }
    }
}
