/*
 * Turns interactive-classroom commands into Lottie effects and sounds for the multi-person video
 * layout. showLottie dispatches on a layout code. Some codes play a full-screen effect on a lazily
 * created ManyPeopleLottieView added through LiveViewAction; others hand a gesture type and
 * student id back to the caller's CallBack. The static showDynamicLottie path then plays the
 * result on a given view, chaining a recognition animation, a result animation and sounds through
 * end callbacks. When the view's student is the local user, the last step posts a
 * DynamicShowToTeacherEvent on EventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.DynamicConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.ManyPeopleLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DynamicShowToTeacherEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 多视频连麦的动效
 *
 */

public class DynamicEffectLottieManger {
    /**
     * Null until the first full-screen effect, then reused for every later one.
     */
    private ManyPeopleLottieView mLottieView;
    private LiveViewAction mLiveViewAction;
    /**
     * Local student's display name, used in the praise caption.
     */
    private String stuName;
    private Context mContext;

    public DynamicEffectLottieManger(LiveViewAction liveViewAction, Context context, LiveGetInfo liveGetInfo) {
        this.mLiveViewAction = liveViewAction;
        stuName = liveGetInfo.getStandLiveName();
        mContext = context;
    }

    /**
     * 展示动效
     */
    public void showLottie(int showLottieLayout, JSONObject argsJson, CallBack callBack,boolean isFullGesture
            , boolean preloadSwitchOn) {
        // Codes: 1 is gesture start, 2 is another student's gesture read from JSON, 3 and 4 are
        // the local user's own gestures, and 5 is praise. Any other code is ignored.
        switch (showLottieLayout) {
            case 1:
                showDynamicLottieLayout("gesture_recognition_start",null
                        ,DynamicConfig.SOUND_RES_GESTURE_START, preloadSwitchOn);
                break;
            case 2:
                if (argsJson == null) {
                    return;
                }
                String stuId = argsJson.optString("id");
                if (isMe(stuId)) {
                    return;
                }
                // animType 0 becomes true for the full-gesture flag passed to the callback. A
                // missing key also reads as 0 through optInt, so it counts as full.
                boolean a = argsJson.optInt("animType") == 0;
                int kind = argsJson.optInt("kind");
                // kind 1 maps to type 3; any other kind, including a missing one, maps to type 4.
                // showDynamicLottie later plays the yes result for 3 and the thumb-up result for
                // 4.
                int type = kind == 1 ? 3 : 4;
                if (callBack != null && !TextUtils.isEmpty(stuId)) {
                    callBack.gestureType(type, stuId, a);
                }
                break;
            case 3:
                // The id is the local uid, and the full-gesture flag comes from the caller rather
                // than from JSON.
                callBack.gestureType(3, String.valueOf(Util.getMyUidLong()),isFullGesture);
                break;
            case 4:
                callBack.gestureType(4, String.valueOf(Util.getMyUidLong()),isFullGesture);
                break;
            case 5:
                String id = "";
                if (argsJson!=null){
                    id=argsJson.optString("id");
                }
                // Praise aimed at another student is delegated to the caller. An empty id or the
                // local uid shows the praise effect full screen, with the name passed through
                // LimitTextUtils.limitTextLen with 10, followed by the fixed caption.
                if (!TextUtils.isEmpty(id) && !isMe(id)) {
                    callBack.praiseOtherPerson(id);
                }else {
                    showDynamicLottieLayout("great"
                            , LimitTextUtils.limitTextLen(stuName,10)+"同学，表现棒棒哒"
                            , DynamicConfig.SOUND_RES_GREAT,preloadSwitchOn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示
     *
     * @param dynamicResName
     * @param centerText
     */
    private void showDynamicLottieLayout(String dynamicResName, String centerText
            , int sound, boolean preloadSwitchOn) {
        // Lazy creation keeps a single view in the live layout, so repeated calls only update the
        // text and replay.
        if(mLottieView==null){
            mLottieView = new ManyPeopleLottieView(mContext);
            mLiveViewAction.addView(mLottieView);
        }
        mLottieView.setShowCenterText(centerText);
        // -1 means no sound; startShow uses the same sentinel.
        if (sound != -1) {
            LottieShowUtils.playSound(mContext, sound);
        }
        mLottieView.showAnimation(dynamicResName, preloadSwitchOn,null);
    }

    /**
     * 地位出去对象是否是自己
     *
     * @param peopleUid 对象拥有的id
     * @return true 是自己
     */
    private static boolean isMe(String peopleUid) {
        // Ids arrive as strings, so the local uid is turned into a string before comparing. A null
        // or empty id never matches.
        if (!TextUtils.isEmpty(peopleUid)) {
            return peopleUid.equals(String.valueOf(Util.getMyUidLong()));
        }
        return false;
    }

    /**
     * 展示动图的结果
     *
     * @param currentType
     * @param context
     * @param lottieAnimationView
     * @param isFullGesture
     * @param preloadSwitchOn true 已经预加载过资源
     */
    public static void showDynamicLottie(Context context, LottieAnimationView lottieAnimationView
            , int currentType, boolean isFullGesture, boolean preloadSwitchOn) {
        if (lottieAnimationView == null || context == null) {
            return;
        }
        // Type 5 plays the praise effect with no sound and no end callback. Types other than 3, 4
        // and 5 do nothing.
        if (currentType == 5) {
            startShow("great_other", -1, context,preloadSwitchOn, lottieAnimationView, null);
        } else if (currentType == 3 || currentType == 4) {
            // Types 3 and 4 read the student id from BusinessLottieView, so the view passed for
            // them must be one, or the cast throws.
            BusinessLottieView view = (BusinessLottieView) lottieAnimationView;
            // 全息动效
            if (isFullGesture) {
                gestureRecognitionDynamic(currentType, context, preloadSwitchOn, view);
            } else{
                // 非全息动效
                againShow(currentType, preloadSwitchOn, view, context);
            }
        }
    }

    /**
     * 全息支持的动图
     *
     * @param currentType
     * @param context
     * @param lottieAnimationView
     */
    private static void gestureRecognitionDynamic(final int currentType, final Context context, final boolean preloadSwitchOn, final BusinessLottieView lottieAnimationView) {
        if (lottieAnimationView == null || context == null) {
            return;
        }
        final String assetsPath;
        if (currentType == 3) {
            assetsPath = "gesture_recognition_result_complete_yes";
        } else {
            assetsPath = "great_other";
        }
        // First stage of the full variant: type 3 plays the yes-completion effect and type 4
        // reuses great_other, before the result animation follows.
        StudyRoomLottieEffectInfo jsonPath = LottieShowUtils.initLottie("livebusiness_livevideo_many_people/dynamic/" + assetsPath, preloadSwitchOn);
        // 连麦上能得到的是字符串形式，所以在这里进行对象判断
        if (isMe(lottieAnimationView.getStuId()))  {
            LottieShowUtils.playSound(context, DynamicConfig.SOUND_RES_GESTURE_RESULT);
        }
        LottieShowUtils.showDynamicLottie(context, lottieAnimationView, jsonPath, assetsPath, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String assetsPath) {
                // Stays -1 for another student's view, so startShow plays no sound. For the local
                // user, the recognition sound is stopped and the result sound is picked by type.
                int soundPath = -1;
                // 动图播放结果以后，开始播放音效，然后再展示点赞的动效
                if (isMe(lottieAnimationView.getStuId())) {
                    LottieShowUtils.stopSound(DynamicConfig.SOUND_RES_GESTURE_RESULT);
                    if (currentType == 3) {
                        soundPath = DynamicConfig.SOUND_RES_GESTURE_RESULT_YES;
                    } else {
                        soundPath = DynamicConfig.SOUND_RES_GESTURE_RESULT_THUMB_UP;
                    }
                }
                String assetsPath2;
                if (currentType == 3) {
                    assetsPath2 = "gesture_recognition_yes_result";
                } else {
                    assetsPath2 = "gesture_recognition_thumb_up_result";
                }
                // Second stage of the chain; its end callback reports to the teacher only for the
                // local user.
                startShow(assetsPath2, soundPath, context,preloadSwitchOn, lottieAnimationView, new LottieShowUtils.AnimationEndCallBack() {
                    @Override
                    public void onAnimationEnd(String assetsPath) {
                        if (isMe(lottieAnimationView.getStuId())) {
                            // Posted once per finished sequence, and only from the view showing
                            // the local user.
                            EventBus.getDefault().post(new DynamicShowToTeacherEvent(currentType, true));
                        }
                    }
                });
            }
        });
    }

    /**
     * 别人展示
     *
     * @param currentType 类型 手势
     * @param lottieAnimationView 动效展示的View
     * @param context
     * @param preloadSwitchOn true 已经预加载过资源
     */
    private static void againShow(final int currentType, boolean preloadSwitchOn, final BusinessLottieView lottieAnimationView, Context context) {
        // The non-full variant skips the recognition stage and plays only the result animation,
        // with no sound.
        String assetsPath;
        if (currentType == 3) {
            assetsPath = "gesture_recognition_yes_result";
        } else {
            assetsPath = "gesture_recognition_thumb_up_result";
        }
        startShow(assetsPath, -1, context,preloadSwitchOn, lottieAnimationView, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String assetsPath) {
                if (isMe(lottieAnimationView.getStuId())) {
                    EventBus.getDefault().post(new DynamicShowToTeacherEvent(currentType, true));
                }
            }
        });
    }

