/*
 * Shows a small orb above each given student view, bobs the orbs up and down, then flies them
 * along curves into one end point and clears itself. start builds one ImageView per map key from 0
 * upward and starts a float animation on each. When orb 0's float ends, it posts one delayed
 * handler message per row of flayArr, and each message launches the flight of that row's orbs.
 * Each flight frame shrinks, fades and moves its orb, and the last frame hides it. Once no orb is
 * visible, the view removes its children, hides itself and calls onFlyEnd.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class EnergyAnimView extends RelativeLayout {
    private static final int TYPE_MSG_FLY_ANIM = 0x0C;

    /**
     * End point of every flight, read at the moment each orb's flight starts; setEndPoint replaces
     * these defaults.
     */
    private int mSpaceX = 50;
    private int mSpaceY = 500;
    /**
     * Flight waves: row j starts j * interval ms after orb 0's float ends, so with interval 50
     * orbs 2, 5 and 8 take off at 100 ms. Only orb indices 0 to 11 appear in the rows.
     */
    private int[][] flayArr = new int[][]{{0}, {1, 4}, {2, 5, 8}, {3, 6, 9}, {7, 10}, {11}};
    /**
     * Created by the three-argument constructor, which the one- and two-argument constructors
     * reach; a direct four-argument construction leaves it null, and then no wave message is
     * posted.
     */
    private EmergyHandler mEmergyHandler;
    /**
     * Orbs keyed by the index they were read from in start; release clears the map and sets it to
     * null.
     */
    private LinkedHashMap<Integer, ImageView> mAnimViews;
    private int interval = 50;
    private OnFlyAnimListener mOnFlyAnimListener;
    /**
     * Half the 30dp orb size, used to centre the orb and as the base size in getViewSize.
     */
    private float halfenergyWidth;
    /**
     * Orbs at these indices start at -floatY and move down while the others start at +floatY and
     * move up, so neighbours bob in opposite phase.
     */
    private int[] mGroupOne = new int[]{1, 2, 5, 7, 8, 10, 13, 15};
    /**
     * How far the orb's top sits above the top of its student view.
     */
    private int emerygyDy;
    private int floatY;

    public EnergyAnimView(Context context) {
        this(context, null);
    }

    public EnergyAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergyAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        mEmergyHandler = new EmergyHandler(this);
    }

    public EnergyAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Dimensions are converted to pixels for the current density, so all sizes below are in
        // pixels.
        halfenergyWidth = context.getResources().getDimension(R.dimen.xes_dp_value_30) / 2.0f;
        floatY = (int) context.getResources().getDimension(R.dimen.xes_dp_value_5);
        emerygyDy = (int) context.getResources().getDimension(R.dimen.xes_dp_value_15);
        // Consume clicks so they do not reach views underneath
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * studViews is read with keys 0 to size-1, so its keys must run consecutively from 0; a
     * missing or null entry gets no orb. The skin image is used when its file exists, otherwise
     * the bundled drawable.
     */
    public void start(LinkedHashMap<Integer, View> studViews) {
        if (mAnimViews == null) {
            mAnimViews = new LinkedHashMap<Integer, ImageView>();
        }
        mAnimViews.clear();
        final String path = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("common") + "/personal_energyorb_anim.png";
        String imagePath = null;
        if (XesFileUtils.isFileExists(path)) {
            imagePath = path;
        }
        for (int i = 0; i < studViews.size(); i++) {
            View studView = studViews.get(i);
            if (studView == null) {
                continue;
            }
            int studentheadWidth = studView.getWidth();

            ImageView imageView = new ImageView(this.getContext());
            if (TextUtils.isEmpty(imagePath)) {
                imageView.setImageResource(R.drawable.personal_energyorb_anim);
            } else {
                ImageLoader.with(getContext()).load(imagePath).
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        into(imageView);
            }
            // The orb is added before its params are read, so it already carries RelativeLayout
            // params to cast and edit.
            this.addView(imageView);
            int[] locations = new int[2];
            studView.getLocationInWindow(locations);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            // The cast truncates before doubling: a half width of 22.5 px (30dp at 1.5x) gives a
            // 22 * 2 = 44 px square.
            layoutParams.height = (int) halfenergyWidth * 2;
            layoutParams.width = (int) halfenergyWidth * 2;
            // Window coordinates become margins, centring the orb over the student view and
            // raising it by emerygyDy: x 200 with width 101 gives 200 + (int)(50 - 22.5) = 227.
            layoutParams.setMargins(locations[0] + (int) (studentheadWidth / 2 - halfenergyWidth),
                    locations[1] - emerygyDy, 0, 0);
            imageView.setLayoutParams(layoutParams);
            mAnimViews.put(i, imageView);
        }

        for (Map.Entry<Integer, ImageView> entry : mAnimViews.entrySet()) {
            startFloatAnim(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Starts the flight of every orb whose index is in arr; does nothing once release has nulled
     * the map.
     */
    private void startFly(int[] arr) {
        if (mAnimViews == null) {
            return;
        }
        for (int i = 0; i < mAnimViews.size(); i++) {
            if (inFlyArr(arr, i)) {
                ImageView imageView = mAnimViews.get(i);
                startFlyAnim(imageView);
            }
        }
    }

    private boolean inFlyArr(int[] arr, int value) {
        if (arr == null || arr.length == 0) {
            return false;
        }
        for (int num : arr) {
            if (num == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bobs by floatY for 900 ms, then reverses for another 900 ms; fill-after then holds the orb
     * at its starting offset. Because it is set rather than started, it runs when the orb is
     * drawn.
     */
    private void startFloatAnim(int i, ImageView imageView) {
        TranslateAnimation translateAnimation;
        if (inFlyArr(mGroupOne, i)) {
            translateAnimation = new TranslateAnimation(0, 0,
                    -floatY, floatY);
        } else {
            translateAnimation = new TranslateAnimation(0, 0,
                    floatY, -floatY);
        }
        translateAnimation.setDuration(900);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(1);
        // Only orb 0 drives the waves, so flights begin about 1.8 s after start, and never when
        // key 0 had no view.
        if (i == 0) {
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    for (int j = 0; j < flayArr.length; j++) {
                        Message message = Message.obtain();
                        message.what = TYPE_MSG_FLY_ANIM;
                        message.obj = j;
                        if (mEmergyHandler != null) {
                            mEmergyHandler.sendMessageDelayed(message, j * interval);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        imageView.setAnimation(translateAnimation);
    }

    /**
     * Flies over 1400 ms along a quadratic curve from the orb's window position to the end point.
     * The control point lies 100 px left of the end and halfway between start and end vertically:
     * start y 1300 and end y 500 give control y 900.
     */
    private void startFlyAnim(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        int[] locations = new int[2];
        imageView.getLocationInWindow(locations);
        int middleX = mSpaceX - 100;
        int middleY = mSpaceY + (locations[1] - mSpaceY) / 2;

        Path path = new Path();
        path.moveTo(locations[0] - halfenergyWidth, locations[1] - halfenergyWidth);

        path.quadTo(middleX, middleY, mSpaceX - halfenergyWidth, mSpaceY - halfenergyWidth);
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);

        // The animator runs over distance along the curve, and getPosTan turns each distance into
        // a point.
        float length = pathMeasure.getLength();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, length);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                // Size shrinks toward the 20 px floor and alpha toward its 0.2 floor; at fraction
                // 0.9 the alpha is already 0.2.
                int viewSize = getViewSize(1 - fraction);
                layoutParams.width = viewSize;
                layoutParams.height = viewSize;
                imageView.setLayoutParams(layoutParams);
                imageView.setAlpha(Math.max(1 - fraction, 0.2f));
                float[] pos = new float[2];
                pathMeasure.getPosTan(value, pos, null);
                // Adding half the current size undoes the halfenergyWidth shift of the path start:
                // at fraction 0 the orb is at its start, and at the end, at 20 px, x is mSpaceX -
                // halfenergyWidth + 10.
                int half = viewSize / 2;
                imageView.setX(pos[0] + half);
                imageView.setY(pos[1] + half);
                // The orb whose hiding leaves none visible releases the view. Since release nulls
                // the map, later final frames see isAllComplete return false, and onFlyEnd is not
                // called again.
                if (fraction >= 1) {
                    imageView.setVisibility(GONE);
                    if (isAllComplete()) {
                        release();
                        if (mOnFlyAnimListener != null) {
                            mOnFlyAnimListener.onFlyEnd();
                        }
                    }
                }
            }
        });
        valueAnimator.setTarget(imageView);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }

    private void release() {
        if (mAnimViews != null) {
            mAnimViews.clear();
        }
        mAnimViews = null;
        this.removeAllViews();
        EnergyAnimView.this.setVisibility(GONE);
    }

    /**
     * True when every orb from key 0 to size-1 is absent or not VISIBLE; false once the map is
     * null.
     */
    boolean isAllComplete() {
        if (mAnimViews == null) {
            return false;
        }
        for (int i = 0; i < mAnimViews.size(); i++) {
            ImageView imageView = mAnimViews.get(i);
            if (imageView != null && imageView.getVisibility() == VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * value is the remaining fraction: with halfenergyWidth 45, 0.5 gives 45 px, and anything
     * under about 0.22 gives the 20 px floor.
     */
    private int getViewSize(float value) {
        return (int) Math.max(halfenergyWidth * 2 * value, 20);
    }

    /**
     * Holds the view weakly so delayed wave messages do not keep it alive; a message for a
     * collected view or an out-of-range index is dropped.
     */
    private static class EmergyHandler extends Handler {
        private WeakReference<EnergyAnimView> mWeakReference;

        public EmergyHandler(EnergyAnimView emergyAnimView) {
            mWeakReference = new WeakReference<>(emergyAnimView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null) {
                return;
            }
            EnergyAnimView emergyAnimView = mWeakReference.get();
            if (emergyAnimView == null) {
                return;
            }
            if (msg.what == TYPE_MSG_FLY_ANIM) {
                int index = (Integer) msg.obj;
                if (index >= 0 && index < emergyAnimView.flayArr.length) {
                    int[] arr = emergyAnimView.flayArr[index];
                    emergyAnimView.startFly(arr);
                }
            }
        }
    }

    /**
     * Compared against positions from getLocationInWindow; a new value affects only flights that
     * have not started yet.
     */
    public void setEndPoint(int x, int y) {
        mSpaceX = x;
        mSpaceY = y;
    }

    public void setOnFlyAnimListener(OnFlyAnimListener onFlyAnimListener) {
        this.mOnFlyAnimListener = onFlyAnimListener;
    }

    public interface OnFlyAnimListener {
        void onFlyEnd();
    }
}
