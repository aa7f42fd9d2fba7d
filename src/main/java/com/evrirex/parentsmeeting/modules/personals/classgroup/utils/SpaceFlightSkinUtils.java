/*
 * Holds the current space-flight skin and activity type as static state, persists the last skin
 * and an energy value for each class id, and plays Lottie animations loaded from files on disk.
 * init must run before setCurrentArriveSkin, saveCurrentEnergy or getCurrentEnergy, because it
 * sets the ShareDataManager they use. Both per-class records are stored as a JSON object that maps
 * class id to a string, and the whole object is read and rewritten on each save. The path helpers
 * pass the current skin to SpaceFlightWareUtils, so they follow the latest init or
 * setCurrentArriveSkin call. playLottie loads the JSON and its images from a directory, sets
 * looping or a progress window, and starts playback once the composition has loaded.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.spaceflight.SpaceFlightSkinDownload;
import com.evrirex.common.business.spaceflight.SpaceFlightWareUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 太空行皮肤及能量的缓存
 */
public class SpaceFlightSkinUtils {

    /**
     * Callback run when an animation started by playLottie ends.
     */
    public static interface OnLottieAnimListener {
        void onAnimEnd();
    }

    public static String ACTIVITY_TYPE_1 = "1";
    public static String ACTIVITY_TYPE_2 = "2";
    public static String ACTIVITY_TYPE_3 = "3";

    public static String DEFAULT_ACTIVITY = "Default_Activity";//默认ACTIVITY_TYPE
    public static String DEFAULT_SKIN = "Default_Skin";//默认skin

    public static String ACTIVITY_TYPE_SD = "11";
    //当前皮肤名称
    private static String mCurrentSkin = "Default_Skin";
    //当前活动类型
    private static String mActivityType = "Default_Activity";
    private static ShareDataManager mShareDataManager;
    private static Context appContext;

    public static void init(Context context, String classId) {
        // Holds the application context, so keeping it in a static field does not hold on to an
        // activity.
        appContext = context.getApplicationContext();
        mShareDataManager = ShareDataManager.getInstance();
        String eachSkinLastState = mShareDataManager.getString("space_flight_current_skin", "", 1);
        String currentSkin = null;
        Map<String, String> skinMap;
        // The assignment inside the condition skips the lookup when the stored JSON cannot be
        // turned into a map.
        if (!TextUtils.isEmpty(eachSkinLastState) && (skinMap = JsonUtil.jsonToMap(eachSkinLastState)) != null) {
            currentSkin = skinMap.get(classId);
        }
        if (TextUtils.isEmpty(currentSkin)) {
            mCurrentSkin = SpaceFlightSkinUtils.DEFAULT_SKIN;
            mActivityType = SpaceFlightSkinUtils.DEFAULT_ACTIVITY;
        } else {
            // Stored values have the form skin_type, so "moon_2" gives skin "moon" and type "2",
            // while "moon" alone gives the default type. With more than two parts, such as
            // "Default_Skin_Default_Activity", no branch matches and the values from before this
            // call remain.
            String[] strings = currentSkin.split("_");
            if (strings == null || strings.length == 0) {
                mCurrentSkin = SpaceFlightSkinUtils.DEFAULT_SKIN;
                mActivityType = SpaceFlightSkinUtils.DEFAULT_ACTIVITY;
            } else if (strings.length == 1) {
                mCurrentSkin = strings[0];
                mActivityType = SpaceFlightSkinUtils.DEFAULT_ACTIVITY;
            } else if (strings.length == 2) {
                mCurrentSkin = strings[0];
                mActivityType = strings[1];
            }
        }
        SpaceFlightSkinDownload.getClassRoomSpaceResource("");
    }

    /**
     * 回去当前皮肤名称
     *
     * @return
     */
    public static String getmCurrentSkin() {
        return mCurrentSkin;
    }

    /**
     * 回去当前活动类型
     *
     * @return
     */
    public static String getmActivityType() {
        return mActivityType;
    }

