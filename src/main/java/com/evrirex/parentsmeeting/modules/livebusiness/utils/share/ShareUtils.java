/*
 * Opens a share panel for a live course, a playback video or a ready-made ShareEntity, first
 * turning the input into a ShareEntity with a title, a tip and an H5 link. showShareDialog picks
 * the path: landscape adds a NewCtSharePopWindowView overlay to the LiveViewAction at
 * LiveVideoLevel.LEVEL_SHARE, and portrait hands the entity to XesShare.openXesShare. Two static
 * fields hold the current overlay and the XesLiveBusinessShare created when a channel is tapped in
 * that overlay, so at most one of each exists at a time. The host activity must forward its
 * onActivityResult here for a QQ result from the landscape path to reach that share object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils.share;

import com.evrirex.parentsmeeting.modules.livebusiness.util.ClickUtils;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.play.ui.widget.NewCtSharePopWindowView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 分享工具类
 * 弹出分享界面，统一数据结构
 */
public class ShareUtils {

    //分享新模块
    private static XesLiveBusinessShare xesLivePublicShare = null;
    /**
     * Set by showLandDialog and read by both click listeners; nulled once the overlay is hidden.
     */
    private static NewCtSharePopWindowView sharePopWindowView = null;//分享dialog

    /**
     * The id is appended directly with no separator, so id 123 yields a link ending in detail/123.
     */
    private static final String DEFAULT_SHARE_URL_PREFIX = "https://share.example/h5/detail/";

    /**
     * Returns null for a null info, which showShareDialog turns into a failure toast instead of a
     * panel.
     */
    private static ShareEntity getShareCommonDataEntity(LiveGetInfo mGetInfo) {
        if (mGetInfo != null) {
            ShareEntity commonShareEntity = new ShareEntity();
            commonShareEntity.setTitle(mGetInfo.getName());
            setNoticeText(commonShareEntity, mGetInfo.getNotice());
            //设置h5 url
            commonShareEntity.setUrl(DEFAULT_SHARE_URL_PREFIX + mGetInfo.getId());
            return commonShareEntity;
        }
        return null;
    }

    /**
     * Same mapping for a playback entity: video name as title, its notice as tip and description,
     * and the live id appended to the link prefix; null input gives null.
     */
    private static ShareEntity getShareCommonDataEntity(VideoLivePlayBackEntity mVideoEntity) {
        if (mVideoEntity != null) {
            ShareEntity commonShareEntity = new ShareEntity();
            commonShareEntity.setTitle(mVideoEntity.getPlayVideoName());
            setNoticeText(commonShareEntity, mVideoEntity.getGentlyNotice());
            //设置h5 url
            commonShareEntity.setUrl(DEFAULT_SHARE_URL_PREFIX + mVideoEntity.getLiveId());
            return commonShareEntity;
        }
        return null;
    }

    /**
     * 设置分享简介
     */
    private static void setNoticeText(ShareEntity shareEntity,String notice){
        // TextUtils.isEmpty treats null and the empty string alike, so either one falls back to
        // the app-wide text from AppSDkInfo.getSogLen.
        if (TextUtils.isEmpty(notice)) {
            notice = AppSDkInfo.getSogLen();//分销标语
        }
        // The same text fills both tip and description.
        shareEntity.setTip(notice);
        shareEntity.setDescription(notice);
    }


    /** 补充分享场景参数 */
    private static ShareEntity getShareNewEntity(ShareEntity shareEntity){
        Log.d("ShareDebug", "ShareUtils getShareEntity shareEntity: " + "title=" + shareEntity.getTitle()+" url="+shareEntity.getUrl()+" tip="+shareEntity.getTip());
        // Mutates and returns the same entity with fixed scene, type, agent key and business id;
        // the portrait path and each landscape channel click call it, and calling it again just
        // rewrites the same values.
        shareEntity.setShareScene(31);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("courseDetailVideo");
        shareEntity.setBusinessId(4);
        return shareEntity;
    }

