/*
 * Manages the praise view of the play-the-video plugin in the live room. showPraiseTips,
 * hidePraiseTips and showPraiseView each remove the current view, build a new PlayTheVideoView
 * with the stored listener and half/pad flags, and add it to the "ppt" region at the configured
 * "playthevideo" view level. isPraised records that the first praise happened, so rebuilt views
 * call setIcon. closePraiseView removes the view and clears that flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.driver.IPlayTheVideoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.pager.PlayTheVideoView;

public class PlayTheVideoBll implements IPlayTheVideoAction {
    private ILiveRoomProvider liveRoomProvider;
    private Context mContext;
    private PlayTheVideoView mPraiseView;
    private boolean isHalf;
    /**
     * Set only by the first clickPraise and cleared only by closePraiseView, so it carries the
     * praised state across rebuilt views.
     */
    private boolean isPraised=false;
    private IPlayTheVideoListener iPlayTheVideoListener;
    private BaseLivePluginDriver baseLivePluginDriver;
    private boolean isPad;

    public PlayTheVideoBll(Context context, ILiveRoomProvider liveRoomProvider,BaseLivePluginDriver baseLivePluginDriver,boolean isHalf) {
        this.liveRoomProvider =liveRoomProvider;
        this.isHalf=isHalf;
        this.baseLivePluginDriver=baseLivePluginDriver;
        this.mContext=context;
        // Pad mode is read once here, and every view built later uses this value.
        isPad = liveRoomProvider.getDataStorage().getRoomData().isPadMode();
    }



    @Override
    public void clickPraise(PlayTheVideoEntity playTheVideoEntity, boolean isClick) {

        if(!isClick){
            playTheVideoEntity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            playTheVideoEntity.setClassId(liveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            playTheVideoEntity.setPlanId(Integer.parseInt(liveRoomProvider.getDataStorage().getPlanInfo().getId()));

            playTheVideoEntity.setStuId(Integer.parseInt(liveRoomProvider.getDataStorage().getUserInfo().getId()));
            playTheVideoEntity.setStuIrcId(liveRoomProvider.getDataStorage().getEnterConfig().getIrcNick());
            playTheVideoEntity.setTeacherId(liveRoomProvider.getDataStorage().getTeacherInfo().getId());

            mPraiseView.clickAnimationFirst();
            isPraised=true;
        }else {
            mPraiseView.clickAnimation();
        }

    }

    @Override
    public void showPraiseTips() {
        // The old view is removed before the field is replaced, so only one praise view is in the
        // room at a time.
        if(mPraiseView!=null){
            liveRoomProvider.removeView(mPraiseView);
        }
        mPraiseView=new PlayTheVideoView(mContext,iPlayTheVideoListener,isHalf, isPad);
        mPraiseView.initView();
        mPraiseView.showTip();
        LiveViewRegion liveViewRegion=new LiveViewRegion("ppt");
        String pluginView = baseLivePluginDriver.getPluginConfData().getViewLevel("playthevideo");
        liveRoomProvider.addView(baseLivePluginDriver,mPraiseView,pluginView,liveViewRegion);
    }

    @Override
    public void hidePraiseTips() {
        if(mPraiseView!=null){
            liveRoomProvider.removeView(mPraiseView);
        }
        mPraiseView=new PlayTheVideoView(mContext,iPlayTheVideoListener,isHalf, isPad);
        mPraiseView.initView();
        // An already praised state is carried over to the new view before hideTip runs.
        if(isPraised){
            mPraiseView.setIcon();
        }
        mPraiseView.hideTip();
        LiveViewRegion liveViewRegion=new LiveViewRegion("ppt");
        String pluginView = baseLivePluginDriver.getPluginConfData().getViewLevel("playthevideo");
        liveRoomProvider.addView(baseLivePluginDriver,mPraiseView,pluginView,liveViewRegion);
    }

    @Override
    public void showPraiseView() {

        if(mPraiseView!=null){
            liveRoomProvider.removeView(mPraiseView);
        }
        mPraiseView=new PlayTheVideoView(mContext,iPlayTheVideoListener,isHalf, isPad);
        mPraiseView.initView();
        if(isPraised){
            mPraiseView.setIcon();
        }
        LiveViewRegion liveViewRegion=new LiveViewRegion("ppt");
        String pluginView = baseLivePluginDriver.getPluginConfData().getViewLevel("playthevideo");
        liveRoomProvider.addView(baseLivePluginDriver,mPraiseView,pluginView,liveViewRegion);
    }

    @Override
    public void closePraiseView() {
        if(mPraiseView!=null){
            liveRoomProvider.removeView(mPraiseView);
        }
        // The field still refers to the removed view, so a later show or hide removes it again
        // before building a new one.
        isPraised=false;
    }

    @Override
    public void bindPlayTheVideoListener(IPlayTheVideoListener iPlayTheVideoListener) {
        // Views take the listener when they are built, so a listener bound later only reaches
        // views created after this call.
        this.iPlayTheVideoListener=iPlayTheVideoListener;
    }
}
