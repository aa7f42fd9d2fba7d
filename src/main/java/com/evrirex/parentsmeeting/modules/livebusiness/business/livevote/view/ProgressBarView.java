/*
 * Draws one vertical bar of the vote result chart. The bar grows from a fixed cover height by a
 * percentage of the remaining height, and the group holding the option label, percentage and
 * optional monkey thumb is lifted by the same amount so it rides on the bar's top.
 * setProgressSmooth animates the height through the "progress" property, so ObjectAnimator calls
 * setProgress on each frame. A separate gold and energy row plays a chained sequence of appear,
 * scale pulse and disappear, with each step started from the end callback of the one before it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.SmoothChangeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;

/**
 * 投票结果条形图
 */
public class ProgressBarView extends RelativeLayout {
    Logger logger = LoggerFactory.getLogger("LiveVote");
    private Context mContext;
    /**
     * 彩色条
     */
    private View progressBar;
    /**
     * 猴子所在的整个组
     */
    private View moveGroup;

    /**
     * 显示在彩色条上的选项
     */
    private TextView optionView;
    /**
     * 进度，用于获取判断动画是否改变
     */
    private int mProgress;
    /**
     * 猴子头像
     */
    private View progressThumbView;
    /**
     * 投票人数
     */
    private SmoothChangeView voteNumView;
    /**
     * 投票人数
     */
    private int mVoteNum;
    /**
     * 金币
     */
    private SmoothAddView goldView;
    /**
     * 能量
     */
    private SmoothAddView anergyView;
    /**
     * 金币能量父控件
     */
    private View goldAnergyGroup;
    /**
     * 是否显示小猴图标
     */
    private boolean showMonkey;
    /**
     * 猴头底部的高度，用于和进度条高度相加
     */
    private int thumbMonkeyMarginBottom;

