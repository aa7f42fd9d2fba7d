/*
 * Shows a text box for a custom note with a live character counter and a send button, tied to the
 * soft-keyboard panel. The constructor wires the click, editor and text listeners, then defers
 * attaching the keyboard helpers. Callers open the box with onAddEditTextView, which brings up the
 * keyboard after a short delay. Sending, tapping the background or tapping back all end in
 * removeEditTextView, which clears the text, hides the keyboard and asks the CallBack to remove
 * the view. Only a non-blank send reaches onConfirmEditText, and onDestroy detaches the text
 * watcher and keyboard listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.input.EmojiFilter;

/**
 * 回放自定义标记输入框
 */

public class MarkV2EditTextView extends BaseLivePluginView {

    /**
     * Enforced by the LengthFilter and shown as the second number of the counter.
     */
    private static final int MAX_LENGTH = 50;

    /**
     * Counter text, for example "(12/50)" for 12 characters.
     */
    private static final String INPUT_TEXT_FORMAT = "(%d/%d)";

    private RelativeLayout rlBgContainer;
    private ImageView ivBack;
    private EditText editText;
    private CallBack mCallBack;
    private TextView tvInputCount;
    private TextView tvSend;
    private KPSwitchFSPanelFrameLayout mKpsFramelayout;
    /**
     * Returned by KeyboardUtil.attach and kept so onDestroy can detach it; it stays null when the
     * context is not an Activity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    public MarkV2EditTextView(Context context) {
        super(context);
        // initView runs after super, and mTextWatcher is already set because field initializers
        // run before the constructor body. The layout must be in place by now, or the findViewById
        // results would be null and the listener calls would fail.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_ywmark_customize_new;
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_livebusiness_ywmark_customize_back);
        editText = (EditText) findViewById(R.id.et_livebusiness_ywmark_customize);
        tvInputCount = (TextView) findViewById(R.id.tv_livebusiness_ywmark_keyboard_count);
        mKpsFramelayout = (KPSwitchFSPanelFrameLayout) findViewById(R.id.kps_switch_layout_ywmark);
        tvSend = (TextView) findViewById(R.id.tv_livebusiness_ywmark_send);
        rlBgContainer = (RelativeLayout) findViewById(R.id.rl_livebusiness_ywmark_customize_container);

        // Tapping the background dismisses the box without sending.
        rlBgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditTextView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action confirms; returning false leaves any other handling to the
                // EditText.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    confirmEditText();
                }
                return false;
            }
        });
        // Filters run in array order: emoji are removed first, then input is capped at MAX_LENGTH
        // characters.
        editText.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(MAX_LENGTH)});

        // Removing before adding keeps the watcher registered only once.
        editText.removeTextChangedListener(mTextWatcher);
        editText.addTextChangedListener(mTextWatcher);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始标记
                confirmEditText();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The keyboard helpers are attached on a later main-thread pass and only when the context
        // is an Activity; otherwise the panel is never linked to the keyboard.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && mKpsFramelayout != null && editText != null) {
                    if (mContext instanceof Activity) {
                        mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, mKpsFramelayout, new KeyboardUtil.OnKeyboardShowingListener() {
                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                if (mKpsFramelayout == null) {
                                    return;
                                }
                                // The panel follows the keyboard, visible while it shows and gone
                                // when it hides.
                                mKpsFramelayout.setVisibility(isShowing ? View.VISIBLE : View.GONE);
                            }
                        }); // Context should be the instance of Activity
                        // No switch button is passed, so only the EditText drives the panel.
                        KPSwitchConflictUtil.attach(mKpsFramelayout, null/*switch_btn*/, editText);
                    }
                }
            }
        });
    }

    public void onAddEditTextView() {
        if (tvInputCount != null) {
            // Resets the counter to "(0/50)" each time the box opens.
            tvInputCount.setText(String.format(INPUT_TEXT_FORMAT, 0, MAX_LENGTH));
        }
        if (editText != null) {
            // The keyboard request runs 200 ms later on the EditText's queue and checks editText
            // again before using it.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延时让软键盘弹出来
                    if (editText != null) {
                        KPSwitchConflictUtil.showKeyboard(mKpsFramelayout, editText);
                    }
                }
            }, 200);
        }
    }

    private void removeEditTextView() {
        if (editText != null) {
            // Clearing the text fires the watcher, which resets the counter to 0 and the button
            // label to 取消 for the next opening.
            editText.setText("");
            editText.clearFocus();
            //隐藏键盘
            KeyboardUtil.hideKeyboard(editText);
        }
        if (mCallBack != null) {
            // Without a callback the box only empties and hides the keyboard, and it is not
            // removed.
            mCallBack.removeView();
        }
    }

    private void confirmEditText() {
        String inputText = editText.getText().toString();
        // Blank input such as "   " sends nothing, while non-blank text is passed untrimmed;
        // either way the box is dismissed afterwards.
        if (mCallBack != null && !TextUtils.isEmpty(inputText.trim())) {
            mCallBack.onConfirmEditText(inputText);
        }
        removeEditTextView();
    }

    /**
     * The text watcher and the keyboard layout listener are removed; click and editor listeners stay set.
     */
    public void onDestroy() {
        if (editText != null) {
            editText.removeTextChangedListener(mTextWatcher);
        }
        // Detaching mirrors the Activity-only attach, and clearing the field makes a second
        // onDestroy skip this step.
        if (mKeyboardLayoutListener != null && mContext instanceof Activity) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
    }

    /**
     * 设置回调
     *
     * @param callBack
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 输入框内容改变时的监听器
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts every character, spaces included: " ab " shows "(4/50)".
            int inputCount = 0;
            if (s != null && !TextUtils.isEmpty(s)) {
                inputCount = s.length();
            }
            //按输入内容切换完成按钮文字
            if (s.toString().trim().length() == 0) {
                // Whitespace-only text keeps the label at 取消, matching confirmEditText, which
                // sends nothing for such text.
                tvSend.setText("取消");
            } else {
                tvSend.setText("完成");
            }
            if (tvInputCount != null) {
                tvInputCount.setText(String.format(INPUT_TEXT_FORMAT, inputCount, MAX_LENGTH));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * When text is sent, onConfirmEditText is always called before removeView, because
     * confirmEditText calls removeEditTextView last.
     */
    public interface CallBack {
        /**
         * 输入完毕之后的回调
         *
         * @param inputText
         */
        void onConfirmEditText(String inputText);

        /**
         * 移除自定义标记框
         */
        void removeView();
    }
}
