/*
 * A call pager that inflates the video-mic layout and returns it as its view, with no other logic
 * of its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 连麦页
 */
public class TutorVideoMicPager extends LiveBasePager {
    private View mView;


    public TutorVideoMicPager(Context context, LiveViewAction liveViewAction) {
        super(context);
    }

    @Override
    public View initView() {
        // Inflated without a parent, so the root's layout_ attributes are not applied here.
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_tutor_video_mic_layout, null);
        return mView;
    }
}
