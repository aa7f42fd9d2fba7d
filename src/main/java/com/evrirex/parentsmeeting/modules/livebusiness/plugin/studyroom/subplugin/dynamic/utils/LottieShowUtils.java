/*
 * Plays Lottie effects and short sound effects for the study room. initLottie decides where an
 * effect's JSON and images come from, preferring downloaded resources and falling back to bundled
 * assets. showDynamicLottie plays the resulting StudyRoomLottieEffectInfo in a view, then hides
 * the view and notifies the caller when the animation ends. Sound playback shares one static
 * SoundPoolHelper and remembers the last played id, so each new sound stops the previous one.
 * release() drops the helper, and the next playSound creates a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.entity.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.io.File;

/**
 * @description:特效使用工具类
 */
public final class LottieShowUtils {

    // 音频播放器
    private static SoundPoolHelper soundPoolHelper;
    // 上次播放音效的id
    private static int lastResId = -1;

    private LottieShowUtils() {

    }

    /**
     * 展示动态特效
     * @param lottieAnimationView  展示动画的控件
     * @param lottieEffectInfo  动画的数据
     * @param assetPath  本地assets路径
     * @param callBack   动画结束的回调
     */
    public static void showDynamicLottie(final Context context, final LottieAnimationView lottieAnimationView,
            StudyRoomLottieEffectInfo lottieEffectInfo, final String assetPath, final AnimationEndCallBack callBack) {
        // A view that is already animating is left alone, so a request made during playback is
        // dropped rather than queued.
        if (lottieAnimationView == null || lottieEffectInfo == null || context == null ||
                lottieAnimationView.isAnimating()) {
            return;
        }
        // Visibility changes go through the main-thread handler, while the animation below is set
        // up and started directly on the calling thread.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                lottieAnimationView.setVisibility(View.VISIBLE);
            }
        });
        try {
            // A failure while reading the JSON or starting playback is caught and printed, and no
            // end callback is made.
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(context), null);
            setImageAssetDelegate(lottieAnimationView, lottieEffectInfo);
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The listener removes itself after each run; without that, every call would
                    // add another listener, and later runs would fire earlier callers' callbacks
                    // again.
                    final Animator.AnimatorListener animatorListener = this;
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lottieAnimationView.setVisibility(View.GONE);
                            lottieAnimationView.removeAnimatorListener(animatorListener);
                        }
                    });
                    // The callback runs right away on the animator's thread, not after the posted
                    // hide has executed.
                    if (callBack != null) {
                        callBack.onAnimationEnd(assetPath);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {


                }
            });
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setImageAssetDelegate(final LottieAnimationView lottieAnimationView,
            final StudyRoomLottieEffectInfo lottieEffectInfo) {
        // isNewRes is set by initLottie only for downloaded resources. Those images are read from
        // storage by asset file name, while bundled ones are resolved through fetchTargetBitMap
        // with the asset's id and declared size.
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                if (lottieEffectInfo.isNewRes()) {
                    // 新资源从本地存储读取图片
                    String fileName = lottieImageAsset.getFileName();
                    return lottieEffectInfo.getBitMapFromSdcard(fileName);
                } else {
                    return lottieEffectInfo
                            .fetchTargetBitMap(lottieAnimationView, lottieImageAsset.getFileName(),
                                    lottieImageAsset.getId(), lottieImageAsset.getWidth(),
                                    lottieImageAsset.getHeight());
                }
            }
        });
    }

    /**
     * 动画结束的回调
     */
    public interface AnimationEndCallBack {
        void onAnimationEnd(String assetPath);
    }


    /**
     * 开启预下载时优先使用已下载的资源，否则使用assets资源
     * @param lottiePath assets路径
     * @param isPreloadLottie 是否使用预下载资源
     * @return 动画数据
     */
    public static StudyRoomLottieEffectInfo initLottie(String lottiePath, boolean isPreloadLottie) {
        // With preloading off, the effect comes from assets under lottiePath, as an images folder
        // plus data.json.
        boolean useLocalRes = !isPreloadLottie;
        if (useLocalRes) {
            return new StudyRoomLottieEffectInfo(lottiePath + "/images", lottiePath + "/data.json");
        } else {
            //使用新资源
            String path = "";
            String jsonName = "";
            // Each known asset path maps to a download folder and a JSON name. For example,
            // ".../dynamic/great" becomes <lottie dir>/study_room_effect_lotties/great/great.json,
            // with images in .../great/images.
            switch (lottiePath) {
                case "livebusiness_livevideo_many_people/dynamic/great":
                    jsonName = "great";
                    path = NewResFile.getGreatPath();
                    break;
                case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_start":
                    jsonName = "gesture_start";
                    path = NewResFile.getStartGesturePath();
                    break;
                case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_thumb_up_result":
                    jsonName = "gesture_result_flowers";
                    path = NewResFile.getGestureThumbUpFlowerPath();
                    break;
                case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_result_complete_yes":
                    jsonName = "gesture_result_yeah";
                    path = NewResFile.getGestureYeahPath();
                    break;
                case "livebusiness_livevideo_many_people/dynamic/great_other":
                    jsonName = "gesture_result_praise";
                    path = NewResFile.getGestureThumbUpPath();
                    break;
                case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_yes_result":
                    jsonName = "gesture_result_star";
                    path = NewResFile.getGestureYeahStarPath();
                    break;
                default:
                    break;
            }
            File file = NewResFile.getFile(path);
            if (file != null && file.exists()) {
                //存在
                String jsonFileName = path + "/" + jsonName + ".json";
                String imageFilelName = path + "/images";
                StudyRoomLottieEffectInfo lottieEffectInfo = new StudyRoomLottieEffectInfo(imageFilelName,
                        jsonFileName);
                // Only a non-empty JSON marks the info as new, which switches image loading to
                // storage; a downloaded folder whose JSON reads empty falls back to the assets
                // version.
                if (!XesStringUtils.isEmpty(lottieEffectInfo.getJsonStr())) {
                    lottieEffectInfo.setNewRes(true);
                    return lottieEffectInfo;
                } else {
                    return new StudyRoomLottieEffectInfo(lottiePath + "/images", lottiePath + "/data.json");
                }
            } else {
                // The download folder is absent, so the bundled assets are used.
                return new StudyRoomLottieEffectInfo(lottiePath + "/images", lottiePath + "/data.json");
            }
        }
    }


    /**
     * The previously played id is stopped before the new one starts, so a new effect cuts off the
     * last one played through this helper.
     */
    public static void playSound(Context activity, int resId) {
        if (activity == null) {
            return;
        }
        if (soundPoolHelper == null) {
            // 音频
            soundPoolHelper = new SoundPoolHelper(activity, 2, AudioManager.STREAM_MUSIC);
        }
        // 停止上次播放
        stopSound(lastResId);
        soundPoolHelper.playMusic(resId, 1.0f, false);
        lastResId = resId;
    }

    /**
     * Does nothing before the helper exists or when given -1.
     */
    public static void stopSound(int resId) {
        if (soundPoolHelper != null && resId != -1) {
            soundPoolHelper.stopMusic(resId);
        }
    }

    /**
     * Nulling the helper lets a later playSound build a fresh one; lastResId is kept, but
     * stopSound does nothing while the helper is null.
     */
    public static void release(){
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }
}
