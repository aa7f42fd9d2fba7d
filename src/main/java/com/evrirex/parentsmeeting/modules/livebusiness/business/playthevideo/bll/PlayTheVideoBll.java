/*
 * Manages the on-screen praise button of the picture-in-picture video. It builds a
 * PlayTheVideoView and adds it to the view manager at the vote level, rebuilding it each time it
 * switches between the wide tip form and the plain button. One shared routine sets alignment and
 * margins for half-body rooms, pads and phones, and a video-size listener reruns that routine on
 * the attached view. The isPraised flag is set by the first click and cleared by close, so each
 * rebuilt button shows the praised icon until the view is closed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.bll;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver.IPlayTheVideoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener.IPlayTheVideoListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.pager.PlayTheVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 画中画点赞
 */
public class PlayTheVideoBll extends BusinessBaseBll implements IPlayTheVideoAction {
    /** 点赞界面 */
    private PlayTheVideoView mPraiseView;
    /** 宽度 */
    int praiseWidth = 40;
    /** 高度 */
    int praiseHeight = 40;
    /** 处理点赞动作 */
    private IPlayTheVideoListener iPlayTheVideoListener;
    /** 是否点赞过 */
    private boolean isPraised = false;

    /**
     * Registers a size listener with LiveVideoPoint for this context. The listener does nothing
     * until a praise view exists and is attached to a parent, so resizes before the first show are
     * ignored.
     */
    public PlayTheVideoBll(Context context, LiveViewAction liveViewAction, LiveGetInfo mGetInfo) {
        super(context, liveViewAction, mGetInfo);
        //实时监听LivePoint 视频大小的变化
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livePoint) {
                if (mPraiseView != null && mPraiseView.getRootView() != null && mPraiseView.getRootView().getParent() != null) {
                    // Reuses the attached view's own params. addRule only adds rules, so the
                    // alignment from the first placement stays, while the margins are assigned
                    // afresh.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPraiseView.getRootView().getLayoutParams();
                    setLayoutParams(layoutParams);
                    mPraiseView.getRootView().setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Half-body and pad rooms centre the button vertically at the right edge, with a fixed inset
     * (16 dp or 24 dp) plus BusinessLiveUtil's right margin. Phones pin it to the bottom-right
     * corner with 12 dp insets plus the util's bottom and right margins. Example on a phone: if
     * dp2px(12) is 36 px and getRightMargin returns 30 px, rightMargin ends at 66 px.
     */
    private void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (mGetInfo.isHalfBodyLive()) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = BusinessLiveUtil.getTopMargin();

            // The plain assignment must come before the +=; in the other order the util margin
            // would be overwritten.
            layoutParams.rightMargin = XesDensityUtils.dp2px(16);
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            layoutParams.rightMargin += BusinessLiveUtil.getRightMargin(mGetInfo);

        } else {
            if (LiveVideoPoint.getInstance().isPad()) {//pad
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = BusinessLiveUtil.getTopMargin();
                layoutParams.rightMargin = XesDensityUtils.dp2px(24);
                layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                layoutParams.rightMargin += BusinessLiveUtil.getRightMargin(mGetInfo);
                // Calls into mPraiseView, so outside half-body rooms on a pad the view must
                // already exist. Every show method creates it before calling here, and the resize
                // listener checks it for null.
                mPraiseView.setPadSize();
            } else {//手机
                //点赞的位置
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                layoutParams.topMargin = BusinessLiveUtil.getTopMargin();
                layoutParams.bottomMargin = XesDensityUtils.dp2px(12);
                layoutParams.rightMargin = XesDensityUtils.dp2px(12);

                layoutParams.bottomMargin += BusinessLiveUtil.getBottomMargin(mGetInfo);

                layoutParams.rightMargin += BusinessLiveUtil.getRightMargin(mGetInfo);

            }
        }


    }