    /**
     * 投票背景的高度
     */
    private int optionBackgroundHeight;
    /**
     * 投票条整体高度
     */
    private int totalHeight;
    /**
     * 投票条覆盖高度
     */
    private int coverHeight;
    /**
     * 投票条高度
     */
    private int barHeight;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    /**
     * Heights are fixed in dp here. setProgress relies on barHeight being totalHeight minus
     * coverHeight, which is 101 - 27 = 74dp of growable height.
     */
    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.live_business_vote_bar_view, this);
        // 彩色条
        progressBar = findViewById(R.id.pb_vote_bar_graph_bar);
        // 显示在彩色条上的选项
        optionView = (TextView) findViewById(R.id.tv_vote_bar_graph_option);
        // 猴子所在的整个组
        moveGroup = findViewById(R.id.ll_vote_bar_need_move_group);
        // 投票人数
        voteNumView = (SmoothChangeView) findViewById(R.id.tv_vote_bar_graph_votenum);
        // 金币能量父控件
        goldAnergyGroup = findViewById(R.id.ll_vote_bar_graph_gold_anergy);
        // 金币
        goldView = (SmoothAddView) findViewById(R.id.tv_vote_bar_graph_gold);
        // 能量
        anergyView = (SmoothAddView) findViewById(R.id.tv_vote_bar_graph_anergy);
        //猴头
        progressThumbView = findViewById(R.id.live_business_img_vote_thumb_monkey);
        // 猴头底部的高度，用于和进度条高度相加
        thumbMonkeyMarginBottom = XesDensityUtils.dp2px(38);

        /**
         * 投票条整体高度
         */
        totalHeight = XesDensityUtils.dp2px(101);
        /**
         * 投票条覆盖高度
         */
        coverHeight = XesDensityUtils.dp2px(27);
        /**
         * 投票条高度
         */
        barHeight = totalHeight - coverHeight;

        /**
         * 投票条背景高度
         */
        optionBackgroundHeight = XesDensityUtils.dp2px(44);


    }

    /**
     * 设置进度条长度
     */
    public void setProgWidth(int width) {
        // Only the width changes; the height is left to setProgress.
        ViewGroup.LayoutParams progParams = progressBar.getLayoutParams();
        progParams.width = width;
        progressBar.setLayoutParams(progParams);
    }

    /**
     * 设置Text的宽高和进度条一致
     * @param width
     */
    public void setProgTextWidth(int width) {
        // Width and height both get the same value, which makes the label square.
        ViewGroup.LayoutParams optionParams = optionView.getLayoutParams();
        optionParams.width = width;
        optionParams.height = width;
        optionView.setLayoutParams(optionParams);
    }

    /**
     * 设置进度条条形图的高度
     */
    public void setProgress(int progress) {
        RelativeLayout.LayoutParams progBarParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

        // Example: if dp2px maps 1dp to 2px, barHeight is 148, so progress 50 gives progressHeight
        // 74 and a bar of 54 + 74 = 128px. Progress 0 leaves just the cover height, and nothing
        // here clamps values above 100.
        int progressHeight = (int) (barHeight * progress / 100f);
        progBarParams.height = coverHeight + progressHeight;
        progressBar.setLayoutParams(progBarParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moveGroup.getLayoutParams();
        // The group sits above the bar top by the thumb offset when the monkey shows, or by the
        // option background height otherwise. showMonkey is set by setMonkeyIconVisibility, so
        // call that first.
        if (showMonkey) {
            layoutParams.bottomMargin = thumbMonkeyMarginBottom + progressHeight;
        } else {
            layoutParams.bottomMargin = optionBackgroundHeight + progressHeight;
        }

        moveGroup.setLayoutParams(layoutParams);
    }


    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Returns the last target given to setProgressSmooth, not the height currently being animated;
     * setProgress does not change it.
     */
    public int getProgress() {
        return mProgress;
    }

    public void setProgressSmooth(int progress) {
        // ObjectAnimator finds setProgress by the property name and starts from the previous
        // target. mProgress is stored right after start so that the next call animates from this
        // target.
        ObjectAnimator progressAnim = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        progressAnim.setDuration(1500);
        progressAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnim.start();

        mProgress = progress;
    }

    public TextView getOptionView() {
        return optionView;
    }

    /**
     * 是否显示头像小猴
     *
     * @param visibility
     */
    public void setMonkeyIconVisibility(int visibility) {
        progressThumbView.setVisibility(visibility);

        // Any visibility other than VISIBLE, including INVISIBLE, counts as no monkey.
        showMonkey = (visibility == VISIBLE);

        // Sets the margin for zero progress; a later setProgress adds the bar's grown height on
        // top of it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moveGroup.getLayoutParams();
        if (showMonkey) {
            layoutParams.bottomMargin = thumbMonkeyMarginBottom;
        } else {
            layoutParams.bottomMargin = optionBackgroundHeight;
        }
        moveGroup.setLayoutParams(layoutParams);
    }


    public void setProgressDrawable(Drawable drawable) {
        progressBar.setBackground(drawable);
    }

    public void setNumSmoothChange(int voteNum) {
        mVoteNum = voteNum;
        // The value is shown with a % suffix on the number view.
        voteNumView.setSuffix("%");
        voteNumView.setNumSmoothChange(voteNum);
    }

    public int getVoteNum() {
        return mVoteNum;
    }

    public void setVoteNumVisibility(int visibility) {
        voteNumView.setVisibility(visibility);
    }

    public void setEnergyGoldVisibility(int visibility) {
        goldAnergyGroup.setVisibility(visibility);
    }

    public void setGold(int gold) {
        // An amount of exactly 1 is shown as plain "+1"; any other amount sets a "+" prefix and
        // passes gold minus one to smoothAddNum.
        if (gold == 1) {
            goldView.setText("+1");
        } else {
            goldView.setPreFix("+");
            goldView.smoothAddNum(gold - 1);
        }

    }

    public void setAnergy(int anergy) {
        // Energy uses the same split as setGold: plain text for 1, otherwise the prefix and the
        // amount minus one.
        if (anergy == 1) {
            anergyView.setText("+1");
        } else {
            anergyView.setPreFix("+");
            anergyView.smoothAddNum(anergy - 1);
        }

    }

    public void setGoldVisibility(int visibility) {
        goldView.setVisibility(visibility);
    }

    public void setEnergyVisibility(int visibility) {
        anergyView.setVisibility(visibility);
    }

    /**
     * 出现动画
     */
    public void startAppearAnima() {

        //先上移300ms , 再缩放

        float endY = goldAnergyGroup.getTranslationY();
        // The row starts 30px below its resting translationY and rises to it while fading in over
        // 300ms; the end callback starts the scale pulse.
        float startY = 30;
        ObjectAnimator translationY = ObjectAnimator.ofFloat(goldAnergyGroup, "translationY", startY, endY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(goldAnergyGroup, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();


        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The row is made visible only as the animation starts, because the disappear step
                // leaves it GONE.
                goldAnergyGroup.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startScaleAnima();
            }
        });

        animatorSet.setDuration(300);
        animatorSet.play(translationY).with(alpha);

        animatorSet.start();
    }



    /**
     * 开始缩放动画
     */
    private void startScaleAnima() {

        //金币
        TextView goldTextView = goldView.getTextView();
        // The gold and energy texts both pulse from 1 to 1.2 and back on each axis together for
        // 1000ms, and then the disappear step runs.
        ObjectAnimator scaleXAnima1 = ObjectAnimator.ofFloat(goldTextView, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleYAnima1 = ObjectAnimator.ofFloat(goldTextView, "scaleY", 1f, 1.2f, 1f);

        //能量
        TextView energyTextView = anergyView.getTextView();
        ObjectAnimator scaleXAnima2 = ObjectAnimator.ofFloat(energyTextView, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleYAnima2 = ObjectAnimator.ofFloat(energyTextView, "scaleY", 1f, 1.2f, 1f);

        AnimatorSet scaleAnima = new AnimatorSet();

        scaleAnima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startDisappearAnima();

            }
        });
        scaleAnima.setDuration(1000);
        scaleAnima.play(scaleXAnima1).with(scaleYAnima1).with(scaleXAnima2).with(scaleYAnima2);
        scaleAnima.start();


    }

    /**
     * 消失动画
     */
    private void startDisappearAnima() {

        // The exit moves from the current translationY to -30px; translationY is restored at the
        // end.
        final float startY = goldAnergyGroup.getTranslationY();
        // The move runs over 300ms alongside a fade from 1 to 0.
        float endY = -30;

        ObjectAnimator translationY = ObjectAnimator.ofFloat(goldAnergyGroup, "translationY", startY, endY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(goldAnergyGroup, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int width = getWidth();
                // The row is hidden before translationY is restored, so the next startAppearAnima
                // reads the original resting position as its end point.
                goldAnergyGroup.setVisibility(GONE);
                goldAnergyGroup.setTranslationY(startY);

            }
        });

        animatorSet.setDuration(300);
        animatorSet.play(translationY).with(alpha);

        animatorSet.start();
    }
}
