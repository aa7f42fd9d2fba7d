/*
 * Drives a collapsible panel that compares this team's energy with the rival team's: two counters,
 * a progress bar that only the code can move, both team icons and an end-of-round result label.
 * Callers feed new group data through updateData, updateEnergyByTcp or updateMyEnergy, and
 * bindData copies it into the views. showEnergyView slides the panel down and hideEnergyView
 * slides it up by the background height minus 11dp, with the shared isShrink flag recording which
 * state it is in. A contribution amount saved by updateMyEnergy is shown as a widening banner
 * after the next slide-down ends, then cleared.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.ShadowLayout;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class Group3v3EnergyPager extends LiveBasePager implements View.OnClickListener {
    /**
     * Duration in milliseconds, shared by the slide animation and the banner-width animation.
     */
    private static final int ANIMATE_TIME = 300;
    private SmoothAddView tvSimplePkMyCount;
    private SmoothAddView tvSimplePkOtherCount;
    private AppCompatSeekBar simplePkSeekbar;
    private ImageView ivClassPkMyGroup;
    private ImageView ivClassPkOtherGroup;
    private TextView tvClassPkMygroupWin;
    private TextView myContributeEnergyView;
    private ImageView ivEnergyShrink;
    private ShadowLayout slEnergyBg;
    /**
     * Set to true only inside the hide runnable and cleared by showEnergyView; onClick uses it to
     * decide which way to toggle.
     */
    boolean isShrink = false;
    private LogToFile mLogtf;
    private GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Pending amount for the contribution banner; it stays non-zero until a slide-down animation
     * ends and shows it.
     */
    private int incrEnergy;

    public Group3v3EnergyPager(Context context, LogToFile logToFile, GroupHonorGroups3v3 groupsInfo) {
        super(context, false);
        this.mLogtf = logToFile;
        this.mGroupsInfo = groupsInfo;
        // initView queues a collapse runnable that reads mView, so that field must be set here
        // before the runnable runs through the handler.
        mView = initView();
        // Registers this instance under its class with ProxUtil so it can be looked up through the
        // context.
        ProxUtil.getProxUtil().put(mContext, Group3v3EnergyPager.class, this);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.live_business_3v3_energy_layout, null);
        // 显示能量信息
        tvSimplePkMyCount = view.findViewById(R.id.group3v3_simple_pk_my_energy_count_2);
        tvSimplePkOtherCount = view.findViewById(R.id.group3v3_simple_pk_other_energy_count_2);
        simplePkSeekbar = view.findViewById(R.id.energy_progress_seek_bar_2);
        // Consumes every touch so the user cannot drag the bar; only bindData changes its
        // progress.
        simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivClassPkMyGroup = (ImageView) view.findViewById(R.id.iv_class_pk_mygroup);
        tvClassPkMygroupWin = (TextView) view.findViewById(R.id.tv_class_pk_mygroup_win);
        ivClassPkOtherGroup = (ImageView) view.findViewById(R.id.iv_class_pk_othergroup);
        myContributeEnergyView = view.findViewById(R.id.tv_my_contribute_energy);
        ivEnergyShrink = view.findViewById(R.id.iv_live_business_energy_shrink);
        slEnergyBg = view.findViewById(R.id.sl_live_business_bg);
        ivEnergyShrink.setOnClickListener(this);
        // Starts invisible, and a zero-delay collapse is queued so isShrink becomes true; the
        // first showEnergyView then runs the slide-down animation.
        view.setVisibility(View.INVISIBLE);
        hideEnergyView(0);
        return view;
    }

    public void showEnergyView(boolean isEnd) {
        mLogtf.d("showEnergyView");
        mView.setVisibility(View.VISIBLE);
        ivEnergyShrink.setImageResource(R.drawable.bg_live_business_energy_shrink);
        bindData(isEnd);
        if (mGroupsInfo.getSelfGroup() != null) {
            ImageLoader.with(ContextManager.getContext()).placeHolder(R.drawable.ic_group3v3_group_icon_default)
                    .load(mGroupsInfo.getSelfGroup().getGroupNameIcon()).into(ivClassPkMyGroup);
        }
        if (mGroupsInfo.getRival() != null) {
            ImageLoader.with(ContextManager.getContext()).placeHolder(R.drawable.ic_group3v3_group_icon_default)
                    .load(mGroupsInfo.getRival().getGroupNameIcon()).into(ivClassPkOtherGroup);
        }
        // Slides down only if the panel is collapsed; it starts from the computed collapsed offset
        // rather than the current translation and ends 10dp below its rest position.
        if (isShrink) {
            isShrink = false;
            int translationY = -(slEnergyBg.getMeasuredHeight() - XesDensityUtils.dp2px(11));
            startAnimY(true, mView, translationY, XesDensityUtils.dp2px(10), 0);
        }
    }

    /**
     * delay does two jobs: it is the post delay, and any value above 0 also sets the panel to GONE
     * when the slide ends. A delay of 0, as used at startup and by the button, keeps the collapsed
     * strip visible.
     */
    public void hideEnergyView(final int delay) {
        mLogtf.d("hideEnergyView");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivEnergyShrink.setImageResource(R.drawable.bg_live_business_energy_expand);
                isShrink = true;
                int hideVillY = -(slEnergyBg.getMeasuredHeight() - XesDensityUtils.dp2px(11));
                // Starts from the current translationY, so a collapse that interrupts a slide-down
                // continues from where the view is.
                startAnimY(false, mView, mView.getTranslationY(), hideVillY, delay);
            }
        }, delay);
    }

    /**
     * delay is not applied to the animator; only the end listener reads it, to choose between
     * keeping the view visible and setting it to GONE.
     */
    public void startAnimY(final boolean show, final View view, float startY, final float endY, final int delay) {
        mLogtf.d("startAnimation show===" + show);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", startY,
                endY);
        objectAnimator.setDuration(ANIMATE_TIME);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a slide-down, a non-zero pending contribution is shown once: the banner
                // width is reset to 10px, then widened, and incrEnergy is set to 0 so it is not
                // shown again.
                if (show) {
                    // 展示完以后显示贡献能量
                    if (incrEnergy != 0) {
                        myContributeEnergyView.setText("我贡献了" + incrEnergy + "个能量");
                        myContributeEnergyView.setVisibility(View.VISIBLE);
                        myContributeEnergyView.getLayoutParams().width = 10;
                        myContributeEnergyView.requestLayout();
                        startShowAnimator(myContributeEnergyView);
                        incrEnergy = 0;
                    }
                } else {
                    if (delay > 0) {
                        mView.setVisibility(View.GONE);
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
     * Only swaps the data; the views keep their old values until bindData runs again, for example
     * from showEnergyView.
     */
    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        this.mGroupsInfo = groupsInfo;
    }

    private void bindData(boolean isEnd) {
        if (mGroupsInfo == null) {
            return;
        }
        mLogtf.d("bindData===" + isEnd);
        int myGroupCount = mGroupsInfo.getMyGroupEnergy();
        int otherCount = mGroupsInfo.getOtherGroupEnergy();
        tvSimplePkMyCount.setText(myGroupCount + "本队");
        tvSimplePkOtherCount.setText("对手" + otherCount);
        // 0-100
        int sum = myGroupCount + otherCount;
        int total = 0;
        if (myGroupCount == 0 && otherCount == 0) {
            total = 50;
        } else {
            total = (otherCount * 100) / (sum);
        }
        simplePkSeekbar.setProgress(total);
        // The 平手/领先/落后 label is shown only at the end of a round; otherwise it is hidden.
        if (isEnd) {
            String win;
            if (myGroupCount == otherCount) {
                win = "平手";
            } else if (myGroupCount > otherCount) {
                win = "领先";
            } else {
                win = "落后";
            }
            tvClassPkMygroupWin.setText(win);
            tvClassPkMygroupWin.setVisibility(View.VISIBLE);
        } else {
            tvClassPkMygroupWin.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike updateMyEnergy, the rebind is deferred through post instead of running inline.
     */
    public void updateEnergyByTcp(int energyChangePluginId, GroupHonorGroups3v3 groupsInfo) {
        this.mGroupsInfo = groupsInfo;
        post(new Runnable() {
            @Override
            public void run() {
                bindData(false);
            }
        });
    }

    public void updateMyEnergy(int pluginId, int incrEnergy, GroupHonorGroups3v3 groupsInfo) {
        this.mGroupsInfo = groupsInfo;
        // Only these four plugin ids record a contribution for the banner; for any other id only
        // the counts are refreshed.
        if (pluginId == 62 || pluginId == 59 || pluginId == 65 || pluginId == 127) {
            this.incrEnergy = incrEnergy;
        }
        bindData(false);
    }

    /**
     * An ObjectAnimator given one target value reads the start value from the getter, so the
     * animation runs from the current layout width (10px, set just before) to 238dp.
     */
    private void startShowAnimator(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new ViewWrapper(view), "width",
                XesDensityUtils.dp2px(238));
        objectAnimator.setDuration(ANIMATE_TIME);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The banner stays fully open for 2 seconds, then is hidden.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myContributeEnergyView.setVisibility(View.GONE);
                    }
                }, 2000L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_live_business_energy_shrink) {
            if (isShrink) {
                showEnergyView(false);
            } else {
                hideEnergyView(0);
            }
        }
        // Reports the click to the SensorsData analytics SDK after the toggle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Exposes the layout-params width as a width property with a getter and setter that
     * ObjectAnimator can drive; each set requests a new layout.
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
