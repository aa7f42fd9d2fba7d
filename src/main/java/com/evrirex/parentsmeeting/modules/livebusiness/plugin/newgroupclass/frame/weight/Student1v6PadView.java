/*
 * Draws one student's tile in a group class with its own layout, driving it from the RTC video
 * state and the shared room data. setDataStorage stores the room data, adds a head scan to the
 * local student's tile and styles the energy label by team. onVideoState either starts an avatar
 * transition or works out visibility flags for each state and applies them to the overlays, the
 * video area and the mute permission. Two private methods play looping "speech up" Lottie
 * animations that freeze on a fixed frame after their repeats. The roll-select animation reports
 * its start and end to a caller's listener. Both speech-up methods share the repeatCount field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;

public class Student1v6PadView extends Student1v6View {
    /**
     * Looked up in initViews and read by onVideoState without a null check, so initViews must run
     * before any state update.
     */
    private View tvNoStudent;
    /**
     * Counts the repeats of whichever speech-up animation started last. Each play method resets it
     * to zero and clears the old listeners, so only the current animation's repeats are counted.
     */
    int repeatCount = 0;

    public Student1v6PadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Student1v6PadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Student1v6PadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        // Replaces the parent's layout. Every view this class uses must exist in this layout.
        return R.layout.item_3v3_three_rtc_student_pad_new;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // Runs after super.initViews, so the parent's views are set up before this extra overlay
        // is found.
        tvNoStudent = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name_no_student);
    }

    @Override
    public ImageView getIvMonitor() {
        // Returns the parent's ivMonitor field unchanged.
        return ivMonitor;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        // Only delegates; this class adds nothing to setting the status.
        super.setUserStatus(userStatus);
    }

    @Override
    public void setDataStorage(DataStorage dataStorage, String mInitModuleJsonStr) {
        // Replaces the parent's version without calling super. These fields are later read by
        // onVideoState's training-mode check and by the english flag.
        this.dataStorage = dataStorage;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        // Dereferences dataStorage and its room data directly, so a null argument fails here.
        isFluent = dataStorage.getRoomData().isFluentMode();
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        UserRTCStatus userRTCStatus = getUserRTCStatus();
        // only the local student's own view gets the head scan
        if (userRTCStatus != null && dataStorage.getUserInfo() != null
                && ("" + userRTCStatus.getStuId()).equals(dataStorage.getUserInfo().getId())) {
            personVideoView.addHeadScan();
        }
        // Called last, so the energy label is styled after the new storage is in place.
        setEnergyBk();
    }

    @Override
    protected void setEnergyBk() {
        // Runs only in a 1v6 PK with a known status; otherwise the label's background and padding
        // are left as they were.
        if (isHas1v6Pk() && userStatus != null) {
            // Adds 4dp of horizontal padding, converted to pixels, on both sides of the label.
            int offset = XesDensityUtils.dp2px(4.0F);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(offset, 0, offset, 0);
            // The selected flag picks the selector's drawable: not selected for the user's own
            // team, selected for the other team. With no honor student, the previous selection
            // stays.
            if (userStatus.getGroupHonorStudent() != null) {
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // CONNECTED to NO_VIDEO, and any other state to CONNECTED, only play the avatar transition.
        // The visibility flags below are applied when the scale listener re-renders at its end.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            // userStatus is read without a null check, so a status must be set before a video
            // state arrives.
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                // With no honor student, no transition runs and the visibility flags are not
                // applied during this call.
                personVideoView.startIn(groupHonorStudent.getIconUrl());
            }
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
        } else {
            // Every flag starts false, and each state case turns on only what it needs. Anything
            // left false ends up hidden.
            boolean showRoot = false;
            boolean showEnergy = false;
            boolean showState = false;
            boolean showOff = false;
            boolean showHead = false;
            boolean showVideo = false;
            boolean showNoStudent = false;
            boolean showSpeachUp = false;
            boolean hideMIc = false;
            switch (videoState) {
                case NO_STUDENT:
                    showNoStudent = true;
                    showState = true;
                    hideMIc = true;
                    ivState.setImageResource(R.drawable.group3v3_three_item_no_student_pad);
                    break;
                case CAMERA_ERROR:
                    showRoot = true;
                    showEnergy = true;
                    hideMIc = false;
                    showState = true;
                    ivState.setImageResource(R.drawable.group3v3_three_item_no_camera_pad);
                    break;
                case OFFLINE:
                    // OFFLINE hides the mic icon and voice wave right away, as well as blocking
                    // mute through hideMIc.
                    ivMic.setVisibility(View.GONE);
                    voiceWave.setVisibility(View.GONE);
                    showOff = true;
                    showRoot = true;
                    showEnergy = true;
                    showHead = true;
                    hideMIc = true;
                    break;
                case CONNECTED:
                    showVideo = true;
                    showRoot = true;
                    showEnergy = true;
                    hideMIc = false;
                    break;
                case CONNECTING:
                case FLUENT:
                case NO_VIDEO:
                    showHead = true;
                    hideMIc = false;
                    showRoot = true;
                    showEnergy = true;
                    break;
                case CHOOSE:
                    showRoot = true;
                    showEnergy = true;
                    showState = true;
                    hideMIc = true;
                    ivState.setImageResource(R.drawable.group3v3_three_item_choose_pad);
                    break;
                case READY_SPEECH:
                    //点击抽答时 莲花ready
                    showRoot = true;
                    showEnergy = true;
                    showHead = true;
                    hideMIc = true;
                    showSpeachUp = true;
                    playReadySpeechUpAnima();
                    break;
                case NEXT_CHOOSE:
                    //准备就回答者
                    // speak type 8: roll speech
                    if (speakType == 8) {
                        showRoot = true;
                        showEnergy = true;
                        showHead = true;
                        hideMIc = true;
                        showSpeachUp = true;
                        playNextSpeechUpAnima();
                    } else {
                        showRoot = true;
                        showEnergy = true;
                        hideMIc = true;
                    }
                    break;
                case AI:
                    showRoot = true;
                    showEnergy = true;
                    showState = true;
                    hideMIc = true;
                    ivState.setImageResource(R.drawable.group3v3_three_item_ido_pad);
                    break;
                default:
                    showRoot = true;
                    showEnergy = true;
                    hideMIc = true;
                    break;
            }

            // When leaving a speech-up state, a visible speech-up animation is cancelled and
            // hidden; a hidden one is left alone.
            if (!showSpeachUp) {
                if (lvSpeechUpState.getVisibility() == VISIBLE) {
                    lvSpeechUpState.cancelAnimation();
                    lvSpeechUpState.setVisibility(GONE);
                }
            }

            ivOffline.setVisibility(showOff ? View.VISIBLE : View.GONE);

            ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);

            // In "in-training" mode without accompany, video is forced off whatever the state. For
            // example, CONNECTED in that mode still hides the video view and its container.
            if (dataStorage != null && dataStorage.getRoomData() != null && dataStorage.getLiveStatus() != null) {
                if ("in-training".equals(dataStorage.getRoomData().getMode()) &&
                        !dataStorage.getLiveStatus().isAccompany()) {
                    showVideo = false;
                }
            }
            setVideoViewVisibility(showVideo);
            videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);

            // INVISIBLE rather than GONE, so the state icon keeps its space in the layout when
            // hidden.
            ivState.setVisibility(showState ? VISIBLE : View.INVISIBLE);

            // 回放时不显示x分钟
            tvEnergy.setVisibility(isPlayBack ? GONE : (showEnergy ? View.VISIBLE : View.GONE));
            // INVISIBLE keeps the info row's layout space even when showRoot is false, which
            // happens only for NO_STUDENT.
            infoRoot.setVisibility(showRoot ? View.VISIBLE : View.INVISIBLE);
            tvNoStudent.setVisibility(showNoStudent ? VISIBLE : GONE);

            ivSpeechUpBg.setVisibility(showSpeachUp ? View.VISIBLE : View.GONE);

            // Mute is allowed only when video is open or the tile is the local user, and then only
            // in states that don't hide the mic. For example, CONNECTED allows it, while OFFLINE
            // or AI blocks it.
            if (isOpenVideo || isMe()) {
                mEnableMute = !hideMIc;
            } else {
                mEnableMute = false;
            }
        }
    }

    @Override
    public void playRollSpeechSelectAnimation(AnimationEndListener animationEndListener) {
        // A visible roll-select animation means one is already playing, so a second call returns
        // without calling the listener.
        if (ltRollSelect.getVisibility() == VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(VISIBLE);
        // Enlarges the animation before it plays: 1.5 times wide and 1.4 times high.
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.4f);
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animationEndListener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the view first, then tells the caller, then drops the listeners so they
                // don't pile up across later calls.
                hideRollSpeechSelectAnimation();
                animationEndListener.animationEnd();
                ltRollSelect.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the listeners are dropped without calling animationEnd, so the caller
                // gets no end callback.
                ltRollSelect.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ltRollSelect.playAnimation();
    }

    private void playReadySpeechUpAnima() {
        // Only the "ready_other" asset folder is used here; playNextSpeechUpAnima picks between
        // two folders.
        String theme = "ready_other";
        String parent = "live_business_orderspeech/" + theme + "/";
        String assetFileName = parent + "images";
        String jsonName = parent + "data.json";
        // Points at the images folder and data.json inside the chosen theme folder.
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(assetFileName, jsonName);
        String jsonData = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // The theme string is passed with the JSON, so each theme has its own key.
        lvSpeechUpState.setAnimationFromJson(jsonData, "ready_other");
        lvSpeechUpState.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                // Loads each image the animation asks for from the theme's images folder, at the
                // size the asset declares.
                return bubbleEffectInfo.fetchBitmapFromAssets(lvSpeechUpState, fileName,
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(),
                        mContext);
            }
        };
        lvSpeechUpState.setImageAssetDelegate(assetDelegate);
        repeatCount = 0;
        // Clears listeners left by an earlier call so old callbacks don't keep counting repeats or
        // pausing this run.
        lvSpeechUpState.removeAllAnimatorListeners();
        lvSpeechUpState.removeAllUpdateListeners();
        lvSpeechUpState.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Fires once per loop restart, so the count goes 1, then 2 as the passes begin.
                repeatCount += 1;
            }
        });

        // after the repeats, hold the animation at its resting frame
        lvSpeechUpState.addAnimatorUpdateListener((ValueAnimator animation) -> {
            // With a repeat count of 2 there are three passes. repeatCount reaches 2 at the start
            // of the third pass, and once the animator's fraction gets to 0.555 during it,
            // progress is pinned there and playback pauses.
            if ((repeatCount > 1 && animation.getAnimatedFraction() >= 0.555f)) {
                lvSpeechUpState.setProgress(0.555f);
                lvSpeechUpState.pauseAnimation();

            }
        });
        lvSpeechUpState.setVisibility(VISIBLE);
        // Resets the roll-select view's scale to 1.2 on both axes, replacing the 1.5 by 1.4 set by
        // playRollSpeechSelectAnimation.
        ltRollSelect.setScaleX(1.2f);
        ltRollSelect.setScaleY(1.2f);
        // A repeat count of 2 plays the animation three times before any natural end.
        lvSpeechUpState.setRepeatCount(2);
        lvSpeechUpState.playAnimation();

    }

    /**
     * 准备抽中的人，显示自己的或别人的动画
     */
    private void playNextSpeechUpAnima() {
        String theme, parent;
        // The local user gets the "ready_mine" assets; every other tile gets "ready_other".
        if (isMe()) {
            theme = "ready_mine";
            parent = "live_business_orderspeech/" + theme + "/";
        } else {
            theme = "ready_other";
            parent = "live_business_orderspeech/" + theme + "/";

        }
        String assetFileName = parent + "images";
        String jsonName = parent + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(assetFileName, jsonName);
        String jsonData = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // Passing the chosen theme as the key keeps the two themes' JSON apart.
        lvSpeechUpState.setAnimationFromJson(jsonData, theme);
        lvSpeechUpState.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvSpeechUpState, fileName,
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(),
                        mContext);
            }
        };
        lvSpeechUpState.setImageAssetDelegate(assetDelegate);
        // Same reset as in playReadySpeechUpAnima: the shared counter and listeners start clean
        // for this run.
        repeatCount = 0;
        lvSpeechUpState.removeAllAnimatorListeners();
        lvSpeechUpState.removeAllUpdateListeners();
        lvSpeechUpState.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeatCount += 1;
            }
        });
        lvSpeechUpState.addAnimatorUpdateListener((ValueAnimator animation) -> {
            // Acts only on the third pass, once repeatCount is above 1.
            if (repeatCount > 1) {
                float fraction = animation.getAnimatedFraction();
                if (isMe()) {
                    // The local user's animation freezes at 0.526 and the other theme at 0.555.
                    // isMe is checked again on each update.
                    if (fraction >= 0.526f) {
                        lvSpeechUpState.setProgress(0.526f);
                        lvSpeechUpState.pauseAnimation();
                    }
                } else {
                    if (fraction >= 0.555f) {
                        lvSpeechUpState.setProgress(0.555f);
                        lvSpeechUpState.pauseAnimation();
                    }
                }
            }
        });
        lvSpeechUpState.setVisibility(VISIBLE);
        ltRollSelect.setScaleX(1.2f);
        ltRollSelect.setScaleY(1.2f);
        // Three passes in total, the last ending at the freeze point set by the update listener
        // above.
        lvSpeechUpState.setRepeatCount(2);
        lvSpeechUpState.playAnimation();

    }
}