    /**
     * 到达后
     *
     * @param classId
     * @param skin    皮肤
     * @param type    活动类型
     */
    public static void setCurrentArriveSkin(String classId, String skin, String type) {
        mCurrentSkin = skin;
        mActivityType = type;
        //保存到sharedata 中 
        String eachSkinLastState = mShareDataManager.getString("space_flight_current_skin", "", 1);//每个班级最后一次的皮肤
        Map<String, String> skinMap = null;
        if (!TextUtils.isEmpty(eachSkinLastState)) {
            skinMap = JsonUtil.jsonToMap(eachSkinLastState);
        }
        if (skinMap == null) {
            skinMap = new HashMap<>();
        }
        // Adds or replaces only this class's entry; entries for other classes are kept.
        skinMap.put(classId, skin + "_" + type);
        mShareDataManager.put("space_flight_current_skin", JsonUtil.toJson(skinMap), 1);//最后一次显示的皮肤名称
    }


    /**
     * 皮肤下载地址
     *
     * @return
     */

    public static String getSpaceFlightWareSkin() {
        return SpaceFlightWareUtils.getSpaceFlightWareSkin(mCurrentSkin);
    }

    /**
     * 通用资源
     *
     * @return
     */

    public static String getSpaceFlightWare() {
        return SpaceFlightWareUtils.getSpaceFlightWare();
    }

    /**
     * 皮肤图片地址
     *
     * @param picNmae
     * @return
     */

    public static String getSpaceFlightPictureDir(String picNmae) {
        return SpaceFlightWareUtils.getSpaceFlightPictureDir(mCurrentSkin, picNmae);
    }

    /**
     * 粒子图片地址
     *
     * @param lottieName
     * @return
     */

    public static String getSpaceFlightParLottieDir(String lottieName) {
        return SpaceFlightWareUtils.getSpaceFlightParLottieDir(lottieName);
    }

    /**
     * 判断皮肤资源是否存在
     *
     * @param skinType
     * @return
     */

    public static boolean hasSpaceFlightSkin(String skinType) {
        // Example: skinType "moon" checks getSpaceFlightWare() + "moon.zip" and then
        // getSpaceFlightWare() + "moon_android.zip"; either file counts as present.
        String skinDirPath = getSpaceFlightWare() + skinType;
        return fileExists(skinDirPath + ".zip") || fileExists(skinDirPath + "_android.zip");
    }

