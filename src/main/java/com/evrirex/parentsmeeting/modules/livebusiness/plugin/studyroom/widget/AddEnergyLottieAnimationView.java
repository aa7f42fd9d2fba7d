/*
 * Plays an energy-gain Lottie animation with a "+N" label and then reports completion through an
 * optional listener. showAnimation sets the label, rebuilds the Lottie composition from assets
 * with the center text drawn into one of its images, stores the fly flag as the Lottie view's tag,
 * and starts playback. When Lottie finishes, the end callback reads that tag back. If the tag is
 * true, an energy icon flies from this view toward the student view's energy count before the
 * listener is told. Otherwise the listener is told at once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 *************点赞动画**************
 */
public class AddEnergyLottieAnimationView extends RelativeLayout {
    private LottieAnimationView lavAddEnergy;
    private String showCenterText;
    private AddEnergyLottieEffectInfo lottieEffectInfo;
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "livebusiness_livevideo_many_people/add_energy";
    private TextView tvAddEnergy;
    /**
     * Receives one onAnimationEnd per showAnimation, either after Lottie ends or after the fly
     * animation ends.
     */
    private AnimationEndListener mListener;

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
        // The layout is inflated without a parent, so its XML root layout params are not applied;
        // addView below supplies MATCH_PARENT params explicitly.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_business_video_many_people_add_energy, null);
        lavAddEnergy = view.findViewById(R.id.lav_add_energy);
        tvAddEnergy = view.findViewById(R.id.tv_add_energy);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        lavAddEnergy.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The tag holds the Boolean written by showAnimation just before playAnimation, so
                // this choice reflects the most recent call.
                if ((Boolean) lavAddEnergy.getTag()) {
                    //播放飞的动画
                    flyingAnimation();
                } else {
                    if (mListener != null) {
                        mListener.onAnimationEnd();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.mListener = listener;
    }

    /**
     * For example, newEnergy 5 shows "+5"; the center text is applied before playback because it
     * changes the composition being played.
     */
    public void showAnimation(String showCenterText, int newEnergy, boolean doFlyAnimation) {
        tvAddEnergy.setText(String.format("+%d", newEnergy));
        setShowCenterText(showCenterText);
        // Must be set before playAnimation, because the end callback in init reads it to choose
        // between flying and finishing.
        lavAddEnergy.setTag(doFlyAnimation);
        lavAddEnergy.playAnimation();
    }


    private void initLottie() {
        // A new effect info is created on each call so that it carries the current center text;
        // the image delegate set below captures this field.
        lottieEffectInfo = new AddEnergyLottieEffectInfo(LOTTIE_RES_ASSETS_ROOT_DIR + "/images", LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
        lottieEffectInfo.setCenterText(showCenterText);
        // The second argument is Lottie's cache key; including the center text keeps compositions
        // built for different texts from sharing one cache entry.
        lavAddEnergy.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(getContext()), "video_many_people_add_energy_" + showCenterText);
        setImageAssetDelegate();
    }

    private void setShowCenterText(String showCenterText) {
        this.showCenterText = showCenterText;
        // The field must be assigned first, because initLottie reads showCenterText both for the
        // effect info and for the cache key.
        initLottie();
    }

    private void setImageAssetDelegate() {
        // Every image the composition requests is routed to the effect info, which substitutes the
        // text bitmap for its target file and loads the others from assets.
        lavAddEnergy.setImageAssetDelegate(asset -> lottieEffectInfo.fetchTargetBitMap(lavAddEnergy, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight()));
    }

    private void flyingAnimation() {
        // The target is looked up from the window's root view, outside this layout, so the student
        // view and its energy count must be present in the same window.
        View studentViewEnergyCount = getRootView().findViewById(R.id.video_interact_student_view).findViewById(R.id.student_view_energy_count);
        View ivEnergyPic = this.findViewById(R.id.iv_energy_pic);
        energyFlyAnimation(getContext(), ivEnergyPic, studentViewEnergyCount);
    }

    /**
     * contain is the view the flight starts from and v the view it heads to; both positions are
     * measured on screen.
     */
    public void energyFlyAnimation(Context context, View contain, View v) {
        int[] location = new int[2];
        // Start and end are read in screen coordinates and converted to this layout's coordinates
        // before being applied as x/y of a child of this layout.
        contain.getLocationOnScreen(location);
        int[] origin = new int[2];
        getLocationOnScreen(origin);

        // For example, contain at screen (300, 500) and this layout at (100, 200) gives a start of
        // (200, 300) within this layout.
        int startLocationX = location[0] - origin[0];
        int startLocationY = location[1] - origin[1];
        int[] endLocation = new int[2];
        v.getLocationOnScreen(endLocation);
        int endLocationX = endLocation[0] - origin[0];
        int endLocationY = endLocation[1] - origin[1];

        ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.live_business_live_video_many_people_energy_normal);
        // The temporary icon is added to this layout, so the layout-relative coordinates above
        // place it correctly; it stays until the set ends.
        addView(view);

        // The horizontal end point is 100 pixels left of the target's left edge, while the
        // vertical end point matches the target's top.
        ObjectAnimator X = ObjectAnimator.ofFloat(view, "x", startLocationX, endLocationX - 100);
        ObjectAnimator Y = ObjectAnimator.ofFloat(view, "y", startLocationY, endLocationY);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(GONE);
                // Each flight adds its own icon, so removing it here keeps repeated flights from
                // piling up children; the listener is notified only after removal.
                removeView(view);
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        set.playTogether(X, Y);
        // Both axes run together over 400 ms, so the icon moves in a straight line.
        set.setDuration(400);
        set.start();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
