/*
 * Turns a layout resource into a draggable floating window that sits directly in a WindowManager
 * and is moved by rewriting the shared WindowManager.LayoutParams. init must run before the first
 * layout, because onLayout and the touch code read the window manager, params and bean that it
 * stores. On the first layout the window is placed (bottom-right when the bean asks for
 * BOTTOM|END, then shifted by offsetY), the bean's layout callback runs, and the window fades in.
 * Touches are watched in the intercept step; once a press moves past the touch slop the window
 * follows the finger, and on release it slides horizontally to the nearer screen edge.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool.SoundWavesTool;

public class FloatWindowLayout extends FrameLayout {
    private FloatingWindowBean bean;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * Raw screen position of the previous event; each move shifts the window by the difference
     * from this point.
     */
    private float lastX;
    private float lastY;
    /**
     * Press position, used only to test whether the finger has moved past the touch slop.
     */
    private float downX;
    private float downY;
    private int mTouchSlop;
    private View floatingView;

    /**
     * Largest x that keeps the whole window on screen, recomputed at every press.
     */
    private int rightBorder = 0;
    /**
     * Set by the owner once the window has been removed, so the snap animation stops calling
     * updateViewLayout on a view that is no longer attached.
     */
    private boolean isRemove = false;
    /**
     * True once the current gesture has become a drag; it makes this layout take the event stream
     * away from its children.
     */
    boolean hasMove = false;

    public FloatWindowLayout(Context context) {
        super(context);
    }

    public FloatWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FloatWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化悬浮窗，加载布局并先隐藏
     *
     * @param windowManager
     * @param layoutParams
     * @param bean
     */
    public void init(WindowManager windowManager, WindowManager.LayoutParams layoutParams, FloatingWindowBean bean) {
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.bean = bean;
        // With attachToRoot true, inflate returns this layout itself, so floatingView is this
        // view, and hiding it keeps the whole window invisible until the fade-in starts.
        floatingView = LayoutInflater.from(getContext()).inflate(bean.layoutId, this, true);
        floatingView.setVisibility(View.INVISIBLE);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void setCallBack() {
        if (bean.callBack != null) {
            bean.callBack.layout(floatingView);
        }
    }

    private void handleGravityAndOffset() {
        if (bean.gravity == (Gravity.BOTTOM | Gravity.END)) {
            // This needs the measured width and height, which is why it runs from onLayout; e.g. a
            // 1080x1920 display and a 200x100 window give x=880, y=1820.
            layoutParams.x = SoundWavesTool.getDisplaySize(this).x - this.getWidth();
            layoutParams.y = SoundWavesTool.getDisplaySize(this).y - this.getHeight();
        }
        // Applied for every gravity, on top of whatever y the params already hold.
        layoutParams.y += bean.offsetY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private boolean isCreate = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once; without the flag, every relayout would add offsetY again and restart the
        // fade-in.
        if (!isCreate) {
            handleGravityAndOffset();
            setCallBack();
            startShowAnim();
            isCreate = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event passes through here first, even those a child goes on to consume, so drag
        // tracking starts without the child's cooperation.
        handleAction(ev);
        if (hasMove) {
            // Returning true steals the gesture: the child receives a cancel and the remaining
            // events arrive in onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a drag started in the intercept step is handled here; other touches go to the
        // normal FrameLayout handling.
        if (hasMove) {
            handleAction(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void handleAction(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录移动初始位置
                hasMove = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = lastX;
                downY = lastY;
                rightBorder = SoundWavesTool.getDisplaySize(this).x - getWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // The gesture becomes a drag once the finger is more than the touch slop away from
                // the press point on either axis.
                if (!hasMove && Math.abs(downX - event.getRawX()) > mTouchSlop || Math.abs(downY - event.getRawY()) > mTouchSlop) {
                    hasMove = true;
                }
                if (hasMove) {
                    float lastXT = layoutParams.x + dx;
                    float lastYT = layoutParams.y + dy;
                    // The cast drops the fraction. dx is measured from the last event, and lastX
                    // is updated even before the drag starts, so movement before the slop was
                    // crossed is discarded rather than applied later.
                    layoutParams.x = (int) lastXT;
                    layoutParams.y = (int) lastYT;
                    windowManager.updateViewLayout(this, layoutParams);
                }

                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag snaps to an edge; a plain tap leaves the window in place and reaches
                // the children.
                if (hasMove) {
                    startAnim();
                }
                hasMove = false;
                break;
        }
    }

    private void startAnim() {
        int measuredWidth = layoutParams.x;
        int x;
        // Snaps left when x is closer to the left edge than to rightBorder. With rightBorder 800,
        // x=300 gives 300 < 500, so the target is 0; x=500 gives 500 < 300 false, so the target
        // becomes 800.
        if (measuredWidth < (rightBorder - layoutParams.x)) {
            x = 0;
        } else {
            // This simplifies to rightBorder.
            x = layoutParams.x + (rightBorder - layoutParams.x);
        }
        // Uses ValueAnimator's default duration and moves the window one frame at a time through
        // the listener.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, x);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) animation.getAnimatedValue();
                if (!isRemove) {
                    windowManager.updateViewLayout(FloatWindowLayout.this, layoutParams);
                }
            }
        });
        valueAnimator.start();
    }


    /**
     * 淡入显示悬浮窗
     */
    private void startShowAnim() {
        // "Alpha" resolves to setAlpha, fading the window from 0 to 1 over 1000 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "Alpha", 0, 1).setDuration(1000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The content only becomes visible once the fade begins at alpha 0, so it never
                // flashes at full opacity.
                floatingView.setVisibility(VISIBLE);
                if (bean.floatingCallBack != null) {
                    bean.floatingCallBack.show();
                }
            }
        });
        objectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the show callback, so the owner hears whenever this view leaves its window.
        if (bean.floatingCallBack != null) {
            bean.floatingCallBack.dismiss();
        }
    }
}
