/*
 * Playback bottom bar: the message input, quick phrase and voice-to-text icons are all disabled,
 * since sending is not possible in playback. A tap on the container shows a toast saying that
 * speaking is not allowed during playback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * 回放1v6，底部栏
 *
 */
public class LiveBackMessage1v6PadInputView extends BaseLivePluginView {

    /**
     * msg 输入框
     */
    private ImageView ivInputMsg;
    /**
     * 快捷短语
     */
    private ImageView ivHotWord;
    /**
     * 语音转文字
     */
    private ImageView ivVoiceword;

    private ConstraintLayout clContainer;

    public LiveBackMessage1v6PadInputView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_1v6_msg_pad_hotkey_new;
    }

    @Override
    public void initViews() {
        super.initViews();

        ivInputMsg = findViewById(R.id.live_business_iv_msg_input);
        ivHotWord = findViewById(R.id.live_business_iv_hot_word);
        ivVoiceword = findViewById(R.id.live_business_iv_voice_word);
        clContainer = findViewById(R.id.cl_msg_input_container);

        // Disabled so the icons show their disabled state and do not act on taps.
        ivInputMsg.setEnabled(false);
        ivHotWord.setEnabled(false);
        ivVoiceword.setEnabled(false);
        // Any tap on the container ends in the same toast; nothing is sent.
        clContainer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                BigLiveToast.showToast("回放期间不能发言");
            }
        });

    }

}
