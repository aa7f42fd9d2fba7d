/*
 * Custom overlay that plays a Lottie "add energy" effect and then credits the gained energy to the
 * current user. showAnimation fills the tip and "+N" labels, rebuilds the Lottie composition with
 * the title drawn into one of its images through AddEnergyLottieEffectInfo, and starts playback.
 * When playback ends, the view hides itself and asks VideoManyPeopleStateController whether the
 * gain came from a praise. In that case, outside video mode 2, an energy icon flies toward the
 * user's energy text inside the LiveViewAction before an AddMyEnergyEvent is posted on EventBus;
 * otherwise the event is posted at once. setLiveViewAction must be called before the flying path
 * can run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.lottie;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.AddMyEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe: 能量值增长动画自定义view
 */
public class AddEnergyLottieAnimationView extends RelativeLayout {
    /**
     * Assets root: initLottie loads images from its "images" folder and the composition from its
     * "data.json".
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "livebusiness_livevideo_many_people/add_energy";
    private LottieAnimationView lavAddEnergy;
    private TextView tvAddEnergy, tvAddEnergyTip;
    private ImageView ivEnergyPic;
    /**
     * 能量动画的Lottie资源信息
     */
    private AddEnergyLottieEffectInfo lottieEffectInfo;
    private String showCenterText;
    private LiveViewAction liveViewAction;
    private Context mContext;
    /**
     * Gain from the latest showAnimation call; notifyAddMyEnergyEvent reads it when it runs, so a
     * new call that arrives before a pending flight ends changes the value that flight reports.
     */
    private int newIncreaseEnergy;

    public AddEnergyLottieAnimationView(Context context) {
        super(context);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AddEnergyLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated without a parent and then added with explicit MATCH_PARENT params, so the
        // inflated layout fills this RelativeLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_business_video_many_people_add_energy, null);
        lavAddEnergy = (LottieAnimationView) view.findViewById(R.id.lav_add_energy);
        tvAddEnergy = view.findViewById(R.id.tv_add_energy);
        tvAddEnergyTip = view.findViewById(R.id.tv_add_energy_tip);
        ivEnergyPic = view.findViewById(R.id.iv_energy_pic);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //动画默认不显示
        setVisibility(GONE);
    }

    private void initLottie() {
        // A fresh effect info is built on every call, and the image delegate reads this field when
        // it fetches bitmaps, so the title drawn is the one set most recently.
        lottieEffectInfo = new AddEnergyLottieEffectInfo(LOTTIE_RES_ASSETS_ROOT_DIR + "/images",
                LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
        // 设置动画中的显示文本，在setImageAssetDelegate的回调中绘制到图片上
        lottieEffectInfo.setCenterText(showCenterText);
        // The cache key includes the title, e.g. title "10" gives
        // "video_many_people_add_energy_10", so compositions for different titles are not shared.
        lavAddEnergy.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(getContext()),
                "video_many_people_add_energy_" + showCenterText);
        setImageAssetDelegate();
    }

    /**
     * 设置动画显示文本
     *
     * @param centerText
     */
    private void setShowCenterText(String centerText) {
        // Must be stored before initLottie runs, because initLottie copies it into the new effect
        // info and the cache key.
        this.showCenterText = centerText;
        initLottie();
    }

    /**
     * 视图处理，用于添加能量飞行动画的视图
     *
     * @param liveViewAction
     */
    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    /**
     * 显示并启动动画
     *
     * @param title    动画能量值
     * @param showTip  动画提示文本
     * @param addValue 加的能量值
     */
    public void showAnimation(String title, String showTip, int addValue) {
        setVisibility(VISIBLE);
        newIncreaseEnergy = addValue;
        // An empty or null tip hides the tip line instead of showing blank text.
        if (!TextUtils.isEmpty(showTip)) {
            tvAddEnergyTip.setVisibility(VISIBLE);
            tvAddEnergyTip.setText(showTip);
        } else {
            tvAddEnergyTip.setVisibility(GONE);
        }
        // For addValue 5 this shows "+5".
        tvAddEnergy.setText(String.format("+%d", addValue));
        setShowCenterText(title);
        showAnimation();
    }

