/*
 * Floating frame on the home page that shows a text, a button label and an icon for a
 * floating-window item. bindMsgData overrides the base class hook that receives the item message,
 * and scrolling of the shared RecyclerView drives doOnScrolled, which slides the frame in or out
 * by its own width. In SHOW_TYPE_ALL mode the frame also obeys the inherited threshold flag and
 * stays hidden past it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * 首页悬浮框
 */
public class HomeFrameFloatingView extends BaseFloatingView {

    private TextView contentView;
    private boolean isNeedProcessThreshold = false;
    private TextView button;

    public HomeFrameFloatingView(Context context) {
        this(context, null);
    }

    public HomeFrameFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = findViewById(R.id.iv_bottom_floating_content);
        button = findViewById(R.id.iv_bottom_floating_button);

        // Starts expanded, which matches a translationX of 0.
        isExpanded = true;
    }

    @Override
    protected int getResId() {
        return R.layout.view_bottom_floating;
    }

    @Override
    protected int getFloatType() {
        return 1;
    }

    @Override
    protected void bindMsgData(FloatingWindowEntity.ItemMsg itemMsg) {
        // Threshold rules apply only in SHOW_TYPE_ALL. Past the threshold the frame stays hidden;
        // otherwise it is shown and snapped in with a zero-length animation.
        if (itemMsg.getShowType() == HomeFloatingManager.SHOW_TYPE_ALL) {
            isNeedProcessThreshold = true;
        } else {
            isNeedProcessThreshold = false;
        }
        if (isNeedProcessThreshold && isMoreThanThreshold) {
            hide();
        } else {
            show();
            doAnimate(true, 0);
        }


        safeBindData(contentView, itemMsg.getContextDescription());
        safeBindData(button, itemMsg.getButtonDescription());

        // The icon stays hidden until Glide reports the image ready. Both callbacks return false,
        // so Glide still places the result into iconView itself.
        iconView.setVisibility(GONE);
        ImageLoader.with(getContext())
                .load(itemMsg.getImgUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        iconView.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        iconView.setVisibility(VISIBLE);
                        return false;
                    }
                }).into(iconView);
    }

    @Override
    protected void doOnScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.doOnScrolled(recyclerView, dx, dy);

        // show runs on every scroll event and does nothing while the threshold rule applies.
        show();
        if (!isNeedAnim) {
            return;
        }
        // The view animates only when the target state differs from isExpanded, so repeated scroll
        // events do not restart the slide. The slide takes 400 ms during a manual scroll and is
        // instant otherwise.
        boolean shouldShow = !isMoreThanThreshold;
        if (isExpanded == shouldShow) {
            return;
        }
        doAnimate(shouldShow, isManuallyScrolling ? 400 : 0);
        logger.d("frameFloatingView doAnim show：" + shouldShow);
    }

    @Override
    public void show() {
        if (isNeedProcessThreshold && isMoreThanThreshold) {
            return;
        }
        setVisibility(VISIBLE);
        buryShow();
    }

    public void doAnimate(boolean isShow) {
        doAnimate(isShow, 400);
    }

    /**
     * Hidden means shifted right by the view's width; shown means translationX back to 0.
     * isExpanded records the target at once, before the animation ends.
     */
    public void doAnimate(boolean isShow, int duration) {
        if (getAnimation() != null) {
            getAnimation().cancel();
        }
        int width = getWidth();
        if (isShow) {
            animate().translationXBy(width).translationX(0).setDuration(duration).start();
        } else {
            animate()
                    .translationXBy(0)
                    .translationX(width)
                    .setDuration(duration)
                    .start();
        }
        isExpanded = isShow;
    }

    /**
     * Empty text makes the view INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void safeBindData(TextView tv, String msg) {
        if (tv == null) return;
        if (TextUtils.isEmpty(msg)) {
            tv.setVisibility(View.INVISIBLE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(msg);
    }
}
