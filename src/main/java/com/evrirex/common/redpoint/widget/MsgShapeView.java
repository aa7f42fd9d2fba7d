/*
 * Shows a circular avatar bubble for a pushed message and animates it between itself and a
 * separate default avatar view. Callers pass an ObserverData to setData, which decides whether the
 * current bubble may be replaced. setShapeData then shows it, reports the display to
 * DigitRedPointMsgManager, starts an optional countdown and plays the fly-in once the view has a
 * width. A tap or the end of the countdown goes through checkCancelShape to cancelShape, which
 * hides the view, reports the cancel and marks the data as no longer shown. The fields lastMsgId,
 * lastIsLongShow and isShapeClick carry state across messages, and a logout event resets them.
 */
package com.evrirex.common.redpoint.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.MsgScaleAnimation;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息推送的气泡View
 */

public class MsgShapeView extends RelativeLayout {
    public MsgShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MsgShapeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MsgShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Reads dSupportPad from the DigitPointGroup attributes, defaulting to true, and registers for
     * EventBus login events. Registration happens only here while onDetachedFromWindow
     * unregisters, so a view that is detached and then attached again no longer receives them.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.DigitPointGroup);
        if (type != null) {
            supportPad = type.getBoolean(R.styleable.DigitPointGroup_dSupportPad, true);
            type.recycle();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 头像图标的默认视图，动画在它和当前View之间执行
     */
    private View msgDefaultView;

    /**
     * @param view 动画使用的默认View
     */
    public void setMsgShapeDefaultView(View view) {
        msgDefaultView = view;
    }


    /**
     * Data the bubble currently holds. Its showTime decides whether it may be replaced while
     * visible and how long the countdown runs, and cancelShape clears its isShow.
     */
    private ObserverData mData;

    /**
     * 设置数据，并且展示动画
     *
     * @param data
     */
    public synchronized void setData(ObserverData data) {
        // Null data hides the bubble first. Because forceGone sets GONE, the visibility check
        // below then lets mData be cleared to null.
        if (data == null) {
            lastIsLongShow = false;
            forceGone();
        }
        // Replacement rule: a visible bubble blocks new data unless the current data has showTime
        // -1, and a hidden bubble always accepts it. For example, if a bubble with showTime 5 is
        // visible, a second call returns below without touching mData.
        boolean canSetData = false;
        if (mData != null) {
            if (mData.showTime == -1) {
                canSetData = true;
            }
        }
        if (!canSetData) {
            if (getVisibility() == VISIBLE) {
                return;
            } else {
                canSetData = true;
            }
        }
        if (canSetData) {
            // mData is replaced before setShapeData makes its own checks, so data skipped there
            // (isShow false or a repeated msgId) still becomes mData and still sets lastIsLongShow
            // to true.
            lastIsLongShow = data != null;
            mData = data;
            setShapeData(data);
        }
    }

    private void setShapeData(ObserverData data) {
        if (data == null) {
            return;
        }
        if (!data.isShow) {
            return;
        }
        // Skips a message that was already shown; lastMsgId is reset to an empty string only on
        // logout.
        if (TextUtils.equals(lastMsgId, data.msgId)) {
            return;
        }
        setVisibility(VISIBLE);
        // The manager is told about the display before the avatar is built and the timer starts.
        DigitRedPointMsgManager.getInstance().showSingleEvent(data);
        DigitRedPointMsgManager.getInstance().syncShowEvent(data);  //展示
        lastMsgId = data.msgId;
        setShape(data);
        startTimerCutDown();
        // The fly-in needs a measured size. Before the first layout, the code waits for a global
        // layout pass that gives a positive width, then removes the listener so it fires once.
        if (getWidth() > 0) {
            showShapeAnim();
        } else {
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        showShapeAnim();
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 展出飞入动画
     */
    private void showShapeAnim() {
        // Without a default view there is no start point to animate from, so the bubble just
        // appears without a fly-in.
        if (msgDefaultView == null) {
            return;
        }
        MsgScaleAnimation msgScaleAnimation = new MsgScaleAnimation(getContext());
        msgScaleAnimation.interMsgAnim(true, msgDefaultView, MsgShapeView.this, new OvershootInterpolator(), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both views have their animations cleared. The breath event is sent only if the
                // bubble was not tapped or cancelled in the meantime and the data has sEffect 1.
                cancelAllAnim();
                if (mOnMsgShapeEventListener != null) {
                    if (!isShapeClick // 头像未被点击，且数据的sEffect为1时，通知外部
                            && mData != null && mData.sEffect == 1) {
                        mOnMsgShapeEventListener.onShapeEvent(SHPE_EVENT_TYPE_BREATH_ANIM);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 清除所有动画
     */
    private void cancelAllAnim() {
        // Cancels and detaches any running animation on this view and on the default view; this
        // runs at the end of the fly-in and exit animations and before hiding.
        Animation msgShapeAnim = MsgShapeView.this.getAnimation();
        if (msgShapeAnim != null) {
            msgShapeAnim.cancel();
            MsgShapeView.this.clearAnimation();
        }
        if (msgDefaultView != null) {
            Animation defaultAnim = msgDefaultView.getAnimation();
            if (defaultAnim != null) {
                defaultAnim.cancel();
                msgDefaultView.clearAnimation();
            }
        }
    }

    private CountDownTimer countDownTimer;

    private void startTimerCutDown() {
        // No timer is started for missing data or for showTime -1, so such a bubble stays until it
        // is tapped, replaced or forced gone.
        if (mData == null) {
            return;
        }
        if (mData.showTime == -1) {//默认不消失
            return;
        }
        // The timer is built once and reused; stopTimer sets it to null, so the next display after
        // a cancel builds it from the current showTime. Duration and interval are both showTime
        // seconds in milliseconds: showTime 5 gives 5000 ms, and onFinish fires after five
        // seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(mData.showTime * 1000, mData.showTime * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // onFinish is posted to the main handler so the hide and its animation run on
                    // the UI thread.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkCancelShape(false);//倒计时结束取消
                        }
                    });
                }
            };
        }
        countDownTimer.start();
    }

    private OnMsgShapeListener onMsgShapeListener;//全局监听

    public void setOnMsgShapeListener(OnMsgShapeListener listener) {
        this.onMsgShapeListener = listener;
    }

    public interface OnMsgShapeListener {
        void onShapeClick();
    }


    public static final int SHPE_EVENT_TYPE_BREATH_ANIM = 1;//飞入动画结束且头像未被点击，告知外部可执行相关操作
    public static final int SHPE_EVENT_TYPE_NEW_SHAPE = 2;//展示新的头像
    public static final int SHPE_EVENT_TYPE_FORCE_GONE = 3;//强制隐藏

    public interface OnMsgShapeEventListener {
        void onShapeEvent(int type);
    }


    private OnMsgShapeEventListener mOnMsgShapeEventListener;

    public void setOnMsgShapeEventListener(OnMsgShapeEventListener listener) {
        this.mOnMsgShapeEventListener = listener;
    }

    /**
     * 防止重复显示同一条消息。
     */
    private String lastMsgId;//最后一次展示

    private boolean lastIsLongShow = false;

    /**
     * 最后一次设置数据后的标记，数据为空或退出登录时清除
     *
     * @return
     */
    public boolean lastShapeIsLongShow() {
        return lastIsLongShow;
    }


    private boolean isShapeClick = false;

    public void checkCancelShape(final boolean isClick) {
        // This is set when the timer expires as well as on a tap, so a fly-in that ends later no
        // longer sends the breath event.
        isShapeClick = true;
        if (isClick) {
            cancelAllAnim();
            cancelShape(isClick);
        } else {
            // A non-click cancel with no default view returns here and leaves the bubble visible.
            if (msgDefaultView == null) {
                return;
            }
            //延时兜底取消，同时执行退出动画
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelAllAnim();
                    cancelShape(isClick);
                }
            }, 600);

            // This exit animation and the 600 ms fallback both end in cancelShape, so it can run
            // twice. The second run finds the timer already null and the view already GONE, but it
            // reports the cancel to the manager again.
            MsgScaleAnimation animation = new MsgScaleAnimation(getContext());
            animation.interMsgAnim(false, msgDefaultView, MsgShapeView.this, new AnticipateInterpolator(), new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cancelAllAnim();
                    cancelShape(isClick);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * 取消消息
     *
     * @param isClick 是否是点击取消的
     */
    private void cancelShape(boolean isClick) {
        // The timer is stopped before hiding so it cannot start a second cancel.
        stopTimer();
        setVisibility(GONE);//取消view
        if (mData == null) {
            return;
        }
        DigitRedPointMsgManager.getInstance().cancel(DigitRedPointMsgManager.getInstance().isRequest(), false, isClick, false, mData);
        // Clearing isShow makes setShapeData ignore this same data object if it is passed in
        // again.
        mData.isShow = false;//取消掉
    }

    /**
     * 隐藏View
     */
    public void forceGone() {
        // Unlike cancelShape, this hides the view without telling DigitRedPointMsgManager and
        // leaves mData and its isShow unchanged, then reports FORCE_GONE to the event listener.
        stopTimer();
        setVisibility(GONE);//取消view
        if (mOnMsgShapeEventListener != null) {
            mOnMsgShapeEventListener.onShapeEvent(SHPE_EVENT_TYPE_FORCE_GONE);
        }
    }


    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private boolean supportPad = true;

    public void setSupportPad(boolean supportPad) {
        this.supportPad = supportPad;
    }

    private void setShape(ObserverData data) {
        // Each new bubble starts as not clicked so its fly-in can send the breath event.
        isShapeClick = false;
        if (mOnMsgShapeEventListener != null) {// 通知外部展示新头像
            mOnMsgShapeEventListener.onShapeEvent(SHPE_EVENT_TYPE_NEW_SHAPE);
        }
        // A new CircleImageView is added on every call. addView gives it default layout params,
        // which are then widened to fill this view.
        CircleImageView circleImageView = new CircleImageView(getContext());
        circleImageView.setBackgroundResource(R.drawable.bg_common_msg_bubble_avatar);
        addView(circleImageView);
        ViewGroup.LayoutParams layoutParams = circleImageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        circleImageView.setLayoutParams(layoutParams);

        Loger.i("MsgShapeView", "修改异形头像了：" + data.img);
        // Loads data.img, using the default head image both as placeholder and on error.
        ImageLoader.with(getContext()).placeHolder(R.drawable.defult_head_img)
                .error(R.drawable.defult_head_img).load(data.img).into(circleImageView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable bitmap) {
            }

            @Override
            public void onFail() {
            }
        });
        // A tap cancels at once without the exit animation, then informs the global listener and
        // the click tracker.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCancelShape(true);
                if (onMsgShapeListener != null) {
                    onMsgShapeListener.onShapeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent event) {
        // When the event reports the user as not logged in, the last message id and both flags are
        // reset, so the same message can be shown again after the next login.
        if (!event.isAlreadyLogin()) {
            lastMsgId = "";
            lastIsLongShow = false;
            isShapeClick = false;
        }
    }
}
