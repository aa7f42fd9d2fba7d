/*
 * Shows a white, full-size grid layout inside the container rl_video_mode_layout, which the
 * constructor looks up once. openVideoMode first detaches the view from any current parent,
 * because a view that still has a parent cannot be added to another. It then adds the view with
 * margins that keep it between the shared x2 position and the right margin, and closeVideoMode
 * removes it again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoModeAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 视频模式
 */

public class VideoModePager extends LiveBasePager {

    private VideoModeAdapter mVideoModeAdapter;
    private final LiveViewAction mLiveViewAction;
    private ViewGroup mLayoutContainer;

    public VideoModePager(Context context, LiveViewAction mLiveViewAction) {
        super(context, false);
        this.mLiveViewAction = mLiveViewAction;
        mView = initView();
        mLayoutContainer = mLiveViewAction.findViewById(R.id.rl_video_mode_layout);
    }

    @Override
    public View initView() {
        View parent = mLiveViewAction.inflateView(R.layout.live_business_video_many_people_grid2);
        parent.setBackgroundColor(Color.WHITE);
        return parent;
    }

    public void setNewData() {
    }


    public void openVideoMode() {
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (null != viewGroup) {
            viewGroup.removeView(mView);
        }
        // Calling open twice just moves the view back into the container with freshly read
        // margins.
        mLayoutContainer.addView(mView, newLayoutParams());
    }

    public void closeVideoMode() {
        mLayoutContainer.removeView(mView);
    }

    private ViewGroup.LayoutParams newLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: an x2 of 300 px and a right margin of 100 px leave the grid the width between
        // those two edges.
        int x2 = LiveVideoPoint.getInstance().x2;
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParams.leftMargin = x2;
        layoutParams.rightMargin = rightMargin;
        return layoutParams;
    }
}
