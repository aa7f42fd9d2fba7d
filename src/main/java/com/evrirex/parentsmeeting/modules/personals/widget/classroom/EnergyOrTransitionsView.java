/*
 * Plays a looping Lottie loading or energy animation over its area, fading it in on start and out
 * on release. prepare picks a JSON file from a skin directory by type and device form, and falls
 * back to an animation bundled in assets when that file is missing. It then adds a full-size
 * LottieAnimationView, which start plays. Images the animation needs come through
 * imageAssetDelegate. Release, immediate or delayed, fades the view out, cancels and removes the
 * animation, drops the effect info and hides the view.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.LottieScaleEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;

import java.io.File;

/**
 * 能量球或者转场动画
 */

public class EnergyOrTransitionsView extends RelativeLayout {
    /**
     * Values accepted by prepare; each selects one skin directory and a phone or pad file name.
     */
    public static final int TYPE_ANIM_LOADING_EARTH = 1;
    public static final int TYPE_ANIM_LOADING_STAR = 2;
    public static final int TYPE_ANIM_LOADING_ENERGY = 3;
    public static final int TYPE_ANIM_LOADING_AUTUMN = 4;

    private LottieAnimationView mLottieAnimationView;

    public EnergyOrTransitionsView(Context context) {
        super(context);
    }

