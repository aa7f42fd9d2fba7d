/*
 * Ball-shaped floating view that slides horizontally between three positions: expanded at
 * translationX 0, collapsed at dp_port_60 and hidden at dp_port_78. When a scroll starts, an
 * expanded ball collapses, and when the list goes idle it expands again. For showType 1 the view
 * stays invisible until the scroll threshold is passed, and threshold crossings move it between
 * the hidden and collapsed positions. It becomes visible only after its image has loaded. The show
 * event is reported only for show types other than 1.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class HomeBallFloatingView extends BaseFloatingView {

    /**
     * state records the target of the last animation that was started, not where the view is drawn
     * at this moment.
     */
    private static final int STATE_EXPANDED = 1;
    private static final int STATE_COLLAPSED = 2;
    private static final int STATE_HIDDEN = 3;

    private static final int ANIM_TYPE_EXPAND_2_COLLAPSE = 1;
    private static final int ANIM_TYPE_COLLAPSE_2_HIDE = 2;
    private static final int ANIM_TYPE_HIDE_2_COLLAPSE = 3;
    private static final int ANIM_TYPE_COLLAPSE_2_EXPAND = 4;

    public HomeBallFloatingView(Context context) {
        this(context, null);
    }

    public HomeBallFloatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        // These are set after the base init has inflated the layout; nothing reads them during
        // inflation.
        positionHide = resources.getDimension(R.dimen.dp_port_78);
        positionCollapse = resources.getDimension(R.dimen.dp_port_60);
    }

    @Override
    protected int getResId() {
        return R.layout.view_small_icon_floating;
    }

    private boolean isImageSuccessful = false;
    private boolean isNeedProcessThreshold = false;
    private boolean isCanBuryShow = true;
    /**
     * Starts as HIDDEN, so the first expand in bindMsgData is not treated as a repeat.
     */
    private int state = STATE_HIDDEN;
    private final float positionHide;
    private final float positionCollapse;

    @Override
    protected void bindMsgData(FloatingWindowEntity.ItemMsg itemMsg) {
        // 1是在滑动到首页阈值的位置才展示   2/3是直接展示
        isNeedProcessThreshold = itemMsg.getShowType() == 1;
        isExpanded = itemMsg.getShowType() == 3;
        // Type 1 never reports the show event, because show() checks this flag before calling
        // buryShow.
        isCanBuryShow = itemMsg.getShowType() != 1;

        if (isNeedProcessThreshold && !isMoreThanThreshold) {
            hide();
        }

        if (!isNeedProcessThreshold) {
            // Show types 2 and 3 jump straight to the expanded position, since a duration of 0
            // makes no visible animation.
            doAnimate(ANIM_TYPE_COLLAPSE_2_EXPAND, 0);
        } else {
            // The initial state may not match the real position, so force the move.
            state = STATE_EXPANDED;
            doAnimate(isMoreThanThreshold ? ANIM_TYPE_HIDE_2_COLLAPSE : ANIM_TYPE_COLLAPSE_2_HIDE, 0);
        }

        // Visibility depends on the image: a failed load hides the view, and a successful one
        // calls show(), which still applies the threshold check. Returning false lets Glide put
        // the drawable into iconView.
        ImageLoader.with(getContext()).load(itemMsg.getImgUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                isImageSuccessful = false;
                hide();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                isImageSuccessful = true;
                show();
                return false;
            }
        }).into(iconView);
    }


    @Override
    protected void doOnScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.doOnScrolled(recyclerView, dx, dy);
        // 只要滚动1,2,3  就展示
        show();
    }

    @Override
    protected void doOnScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.doOnScrollStateChanged(recyclerView, newState);
        // Nothing animates while animations are off, while the view is not visible, or while the
        // ball is in the hidden position.
        if (!isNeedAnim || !isShowing() || state == STATE_HIDDEN) {
            return;
        }
        logger.d("doOnScrollStateChanged viewState：" + state + " scrollState：" + newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 停止时判断是否需要展开动画
            doAnimate(ANIM_TYPE_COLLAPSE_2_EXPAND);
        } else {
            // 过程中展开的话 直接就收起
            if ((newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                if (state == STATE_EXPANDED) {
                    doAnimate(ANIM_TYPE_EXPAND_2_COLLAPSE);
                } else if (state == STATE_HIDDEN) {
                    doAnimate(ANIM_TYPE_HIDE_2_COLLAPSE);
                }
            }
        }
    }

    @Override
    protected void onThresholdChanged(boolean isMoreThanThreshold) {
        super.onThresholdChanged(isMoreThanThreshold);
        show();
        if (!isNeedAnim || !isShowing() || !isNeedProcessThreshold) {
            return;
        }
        logger.d("onThresholdChanged viewState：" + state + " isMoreThanThreshold：" + isMoreThanThreshold);
        // 手动滑动过程中才使用动画时长
        int delay = isManuallyScrolling ? 400 : 0;
        if (isMoreThanThreshold) {
            doAnimate(ANIM_TYPE_HIDE_2_COLLAPSE, delay);
        } else {
            doAnimate(ANIM_TYPE_COLLAPSE_2_HIDE, delay);
        }
    }

    @Override
    public void show() {
        // The view stays invisible until the image has loaded and, for show type 1, until the
        // threshold has been passed.
        if (!isImageSuccessful) {
            return;
        }

        if (isNeedProcessThreshold && !isMoreThanThreshold) {
            return;
        }
        setVisibility(VISIBLE);
        if (isCanBuryShow) {
            buryShow();
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Default animation duration of 400 ms.
     */
    private void doAnimate(int action) {
        doAnimate(action, 400);
    }

    private void doAnimate(int action, int duration) {
        // 重复状态不做处理
        if (isRepeatState(action)) {
            return;
        }
        if (getAnimation() != null) {
            getAnimation().cancel();
        }
        switch (action) {
            // 展开到收起的动画
            case ANIM_TYPE_EXPAND_2_COLLAPSE:
                // state is updated before the animation starts, so a later call that aims at the
                // same target is ignored.
                state = STATE_COLLAPSED;
                animate().translationXBy(0)
                        .translationX(positionCollapse)
                        .setDuration(duration).start();
                break;
            // 收起到消失的动画
            case ANIM_TYPE_COLLAPSE_2_HIDE:
                state = STATE_HIDDEN;
                animate().translationXBy(positionCollapse)
                        .translationX(positionHide)
                        .setDuration(duration).start();
                break;
            // 消失到收起的动画
            case ANIM_TYPE_HIDE_2_COLLAPSE:
                state = STATE_COLLAPSED;
                animate().translationXBy(positionHide)
                        .translationX(positionCollapse)
                        .setDuration(duration).start();
                break;
            // 收起到展开的动画
            case ANIM_TYPE_COLLAPSE_2_EXPAND:
                state = STATE_EXPANDED;
                animate().translationXBy(positionCollapse)
                        .translationX(0)
                        .setDuration(duration).start();
                break;
        }
        logger.d("doAnimate type : " + action);
    }

    /**
     * An action is a repeat when its target position equals the current state. Example: COLLAPSED
     * with HIDE_2_COLLAPSE returns true, while EXPANDED with EXPAND_2_COLLAPSE returns false and
     * runs.
     */
    private boolean isRepeatState(int action) {
        switch (state) {
            case STATE_EXPANDED:
                return action == ANIM_TYPE_COLLAPSE_2_EXPAND;
            case STATE_COLLAPSED:
                return action == ANIM_TYPE_EXPAND_2_COLLAPSE || action == ANIM_TYPE_HIDE_2_COLLAPSE;
            case STATE_HIDDEN:
                return action == ANIM_TYPE_COLLAPSE_2_HIDE;
        }
        return false;
    }

    @Override
    protected int getFloatType() {
        // Sent as "floating_type" 2 in this view's show and click events.
        return FLOAT_TYPE_BALL;
    }

}