    //分享点击
    private static NewCtSharePopWindowView getSharePopWindowView(final Activity Activity,
                                                                 final ShareEntity commonShareEntity) {
        // The listener reads the static field, not a local, so it hides whichever overlay is
        // current when the click arrives.
        sharePopWindowView = new NewCtSharePopWindowView(Activity, null, new NewCtSharePopWindowView.ShareClickListener() {
                @Override
                public void click(ShareEntity shareEntity, View view, int type) {
                    Log.d("ShareDebug", "NewCtSharePopWindowView getSharePopWindowView type=" + type);
                    if (sharePopWindowView != null) {
                        sharePopWindowView.hide();
                    }
                    // With the field null, a later showLandDialog skips removing this overlay's
                    // view.
                    sharePopWindowView = null;
                    // Stored statically so onActivityResult can route a QQ result to this
                    // instance; each channel click replaces the previous one.
                    xesLivePublicShare = new XesLiveBusinessShare();
                    xesLivePublicShare.share(Activity,
                            ShareUtils.getShareNewEntity(commonShareEntity),
                            type);
                }
        });
        return sharePopWindowView;
    }

    /**
     * 转发 qq分享 的回调结果
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until a landscape channel click has created a share object, or after
        // cleanData has dropped it.
        if (xesLivePublicShare != null) {
            xesLivePublicShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Drops both static references; a result arriving afterwards is ignored by onActivityResult.
     */
    private static void cleanData(){
        sharePopWindowView = null;
        xesLivePublicShare = null;
    }

    /**
     * 竖屏分享
     */
    private static void showPortDialog(final Activity activity,ShareEntity commonShareEntity) {
        // The system share sheet opens only when ClickUtils.isFastClick returns true; its listener
        // callbacks are empty and no share object is stored, so no outcome comes back through this
        // class.
        if (ClickUtils.isFastClick()) {
            XesShare.openXesShare(activity, ShareUtils.getShareNewEntity(commonShareEntity),
                    AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {
                        @Override
                        public void onSuccess(int type) {

                        }

                        @Override
                        public void onFailed(int type) {

                        }

                        @Override
                        public void onCancel(int type) {

                        }
                    });
        }
    }

    /**
     * 横屏分享
     */
    private static void showLandDialog(Activity activity,
                                       LiveViewAction liveViewAction,
                                       ShareEntity commonShareEntity) {
        //保证一个窗口
        if (sharePopWindowView != null) {
            // Removing the previous overlay's view first keeps at most one share overlay in the
            // LiveViewAction.
            liveViewAction.removeView(sharePopWindowView.getmView());
        }
        sharePopWindowView = ShareUtils.getSharePopWindowView(activity, commonShareEntity);
        // A click on the overlay's root view hides it and clears both static fields without
        // sharing.
        sharePopWindowView.getmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                cleanData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The overlay fills its parent at the share layer level.
        liveViewAction.addView(LiveVideoLevel.LEVEL_SHARE
                , sharePopWindowView.getmView()
                , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A null entity only shows a failure toast; otherwise isLand chooses between the overlay and
     * the system sheet, and liveViewAction is used only on the landscape path.
     */
    private static void showShareDialog(Activity activity,
                                        LiveViewAction liveViewAction,
                                        boolean isLand,
                                        ShareEntity commonShareEntity) {
        if (null!=commonShareEntity) {
            if (isLand) {
                showLandDialog(activity,liveViewAction,commonShareEntity);

            } else {
                showPortDialog(activity,commonShareEntity);
            }
        } else {
            XesToastUtils.showToast("获取数据失败，不能分享");
        }
    }


    /**
     *课程分享
     */
    public static void showDialog(final Activity activity,
                                  LiveViewAction liveViewAction,
                                  boolean isLand,
                                  LiveGetInfo mGetInfo) {
        // Course variant, building the entity from LiveGetInfo before dispatch.
        showShareDialog(activity,liveViewAction,isLand,getShareCommonDataEntity(mGetInfo));
    }

    /**
     * 视频分享
     */
    public static void showDialog(final Activity activity,
                                  LiveViewAction liveViewAction,
                                  boolean isLand,
                                  VideoLivePlayBackEntity mVideoEntity) {
        // Playback variant, building the entity from VideoLivePlayBackEntity before dispatch.
        showShareDialog(activity,liveViewAction,isLand,getShareCommonDataEntity(mVideoEntity));
    }

    /**
     * 系统原有分享
     */
    public static void showDialog(final Activity activity,
                                  LiveViewAction liveViewAction,
                                  boolean isLand,
                                  ShareEntity shareEntityEx) {
        //原有方法传入的数据
        showShareDialog(activity,liveViewAction,isLand,shareEntityEx);
    }
}
