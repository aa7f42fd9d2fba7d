/*
 * Voice-capable chat input on BaseMessageVoiceInputView that binds both a text entry area and a
 * voice area with a wave view. showInput opens the text side with grey styling and the keyboard.
 * hideInput stops speech recognition, removes pending hint, no-recognition, no-voice and
 * voice-input callbacks from LiveMainHandler, and restores the volume if recognition was speaking.
 * It then keeps the typed text in mMsgContent and hides the views before the parent's hideInput
 * runs. onDestroy reuses hideInput for cleanup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;

/**
 * 聊天语音输入框部分
 */
public class ChatMessageVoiceInputView extends BaseMessageVoiceInputView {

    public ChatMessageVoiceInputView(Context context, IMsgProvider mProvider) {
        super(context, mProvider);
    }

    @Override
    protected int[] getMsgExpressRes() {
        /** PS版本灰色样式使用 */
        return new int[]{R.drawable.live_business_ps_hotwrod_btn_grey,
                R.drawable.live_business_msg_ps_keyboard_icon_grey};
    }

    @Override
    public void initViews() {
        super.initViews();
        btnMessageSwitch = (Button) findViewById(R.id.btn_live_business_ps_message_switch);
        rlMessageTextContent = findViewById(R.id.rl_live_business_ps_text_message_content);
        clMessageVoiceContent = findViewById(R.id.cl_live_business_ps_voice_message_content);
        tvMessageVoiceContent = (TextView) findViewById(R.id.tv_live_business_ps_voicechat_content);
        tvMessageVoiceCount = (TextView) findViewById(R.id.tv_live_business_ps_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) findViewById(R.id.vwv_live_business_ps_voicechat_wave);

        // The content container here has the cl_ id rather than the rl_ id used by the text-only
        // inputs, but it fills the same rlMessageContent field.
        rlMessageContent = findViewById(R.id.cl_live_business_message_content2);
        mEtContent = (EditText) findViewById(R.id.et_live_business_message_content);
        mIvExpress = (ImageView) findViewById(R.id.bt_live_business_message_express);
        mBtnSend = (Button) findViewById(R.id.bt_live_business_message_send);
        tvInputCount = (TextView) findViewById(R.id.live_business_tv_input_words_count);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.rl_live_business_message_panelroot);
        ivExpressionCancle = (ImageView) findViewById(R.id.iv_live_business_message_expression_cancle);
        viewBlank = findViewById(R.id.v_blank);
        // The eight wave line colors share one RGB value. The first and last have alpha 0x33 and
        // the six inner ones 0xCC, so the outer lines look fainter.
        int[] colors = new int[]{
                0x33E02727,
                0xCCE02727,
                0xCCE02727,
                0xCCE02727,
                0xCCE02727,
                0xCCE02727,
                0xCCE02727,
                0x33E02727};
        vwvVoiceChatWave.setLineColors(colors);

        initExpressionView();
    }

    @Override
    protected void hideInput() {
        // All recognition cleanup sits behind this check. Calling hideInput while the content is
        // already hidden only touches the panel, the library call and the base class.
        if (rlMessageContent.getVisibility() != View.GONE) {
            if (speechUtils != null) {
                speechUtils.cancel();
            }
            if (speechManager != null) {
                speechManager.cancel();
            }
            // Each queued callback is removed so none of them fires after the box closes; null
            // ones are skipped.
            if (mHintRunnable != null) {
                LiveMainHandler.removeCallbacks(mHintRunnable);
            }
            if (mNorecogRunnable != null) {
                LiveMainHandler.removeCallbacks(mNorecogRunnable);
            }
            if (mNovoiceRunnable != null) {
                LiveMainHandler.removeCallbacks(mNovoiceRunnable);
            }
            if (voiceInputRunnable != null) {
                LiveMainHandler.removeCallbacks(voiceInputRunnable);
            }

            //调节系统声音状态
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                isSpeekDone = true;
                isRecogSpeeking = false;
            }

            //收起软键盘
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
            }

            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);

            // The current text is saved into mMsgContent before the text and voice areas are
            // hidden and the wave recording is stopped.
            mMsgContent = mEtContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            clMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }

        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
            mSwitchToPanel = false;
        }
        // Runs whether or not either block above ran, so the library always gets a hide request
        // before the base hideInput.
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchFSPanelLinearLayout);
        super.hideInput();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_msg_voice_input;
    }

    @Override
    public void showInput(boolean isShow) {
        if (isShow) {
            //显示输入框，弹出键盘
            uploadInputBoxClick();
            // The switch button gets the grey enabled-voice background and the text area is shown,
            // which puts the box in text mode.
            btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
            rlMessageContent.setVisibility(View.VISIBLE);
            viewBlank.setVisibility(View.VISIBLE);
            rlMessageTextContent.setVisibility(View.VISIBLE);
            mEtContent.requestFocus();//仅保证焦点获取，光标展示与否由业务具体逻辑判定
            updateInputwrodsNum(mEtContent.getText());
            KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, mEtContent);
        } else {
            //隐藏输入框，隐藏键盘
            hideInput();
        }
    }

    @Override
    public void onDestroy() {
        // The parent teardown runs first. hideInput then cancels any speech work and pending
        // callbacks that may remain.
        super.onDestroy();
        hideInput();
    }
}
