/*
 * Builds a small test panel with two buttons that send an "open voice barrage" or a "stop voice
 * barrage" notice to the voice barrage presenter. The notices go through a TestNoticeModel. Each
 * click is also reported to Sensors Data click tracking after the notice is sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model.TestNoticeModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarragePresenter;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 语音弹幕测试界面
 */

public class TestPager extends LiveBasePager {
    private LiveViewAction mLiveViewAction;
    private VoiceBarragePresenter mBll;
    private TestNoticeModel mNoticeModel;



    /**
     * The view is inflated through the supplied LiveViewAction, so that action must be set before
     * initView runs. The notice model is created after initView, but this still works: the click
     * listeners read the mNoticeModel field only when a button is pressed, not when they are
     * attached.
     */
    public TestPager(Context context, VoiceBarragePresenter bll, LiveViewAction liveViewAction ) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mBll = bll;
        mView = initView();

        mNoticeModel = new TestNoticeModel();
    }

    @Override
    public View initView() {

        // Both buttons pass the same presenter to the model, so open and stop reach the same
        // VoiceBarragePresenter instance.
        View view = mLiveViewAction.inflateView(R.layout.live_business_voice_barrage_test_pager);
        view.findViewById(R.id.open_voice_barrage).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeModel.sendOpenVoiceBarrage(mBll);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.stop_voice_barrage).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeModel.sendStopVoiceBarrage(mBll);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
