/*
 * Full-screen overlay that plays the entrance animation with the Vap AnimView and removes itself
 * when playback completes. The constructor caches the user's show name. initAnim then wires the
 * player, supplies the welcome text for the "[title]" slot and adds the view to the room, and
 * playAnim starts the video and the sound. Because initAnim returns early without a provider,
 * mAnimView stays null in that case and playAnim does nothing. On completion closePage notifies
 * the driver's CompleteCallback and posts the view's removal to the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.enterdynamic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.resources.VapCompat;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.DynamicConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.NewResFile;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 *  进场动效用使用Vap库来实现
 */
public class EnterDynamicEffectView extends BaseLivePluginView {

    private AnimView mAnimView;
    private String mNameStr;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private CompleteCallback mCallback;
    private boolean preloadSwitchOn;

    public EnterDynamicEffectView(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider,
                                  boolean preloadSwitchOn, CompleteCallback completeCallback) {
        super(context);
        mLiveRoomProvider = liveRoomProvider;
        mBaseLivePluginDriver = pluginDriver;
        mCallback = completeCallback;
        this.preloadSwitchOn = preloadSwitchOn;
        // With no data storage the name is empty, and fetchText then fills the title slot with an
        // empty string.
        mNameStr = liveRoomProvider.getDataStorage() == null ? "" : mLiveRoomProvider.getDataStorage().getUserInfo().getShowName();
        // initAnim must run first because it assigns mAnimView, which playAnim needs.
        initAnim();
        playAnim();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_video_many_people_enter_dynamic_layout;
    }

    public void onDestroy() {
        // Stops playback only while the player is running; after completion this call does
        // nothing.
        if (mAnimView != null && mAnimView.isRunning()) {
            mAnimView.stopPlay();
        }
    }

    private void initAnim() {
        if (mLiveRoomProvider == null) {
            return;
        }
        mAnimView = findViewById(R.id.playerView);
        mAnimView.setScaleType(ScaleType.FIT_CENTER);
        mAnimView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig animConfig) {
                // Returning true lets playback go on with the config read from the video.
                return true;
            }
            @Override
            public void onVideoStart() {

            }
            @Override
            public void onVideoRender(int i, AnimConfig animConfig) {
            }
            @Override
            public void onVideoComplete() {
                // Completion is the only path to closePage; the player also completes a failed play,
                // so onFailed and onVideoDestroy take no action.
                closePage();
            }
            @Override
            public void onVideoDestroy() {

            }
            @Override
            public void onFailed(int i, String s) {
            }
        });
        mAnimView.setFetchResource(new IFetchResource() {
            // No image slots are filled; this callback is never invoked.
            @Override
            public void fetchImage(Resource resource, Function1<? super Bitmap, Unit> function1) {
            }

            @Override
            public void fetchText(Resource resource, Function1<? super String, Unit> function1) {
                // Example: show name "Lily" on the "[title]" tag yields "欢迎" +
                // limitTextLen("Lily", 10) + "同学"; any other tag, or an empty name, gets an empty
                // string.
                if (resource.getTag().equals("[title]") && !TextUtils.isEmpty(mNameStr)) {
                    function1.invoke("欢迎" + LimitTextUtils.limitTextLen(mNameStr, 10) + "同学");
                } else {
                    function1.invoke("");
                }
            }

            @Override
            public void releaseResource(List<Resource> list) {
            }
        });
        // The "all" region and the "enter_dynamic_view" level from plugin config decide where the
        // overlay sits in the room layout.
        LiveViewRegion pluginRegion = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("enter_dynamic_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, pluginRegion);
    }

    private void playAnim() {
        if (mAnimView == null || mContext == null || mAnimView.isRunning()) {
            return;
        }
        // The preloaded file is used only when it exists and preloadSwitchOn is true; otherwise
        // the bundled asset video plays. The sound starts in either case.
        File file = NewResFile.getFile(NewResFile.getEnterIdolVapPath());
        if (file != null && preloadSwitchOn) {
            mAnimView.startPlay(file);
        } else {
            VapCompat.startAnim(mAnimView, mContext.getAssets(), "livebusiness_many_people/enter_video.mp4");
        }
        LottieShowUtils.playSound(mContext, DynamicConfig.SOUND_RES_IDOL_ENTER);
    }

    private void closePage() {
        // The callback runs first so the driver schedules its end events before the view goes;
        // removal is posted to the main handler instead of being done inline.
        mCallback.onVideoEnd();
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveRoomProvider.removeView(EnterDynamicEffectView.this);
            }
        });
    }

    /**
     * Implemented by the driver to learn when playback has finished.
     */
    public interface CompleteCallback {
        void onVideoEnd();
    }
}
