/*
 * Text chat input built on BaseMessageInputView. initViews binds the shared input fields to views
 * in live_business_ms_msg_input. showInput opens the input box and asks KPSwitchConflictUtil for
 * the keyboard, and hideInput closes the keyboard, the input box, the blank overlay and the emoji
 * panel. getMsgExpressRes hands two drawable ids to the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

/**
 * 聊天输入框部分
 */
public class ChatMessageInputView extends BaseMessageInputView {

    /**
     * Built on the first request and then reused, so getMsgExpressRes returns the same array every
     * time.
     */
    private int[] mExpressResArray;

    public ChatMessageInputView(Context context, IMsgProvider mProvider) {
        super(context, mProvider);
    }

    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_hotwrod_btn,
                    R.drawable.live_business_chat_keyboard_sanfenping_gaozhong};
        }
        return mExpressResArray;
    }

    @Override
    protected void hideInput() {
        // The keyboard is dismissed and the content and blank views hidden only while the content
        // is showing. The emoji panel is checked separately, so it closes even when the content is
        // already gone.
        if (rlMessageContent.getVisibility() != GONE) {
            //收起软键盘
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(GONE);
            viewBlank.setVisibility(GONE);
        }
        if (switchFSPanelLinearLayout.getVisibility() != GONE) {
            switchFSPanelLinearLayout.setVisibility(GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ms_msg_input;
    }

    @Override
    public void initViews() {
        // The base setup runs first, and initExpressionView is called only after every field below
        // has been bound.
        super.initViews();
        rlMessageContent = findViewById(R.id.rl_live_business_message_content2);
        mEtContent = (EditText) findViewById(R.id.et_live_business_message_content);
        mIvExpress = (ImageView) findViewById(R.id.bt_live_business_message_express);
        mBtnSend = (Button) findViewById(R.id.bt_live_business_message_send);
        tvInputCount = (TextView) findViewById(R.id.live_business_tv_input_words_count);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.rl_live_business_message_panelroot);
        ivExpressionCancle = (ImageView) findViewById(R.id.iv_live_business_message_expression_cancle);
        viewBlank = findViewById(R.id.v_blank);
        initExpressionView();
    }

    /**
     * 从行为上分，有「是否显示输入框，以及控制输入框的显/隐」与「键盘事件」两种，
     * 前者用户可能有多种操作，
     * 后者监听到之后，根据情况决定是否要显示输入框，
     * 进一步监听「输入框显/隐事件」改变键盘弹出状态，
     * 触发「键盘显/隐事件」。
     *
     * @param isShow
     */
    @Override
    public void showInput(boolean isShow) {
        if (isShow) {
            //显示输入框，弹出键盘
            uploadInputBoxClick();
            // The blank view and the content are made visible before the word count is refreshed,
            // so the EditText is on screen when KPSwitchConflictUtil asks for the keyboard.
            viewBlank.setVisibility(VISIBLE);
            rlMessageContent.setVisibility(VISIBLE);
            updateInputwrodsNum(mEtContent.getText());
            KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, mEtContent);
        } else {
            //隐藏输入框，隐藏键盘
            hideInput();
        }
    }
}