    public static boolean fileExists(String fileDir) {
        File file = new File(fileDir);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 播放动画
     *
     * @param lottieAnimationView 动画播放器
     * @param lottieDir           动画文件夹
     * @param fileName            动画名称
     */
    public static void playLottie(LottieAnimationView lottieAnimationView, String lottieDir, String fileName) {
        // Loops the full animation indefinitely, with no end callback.
        playLottie(lottieAnimationView, lottieDir, fileName, null, true, 0, 100);
    }

    /**
     * 播放动画
     *
     * @param lottieAnimationView 动画播放器
     * @param lottieDir           动画文件夹
     * @param fileName            动画名称
     * @param min                 当前能量
     * @param max                 最大能量
     */
    public static void playLottie(LottieAnimationView lottieAnimationView, String lottieDir, String fileName, int min
            , int max) {
        // Plays once between the min and max percentages, with no end callback.
        playLottie(lottieAnimationView, lottieDir, fileName, null, false, min, max);
    }

    /**
     * 播放动画
     *
     * @param lottieAnimationView 动画播放器
     * @param lottieDir           动画文件夹
     * @param fileName            动画名称
     * @param loop                动画是否循环
     */
    public static void playLottie(LottieAnimationView lottieAnimationView, String lottieDir, String fileName,
                                  OnLottieAnimListener onLottieAnimListener, boolean loop) {
        playLottie(lottieAnimationView, lottieDir, fileName, onLottieAnimListener, loop, 0, 100);
    }

    /**
     * 播放动画
     *
     * @param lottieAnimationView 动画播放器
     * @param lottieDir           动画文件夹
     * @param fileName            动画名称
     * @param min                 当前能量
     * @param max                 最大能量
     */
    public static void playLottie(final LottieAnimationView lottieAnimationView, String lottieDir,
                                  String fileName, final OnLottieAnimListener onLottieAnimListener, final boolean loop
            , int min, int max) {
        if (lottieAnimationView == null) {
            return;
        }
        // Cancels any running animation so that the new one replaces it instead of competing with
        // it.
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        // Images are read from an images folder inside lottieDir, and the JSON from
        // lottieDir/fileName.
        String lottiePicDir = lottieDir + "/images";
        String lottieNamePath = lottieDir + File.separator + fileName;
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(lottiePicDir, lottieNamePath);
        String bubbleJsonStr = bubbleEffectInfo.getJsonStr();
        if (TextUtils.isEmpty(bubbleJsonStr)) {
            return;
        }
        // Parsing only validates the JSON and the object is then discarded; invalid content is
        // reported through XrsCrashReport and nothing is played.
        try {
            JSONObject jsonObject = new JSONObject(bubbleJsonStr);
        } catch (JSONException e) {
            XrsCrashReport.postCatchedException(new Exception(bubbleJsonStr));
            return;
        }
        // lottieDir serves as the cache key for the composition.
        lottieAnimationView.setAnimationFromJson(bubbleJsonStr, lottieDir);
        // Image assets are loaded by file name from disk through LottieEffectInfo, not from the
        // app assets.
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imageName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(imageName);
                return bitmap;
            }
        });
        if (loop) {
            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        } else {
            lottieAnimationView.setRepeatCount(0);
            // Sets the progress window from percentages: min 30 and max 80 play progress 0.3 to
            // 0.8 at speed 0.8. A max outside 0 to 100 leaves the speed and window from earlier
            // plays on this view unchanged, and a min above max sets only the speed.
            if (max >= 0 && max <= 100) {
                float end = (float) (max / 100.00);
                lottieAnimationView.setSpeed(end);
                if (min <= max) {
                    float start = (float) (min / 100.00);
                    lottieAnimationView.setMinAndMaxProgress(start, end);
                }
            }
        }
        lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
        // Listeners are cleared because the view may be reused; otherwise callbacks from earlier
        // plays would fire as well.
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.removeAllUpdateListeners();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onLottieAnimListener != null) {
                    onLottieAnimListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float value = (float) (animation.getAnimatedValue());
                    if (!loop) { //不循环的时候 到达最大值 暂停
                        // A further stop for single plays: with max 80, an animated value of 0.81
                        // gives 81 > 80 and pauses the animation.
                        if (value * 100 > max) {
                            lottieAnimationView.pauseAnimation();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Playback starts only after the composition has loaded.
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieAnimationView.playAnimation();
            }
        });
    }

    /**
     * 保存当前能量
     *
     * @param classId
     * @param current
     */
    public static void saveCurrentEnergy(String classId, int current) {
        // Reads, updates and rewrites the whole JSON map, in the same way as setCurrentArriveSkin.
        String currentProcessStr = mShareDataManager.getString("space_energy_current_process", "", 1);
        Map<String, String> processMap = null;
        if (!TextUtils.isEmpty(currentProcessStr)) {
            processMap = JsonUtil.jsonToMap(currentProcessStr);
        }
        if (processMap == null) {
            processMap = new HashMap<>();
        }
        processMap.put(classId, String.valueOf(current));
        mShareDataManager.put("space_energy_current_process", JsonUtil.toJson(processMap), 1);
    }

    /**
     * 回去当前能量
     *
     * @param classId
     * @return
     */
    public static int getCurrentEnergy(String classId) {
        String currentProcessStr = mShareDataManager.getString("space_energy_current_process", "", 1);
        // Returns 0 when nothing is stored or the class has no entry.
        int current = 0;
        if (!TextUtils.isEmpty(currentProcessStr)) {
            Map<String, String> processMap = JsonUtil.jsonToMap(currentProcessStr);
            String currentStr = processMap.get(classId);
            if (!TextUtils.isEmpty(currentStr)) {
                current = XesConvertUtils.getIntegerValue(currentStr);
            }
        }
        return current;
    }
}