    /**
     * 点赞
     *
     * @param isClick
     */
    @Override
    public void clickPraise(PlayTheVideoEntity playTheVideoEntity, boolean isClick) {
        // A false isClick marks the first praise of this showing: the entity is filled from the
        // room info, and the driver then copies planId, stuId and bizId out of it for the request.
        // Integer.valueOf throws NumberFormatException if the class, plan or student id is not an
        // integer string.
        if (!isClick) {
            playTheVideoEntity.setBizId(mGetInfo.getBizId());
            playTheVideoEntity.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            playTheVideoEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
            playTheVideoEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
            playTheVideoEntity.setStuIrcId(mGetInfo.getIrcNick());
            playTheVideoEntity.setTeacherId(mGetInfo.getTeacherId());
            mPraiseView.clickAnimationFirst();
            isPraised = true;
        } else {
            // Repeat clicks only replay the animation and leave the entity and isPraised
            // unchanged.
            mPraiseView.clickAnimation();
        }
    }

    /**
     * 显示点赞 tips
     */
    @Override
    public void showPraiseTips() {
        // Each show or hide rebuilds the view instead of changing it. The old root is removed
        // first so that only one praise view stays attached.
        if (mPraiseView != null && mPraiseView.getRootView() != null && mPraiseView.getRootView().getParent() != null) {
            mViewManager.removeView(mPraiseView.getRootView());
        }
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener);
        mPraiseView.initView();
        // Once a pad is detected, the size fields stay 52 for the rest of this object's life.
        if (LiveVideoPoint.getInstance().isPad()) {
            praiseWidth = 52;
            praiseHeight = 52;
        }
        // The tip form is 166 dp wider than the plain button: on a phone it is 206 x 40 dp, and on
        // a pad 218 x 52 dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(praiseWidth + 166),
                XesDensityUtils.dp2px(praiseHeight));
        this.setLayoutParams(layoutParams);
        mPraiseView.showTip();
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE,
                mPraiseView.getRootView(), layoutParams);
    }

    @Override
    public void hidePraiseTips() {
        if (mPraiseView != null && mPraiseView.getRootView() != null && mPraiseView.getRootView().getParent() != null) {
            mViewManager.removeView(mPraiseView.getRootView());
        }
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener);
        mPraiseView.initView();
        if (LiveVideoPoint.getInstance().isPad()) {
            praiseWidth = 52;
            praiseHeight = 52;
        }
        // Restores the praised icon on the rebuilt button, so hiding the tip does not reset a
        // praise the student already gave.
        if (isPraised) {
            mPraiseView.setIcon();
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(praiseWidth),
                XesDensityUtils.dp2px(praiseHeight));
        this.setLayoutParams(layoutParams);
        mPraiseView.hideTip();
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE,
                mPraiseView.getRootView(), layoutParams);
    }

    @Override
    public void showPraiseView() {
        if (mPraiseView != null && mPraiseView.getRootView() != null && mPraiseView.getRootView().getParent() != null) {
            mViewManager.removeView(mPraiseView.getRootView());
        }
        mPraiseView = new PlayTheVideoView(mContext, iPlayTheVideoListener);
        mPraiseView.initView();
        if (LiveVideoPoint.getInstance().isPad()) {
            praiseWidth = 52;
            praiseHeight = 52;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(praiseWidth),
                XesDensityUtils.dp2px(praiseHeight));
        this.setLayoutParams(layoutParams);
        if (isPraised) {
            mPraiseView.setIcon();
        }
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE,
                mPraiseView.getRootView(), layoutParams);
    }

    /**
     * 关闭点赞界面
     */
    @Override
    public void closePraiseView() {
        // Checks only that a root exists, not that it is attached. It then clears isPraised so the
        // next showing starts unpraised.
        if (mPraiseView != null && mPraiseView.getRootView() != null) {
            mViewManager.removeView(mPraiseView.getRootView());
        }
        isPraised = false;
    }

    /**
     * 绑定点赞的监听
     *
     * @param iPlayTheVideoListener
     */
    @Override
    public void bindPlayTheVideoListener(IPlayTheVideoListener iPlayTheVideoListener) {
        // Only views built after this call receive the listener, since each show method passes
        // this field into a new PlayTheVideoView.
        this.iPlayTheVideoListener = iPlayTheVideoListener;
    }


}
