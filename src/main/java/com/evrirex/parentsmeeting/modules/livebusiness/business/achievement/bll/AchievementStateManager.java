/*
 * Flies a view along a curved path from its current margins to the first anchor reported by a
 * provider found through ProxUtil, and shrinks or grows it to the anchor's width on the way. When
 * the flight ends, it reports the amount to that same provider and removes the view from its
 * parent. updateEnergy pairs the IMotivateAchievementAction provider with
 * updateEnergyAchieveState, and updateGold pairs IAchievementAction with updateAchieveState.
 * Callers get back the path animator, or null when there is no provider or no anchor. Any extra
 * animators they pass start together with the flight.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

/**
 * 金币动画管理类
 */

public class AchievementStateManager {
	
    /**
     * 能量飞向锚点的动画
     */
    public static ValueAnimator updateEnergy(final Context mContext, final View flyView, final int energyNum,Animator... animators) {
        // The logger is only used by the scale listener, to trace each frame's scale value.
        final Logger logger = LiveLoggerFactory.getLogger("AchievementStateManager");
        // With no registered provider or no anchors, nothing animates and no energy is reported.
        // The caller must handle the null result and clean up flyView itself.
        IMotivateAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (iAchievementAction == null) {
            return null;
        }
        final List<AnchorViewInfo> anchorViewInfoList = iAchievementAction.getEnergyAnchorViews();
        if (anchorViewInfoList == null || anchorViewInfoList.isEmpty()) {
            return null;
        }
        ValueAnimator flyAnim = null;
        // Only the first anchor is used, even when the provider reports several.
        AnchorViewInfo anchorViewInfo = anchorViewInfoList.get(0);
        int x = anchorViewInfo.getX();
        int y = anchorViewInfo.getY();
        int width = anchorViewInfo.getWidth();
        int height = anchorViewInfo.getHeight();
        // flyView must carry RelativeLayout.LayoutParams with its width and height as pixel sizes,
        // because both the path and the centring below are computed from its margins and size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyView.getLayoutParams();
        Point startPoint = new Point(layoutParams.leftMargin, layoutParams.topMargin);
        // The end point centres flyView over the anchor. For example, with anchor x=300, anchor
        // width 40 and view width 100, left = 300 - (100-40)/2 = 270, so the view's centre (320)
        // meets the anchor's centre (320). The control point then sits horizontally halfway
        // between start and end, at a fixed y of 40. With start x 100, it lands at x 185.
        Point endPoint = new Point(x - (layoutParams.width - width) / 2, y - (layoutParams.height - height) / 2);
        // 定义贝塞尔轨迹的中间点
        final Point controllPoint = new Point(startPoint.getX() + (endPoint.getX() - startPoint.getX()) / 2f, 40);
        // ValueAnimator 计时器
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(controllPoint), startPoint, endPoint);
        // Each frame moves the view by rewriting its top and left margins from the evaluated
        // point, which is truncated to int.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyView.getLayoutParams();
                layoutParams.topMargin = (int) point.getY();
                layoutParams.leftMargin = (int) point.getX();
                LayoutParamsUtil.setViewLayoutParams(flyView, layoutParams);
            }
        });
        // Android also calls onAnimationEnd after cancel(), so the energy is reported and the view
        // is removed even when the flight is cancelled.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Update type 0 is passed together with the energy amount captured when the
                // animation was built.
                updateEnergyAchieveState(mContext, 0, energyNum);
                ViewGroup viewGroup = (ViewGroup) flyView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(flyView);
                }
            }
        });
        // The 500 ms matches the scale animation, so size and position finish on the same frame.
        animator.setDuration(500);
        // Scaling happens only when the widths differ. Scale is the anchor width divided by the
        // view width, e.g. 40 / 100 = 0.4. Height uses the same factor, so the view keeps its own
        // aspect ratio rather than taking the anchor's height.
        if (width != layoutParams.width) {
            float scale = (float) width / (float) layoutParams.width;
            flyAnim = ValueAnimator.ofFloat(1.0f, scale);
            flyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float scale = (Float) animation.getAnimatedValue();
                    logger.d("updateEnergy:scale=" + scale);
                    flyView.setScaleX(scale);
                    flyView.setScaleY(scale);
                }
            });
            flyAnim.setDuration(500);
        }
        // Each playTogether call adds to the same set, so the scale animation, the path animation
        // and any extra animators all start at once.
        AnimatorSet animatorSet = new AnimatorSet();
        if (flyAnim != null) {
            animatorSet.playTogether(flyAnim);
        }
        animatorSet.playTogether(animator);
        // A caller passing an explicit null instead of an empty vararg list is tolerated here.
        if (animators != null) {
            animatorSet.playTogether(animators);
        }
        animatorSet.start();
        // The path animator is returned, not the set, so listeners a caller adds fire with the
        // flight and its end callback.
        return animator;
    }

    /**
     * 金币飞向锚点的动画
     */
    public static ValueAnimator updateGold(final Context mContext, final View flyView, final AchievementEntity entity, Animator... animators) {
    	// The same flight as updateEnergy, but anchors come from IAchievementAction.getAnchorViews
    	// and the end reports gold.
    	final Logger logger = LiveLoggerFactory.getLogger("AchievementStateManager");
        IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (iAchievementAction == null) {
            return null;
        }
        final List<AnchorViewInfo> anchorViewInfoList = iAchievementAction.getAnchorViews();
        if (anchorViewInfoList == null || anchorViewInfoList.isEmpty()) {
            return null;
        }
        ValueAnimator flyAnim = null;
        AnchorViewInfo anchorViewInfo = anchorViewInfoList.get(0);
        int x = anchorViewInfo.getX();
        int y = anchorViewInfo.getY();
        int width = anchorViewInfo.getWidth();
        int height = anchorViewInfo.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyView.getLayoutParams();
        Point startPoint = new Point(layoutParams.leftMargin, layoutParams.topMargin);
        Point endPoint = new Point(x - (layoutParams.width - width) / 2, y - (layoutParams.height - height) / 2);
        // 定义贝塞尔轨迹的中间点
        final Point controllPoint = new Point(startPoint.getX() + (endPoint.getX() - startPoint.getX()) / 2f, 40);
        // ValueAnimator 计时器
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(controllPoint), startPoint, endPoint);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyView.getLayoutParams();
                layoutParams.topMargin = (int) point.getY();
                layoutParams.leftMargin = (int) point.getX();
                LayoutParamsUtil.setViewLayoutParams(flyView, layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The whole entity is handed over on arrival. updateAchieveState skips the report
                // if it is null.
                updateAchieveState(mContext, entity);
                ViewGroup viewGroup = (ViewGroup) flyView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(flyView);
                }
            }
        });
        animator.setDuration(500);
        if (width != layoutParams.width) {
            float scale = (float) width / (float) layoutParams.width;
            flyAnim = ValueAnimator.ofFloat(1.0f, scale);
            flyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float scale = (Float) animation.getAnimatedValue();
                    logger.d("updateGold:scale=" + scale);
                    flyView.setScaleX(scale);
                    flyView.setScaleY(scale);
                }
            });
            flyAnim.setDuration(500);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (flyAnim != null) {
            animatorSet.playTogether(flyAnim);
        }
        animatorSet.playTogether(animator);
        if (animators != null) {
            animatorSet.playTogether(animators);
        }
        animatorSet.start();
        return animator;
    }



    /**
     * Forwards the energy update. It does nothing when no IMotivateAchievementAction provider is
     * registered.
     */
    public static void updateEnergyAchieveState(Context mContext, int updateType, int energyNum) {
        IMotivateAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (iAchievementAction != null) {
        	iAchievementAction.updateEnergy(updateType, energyNum);
        }
    }
    
    public static void updateAchieveState(Context mContext, AchievementEntity entity) {
    	IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        // The entity is logged before the null check, so a null entity still produces this log
        // line.
        Loger.i("RolePlayerPagerThree", "结果页金币数量为:"+entity);
        if (iAchievementAction != null&&entity!=null) {
        	UpdateRequest request = new UpdateRequest();
        	// Update type 2 is sent together with the entity's gold, effect level, contiRights and
        	// rightLabel values.
        	request.setUpdateType(2);
        	request.setGoldNum(entity.getGold());
        	request.setEffectLevel(entity.getEffectLevel());
        	request.setContiRights(entity.getContiRights());
        	request.setRightLabel(entity.getRightLabel());
        	iAchievementAction.update(request);
        }
    }
}