    private void showAnimation() {
        try {
            //监听动画的状态变化
            lavAddEnergy.removeAllAnimatorListeners();
            // Old listeners are cleared just before this, so only this handler runs when playback
            // ends, even after repeated calls; otherwise each call would add another end handler
            // and credit the energy again.
            lavAddEnergy.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hides the overlay first; which way the energy is credited is then decided
                    // from the controller's current state.
                    cancelAnimation();
                    VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
                    //获取视频模式
                    VideoManyPeopleStateController controller = getStateController();
                    // A missing controller makes every flag false, so control falls through to the
                    // plain event post.
                    boolean isVideoModeTwo = controller != null && controller.getVideoMode() == 2;
                    //是否在台上
                    boolean isMeOnStageState = (controller != null && controller.isMeOnStageState());
                    //点击点赞后的能量增长场景
                    boolean isInPraiseEnergyState = (controller != null && controller.isInPraiseEnergyState());
                    // Only the praise scenario outside video mode 2 takes the flying path, for
                    // on-stage and off-stage users alike. Example: praise in mode 1 flies the
                    // icon, while praise in mode 2 or any non-praise gain posts the event
                    // directly.
                    if (isInPraiseEnergyState) {
                        if (isVideoModeTwo) {  // 视频模式为2时，只更新能量值。
                            updateEnergy(false);
                        } else {
                            if (!isMeOnStageState) { // 非台上。展示能量飞行动画
                                updateEnergy(true);
                            } else { // 台上。同样展示能量飞行动画
                                updateEnergy(true);
                            }
                        }
                    } else { // 该场景为能力增长时，只更新能量值。
                        updateEnergy(false);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Any exception while registering or starting playback is only logged.
            lavAddEnergy.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新能量
     *
     * @param isFly true能量球飞行，false通知更新自己的能量
     */
    private void updateEnergy(boolean isFly) {
        // On the flying path the event is posted from the flight's end callback, so each call
        // posts the event once on either path.
        if (isFly) {
            //通过x、Y轴属性变化，实现坐标移动，产生图片飞行效果
            flyingAnimation();
        } else {
            notifyAddMyEnergyEvent();
        }
        // Runs right after the flight starts, not after it ends, because the flight is
        // asynchronous; clearing the praise flag keeps the next gain from being treated as a
        // praise.
        resetInPraiseEnergyState();
    }

    private VideoManyPeopleStateController getStateController() {
        // May return null; both callers check before using it.
        return ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        //不显示该自定义view
        setVisibility(GONE);
    }

    private void setImageAssetDelegate() {
        lavAddEnergy.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                //在这获取动画效果中的图片，这同时自定义修改了动画中的能量值显示
                return lottieEffectInfo.fetchTargetBitMap(lavAddEnergy, asset.getFileName(),asset.getId(), asset.getWidth(), asset.getHeight());
            }
        });
    }

    /**
     * @describe: 发送能量飞行动画
     */
    private void flyingAnimation() {
        //我的能量值文本控件（飞行终点）
        View energyTextView = liveViewAction.findViewById(R.id.iv_my_left_energy_text);
        //能量图片控件（飞行起点）
        View energyPictureView = liveViewAction.findViewById(R.id.iv_energy_pic);
        // Both views are looked up inside liveViewAction, so it must already be set and hold views
        // with these ids.
        energyFlyAnimation(getContext(), liveViewAction, energyPictureView, energyTextView);
    }

    public void energyFlyAnimation(Context context, final LiveViewAction action, View startView, View endView) {
        if (action == null) return;

        // Uses both views' on-screen positions. Example: start (200, 900) and end (600, 100) move
        // the icon's x from 200 to 500 and its y from 900 to 100.
        int[] sLocation = new int[2];
        startView.getLocationOnScreen(sLocation);
        int startX = sLocation[0];
        int startY = sLocation[1];
        int[] tLocation = new int[2];
        endView.getLocationOnScreen(tLocation);
        int endX = tLocation[0];
        int endY = tLocation[1];

        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.live_business_live_video_many_people_energy_normal);
        // Each flight adds its own temporary icon to the shared container and removes it in the
        // end callback.
        action.addView(imageView);

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(imageView, "x", startX, endX - 100);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imageView, "y", startY, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                imageView.setVisibility(View.GONE);
                action.removeView(imageView);
                // The energy is credited only after the icon has arrived and been removed.
                notifyAddMyEnergyEvent();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        // Both axes animate together over 400 ms with the same timing, so the icon moves in a
        // straight line.
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * 重置点赞增加能量的场景状态
     */
    private void resetInPraiseEnergyState() {
        // Clears the praise flag only when a controller exists and the flag is set; otherwise
        // nothing changes.
        VideoManyPeopleStateController controller = getStateController();
        boolean isInPraiseEnergyState = (controller != null && controller.isInPraiseEnergyState());
        if (isInPraiseEnergyState) {
            controller.setInPraiseEnergyState(false);
        }
    }

    /**
     * 增加我的能量值
     */
    private void notifyAddMyEnergyEvent() {
        // Posts the current user's id together with the latest gain, so subscribers can update the
        // shown energy total.
        long uid = VideoManyPeopleManger.getInstance().getMyUidForLong();
        AddMyEnergyEvent addMyEnergyEvent = new AddMyEnergyEvent();
        addMyEnergyEvent.setUid(uid);
        addMyEnergyEvent.setAddEnergy(newIncreaseEnergy);
        // 发送EventBus，改变我的能量值显示
        EventBus.getDefault().post(addMyEnergyEvent);
    }
}
