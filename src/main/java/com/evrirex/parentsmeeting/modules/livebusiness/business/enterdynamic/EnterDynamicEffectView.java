/*
 * Plays an entrance animation as a page added to the live view and removes the page when playback
 * completes. The constructor sets up the player and then starts it. initAnim returns early without
 * mView, so the layout from initView must be present by then. The player fills its "[title]" text
 * slot with a greeting built from mNameStr. It plays a preloaded file when one exists and
 * preloading is on, otherwise a bundled asset, and plays a sound alongside. On completion the
 * callback is told first, and removal of the view is then posted through mainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.evrirex.common.resources.VapCompat;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.DynamicConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.NewResFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 播放进场动效视频
 *
 */
public class EnterDynamicEffectView extends LiveBasePager {
    private AnimView mAnimView;
    private LiveViewAction mLiveViewAction;
    private String mNameStr;
    private CompleteCallback mCallback;//回调
    private boolean preloadSwitchOn;

    public EnterDynamicEffectView(Context context, LiveViewAction liveViewAction, String nameStr, boolean preloadSwitchOn, CompleteCallback callback) {
        super(context);
        this.mLiveViewAction = liveViewAction;
        this.mCallback = callback;
        this.preloadSwitchOn = preloadSwitchOn;
        mNameStr = nameStr;
        initAnim();
        playAnim();
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.livebusiness_video_many_people_enter_dynamic_layout, null);
    }

    /**
     * Stops a playback that is still running when the page is destroyed before it completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAnimView != null && mAnimView.isRunning()) {
            mAnimView.stopPlay();
        }
    }

    private void initAnim() {
        // Needs both the host action and the inflated view. If either is missing the player is
        // never set up, and playAnim then does nothing because mAnimView stays null.
        if (mLiveViewAction == null || mView == null) {
            return;
        }
        mAnimView = mView.findViewById(R.id.playerView);
        mAnimView.setScaleType(ScaleType.FIT_CENTER);
        mAnimView.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                return true;
            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                // Completion is the only path to closePage; the player also completes a failed play,
                // so onFailed does nothing.
                closePage();
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public void onFailed(int errorType, String errorMsg) {

            }
        });

        mAnimView.setFetchResource(new IFetchResource() {
            @Override
            public void fetchText(Resource task, Function1<? super String, Unit> fetchResult) {
                // Only the "[title]" tag gets text: the name is cut by LimitTextUtils.limitTextLen
                // with 10 and wrapped in a greeting. Any other tag, or an empty name, gets an
                // empty string.
                if (task.getTag().equals("[title]") && !TextUtils.isEmpty(mNameStr)) {
                    fetchResult.invoke("欢迎" + LimitTextUtils.limitTextLen(mNameStr, 10) + "同学");
                } else {
                    fetchResult.invoke("");
                }
            }

            @Override
            public void fetchImage(Resource task, Function1<? super Bitmap, Unit> fetchResult) {
            }

            @Override
            public void releaseResource(List<Resource> resources) {

            }
        });

        // The page is added to the host before playback starts in playAnim.
        mLiveViewAction.addView(mView);
    }

    private void playAnim() {
        if (mAnimView == null || mContext == null) {
            return;
        }
        // Does not restart a playback that is already running.
        if (mAnimView != null && !mAnimView.isRunning()) {

            File file = NewResFile.getFile(NewResFile.getEnterIdolVapPath());
            // The preloaded file is used only when it exists and the preload switch is on;
            // otherwise the asset copy is played through VapCompat.
            if (file != null && preloadSwitchOn) {
                mAnimView.startPlay(file);
            } else {
                VapCompat.startAnim(mAnimView, mContext.getAssets(), "livebusiness_many_people/enter_video.mp4");
            }

            // 播放进场音效
            LottieShowUtils.playSound(mContext, DynamicConfig.SOUND_RES_IDOL_ENTER);
        }
    }


    /**
     * 退出页面
     */
    private void closePage() {
        // The callback runs inline on the thread that reported completion, while the view removal
        // is posted through mainHandler rather than run inline.
        mCallback.onVideoEnd();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                mLiveViewAction.removeView(getRootView());
            }
        });


    }

    /**
     * Implemented by the creator to learn that playback finished; it is called before the view is
     * removed.
     */
    public interface CompleteCallback {

        /**
         * vap结束，移除页面
         */
        void onVideoEnd();
    }
}
