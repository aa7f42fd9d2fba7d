/*
 * Turns study-room dynamic events into Lottie animations and sounds. showLottie is the instance
 * entry point: events about a particular student, such as gesture results and praise for others,
 * go to StudentStateManager, while gesture start and self-praise play on one full-region overlay
 * that is created on first use. The static showDynamicLottie plays on a given student's view. For
 * a full gesture animation it chains an intro clip, a result clip and, for the current user, a
 * stop event through end callbacks. startDynamic pairs asset loading with starting and stopping a
 * sound, and the static preload flag is read by all of these paths.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.DynamicConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.entity.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view.ManyPeopleLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import org.json.JSONObject;

public class DynamicEffectLottieManger {
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mLiveViewAction;
    private String stuName;
    private Context mContext;
    /**
     * Static so the static playback methods can read it. Every constructor overwrites it, so the
     * most recently built manager decides the preload mode for all of them.
     */
    private static boolean preloadSwitchOn;
    /**
     * Overlay created lazily by showDynamicLottieLayout and reused after that.
     */
    private ManyPeopleLottieView mLottieView;

    public DynamicEffectLottieManger(ILiveRoomProvider liveViewAction,
                                     Context context,
                                     BaseLivePluginDriver plugDriver,
                                     String stuName,
                                     boolean preloadSwitchOn) {
        mBaseLivePluginDriver = plugDriver;
        mLiveViewAction = liveViewAction;
        this.stuName = stuName;
        mContext = context;
        DynamicEffectLottieManger.preloadSwitchOn = preloadSwitchOn;
    }


    /**
     * type selects the event: 1 is gesture-recognition start, 2 is another student's gesture from
     * JSON, 3 and 4 are the current user's gesture result, and 5 is praise. isFullAnimation is
     * read only for types 3 and 4, and other types do nothing.
     */
    public void showLottie(int type, JSONObject mReceiverJsonObj, boolean isFullAnimation) {
        switch (type) {
            case 2://其他同学的手势
                if (mReceiverJsonObj != null) {
                    String id = mReceiverJsonObj.optString("id");
                    // Events with no id, or with the current user's id, are dropped here, because
                    // the user's own results arrive as types 3 and 4.
                    if (TextUtils.isEmpty(id) || Util.isMe(id)) {
                        return;
                    }
                    int mGestureResult = mReceiverJsonObj.optInt("kind");
                    // animType 0 means the full animation; any other value plays only the result.
                    boolean isFull = mReceiverJsonObj.optInt("animType") == 0;
                    // The JSON kind is mapped onto the show kinds used elsewhere: kind 1 becomes 3
                    // and any other kind becomes 4, so kind 2 gives 4.
                    if (mGestureResult == 1) {
                        mGestureResult = 3;
                    } else {
                        mGestureResult = 4;
                    }
                    StudentStateManager.get().onShowLottie(Long.parseLong(id), mGestureResult, isFull);
                }
                break;
            case 3:
                StudentStateManager.get().onShowLottie(Util.getMyUidLong(), 3, isFullAnimation);
                break;
            case 4:
                StudentStateManager.get().onShowLottie(Util.getMyUidLong(), 4, isFullAnimation);
                break;
            case 5:
                String id = "";
                if (mReceiverJsonObj != null) {
                    id = mReceiverJsonObj.optString("id");
                }
                // Praise for another student goes to that student's state with a full animation.
                // With no id, or with the current user's id, the overlay shows the name cut by
                // limitTextLen to 10 followed by the praise text.
                if (!TextUtils.isEmpty(id) && !Util.isMe(id)) {
                    StudentStateManager.get().onShowLottie(Long.parseLong(id), 5, true);
                } else {
                    String great = (LimitTextUtils.limitTextLen(stuName, 10)) + "同学，表现棒棒哒";
                    showDynamicLottieLayout("great", great, DynamicConfig.SOUND_RES_GREAT);
                }
                break;
            case 1://手势识别开始
                showDynamicLottieLayout("gesture_recognition_start", null, DynamicConfig.SOUND_RES_GESTURE_START);
                break;
            default:
                break;
        }
    }

    /**
     * 显示带文字的Lottie 布局页面
     */
    private void showDynamicLottieLayout(String assets, String diamondStr, int soundResID) {
        //动态相关View是否被加载过了
        if (mLottieView == null) {
            // Built once and added to the room under the tag dynamic_view over region all; later
            // calls reuse the same view.
            mLottieView = new ManyPeopleLottieView(mContext);
            mLiveViewAction.addView(mBaseLivePluginDriver, mLottieView, "dynamic_view", new LiveViewRegion("all"));
        }
        mLottieView.setShowCenterText(diamondStr);
        // -1 means no sound. The sound starts before the animation does.
        if (soundResID != -1) {
            LottieShowUtils.playSound(mContext, soundResID);
        }
        mLottieView.showAnimation(assets, preloadSwitchOn,null);
    }


    /**
     * Plays on a supplied student view rather than on the overlay. Kind 5 plays great_other with
     * no sound. Kinds 3 and 4 need a BusinessLottieView because the view is cast for them, and
     * other kinds do nothing.
     */
    public static void showDynamicLottie(Context mContext, LottieAnimationView lottieAnimationView,
                                         int showKind,
                                         boolean isFullAnimation) {
        if (lottieAnimationView == null || mContext == null) {
            return;
        }
        if (showKind == 5) {
            startDynamic("great_other", -1, mContext, preloadSwitchOn, lottieAnimationView, null);
        } else if (showKind == 3 || showKind == 4) {
            // A full animation plays an intro clip and then the result; otherwise only the result
            // clip plays, with no sound.
            if (isFullAnimation) {
                gestureRecognitionDynamic(showKind, mContext, (BusinessLottieView) lottieAnimationView);
            } else {
                againGestureRecognitionDynamic(showKind, (BusinessLottieView) lottieAnimationView, mContext);
            }
        }
    }

    /**
     * 手势识别 第一次 动画播放，播完后再播结果动画
     */
    private static void gestureRecognitionDynamic(int showKind, final Context mContext, final BusinessLottieView lottieAnimationView) {
        if (lottieAnimationView == null || mContext == null) {
            return;
        }
        // For the intro clip, kind 3 uses gesture_recognition_result_complete_yes and kind 4 uses
        // great_other.
        String assetsPathResult = "great_other";
        if (showKind == 3) {
            assetsPathResult = "gesture_recognition_result_complete_yes";
        }
        StudyRoomLottieEffectInfo showEffectInfoResult = LottieShowUtils.initLottie("livebusiness_livevideo_many_people/dynamic/" + assetsPathResult, preloadSwitchOn);
        // Sounds play only when the view belongs to the current user, so other students'
        // animations are silent.
        if (Util.isMe(lottieAnimationView.getStuId())) {
            LottieShowUtils.playSound(mContext, DynamicConfig.SOUND_RES_GESTURE_RESULT);
        }
        LottieShowUtils.showDynamicLottie(mContext, lottieAnimationView, showEffectInfoResult, assetsPathResult, new LottieShowUtils.AnimationEndCallBack() {

            @Override
            public void onAnimationEnd(String path) {
                // When the intro ends, its sound is stopped and the result clip is chosen. For
                // another student showSound stays -1, so startDynamic plays no sound.
                int showSound = -1;
                if (Util.isMe(lottieAnimationView.getStuId())) {
                    LottieShowUtils.stopSound(DynamicConfig.SOUND_RES_GESTURE_RESULT);
                    showSound = showKind == 3 ? DynamicConfig.SOUND_RES_GESTURE_RESULT_YES : DynamicConfig.SOUND_RES_GESTURE_RESULT_THUMB_UP;
                }
                String playAssets = showKind == 3 ? "gesture_recognition_yes_result" : "gesture_recognition_thumb_up_result";
                startDynamic(playAssets, showSound, mContext, preloadSwitchOn, lottieAnimationView, new LottieShowUtils.AnimationEndCallBack() {

                    @Override
                    public void onAnimationEnd(String path) {
                        if (Util.isMe(lottieAnimationView.getStuId())) {
                            // Only the current user's view signals the end of the result through
                            // this event; getClass() here gives the anonymous callback class.
                            PluginEventBus.onEvent("key_ai_gesture_stop_send_show", PluginEventData.obtainData(getClass(), "key_ai_gesture_stop_send_show"));
                        }
                    }
                });
            }
        });

    }

    /**
     * 直接播放手势识别的结果动画
     */
    private static void againGestureRecognitionDynamic(final int showKind, final BusinessLottieView lottieAnimationView, Context context) {
        // Plays the same result clip and sends the same end event as the full path, but with no
        // intro and no sound for anyone.
        startDynamic(showKind == 3 ? "gesture_recognition_yes_result" : "gesture_recognition_thumb_up_result",
                -1, context, preloadSwitchOn, lottieAnimationView, new LottieShowUtils.AnimationEndCallBack() {

                    @Override
                    public void onAnimationEnd(String path) {
                        if (Util.isMe(lottieAnimationView.getStuId())) {
                            PluginEventBus.onEvent("key_ai_gesture_stop_send_show", PluginEventData.obtainData(getClass(), "key_ai_gesture_stop_send_show"));
                        }
                    }
                });
    }

    /**
     * The preloadSwitchOn parameter shadows the static field, and callers pass that field. The
     * asset path is the dynamic folder plus playAssets.
     */
    private static void startDynamic(String playAssets, final int showSound, final Context context, boolean preloadSwitchOn, final LottieAnimationView lottieAnimationView, final LottieShowUtils.AnimationEndCallBack callBack) {
        StudyRoomLottieEffectInfo effectInfo = LottieShowUtils.initLottie("livebusiness_livevideo_many_people/dynamic/" + playAssets, preloadSwitchOn);
        if (showSound != -1) {
            LottieShowUtils.playSound(context, showSound);
        }
        LottieShowUtils.showDynamicLottie(context, lottieAnimationView, effectInfo, playAssets, new LottieShowUtils.AnimationEndCallBack() {

            @Override
            public void onAnimationEnd(String path) {
                // The sound is stopped when the clip ends, even when showSound is -1, before the
                // caller's callback runs. A chained clip therefore starts only after the previous
                // sound has been stopped.
                LottieShowUtils.stopSound(showSound);
                if (callBack != null) {
                    callBack.onAnimationEnd(path);
                }
            }
        });
    }
}
