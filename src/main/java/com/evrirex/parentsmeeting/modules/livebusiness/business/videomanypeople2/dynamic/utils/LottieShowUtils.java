/*
 * Plays one-off Lottie effects and short sounds. initLottie decides where an effect's JSON and
 * images come from: the bundled assets path, or a downloaded directory from NewResFile when the
 * switch is on and its JSON reads non-empty. showDynamicLottie loads that JSON into a view,
 * installs an image delegate matching the source, makes the view visible, plays it, and on end
 * hides the view and calls back with assetsPath. The sound methods share one static
 * SoundPoolHelper and remember the last resource id, so each new sound first stops the previous
 * one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.io.File;

public final class LottieShowUtils {
    /**
     * Only static members; not meant to be instantiated.
     */
    private LottieShowUtils() {

    }

    /**
     * Only the visibility change is posted to the main handler; loading the JSON, installing the
     * delegate and playAnimation run on the calling thread.
     */
    public static void showDynamicLottie(final Context context,
                                         final LottieAnimationView lottieAnimationView,
                                         StudyRoomLottieEffectInfo lottieEffectInfo,
                                         final String assetsPath,
                                         final AnimationEndCallBack callBack) {
        if (lottieAnimationView == null) {
            return;
        }
        if (lottieEffectInfo == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // A request arriving while the view is still animating is dropped, and its callback is
        // never called.
        if (lottieAnimationView.isAnimating()) {
            return;
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                lottieAnimationView.setVisibility(View.VISIBLE);
            }
        });

        try {
            // Passing no cache key, so the JSON is parsed for this call rather than looked up by
            // key.
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(context), null);
            // Installed after the composition is set and before playing, so every image asset is
            // fetched through this delegate.
            setImageAssetDelegate(lottieAnimationView, lottieEffectInfo);
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                           @Override
                           public void onAnimationStart(Animator animation) {

                           }

                           @Override
                           public void onAnimationEnd(Animator animation) {
                               // The listener removes itself; each call adds a new listener, so
                               // without removal earlier ones would fire again and call back extra
                               // times.
                               final Animator.AnimatorListener animatorListener = this;
                               AppMainHandler.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       lottieAnimationView.setVisibility(View.GONE);
                                       lottieAnimationView.removeAnimatorListener(animatorListener);
                                   }
                               });

                               // Called directly in onAnimationEnd, not posted, so it can run
                               // before the posted hide and removal.
                               if (callBack != null) {
                                   callBack.onAnimationEnd(assetsPath);
                               }
                           }

                           @Override
                           public void onAnimationCancel(Animator animation) {
                           }

                           @Override
                           public void onAnimationRepeat(Animator animation) {
                           }
                       }
            );
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void setImageAssetDelegate(final LottieAnimationView lottieAnimationView, final StudyRoomLottieEffectInfo lottieEffectInfo) {

        // Downloaded resources load images by file name from storage; bundled ones go through
        // fetchTargetBitMap with the asset id and size.
        lottieAnimationView.setImageAssetDelegate(lottieEffectInfo.isNewRes() ? new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imgageName = asset.getFileName();
                return lottieEffectInfo.getBitMapFromSdcard(imgageName);
            }
        } : new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchTargetBitMap(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight());
            }
        });
    }


    /**
     * 初始化lottie 动画
     * @param assetsPath 如 "livebusiness_livevideo_many_people/dynamic/great"
     * @param isAnimatorPreloadSwitchOn 是否优先使用下载的新资源
     * @return StudyRoomLottieEffectInfo
     */
    public static StudyRoomLottieEffectInfo initLottie(String assetsPath, boolean isAnimatorPreloadSwitchOn) {
        // With the switch off, "…/great" yields "…/great/images" and "…/great/data.json" inside
        // assets.
        if (!isAnimatorPreloadSwitchOn) {
            return new StudyRoomLottieEffectInfo(assetsPath + "/images", assetsPath + "/data.json");
        }
        String nameDir = "";
        String jsonName = "";
        // Each known assets path maps to its downloaded directory and the JSON file name inside
        // it.
        switch (assetsPath) {
            case "livebusiness_livevideo_many_people/dynamic/great":
                nameDir = NewResFile.getGreatPath();
                jsonName = "great";
                break;
            case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_start":
                nameDir = NewResFile.getStartGesturePath();
                jsonName = "gesture_start";
                break;
            case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_yes_result":
                nameDir = NewResFile.getGestureYeahStarPath();
                jsonName = "gesture_result_star";
                break;
            case "livebusiness_livevideo_many_people/dynamic/great_other":
                nameDir = NewResFile.getGestureThumbUpPath();
                jsonName = "gesture_result_praise";
                break;
            case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_result_complete_yes":
                nameDir = NewResFile.getGestureYeahPath();
                jsonName = "gesture_result_yeah";
                break;
            case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_thumb_up_result":
                nameDir = NewResFile.getGestureThumbUpFlowerPath();
                jsonName = "gesture_result_flowers";
                break;
            default:
                break;
        }
        File resFileDir = NewResFile.getFile(nameDir);
        if (resFileDir != null && resFileDir.exists()) {
            // For "…/dynamic/great" this gives getGreatPath() + "/great.json" and getGreatPath() +
            // "/images".
            String jsonResName = nameDir + "/" + jsonName + ".json";
            String imageResName = nameDir + "/images";
            StudyRoomLottieEffectInfo newFileEffectInfo = new StudyRoomLottieEffectInfo(imageResName, jsonResName);
            // The downloaded copy is used only if its JSON reads non-empty; setNewRes(true) makes
            // setImageAssetDelegate read images from storage.
            if (!XesStringUtils.isEmpty(newFileEffectInfo.getJsonStr())) {
                newFileEffectInfo.setNewRes(true);
                return newFileEffectInfo;
            }
        }
        // Any downloaded directory that is missing or unreadable falls back to the bundled assets.
        return new StudyRoomLottieEffectInfo(assetsPath + "/images", assetsPath + "/data.json");
    }

    public interface AnimationEndCallBack {
        void onAnimationEnd(String assetsPath);
    }

    /**
     * Static state shared by all callers; lastResId -1 means no sound has been played yet.
     */
    private static SoundPoolHelper soundPoolHelper;
    private static int lastResId = -1;

    public static void playSound(Context context, int resId) {
        if (context == null) {
            return;
        }
        if (soundPoolHelper == null) {
            // Built once with the first caller's context and reused until release.
            soundPoolHelper = new SoundPoolHelper(context, 2, 3);
        }
        // Stops the previous sound by its resource id before starting the next, so two sounds from
        // this class never overlap.
        stopSound(lastResId);
        soundPoolHelper.playMusic(resId, 1.0f, false);
        lastResId = resId;
    }

    public static void stopSound(int resId) {
        if (soundPoolHelper != null) {
            // -1 is skipped as "nothing played".
            if (resId != -1) {
                soundPoolHelper.stopMusic(resId);
            }
        }
    }

    public static void release() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            // Nulled so the next playSound builds a fresh helper.
            soundPoolHelper = null;
        }
    }
}
