/*
 * Input view for the arts chat layout live_business_ps_msg_input_new. It follows the same flow as
 * ChatMessageInputView: initViews binds the base class fields; showInput reports the click, shows
 * the box and counts the typed words before asking for the keyboard; hideInput undoes all of this.
 * Only the layout and the two expression drawables differ from that class.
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
 * Description : 文科聊天的输入界面
 */
public class ChatMessageMultiInputView extends BaseMessageInputView {

    /**
     * Filled on first use with the ps hot-word and keyboard drawables, then returned unchanged on
     * every later call.
     */
    private int[] mExpressResArray;

    public ChatMessageMultiInputView(Context context, IMsgProvider mProvider) {
        super(context, mProvider);
    }

    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_ps_hotwrod_btn,
                    R.drawable.live_business_msg_ps_keyboard_icon};
        }
        return mExpressResArray;
    }

    @Override
    protected void hideInput() {
        // Skipped when the content is already GONE, so the keyboard is not dismissed twice. The
        // panel check below still runs, so an open emoji panel is always hidden.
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
        return R.layout.live_business_ps_msg_input_new;
    }

    @Override
    public void initViews() {
        // The base initViews runs before the bindings, and initExpressionView runs only after all
        // eight lookups.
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

    @Override
    public void showInput(boolean isShow) {
        // uploadInputBoxClick runs on every show request, before any view changes. The count
        // refresh reads the current EditText text, so text left over from before is counted again.
        if (isShow) {
            //显示输入框，弹出键盘
            uploadInputBoxClick();
            viewBlank.setVisibility(VISIBLE);
            rlMessageContent.setVisibility(VISIBLE);
            updateInputwrodsNum(mEtContent.getText());//非语音转文字，走文字字数统计
            KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, mEtContent);
        } else {
            //隐藏输入框，隐藏键盘
            hideInput();
        }
    }
}