    /**
     * 开始展示动效
     *
     * @param assetsPath 动效文件路径
     * @param soundPath 音效文件路径
     * @param context
     * @param preloadSwitchOn true 已经预加载过资源
     * @param lottieAnimationView 动效展示的View
     * @param callBack
     */
    private static void startShow(final String assetsPath, final int soundPath, final Context context
            , boolean preloadSwitchOn, final LottieAnimationView lottieAnimationView, final LottieShowUtils.AnimationEndCallBack callBack) {
        // The resource path is the fixed dynamic folder plus assetsPath, e.g. great_other becomes
        // livebusiness_livevideo_many_people/dynamic/great_other.
        StudyRoomLottieEffectInfo jsonPath = LottieShowUtils.initLottie("livebusiness_livevideo_many_people/dynamic/" + assetsPath, preloadSwitchOn);
        if (soundPath != -1) {
            LottieShowUtils.playSound(context, soundPath);
        }
        LottieShowUtils.showDynamicLottie(context, lottieAnimationView, jsonPath, assetsPath, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String assetsPath) {
                // Runs even when soundPath is -1, in which case no sound was started here. The
                // optional callback is forwarded only after stopping.
                LottieShowUtils.stopSound(soundPath);
                if (callBack != null) {
                    callBack.onAnimationEnd(assetsPath);
                }
            }
        });
    }

    /**
     * 多人互动 - 连麦动效
     */
    public interface CallBack {
        /**
         * 手势
         */
        void gestureType(int type, String stuId,boolean isFullGesture);
        /**
         * 表扬别人
         */
        void praiseOtherPerson(String stuId);
    }
}
