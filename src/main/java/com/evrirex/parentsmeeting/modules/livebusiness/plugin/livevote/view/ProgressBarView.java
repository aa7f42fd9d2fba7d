/*
 * Draws one vote option as a vertical bar whose height follows a 0–100 progress value. A label
 * group rides on top of the bar, and the view also holds a percentage counter and a gold/energy
 * reward badge. setProgress resizes the bar and lifts the label group by the same pixel amount,
 * and setProgressSmooth drives it through an ObjectAnimator on the "progress" property.
 * setMonkeyIconVisibility records showMonkey, which later setProgress calls read when choosing the
 * base margin. startAppearAnima chains three badge animations (appear, pulse, disappear) through
 * end listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.view;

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

public class ProgressBarView extends RelativeLayout {
    Logger logger = LoggerFactory.getLogger("LiveVote");
    private TextView optionView;
    private View progressBar;
    private View progressThumbView;
    /**
     * Last target passed to setProgressSmooth. setProgress itself never updates it, so it is the
     * start point of the next smooth change.
     */
    private int mProgress;
    private SmoothChangeView voteNumView;
    private SmoothAddView goldView;
    private View goldAnergyGroup;
    private SmoothAddView anergyView;
    private int mVoteNum;
    private Context mContext;
    private View moveGroup;

    /**
     * Pixel sizes computed once in initView. totalHeight is split into coverHeight, which is the
     * bar height at zero progress, and barHeight, the part scaled by progress.
     */
    private int barHeight;
    private int coverHeight;
    private int thumbMonkeyMarginBottom;
    private int totalHeight;
    private int optionBackgroundHeight;
    /**
     * Set by setMonkeyIconVisibility. It picks which base bottom margin setProgress uses for
     * moveGroup.
     */
    private boolean showMonkey;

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

    private void initView() {
        // Inflates into this layout itself, so the ids below are found among its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_vote_bar_view, this);
        progressBar = findViewById(R.id.pb_vote_bar_graph_bar);
        optionView = findViewById(R.id.tv_vote_bar_graph_option);
        moveGroup = findViewById(R.id.ll_vote_bar_need_move_group);
        voteNumView = findViewById(R.id.tv_vote_bar_graph_votenum);
        goldAnergyGroup = findViewById(R.id.ll_vote_bar_graph_gold_anergy);
        goldView = (SmoothAddView) findViewById(R.id.tv_vote_bar_graph_gold);
        anergyView = (SmoothAddView) findViewById(R.id.tv_vote_bar_graph_anergy);
        progressThumbView= findViewById(R.id.live_business_img_vote_thumb_monkey);
        // Converted from dp once, so barHeight equals 101dp minus 27dp, which is 74dp in pixels.
        thumbMonkeyMarginBottom = XesDensityUtils.dp2px(38);
        totalHeight = XesDensityUtils.dp2px(101);
        coverHeight = XesDensityUtils.dp2px(27);
        barHeight = totalHeight - coverHeight;
        optionBackgroundHeight=XesDensityUtils.dp2px(44);
    }


    /**
     * Changes only the bar width; its height stays under setProgress control.
     */
    public void setProgWidth(int width) {
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = width;
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * Makes the option label square, using the given width for both sides.
     */
    public void setProgTextWidth(int width) {

        ViewGroup.LayoutParams optionViewLayoutParams = optionView.getLayoutParams();
        optionViewLayoutParams.width = width;
        optionViewLayoutParams.height = width;
        optionView.setLayoutParams(optionViewLayoutParams);
    }


    /**
     * Maps progress, expected to be 0–100, to pixel heights. For progress 50, needBarHeight is
     * 74dp × 0.5 = 37dp, so the bar is 27dp + 37dp = 64dp tall. moveGroup's bottom margin then
     * becomes 38dp + 37dp with the thumb icon shown, or 44dp + 37dp without it. This runs on every
     * frame of setProgressSmooth.
     */
    public void setProgress(int progress) {
        LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
        int needBarHeight = (int) (barHeight * progress / 100f);
        layoutParams.height = coverHeight + needBarHeight;
        progressBar.setLayoutParams(layoutParams);

        // Lifting moveGroup by the same needBarHeight keeps it sitting on top of the bar as the
        // bar grows.
        LayoutParams moveGroupParams = (LayoutParams)moveGroup.getLayoutParams();
        if(showMonkey){
            moveGroupParams.bottomMargin=thumbMonkeyMarginBottom+needBarHeight;
        }else{
            moveGroupParams.bottomMargin=optionBackgroundHeight+needBarHeight;
        }
        moveGroup.setLayoutParams(moveGroupParams);
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgressSmooth(int progress) {
        // ObjectAnimator reaches setProgress(int) through the "progress" property name, so
        // renaming that setter breaks this animation. It animates from the previous target, not
        // from the frame a still-running animation last drew.
        ObjectAnimator anim = ObjectAnimator.ofInt(ProgressBarView.this, "progress", getProgress(), progress);
        anim.setDuration(1500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        // Stored right after start, so getProgress returns the target even while the 1.5 s
        // animation is still running.
        mProgress = progress;
    }

    public TextView getOptionView() {
        return optionView;
    }

    /**
     * Resets moveGroup to the base margin with no bar offset. A call made after setProgress
     * therefore drops the offset until the next setProgress adds it back.
     */
    public void setMonkeyIconVisibility(int visibility) {
        progressThumbView.setVisibility(visibility);
        showMonkey=visibility==VISIBLE;
        LayoutParams moveGroupParams = (LayoutParams)moveGroup.getLayoutParams();
        if(showMonkey){
            moveGroupParams.bottomMargin=thumbMonkeyMarginBottom;
        }else {
            moveGroupParams.bottomMargin=optionBackgroundHeight;
        }
        moveGroup.setLayoutParams(moveGroupParams);

    }

    public void setProgressDrawable(Drawable drawable) {
        progressBar.setBackground(drawable);
    }

    /**
     * Keeps the raw number for getVoteNum and has the counter show it with a "%" suffix.
     */
    public void setNumSmoothChange(int voteNum) {
        mVoteNum = voteNum;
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

    /**
     * A value of 1 is written directly as "+1". Other values set a "+" prefix and pass one less to
     * smoothAddNum, so 5 passes 4.
     */
    public void setGold(int gold) {
        if (gold == 1) {
            goldView.setText("+1");
        } else {
            goldView.setPreFix("+");
            goldView.smoothAddNum(gold-1);
        }

    }

    /**
     * Same branching as setGold, applied to the energy view.
     */
    public void setAnergy(int anergy) {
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
     * Starts the badge sequence: a 300 ms slide from 30 px below to the current offset while
     * fading in. The group is made visible when the set starts, and the set's end starts
     * startScaleAnima.
     */
    public void startAppearAnima() {
        //出现动画
        float curTranslationY =goldAnergyGroup.getTranslationY();
        // Reading the current offset first makes the slide finish where the group rests.
        // startDisappearAnima restores that offset afterwards, so repeated runs keep the same end
        // point.
        ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(goldAnergyGroup, "translationY", 30, curTranslationY);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(goldAnergyGroup, "alpha", 0, 1);
        AnimatorSet appearAnimationSet = new AnimatorSet();
        appearAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                goldAnergyGroup.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startScaleAnima();
            }
        });
        appearAnimationSet.setDuration(300);
        appearAnimationSet.play(translationYAnimation).with(alphaAnimation);
        appearAnimationSet.start();
    }

    /**
     * Pulses both counters' text views to 1.2× and back together over 1000 ms. Its end listener
     * then starts startDisappearAnima.
     */
    private void startScaleAnima() {
        TextView goldTextView=goldView.getTextView();
        ObjectAnimator goldScaleXAnimation = ObjectAnimator.ofFloat(goldTextView, "scaleX", 1, 1.2f ,1);
        ObjectAnimator goldScaleYAnimation = ObjectAnimator.ofFloat(goldTextView, "scaleY", 1, 1.2f ,1);

        TextView anergyTextView=anergyView.getTextView();
        ObjectAnimator anergyScaleXAnimation = ObjectAnimator.ofFloat(anergyTextView, "scaleX", 1, 1.2f,1);
        ObjectAnimator anergyScaleYAnimation = ObjectAnimator.ofFloat(anergyTextView, "scaleY", 1, 1.2f ,1);
        AnimatorSet appearAnimationSet = new AnimatorSet();
        appearAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startDisappearAnima();
            }
        });
        appearAnimationSet.setDuration(1000);
        appearAnimationSet.play(goldScaleXAnimation).with(goldScaleYAnimation).with(anergyScaleXAnimation).with(anergyScaleYAnimation);
        appearAnimationSet.start();
    }


    //消失动画
    private void startDisappearAnima() {
        // Slides from the current offset to -30 while fading out. The group's translationY is
        // restored to its starting offset when this finishes.
        final float curTranslationY =goldAnergyGroup.getTranslationY();
        ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(goldAnergyGroup, "translationY", curTranslationY,-30);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(goldAnergyGroup, "alpha", 1, 0);
        AnimatorSet appearAnimationSet = new AnimatorSet();
        appearAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getWidth();
                // GONE after fading, so the hidden group takes no layout space. The restored
                // offset is what the next startAppearAnima reads as its end point.
                goldAnergyGroup.setVisibility(GONE);
                goldAnergyGroup.setTranslationY(curTranslationY);
            }
        });
        appearAnimationSet.setDuration(300);
        appearAnimationSet.play(translationYAnimation).with(alphaAnimation);
        appearAnimationSet.start();
    }


}
