/*
 * A 1v6 tablet playback chat bar that blocks all input. The input, hot-word and voice icons are
 * disabled, and a tap on the root view shows a toast saying speaking is not allowed during
 * playback. Every IBackMsgView method is empty, so messages are neither shown nor removed.
 * initListener uses mView, which initView assigns.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * 1v6 平板回放消息，回放期间禁止发言
 */

public class LiveBack1v6PadMsgPager extends BasePager implements IBackMsgView {
    private ImageView ivVoiceword;
    private ImageView ivHotWord;
    private ImageView ivInputMsg;
    private ImageView ivExpressionCancle;

    public LiveBack1v6PadMsgPager(Context context) {
        super(context);
        initData();
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.layout_1v6_msg_pad_hotkey, null);
        ivInputMsg = (ImageView) mView.findViewById(R.id.live_business_iv_msg_input);
        ivHotWord = (ImageView) mView.findViewById(R.id.live_business_iv_hot_word);
        ivVoiceword = (ImageView) mView.findViewById(R.id.live_business_iv_voice_word);
        // The icons appear disabled; the only tap handling is on the root view.
        ivInputMsg.setEnabled(false);
        ivHotWord.setEnabled(false);
        ivVoiceword.setEnabled(false);
        return mView;
    }

    @Override
    public void initListener() {
        // Every tap on the root shows the no-speaking toast and reports the click to analytics.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigLiveToast.showToast("回放期间禁止发言");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Incoming playback messages are ignored.
     */
    @Override
    public void addMsg(LiveBackMessageEntity liveBackMessageEntity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void removeAllMsg() {

    }

    @Override
    public void removeOverMsg(long poi) {

    }
}
