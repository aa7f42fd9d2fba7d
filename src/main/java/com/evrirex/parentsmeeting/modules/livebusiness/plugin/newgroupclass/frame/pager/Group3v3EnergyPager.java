/*
 * Shows a two-team energy comparison panel that slides vertically in and out of view. The
 * constructor builds the views and immediately queues a collapse. showEnergyView binds the current
 * scores and group icons and, when collapsed, slides the panel down; hideEnergyView slides it up.
 * updateEnergyByTcp and updateMyEnergy swap in new data and rebind it. updateMyEnergy also stores
 * a contribution count, which is shown as a widening banner when the next slide-in finishes. The
 * shared isShrink flag tells the shrink button, show and hide which direction applies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.ShadowLayout;

public class Group3v3EnergyPager extends BaseLivePluginView implements View.OnClickListener {
    
    /**
     * Duration in milliseconds of each vertical slide.
     */
    private static final int ANIMATE_TIME = 300;
    private TextView myContributeEnergyView;
    /**
     * Energy the local user just contributed. It is nonzero only between updateMyEnergy and the
     * end of the next slide-in, which displays it and resets it to 0.
     */
    private int incrEnergy;
    private GroupHonorGroups3v3 mGroupsInfo;
    private DLLoggerToDebug mLogtf;
    private SmoothAddView tvSimplePkMyCount;
    private SmoothAddView tvSimplePkOtherCount;
    private AppCompatSeekBar simplePkSeekbar;
    private ImageView ivClassPkMyGroup;
    private TextView tvClassPkMygroupWin;
    private ImageView ivClassPkOtherGroup;
    private ImageView ivEnergyShrink;
    private ShadowLayout slEnergyBg;
    /**
     * True while the panel is slid up. It is set inside hide's posted runnable and cleared before
     * show's slide, so the shrink button always picks the opposite action.
     */
    boolean isShrink = false;

    public Group3v3EnergyPager(Context context,
                               DLLoggerToDebug logToFile,
                               GroupHonorGroups3v3 groups3v3) {
        super(context);
        mLogtf = logToFile;
        mGroupsInfo = groups3v3;
        initView();
        
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_3v3_energy_layout_new;
    }

    public void initView() {
        tvSimplePkMyCount = (SmoothAddView) findViewById(R.id.group3v3_simple_pk_my_energy_count_2);
        tvSimplePkOtherCount = (SmoothAddView) findViewById(R.id.group3v3_simple_pk_other_energy_count_2);
        simplePkSeekbar = (AppCompatSeekBar) findViewById(R.id.energy_progress_seek_bar_2);
        // Consuming every touch makes the seek bar display-only; its progress changes only through
        // bindData.
        simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivClassPkMyGroup = findViewById(R.id.iv_class_pk_mygroup);
        tvClassPkMygroupWin = findViewById(R.id.tv_class_pk_mygroup_win);
        ivClassPkOtherGroup = findViewById(R.id.iv_class_pk_othergroup);
        myContributeEnergyView = findViewById(R.id.tv_my_contribute_energy);
        ivEnergyShrink = findViewById(R.id.iv_live_business_energy_shrink);

        slEnergyBg = findViewById(R.id.sl_live_business_bg);
        ivEnergyShrink.setOnClickListener(this);
        // The panel stays invisible until showEnergyView. The zero-delay hide that follows
        // translates it up but does not make it GONE when the slide ends.
        setVisibility(View.INVISIBLE);
        //初始为收起状态
        hideEnergyView(0);
    }

    /**
     * isEnd decides whether the lead, tie or behind label is shown under the scores.
     */
    public void showEnergyView(boolean isEnd) {
        mLogtf.d("showEnergyView");
        setVisibility(View.VISIBLE);
        ivEnergyShrink.setImageResource(R.drawable.bg_live_business_energy_shrink_new);
        bindData(isEnd);

        if (mGroupsInfo == null) {
            return;
        }

        if (mGroupsInfo.getSelfGroup() != null) {
            ImageLoader.with(ContextManager.getContext())
                    .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                    .load(mGroupsInfo.getSelfGroup().getGroupNameIcon())
                    .into(ivClassPkMyGroup);
        }

        if (mGroupsInfo.getRival() != null) {
            ImageLoader.with(ContextManager.getContext())
                    .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                    .load(mGroupsInfo.getRival().getGroupNameIcon())
                    .into(ivClassPkOtherGroup);
        }
        // Slides in only when collapsed. The start offset mirrors hide's end (measured height
        // minus 11dp), and the slide ends 10dp below the rest position.
        if(isShrink){
            isShrink = false;
            float startY = - (slEnergyBg.getMeasuredHeight() - XesDensityUtils.dp2px(11));
            float endY = XesDensityUtils.dp2px(10);
            startAnimY(true, startY, endY, 0);
        }

    }

    /**
     * viewHideDelay both delays the collapse and, when positive, makes the view GONE after the
     * slide. With 0 the panel stays in layout, translated up by the background height less 11dp.
     */
    public void hideEnergyView(final int viewHideDelay) {
        mLogtf.d("hideEnergyView");
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivEnergyShrink.setImageResource(R.drawable.bg_live_business_energy_expand_new);
                isShrink = true;
                // Starting from the current translation lets a hide issued mid-show continue from
                // wherever the panel is.
                float startY = getTranslationY();
                int height = slEnergyBg.getMeasuredHeight() - XesDensityUtils.dp2px(11);
                float endY = - height;
                startAnimY(false, startY, endY, viewHideDelay);
            }
        }, viewHideDelay);
    }

    /**
     * Animates this view's translationY. The show flag selects the end action: the contribution
     * banner for slide-ins, removal for delayed hides.
     */
    public void startAnimY(final boolean show, float startY, final float endY, final int viewHideDelay) {
        mLogtf.d("startAnimation show===" + show + ",endY=" + endY);
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationY", startY, endY);
        oa.setDuration(ANIMATE_TIME);
        oa.start();
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    //贡献随机能量或者能量更新
                    if (incrEnergy != 0) {
                        myContributeEnergyView.setText("我贡献了" + incrEnergy + "个能量");
                        myContributeEnergyView.setVisibility(View.VISIBLE);
                        // The width is reset to 10px so startShowAnimator grows the banner from a
                        // narrow strip.
                        myContributeEnergyView.getLayoutParams().width = 10;
                        myContributeEnergyView.requestLayout();
                        startShowAnimator(myContributeEnergyView);
                        // Cleared so each contribution is announced once.
                        incrEnergy = 0;
                    }
                } else {
                    // Only delayed hides remove the view from layout. The button and initView pass
                    // 0, so the collapsed panel stays measurable for the next expand.
                    if (viewHideDelay > 0) {
                        setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Only replaces the data. Callers must call bindData or showEnergyView for it to appear.
     */
    public void updateData(GroupHonorGroups3v3 energyEntity) {
        this.mGroupsInfo = energyEntity;
    }

    private void bindData(boolean isEnd) {
        if (mGroupsInfo == null) {
            return;
        }
        mLogtf.d("bindData===" + isEnd);
        int myGroupEnergy = mGroupsInfo.getMyGroupEnergy();
        int otherGroupEnergy = mGroupsInfo.getOtherGroupEnergy();

        //能量初始化，取后台能量
        tvSimplePkMyCount.setText(myGroupEnergy + "本队");
        tvSimplePkOtherCount.setText("对手" + otherGroupEnergy);
        int otherSeekBarProgress = 0;
        if (myGroupEnergy == 0 && otherGroupEnergy == 0) {
            //一半一半
            otherSeekBarProgress = 50;
        } else {
            // Seek bar progress is the rival's integer percentage share. For example, 30 vs 10
            // gives 10*100/40 = 25. When both are zero the branch above avoids division by zero
            // with an even 50.
            otherSeekBarProgress = otherGroupEnergy * 100 / (myGroupEnergy + otherGroupEnergy);
        }
        simplePkSeekbar.setProgress(otherSeekBarProgress);

        if (isEnd) {
            //结束的时候才展示结果
            String text = "";
            // The result label is computed only when isEnd is true and compares raw energy totals.
            if (myGroupEnergy == otherGroupEnergy){
                text = "平手";
            }else if (myGroupEnergy > otherGroupEnergy){
                text = "领先";
            }else{
                text = "落后";
            }

            tvClassPkMygroupWin.setText(text);
            tvClassPkMygroupWin.setVisibility(VISIBLE);
        } else {
            tvClassPkMygroupWin.setVisibility(GONE);
        }
    }

    public void updateEnergyByTcp(GroupHonorGroups3v3 newGroup) {
        updateData(newGroup);
        bindData(false);
    }

    /**
     * Rebinding here updates the numbers at once, but the increment banner waits for the slide-in
     * animation in showEnergyView.
     */
    public void updateMyEnergy(int newAddEnergy, GroupHonorGroups3v3 newGroup) {
        incrEnergy = newAddEnergy;
        updateData(newGroup);
        bindData(false);
    }


    //扩大提示框
    private void startShowAnimator(View view) {
        // ObjectAnimator with a single target reads the start value from ViewWrapper.getWidth (the
        // 10px set by the caller) and animates the layout width to 238dp.
        ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(view), "width", XesDensityUtils.dp2px(180 + 58));
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 提示展示两秒后隐藏
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myContributeEnergyView.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_live_business_energy_shrink) {
            if(isShrink){
                //展开
                showEnergyView(false);
            }else{
                //伸缩
                hideEnergyView(0);
            }
        }
        // Reports the click to the analytics SDK after handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Gives ObjectAnimator a width property backed by layout params. Each set requests a relayout
     * so the new width takes effect.
     */
    private static class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }
    }
}
