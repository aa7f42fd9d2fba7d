/*
 * Runs a staged "go on stage" animation in which a Lottie spaceship carries a left and/or right
 * video view, with its volume icon, to goal positions. The left/rightShowAnimStart methods load
 * the spaceship, and a pre-draw listener places it below its video and raises it over 350 ms.
 * After a 500 ms delay, StartOnRun moves video, volume icon and ship together to the goal over 500
 * ms. After a further 1000 ms, GoOnEndRun flies the ship off upward and hides it. Every movement
 * step is skipped while category equals INIT (0), and nothing in this class assigns category
 * beyond that initial 0. cancenAllAnim puts views back at the positions recorded just before the
 * move.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;

public abstract class IGroupVideoUp {

    //是否使用新动画效果
    public static final boolean useViewPro = true;

    /**
     * Property name for ObjectAnimator; TranslationY below is used by performGoOnStateAnim in the
     * same way.
     */
    public static final String TranslationX = "translationX";
    //     * 3 = 011  左右上台
    public static final int LEFT_RIGHT_UP = 3;

    /**
     * 0 = 000  初始化
     */
    public static final int INIT = 0;


    //     * 1 = 001  左
    public static final int LEFT_UP = 1;

    //     * 2 = 010  右
    public static final int RIGHT_UP = 2;

    public static final String TranslationY = "translationY";

    //上台动画时间
    public static final int GO_ON_STATE_ANIM_TIME = 500;

    //出现的等待的时间
    public static final int SHOW_START_WAIT_TIME = 500;

    //上台动画结束后 飞船离开前的等待时间
    public static final int GO_ON_STATE_START_WAIT_TIME = 1000;

    //飞船移动到中间位置的动画时间
    public static final int GO_ON_STATE_MIDDLE_TIME = 350;

    /**
     * getClass() resolves at runtime, so log tags carry the concrete subclass name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());


    /**
     * Goal top-left positions for each video view, written by setLeft/RightLottiePos;
     * handleGoOnStateAnim does nothing for a side whose goal is still null.
     */
    private Point goalLeftPoint;
    private Point goalRightPoint;
    /**
     * Bound to the main looper so the delayed StartOnRun and GoOnEndRun touch views on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 当前上台状态 左/右/左右
     */
    int category = 0;

    //动画开始前各 view 的位置 取消动画时用于还原
    Point oldLeftVolume;
    /**
     * All six are captured in doLeftAnim/doRightAnim, so they stay null until a side has started
     * its move; cancel helpers skip restoring a null point.
     */
    Point oldRightVolume;
    Point oldLeftVideoPoint;
    Point oldRightVideoPoint;
    Point oldLeftLottiePoint;
    Point oldRightLottiePoint;

    private LottieAnimationView leftLottie;
    private LottieAnimationView rightLottie;

    private View leftVolumeView;
    private View rightVolumeView;

    private View leftVideoView;
    private View rightVideoView;
    private Context mContext;
    /**
     * Caller callbacks told when a side's group move ends, through onAnimationEnd only.
     */
    private Animator.AnimatorListener leftAnimatorListener;
        private Animator.AnimatorListener rightAnimatorListener;
    /**
     * Kept so cancelListener can detach a listener that has not yet fired.
     */
    VTOnPreDrawListener leftLottieOnDrawListener;
    VTOnPreDrawListener rightLottieOnDrawListener;


    /**
     * The context must be an Activity once a pre-draw listener runs, because setLayoutParams casts
     * it.
     */
    public IGroupVideoUp(Context context) {
        this.mContext = context;
    }

    //    /////////////////////////////数据设置区///////////////////////////////////

    public void setLeftLottieView(LottieAnimationView leftView) {
        this.leftLottie = leftView;
    }

    public void setRightLottieView(LottieAnimationView rightLottieView) {
        this.rightLottie = rightLottieView;
    }

    public void setLeftVideoView(View leftVideoView) {
        this.leftVideoView = leftVideoView;

    }

    public void setRightVideoView(View rightVideoView) {

        this.rightVideoView = rightVideoView;

    }

    public void setLeftVolumeView(View leftVolumeView) {
        this.leftVolumeView = leftVolumeView;
    }

    public void setRightVolumeView(View rightVolumeView) {
        this.rightVolumeView = rightVolumeView;
    }


    /**
     * Reuses the existing Point when there is one, so Point references already taken stay in step
     * with later calls.
     */
    protected void setLeftLottiePos(float x, float y) {

        logger.i("left x=" + x + " y=" + y);
        if (goalLeftPoint == null) {
            goalLeftPoint = new Point(x, y);
        } else {
            goalLeftPoint.x = x;
            goalLeftPoint.y = y;
        }

    }

    protected void setRightLottiePos(float x, float y) {

        logger.i("right x=" + x + " y=" + y);

        if (goalRightPoint == null) {
            goalRightPoint = new Point(x, y);
        } else {
            goalRightPoint.x = x;
            goalRightPoint.y = y;
        }
    }

    /**
     * Replaces any earlier listener; the value is read only when doLeftAnim runs.
     */
    protected void setLeftAnimatorListener(Animator.AnimatorListener listener) {
        leftAnimatorListener = listener;
    }

    protected void setRightAnimatorListener(Animator.AnimatorListener listener) {
        rightAnimatorListener = listener;
    }

    //    ///////////////////////////操作执行区//////////////////////////////////////////

    protected void doLeftAnim() {

        // Records positions before any animation so cancenAllAnim can snap each view back; each
        // view is recorded only if it is set.
        if (null != leftVideoView) {
            oldLeftVideoPoint = new Point(leftVideoView.getX(), leftVideoView.getY());

        }

        if (null != leftLottie) {
            oldLeftLottiePoint = new Point(leftLottie.getX(), leftLottie.getY());
        }

        if (null != leftVolumeView) {
            oldLeftVolume = new Point(leftVolumeView.getX(), leftVolumeView.getY());
        }

        handleGoOnStateAnim(LEFT_UP, leftVolumeView, leftLottie, leftVideoView, goalLeftPoint, leftAnimatorListener);
    }

    /**
     * Mirror of doLeftAnim for the right side, using the right views, goal and listener.
     */
    protected void doRightAnim() {
        if (null != rightVideoView) {
            oldRightVideoPoint = new Point(rightVideoView.getX(), rightVideoView.getY());
        }
        if (null != rightLottie) {
            oldRightLottiePoint = new Point(rightLottie.getX(), rightLottie.getY());
        }
        if (null != rightVolumeView) {
            oldRightVolume = new Point(rightVolumeView.getX(), rightVolumeView.getY());

        }

        handleGoOnStateAnim(RIGHT_UP, rightVolumeView, rightLottie, rightVideoView, goalRightPoint, rightAnimatorListener);

    }

    //视频、音量图标和飞船一起移动到目标位置
    private void handleGoOnStateAnim(final int _cate, final View volumeView, final LottieAnimationView lottieAnimationView, final View videoView, final Point goalPoint, final Animator.AnimatorListener listener) {

        // All four inputs are required; if any is missing the side does not move, and GoOnEndRun
        // is never posted for it.
        if (null != volumeView && lottieAnimationView != null && videoView != null && goalPoint != null) {
            logger.i("上台中动画 video.(x,y)=" + goalPoint.x + " " + goalPoint.y + " lottie.x-y=" + (goalPoint.x - (videoView.getX() - lottieAnimationView.getX())) + " " + (goalPoint.y - (videoView.getY() - lottieAnimationView.getY())));
            if (category != INIT) {
                videoView.animate().y(goalPoint.y).x(goalPoint.x).setDuration(GO_ON_STATE_ANIM_TIME);
                // Computed from the current sizes before the animation starts.
                Point point = caculateVolumePoint(volumeView, videoView, goalPoint);
                volumeView.animate().y(point.y).x(point.x).setDuration(GO_ON_STATE_ANIM_TIME);
                // The ship keeps its offset from the video: lottie target = goal − (videoPos −
                // lottiePos). With video x=50, lottie x=80, goal x=100, the ship goes to 100 − (50
                // − 80) = 130.
                lottieAnimationView.animate().y((goalPoint.y - (videoView.getY() - lottieAnimationView.getY()))).x((goalPoint.x - (videoView.getX() - lottieAnimationView.getX()))).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Called before scheduling the fly-off, so the caller learns of arrival at
                        // the goal 1000 ms before the ship leaves.
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                        // Passes a null listener, so the fly-off in handleGoOnStateEndAnim
                        // forwards no events; the field keeps the latest runnable.
                        handler.postDelayed(goOnEndRun = new GoOnEndRun(_cate, null), GO_ON_STATE_START_WAIT_TIME);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).setDuration(GO_ON_STATE_ANIM_TIME);
            }
        }
    }


    /**
     * Places the volume icon in the bottom-right corner of the video's goal rectangle, inset 4 dp.
     * With goal (100,200), video 300×200, icon 40×30 and 4 dp = 8 px, the result is (352, 362).
     */
    private Point caculateVolumePoint(View volumeView, View videoView, Point goalPoint) {

        int volumeWid = volumeView.getWidth();
        int volumeHei = volumeView.getHeight();

        float oldVoluemeX = volumeView.getX();
        float oldVolumeY = volumeView.getY();

        float oldVideoX = videoView.getX();
        float oldVideoY = videoView.getY();


        Point point = new Point();
        point.x = goalPoint.x + videoView.getWidth() - volumeWid - XesDensityUtils.dp2px(4);
        point.y = goalPoint.y + videoView.getHeight() - volumeHei - XesDensityUtils.dp2px(4);
        return point;
    }


    /**
     * Subclasses choose which sides (1, 2 or 3) to run and in what order to call the start
     * methods.
     */
    public abstract void showGoOnStateAnim(int cate);

    /**
     * Posted SHOW_START_WAIT_TIME after the ship finishes rising; starts the group move for each
     * side whose bit is set in the mask.
     */
    class StartOnRun implements Runnable {

        private int _cate;

        public StartOnRun(int caate) {
            this._cate = caate;
        }

        @Override
        public void run() {
            if (showLeft(_cate)) {
                doLeftAnim();
            }
            if (showRight(_cate)) {
                doRightAnim();
            }

        }
    }


    /**
     * Animates the named property from the view's current translationY to tranXY over 500 ms,
     * logging each lifecycle event.
     */
    private void performGoOnStateAnim(View animObject, float tranXY, String aniCategory) {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(animObject, aniCategory, animObject.getTranslationY(), tranXY);
        animator.setDuration(GO_ON_STATE_ANIM_TIME);
        animator.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {
                logger.i("animation Start");

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                logger.i("animator end");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                logger.i("Animation Cancel");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                logger.i("Animation Repeat");

            }
        });

        animator.start();
    }


    /**
     * Posted GO_ON_STATE_START_WAIT_TIME after a side's group move ends; flies out the ship of
     * each side whose bit is set.
     */
    private class GoOnEndRun implements Runnable {

        private int _cate;
        private Animator.AnimatorListener listener;

        public GoOnEndRun(int _cate, Animator.AnimatorListener listener) {
            this._cate = _cate;
            this.listener = listener;
        }

        @Override
        public void run() {

            // Every time, a single side's bit is passed here, so each post affects one ship only.
            if (showLeft(_cate)) {
                handleGoOnStateEndAnim(leftLottie, listener);
            }

            if (showRight(_cate)) {
                handleGoOnStateEndAnim(rightLottie, listener);
            }
        }
    }


    /**
     * Skipped when the ship is already hidden, for example after cancelLottieView has made it
     * INVISIBLE.
     */
    void handleGoOnStateEndAnim(final LottieAnimationView lottieViewUp, final Animator.AnimatorListener listener) {
        if (null != lottieViewUp && lottieViewUp.getVisibility() == View.VISIBLE) {
            if (category != INIT) {
                // Moving to −height puts the ship's bottom edge at the parent's top, so it leaves
                // fully upward in 500 ms; setListener replaces the listener left by the earlier
                // ship animation.
                lottieViewUp.animate().y(-(lottieViewUp.getHeight())).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }

                        logger.i("上台动画开始");

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                        logger.i("上台动画结束");
                        // Stops Lottie frame playback as well as hiding it, so an unseen animation
                        // is not left running.
                        lottieViewUp.cancelAnimation();
                        lottieViewUp.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                        if (listener != null) {
                            listener.onAnimationCancel(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                        if (listener != null) {
                            listener.onAnimationRepeat(animation);
                        }
                    }
                });
            }
        }
    }

    /**
     * Latest runnable of each kind posted to handler, visible within the package.
     */
    GoOnEndRun goOnEndRun;
    StartOnRun startOnRun;

    /**
     * Subclasses trigger leaving the stage through doGoDownLeftAnim/doGoDownRightAnim.
     */
    public abstract void showGoDownAnim();

    /**
     * Only the video view is hidden; the lottie argument is not used by performGoDownStateAnim.
     */
    protected void doGoDownLeftAnim() {
        performGoDownStateAnim(leftLottie, leftVideoView);
    }

    protected void doGoDownRightAnim() {
        performGoDownStateAnim(rightLottie, rightVideoView);

    }

    /**
     * Restores each view to its recorded start point and stops its property animation; ships are
     * also hidden. Runnables already posted to handler are not removed here.
     */
    protected void cancenAllAnim() {
        cancelLottieView(leftLottie, oldLeftLottiePoint);
        cancelLottieView(rightLottie, oldRightLottiePoint);

        cancelVideoView(leftVideoView, oldLeftVideoPoint);
        cancelVideoView(rightVideoView, oldRightVideoPoint);

        cancelVolumeView(leftVolumeView, oldLeftVolume);
        cancelVolumeView(rightVolumeView, oldRightVolume);

    }

    public abstract void cancenAnim();

    /**
     * Same restore-and-cancel as video views; the volume icon stays visible.
     */
    void cancelVolumeView(View volumeView, Point oldVolumePoint) {
        commonCancelView(volumeView, oldVolumePoint);
    }

    void cancelLottieView(View lottieView, Point oldLottiePoint) {
        if (null != lottieView) {
            // Restoring needs both a recorded point and a non-INIT category; otherwise the view
            // stays where the animation left it.
            if (null != oldLottiePoint && category != INIT) {
                lottieView.setX(oldLottiePoint.x);
                lottieView.setY(oldLottiePoint.y);
            }
            // Cancelling the ViewPropertyAnimator fires onAnimationCancel on its current listener
            // but not onAnimationEnd, so no follow-up runnable is posted.
            lottieView.animate().cancel();
            lottieView.setVisibility(View.INVISIBLE);

        }

    }

    void cancelVideoView(View videoView, Point oldVideoPoint) {
        commonCancelView(videoView, oldVideoPoint);
    }

    /**
     * Shared by video and volume views: optional snap back, then cancel, with visibility
     * untouched.
     */
    void commonCancelView(View volumeView, Point oldVolumePoint) {
        if (null != volumeView) {
            if (null != oldVolumePoint && category != INIT) {
                volumeView.setX(oldVolumePoint.x);
                volumeView.setY(oldVolumePoint.y);
            }
            volumeView.animate().cancel();
        }

    }

    /**
     * Cancels any pending move and hides the video immediately; the first argument is not read.
     */
    private void performGoDownStateAnim(View lottieAnimationView, View videoView) {

        if (null != videoView) {
            videoView.animate().cancel();
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Entry point for the left side: load and play the ship, then let the pre-draw listener
     * position it on the next frame.
     */
    protected void leftShowAnimStart() {
        if (null != leftLottie && null != leftVideoView) {
            // Both sides load the same JSON and image folder; only the cache key passed to
            // setAnimationFromJson differs, so left and right compositions are cached apart.
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("shangtai/spaceship/images", "shangtai/spaceship/data.json");
            leftLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "shangtai_spaceship_left");
            // Lottie image layers are resolved from the assets folder through LottieEffectInfo
            // instead of the default image loader.
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {

                    return bubbleEffectInfo.fetchBitmapFromAssets(leftLottie, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };

            leftLottie.setImageAssetDelegate(imageAssetDelegate);
            leftLottie.setVisibility(View.VISIBLE);
            leftLottie.useHardwareAcceleration();

            leftLottie.playAnimation();
            // Positioning waits until pre-draw, when the video and ship have been measured and
            // getWidth/getHeight are valid.
            leftLottieOnDrawListener = new VTOnPreDrawListener(leftVideoView, leftLottie, LEFT_UP);
            leftLottie.getViewTreeObserver().addOnPreDrawListener(leftLottieOnDrawListener);
        } else {
            logger.e("leftLottie or leftVideoView is null");
        }
    }

    /**
     * Mirror of leftShowAnimStart for the right ship and video, tagged RIGHT_UP.
     */
    protected void rightShowAnimStart() {

        if (null != rightLottie && null != rightVideoView) {
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("shangtai/spaceship/images", "shangtai/spaceship/data.json");
            rightLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "shangtai_spaceship_right");
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {

                    return bubbleEffectInfo.fetchBitmapFromAssets(rightLottie, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };

            rightLottie.setImageAssetDelegate(imageAssetDelegate);
            rightLottie.setVisibility(View.VISIBLE);
            rightLottie.useHardwareAcceleration();

            rightLottie.playAnimation();
            rightLottieOnDrawListener = new VTOnPreDrawListener(rightVideoView, rightLottie, RIGHT_UP);
            rightLottie.getViewTreeObserver().addOnPreDrawListener(rightLottieOnDrawListener);
        } else {
            logger.e("rightLottie or rightVideoView is null");
        }
    }

    /**
     * Bit test on the side mask: 1 and 3 give true, 2 and 0 give false.
     */
    protected boolean showLeft(int category) {
        return (category & LEFT_UP) != 0;
    }

    protected boolean showRight(int category) {
        return (category & RIGHT_UP) != 0;
    }


    /**
     * Moves the view's y to pos over time ms when category is not INIT; cat is not read.
     */
    private void performGoDownStateAnim(View view, String cat, float pos, int time) {

        if (category != INIT) {
            view.animate().y(pos).setDuration(time);
        }
    }

    //绘制前把飞船放到视频下方居中 再向上移动到视频位置
    private class VTOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        /**
         * viewDown is the video view, viewUp the ship; _category is the side flag handed to
         * StartOnRun.
         */
        View viewDown;
        View viewUp;
        int _category;

        public VTOnPreDrawListener(View viewDown, View viewUp, int category) {
            this.viewDown = viewDown;
            this.viewUp = viewUp;
            this._category = category;
        }

        @Override
        public boolean onPreDraw() {
            // Layout changes here take effect on the next layout pass; returning false below skips
            // this frame so the ship is not first drawn at its old place.
            setLayoutParams(viewDown, viewUp);
            logger.i("动画开始播放前videoView.height = " + viewDown.getHeight() + " videoView.width = " + viewDown.getWidth() + " videoView.y=" + viewDown.getY() + " videoView.x=" + viewDown.getX() + " lottie.x=" + viewUp.getX() + " lottie.y=" + viewUp.getY() + " lottie.wid = " + viewUp.getWidth() + " lottie.height=" + viewUp.getHeight());
            // Raises the ship so that its bottom sits 45 dp below the video's top. Video y=400,
            // ship height 300, 45 dp = 90 px gives target y = 400 − (300 − 90) = 190, bottom at
            // 490.
            showAnim(viewDown.getY() - (viewUp.getHeight() - XesDensityUtils.dp2px(45)), viewUp, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The chain continues only if the rise ends normally; showAnim does nothing
                    // when category is INIT, so StartOnRun is then never posted.
                    handler.postDelayed(startOnRun = new StartOnRun(_category), SHOW_START_WAIT_TIME);
                }
            });
            // Without removal, every later frame would re-anchor the ship and restart the rise.
            if (useViewPro) viewUp.getViewTreeObserver().removeOnPreDrawListener(this);
            return false;
        }

        /**
         * Centres the ship horizontally under the video and anchors it to the parent's bottom; the
         * view must have FrameLayout.LayoutParams or the cast fails.
         */
        private void setLayoutParams(View viewDown, View viewUp) {
            android.graphics.Point point = new android.graphics.Point();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
            // Width difference uses integer division before the float x is added: video width 300,
            // ship width 200 and video x 20 give 50 + 20 = 70.
            float leftX = (viewDown.getWidth() - viewUp.getWidth()) / 2 + viewDown.getX();
            logger.i("飞船初始位置x = " + leftX + " y =" + viewUp.getY());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewUp.getLayoutParams();
            layoutParams.leftMargin = (int) leftX;
            layoutParams.gravity = Gravity.BOTTOM;
            viewUp.setLayoutParams(layoutParams);
        }


        /**
         * Animates only y, over GO_ON_STATE_MIDDLE_TIME, so the horizontal centring from
         * setLayoutParams holds during the rise.
         */
        private void showAnim(final float _yx, View viewUP, Animator.AnimatorListener animatorListener) {
            if (category != INIT) {
                logger.i("飞船动画:宽=" + viewUP.getWidth() + " 高=" + viewUP.getHeight() + "执行的起始位置(x,y)=(" + viewUP.getX() +
                        "," + viewUP.getY() + ") 执行中间的位置:y=" + _yx);
                viewUP.animate().y(_yx).setDuration(GO_ON_STATE_MIDDLE_TIME).setListener(animatorListener);
            }
        }
    }

    /**
     * Implementations receive the goal and a listener and would pass them on through
     * setLeftLottiePos and setLeftAnimatorListener.
     */
    public abstract void setLeftPoint(Point point, Animator.AnimatorListener listener);

    public abstract void setRightPoint(Point point, Animator.AnimatorListener listener);

    /**
     * Detaches pre-draw listeners that have not fired yet, so a cancelled run does not reposition
     * and raise the ship on the next frame.
     */
    protected void cancelListener() {
        if (null != leftLottieOnDrawListener && null != leftLottie) {
            leftLottie.getViewTreeObserver().removeOnPreDrawListener(leftLottieOnDrawListener);
        }
        if (null != rightLottieOnDrawListener && null != rightLottie) {
            rightLottie.getViewTreeObserver().removeOnPreDrawListener(rightLottieOnDrawListener);
        }

    }
}
