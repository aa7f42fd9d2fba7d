/*
 * Builds a share payload from either live info or a playback entity: a title, notice text with a
 * default, and a detail URL made of the host share prefix plus the id. It then shows the payload
 * in one of two ways. In portrait it opens the share library's panel directly. In landscape it
 * adds a full-screen share view to the live view layer, and choosing an option there hides the
 * view and runs XesLivePublicShare. Two static fields hold the current view and the last share
 * object for all callers. Results reach that share object only if the host activity relays its
 * onActivityResult here.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import com.evrirex.parentsmeeting.modules.livebusiness.util.ClickUtils;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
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
 * 分享封装类
 */
public class ShareUtils {


    /**
     * Current landscape share view; it is replaced on each landscape show and cleared when an
     * option is chosen or the view is tapped.
     */
    private static NewCtSharePopWindowView sharePopWindowView;
    /**
     * Set when a landscape option is chosen and kept so onActivityResult can forward to it until
     * cleanData runs.
     */
    private static XesLivePublicShare xesLivePublicShare;
    /**
     * Computed once when the class loads, so live id 123 yields the host share prefix followed by
     * "/h5/detail/123".
     */
    private static String  DEFAULT_SHARE_URL_PREFIX = AppHostInfo.getHostSharePrefix() + "/h5/detail/";

    /**
     * Null info returns null, which showShareDialog turns into a failure toast instead of a share.
     */
    private static ShareEntity getShareCommonDataEntity(LiveGetInfo mGetInfo) {
        if (mGetInfo != null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(mGetInfo.getName());

            setNoticeText(shareEntity, mGetInfo.getNotice());

            shareEntity.setUrl(DEFAULT_SHARE_URL_PREFIX + mGetInfo.getId());

            return shareEntity;
        }
        return null;
    }

    /**
     * Same as the live version, but takes the play video name, the gently notice and the live id
     * from the playback entity.
     */
    private static ShareEntity getShareCommonDataEntity(VideoLivePlayBackEntity mVideoEntity) {
        if (mVideoEntity != null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(mVideoEntity.getPlayVideoName());

            setNoticeText(shareEntity, mVideoEntity.getGentlyNotice());

            shareEntity.setUrl(DEFAULT_SHARE_URL_PREFIX + mVideoEntity.getLiveId());

            return shareEntity;
        }
        return null;
    }

    /**
     * Null or empty notice falls back to the fixed default text, which is used as both tip and
     * description.
     */
    private static void setNoticeText(ShareEntity shareEntity, String noticeText) {
        if (TextUtils.isEmpty(noticeText)) {
            noticeText = "在线学习更有效";
        }
        shareEntity.setTip(noticeText);
        shareEntity.setDescription(noticeText);
    }

    /**
     * Mutates and returns the same entity with fixed scene, type, agent key and business id, so
     * applying it more than once leaves the same values.
     */
    private static ShareEntity getShareNewEntity(ShareEntity shareEntity) {
        Log.d("ShareDebug", "ShareUtils getShareEntity shareEntity: " +
                "title=" + shareEntity.getTitle() +
                " url=" + shareEntity.getUrl() +
                " tip=" + shareEntity.getTip()
        );
        shareEntity.setShareScene(31);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("courseDetailVideo");
        shareEntity.setBusinessId(4);

        return shareEntity;
    }

    private static NewCtSharePopWindowView getSharePopWindowView(
            final Activity activity
            , final ShareEntity commonShareEntity) {
        // The listener hides whichever view the static field holds at click time and clears that
        // field. It then shares the fixed-up entity through a new share object, on the channel
        // given by shareName.
        sharePopWindowView = new NewCtSharePopWindowView(
                activity
                , null
                , new NewCtSharePopWindowView.ShareClickListener() {
            @Override
            public void click(ShareEntity shareEntity, View view, int shareName) {
                Log.d("ShareDebug", "NewCtSharePopWindowView getSharePopWindowView type=" + shareName);
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                sharePopWindowView = null;
                // Stored in the static field rather than a local so later activity results can be
                // forwarded to it.
                xesLivePublicShare = new XesLivePublicShare();
                xesLivePublicShare.share(
                        activity
                        , getShareNewEntity(commonShareEntity)
                        , shareName);
            }
        });
        return sharePopWindowView;
    }

    /**
     * Does nothing when no landscape option has been chosen yet or after cleanData has run.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if(xesLivePublicShare != null){
            xesLivePublicShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clearing the share object here also stops later activity results from being forwarded.
     */
    private static void cleanData(){
        sharePopWindowView = null;
        xesLivePublicShare = null;
    }

    private static void showPortDialog(final Activity activity, ShareEntity commonShareEntity) {
        // The panel opens only when ClickUtils.isFastClick() returns true; otherwise the tap is
        // ignored, and the listener's callbacks take no action.
        if (ClickUtils.isFastClick()) {
            XesShare.openXesShare(activity, getShareNewEntity(commonShareEntity), AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {
                @Override
                public void onSuccess(int shareId) {
                }

                @Override
                public void onFailed(int shareId) {

                }

                @Override
                public void onCancel(int shareId) {
                }
            });
        }
    }

    private static void showLandDialog(Activity activity, LiveViewAction liveViewAction, ShareEntity commonShareEntity) {
        // Removes the previous view from the layer before building a new one, so repeated opens do
        // not stack share views.
        if (sharePopWindowView != null) {
            liveViewAction.removeView(sharePopWindowView.getmView());
        }
        sharePopWindowView = getSharePopWindowView(activity, commonShareEntity);
        // Tapping the view itself, outside any option, hides it and clears both static fields.
        sharePopWindowView.getmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }

                ShareUtils.cleanData();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Added at the share level, filling the parent.
        liveViewAction.addView(
                LiveVideoLevel.LEVEL_SHARE
                , sharePopWindowView.getmView()
                , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private static void showShareDialog(Activity activity
            , LiveViewAction liveViewAction
            , boolean isLand
            , ShareEntity commonShareEntity) {
        // A null entity, which comes from null source data, shows a toast and opens nothing.
        if (commonShareEntity != null) {
            if (isLand) {
                showLandDialog(activity, liveViewAction, commonShareEntity);
            } else {
                showPortDialog(activity, commonShareEntity);
            }
        } else {
            XesToastUtils.showToast("获取数据失败，不能分享");
        }
    }

    /**
     * 点击内容中心分享
     */
    public static void showDialog(final Activity activity
            , LiveViewAction liveViewAction
            , boolean isLand
            , LiveGetInfo mGetInfo){
        // liveViewAction is used only on the landscape path; the portrait path ignores it.
        showShareDialog(
                activity
                , liveViewAction
                , isLand
                , getShareCommonDataEntity(mGetInfo));
    }
    /**
     * 点击内容中心分享
     */
    public static void showDialog(final Activity activity
            , LiveViewAction liveViewAction
            , boolean isLand
            , VideoLivePlayBackEntity mVideoEntity){
        showShareDialog(
                activity
                , liveViewAction
                , isLand
                , getShareCommonDataEntity(mVideoEntity));
    }
}