    public EnergyOrTransitionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this and the three-argument constructor register the click listener; the one- and
     * two-argument constructors call super directly.
     */
    public EnergyOrTransitionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public EnergyOrTransitionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Set by prepare and cleared by realRelease; while it is null the delegate returns no bitmaps.
     */
    private LottieEffectInfo bubbleEffectInfo;
    /**
     * Lottie asks for each image asset by file name, and the bitmap is read through
     * bubbleEffectInfo from its image directory.
     */
    private ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
        @Override
        public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
            if (bubbleEffectInfo == null) {
                return null;
            }
            String fileName = lottieImageAsset.getFileName();
            Bitmap bitmap = bubbleEffectInfo.getBitMapFromSdcard(fileName);
            return bitmap;
        }
    };

    /**
     * getContext() must be an Activity, since it is cast for the pad rules and for the fallback
     * scale. Call this before start; any other type leaves dirPath and fileName null.
     */
    public void prepare(int type) {
        boolean isPad = DeviceUtils.isTablet(getContext());
        // Pad files are used only on a tablet whose activity the pad adapter rules do not support.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext())) {
            isPad = false;
        }
        String dirPath = null;
        String fileName = null;
        if (type == TYPE_ANIM_LOADING_EARTH) {
            dirPath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("loading");
            fileName = isPad ? "loading_ipad_01.json" : "loading01.json";
        } else if (type == TYPE_ANIM_LOADING_STAR) {
            dirPath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("loading");
            fileName = isPad ? "loading_ipad_02.json" : "loading02.json";
        } else if (type == TYPE_ANIM_LOADING_ENERGY) {
            dirPath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("energy_loading");
            fileName = isPad ? "energy_loading_pad.json" : "energy_loading.json";
        } else if (type == TYPE_ANIM_LOADING_AUTUMN) {
            dirPath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("autumn_loading");
            fileName = isPad ? "autumn_loading_pad.json" : "autumn_loading.json";
        }
        // Created before the existence check so that setLittieScaleX and setLittieScaleY in the
        // fallback have a view to act on.
        mLottieAnimationView = new LottieAnimationView(getContext());
        String imagePath = dirPath + "/images";
        String path = dirPath + File.separator + fileName;
        boolean error = false;
        if (!XesFileUtils.isFileExists(path)) {
            // Fall back to the animation bundled in assets
            error = true;
            // The fallback is sized from design dimensions, 1200 x 1920 on pad and 1125 x 2436 on
            // phone. The returned type picks the axis to scale, and any other type leaves both at
            // 1.
            LottieScaleEntity scaleEntity = PersonalsUtil.getScale((Activity) getContext(),
                    isPad ? 1200.0f : 1125.0f, isPad ? 1920.0f : 2436.0f);
            if (scaleEntity.type == 1) {
                setLittieScaleX(scaleEntity.scale);
            } else if (scaleEntity.type == 2) {
                setLittieScaleY(scaleEntity.scale);
            }
            imagePath = "class_earth_loading/images";
            path = "class_earth_loading/loading01.json";
        }
        bubbleEffectInfo = new LottieEffectInfo(imagePath, path);
        String jsonStr;
        // error decides whether the JSON is read from assets or from the file path.
        if (error) {
            jsonStr = bubbleEffectInfo.getJsonStrFromAssets(getContext());
        } else {
            jsonStr = bubbleEffectInfo.getJsonStr();
        }
        // Without JSON the view is released through the fade-out, and the Lottie view is never
        // added.
        if (TextUtils.isEmpty(jsonStr)) {
            release();
            return;
        }
        // dirPath is passed as Lottie's cache key, even when the JSON came from assets.
        mLottieAnimationView.setAnimationFromJson(jsonStr, dirPath);
        mLottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        setClipChildren(true);
        // -1 repeats forever, restarting each pass, until realRelease cancels it.
        this.mLottieAnimationView.setRepeatCount(-1);
        this.mLottieAnimationView.setRepeatMode(Animation.RESTART);
        addView(mLottieAnimationView);
        // The view is added first so it has generated RelativeLayout params to cast; they are then
        // set to fill this layout.
        LayoutParams layoutParams = (LayoutParams) mLottieAnimationView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.mLottieAnimationView.setLayoutParams(layoutParams);
    }

    /**
     * Without a prior prepare, only the 350 ms fade-in runs.
     */
    public void start() {
        if (mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
        startOutInAnim(0.0f, 1, 350, null);
    }

    /**
     * Fill-after keeps the end alpha, so the view stays opaque after fading in and transparent
     * after fading out.
     */
    private void startOutInAnim(float from, float to, long time, Animation.AnimationListener animationListener) {
        AlphaAnimation showAnim = new AlphaAnimation(from, to);
        showAnim.setDuration(time);
        showAnim.setRepeatMode(Animation.RESTART);
        showAnim.setFillAfter(true);
        showAnim.setRepeatCount(0);
        // 动画监听
        showAnim.setAnimationListener(animationListener);
        startAnimation(showAnim);
    }


    public void release() {
        release(true);
    }

    /**
     * false waits 1700 ms on the app main handler before the 300 ms fade-out, about 2 s in all.
     */
    public void release(boolean immediately) {
        if (immediately) {
            realRelease();
        } else {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    realRelease();
                }
            }, 1700);
        }
    }

    private void realRelease() {
        startOutInAnim(1.0f, 0, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup waits until the fade ends; afterwards only a VISIBLE view is switched to
                // GONE.
                if (mLottieAnimationView != null) {
                    mLottieAnimationView.cancelAnimation();
                }
                removeAllViews();
                mLottieAnimationView = null;
                if (bubbleEffectInfo != null) {
                    bubbleEffectInfo = null;
                }
                if (EnergyOrTransitionsView.this.getVisibility() == VISIBLE) {
                    EnergyOrTransitionsView.this.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * No-op before prepare or after release. Null params mean the Lottie view was never added, as
     * when prepare found no JSON, and then the whole view is released.
     */
    public void setLottlieMargins(int left, int top, int right, int bottom) {
        if (this.mLottieAnimationView == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) this.mLottieAnimationView.getLayoutParams();
        if (layoutParams == null) {
            release();
            return;
        }
        layoutParams.setMargins(left, top, right, bottom);
        this.mLottieAnimationView.setLayoutParams(layoutParams);
    }

    /**
     * Both scale setters do nothing while no Lottie view exists.
     */
    public void setLittieScaleX(float scaleX) {
        if (this.mLottieAnimationView == null) {
            return;
        }
        this.mLottieAnimationView.setScaleX(scaleX);
    }

    public void setLittieScaleY(float scaleY) {
        if (this.mLottieAnimationView == null) {
            return;
        }
        this.mLottieAnimationView.setScaleY(scaleY);
    }
}
