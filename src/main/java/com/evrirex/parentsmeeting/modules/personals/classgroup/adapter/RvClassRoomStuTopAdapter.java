/*
 * Binds a list of student pairs to RecyclerView rows, each row holding a left and a right bubble
 * TextView. For each row, onBindViewHolder sets the container height and the bubble offsets from
 * the row's parity and from whether the SD skin style is active. It then shows at most one bubble,
 * preferring the left student. setItemTextColor picks a colour style, starts a delayed fade-in and
 * fade-out through startContentViewAnim, and clears the student's bubble fields so each bubble
 * plays once. Each bubble view's tag holds its pending Runnable or its running AnimatorSet, and
 * cancelBubbleAnim clears that tag whenever a row is rebound.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinHelper;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;

import java.util.List;

public class RvClassRoomStuTopAdapter extends RecyclerView.Adapter<RvClassRoomStuTopAdapter.RvClassRoomTopViewHolder> {

    private Context context;
    private int xesdp31;
    private int xesdp26;
    private int xesdp10;
    private int xesdp12;
    private int xesdp16;
    private int xesdp58;
    /**
     * One element per row, with first feeding the left bubble and second the right; either side
     * may be null.
     */
    private List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> mPairList;
    private int translationY;//聊天框动画移动的距离
    private String classId = "";

    public RvClassRoomStuTopAdapter(Context context, String classId) {
        this.context = context;
        this.classId = classId;
        this.xesdp31 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_31);
        this.xesdp26 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_26);
        this.xesdp10 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_10);
        this.xesdp12 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_12);
        this.xesdp16 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_16);
        this.xesdp58 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_58);
        // The same distance is used twice: the bubble slides in from translationY down to 0 and
        // slides out from 0 to -translationY.
        this.translationY = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_7);
    }

    public void setDatas(List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> list) {
        // Keeps the caller's list itself, so getPairList returns that same list, including the
        // bubble fields that setItemTextColor resets on its entities.
        this.mPairList = list;
        notifyDataSetChanged();
    }

    public List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>>  getPairList() {
        return mPairList;
    }

    @Override
    public RvClassRoomTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classgroup_room_stu2_top, parent, false);
        return new RvClassRoomTopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RvClassRoomTopViewHolder holder, int position) {
        // True only when the current skin is not DEFAULT_SKIN and the activity type equals
        // ACTIVITY_TYPE_SD; it drives both the height and the margins below.
        boolean sdStyle = !SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) && SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType());
        ViewGroup.LayoutParams paramsContainer = holder.tlTopLayout.getLayoutParams();
        if (paramsContainer != null) {
            if (sdStyle) {
                // The SD style gives a height of 22 + 70 + 23 = 115 dp, against 101 dp otherwise.
                paramsContainer.height = XesDensityUtils.dp2px(22 + 70 + 23);
            } else {
                paramsContainer.height = XesDensityUtils.dp2px(101);
            }
            holder.tlTopLayout.setLayoutParams(paramsContainer);
        }
        RelativeLayout.LayoutParams layoutParamsItemLeft = (RelativeLayout.LayoutParams) holder.tvBubbleLeft.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsItemRight = (RelativeLayout.LayoutParams) holder.tvBubbleRight.getLayoutParams();
        // 根据位置，设置聊天框左边预留距离
        if(position % 2 == 0) {
            // Even rows in SD style add xesdp10 to the left bubble and xesdp12 to the right
            // bubble. Odd rows drop the xesdp31 term, and in SD style they subtract xesdp16 and
            // xesdp12 instead. The right bubble's margin stays xesdp58 beyond the left term,
            // before these adjustments.
            if (sdStyle) {
                layoutParamsItemLeft.leftMargin = xesdp31 + xesdp26 + xesdp10;
                layoutParamsItemRight.leftMargin = xesdp31 + xesdp26 + xesdp58 + xesdp12;
            } else {
                layoutParamsItemLeft.leftMargin = xesdp31 + xesdp26;
                layoutParamsItemRight.leftMargin = xesdp31 + xesdp26 + xesdp58;
            }
        } else {
            if (sdStyle) {
                layoutParamsItemLeft.leftMargin = xesdp26 - xesdp16;
                layoutParamsItemRight.leftMargin = xesdp26 + xesdp58 - xesdp12;
            } else {
                layoutParamsItemLeft.leftMargin = xesdp26;
                layoutParamsItemRight.leftMargin = xesdp26 + xesdp58;
            }
        }
        // A recycled holder may still carry a pending Runnable or a running animation from an
        // earlier row. Clearing both before hiding the bubbles stops that old work from revealing
        // a bubble over the new row's data.
        cancelBubbleAnim(holder.tvBubbleLeft);
        cancelBubbleAnim(holder.tvBubbleRight);
        holder.tvBubbleLeft.setVisibility(View.GONE);
        holder.tvBubbleRight.setVisibility(View.GONE);
        // mPairList is non-null here, because getItemCount returns 0 while it is null and no rows
        // are bound.
        Pair<ClassGroupRoomEntity.StuInfoEntity,ClassGroupRoomEntity.StuInfoEntity> pairData = mPairList.get(position);
        // Only one bubble per row can show. The right one is considered only when the left entity
        // is null or not flagged, and if neither is flagged both bubbles stay GONE.
        ClassGroupRoomEntity.StuInfoEntity leftStuInfoEntity = pairData.first;
        ClassGroupRoomEntity.StuInfoEntity rightStuInfoEntity = pairData.second;
        if (leftStuInfoEntity != null && leftStuInfoEntity.isShowBubble()) {//左边数据不为空，显示左边气泡
            holder.tvBubbleLeft.setText(leftStuInfoEntity.getBubbleText());
            setItemTextColor(holder.tvBubbleLeft, leftStuInfoEntity);
        } else if(rightStuInfoEntity != null && rightStuInfoEntity.isShowBubble()) {//右边数据不为空，显示右边气泡
            holder.tvBubbleRight.setText(rightStuInfoEntity.getBubbleText());
            setItemTextColor(holder.tvBubbleRight, rightStuInfoEntity);
        }
    }


    @Override
    public int getItemCount() {
        // Treats a null list as empty, so the adapter can be attached before setDatas is called.
        return mPairList == null ? 0 : mPairList.size();
    }

    static class RvClassRoomTopViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout tlTopLayout;
        public TextView tvBubbleLeft;
        public TextView tvBubbleRight;

        public RvClassRoomTopViewHolder(View itemView) {
            super(itemView);
            tlTopLayout = (RelativeLayout) itemView.findViewById(R.id.rl_cg_room_stu_top);
            tvBubbleLeft = itemView.findViewById(R.id.tv_cg_room_stu_bubble_left);
            tvBubbleRight = itemView.findViewById(R.id.tv_cg_room_stu_bubble_right);
        }
    }

    /**
     * The tag is either a posted Runnable or an Animator. Setting it to null makes a posted
     * Runnable return early when it runs, because its identity check fails. Only an Animator needs
     * an explicit cancel.
     */
    private void cancelBubbleAnim(View view) {
        Object tag = view.getTag();
        view.setTag(null);
        if (tag instanceof Animator) {
            ((Animator) tag).cancel();
        }
    }

    /**
     * 气泡文案颜色设置
     */
    private void setItemTextColor(TextView paiContentView,final ClassGroupRoomEntity.StuInfoEntity stuInfoEntity) {
        // Results 1 to 3 select a colour and background pair. Any other result leaves whatever
        // colour and background the view already had, which on a recycled view can come from an
        // earlier bind.
        int randomSkinNum4 = SpaceFlightSkinHelper.randomBubbleIndex(4, 1);
        switch (randomSkinNum4) {
            case 1:
                paiContentView.setTextColor(Color.parseColor("#0C9A5F"));
                paiContentView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_green);
                break;
            case 2:
                paiContentView.setTextColor(Color.parseColor("#8C45C9"));
                paiContentView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_violet);
                break;
            case 3:
                paiContentView.setTextColor(Color.parseColor("#0089C9"));
                paiContentView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_blue);
                break;
            default:
                break;
        }
        // Type 1 starts after a random delay from randomBubbleIndex(1000, 0) and holds for 2000
        // ms. Type 2 starts at once and holds for 4000 ms. Any other type starts nothing, so the
        // bubble stays GONE even though its text was set.
        int bubbleType = stuInfoEntity.getBubbleType();
        if (bubbleType == 1) {
            int randomSkinNum1000 = SpaceFlightSkinHelper.randomBubbleIndex(1000, 0);
            startContentViewAnim(paiContentView, randomSkinNum1000, 2000L);
        } else if (bubbleType == 2) {
            startContentViewAnim(paiContentView, 0, 4000L);
        }
        stuInfoEntity.setBubbleText(""); //每个气泡只显示一次
        // Because the flag is cleared on the shared entity, binding the same row again, for
        // example after scrolling back, shows no bubble.
        stuInfoEntity.setShowBubble(false);
        stuInfoEntity.setBubbleType(-1);
    }

    /**
     * 开始学生气泡的布局和动画
     */
    private void startContentViewAnim(final View tvContent, int startTime, final long animFinish) {
        // The bubble is made visible only when this Runnable fires, not when it is bound. Until
        // then it stays GONE from onBindViewHolder.
        final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs only if this Runnable is still the view's tag. If the holder was rebound or
                // another bubble was scheduled on it, this stale call does nothing.
                if (tvContent.getTag() != this) {
                    return;
                }
                tvContent.setVisibility(View.VISIBLE);
                ObjectAnimator enterAlpha = ObjectAnimator.ofFloat(tvContent, "alpha", 0f, 1f);
                enterAlpha.setDuration(500);
                ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(tvContent, "translationY", translationY, 0f);
                animatorBottom.setDuration(500);
                ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(tvContent,
                        "alpha", 1f, 0f);
                alphaOutAnimator.setDuration(500);
                ObjectAnimator alphaOutTransAnimator = ObjectAnimator.ofFloat(tvContent,
                        "translationY", 0f, -translationY);
                alphaOutTransAnimator.setDuration(500);
                AnimatorSet animatorInSet = new AnimatorSet();
                AnimatorSet animatorOutSet = new AnimatorSet();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorInSet.play(enterAlpha).with(animatorBottom);
                // after(animFinish) delays the fade-out within its set. For type 2, the timeline
                // from posting is: fade-in from 0 to 500 ms, hold for 4000 ms, then fade-out from
                // 4500 to 5000 ms.
                animatorOutSet.play(alphaOutAnimator).with(alphaOutTransAnimator).after(animFinish);
                animatorSet.playSequentially(animatorInSet, animatorOutSet);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Replaces the Runnable tag with the running set, so that cancelBubbleAnim can
                // cancel the set on the next rebind.
                tvContent.setTag(animatorSet);
                animatorSet.start();
            }
        };
        tvContent.setTag(showRunnable);
        // startTime is in milliseconds, and type 2 passes 0 to show the bubble right away.
        AppMainHandler.postDelayed(showRunnable, startTime);
    }
}
