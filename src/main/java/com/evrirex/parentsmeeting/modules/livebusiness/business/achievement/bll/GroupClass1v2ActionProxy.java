/*
 * Adapts the group-class provider to IAchievementAction. Every call looks up
 * GroupClassActionInterface through ProxUtil afresh, so it always talks to whatever provider is
 * registered at that moment. When none is registered, calls do nothing, return null or report zero
 * gold. Only gold updates, anchor views, volume and showAction are forwarded. Mode changes,
 * visibility and the continuous-right animation are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.GroupClassActionInterface;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupClass1v2ActionProxy implements IAchievementAction, GroupClassAction {

	/**
	 * The context is the key for every ProxUtil lookup. The view action supplies the activity
	 * content root used to place anchors.
	 */
	private final Context mContext;
	private final LiveViewAction mViewAction;
	
	public GroupClass1v2ActionProxy(Context mContext, LiveViewAction mViewAction) {
		this.mContext = mContext;
		this.mViewAction = mViewAction;
	}
	
	@Override
	public void update(UpdateRequest request) {
		GroupClassActionInterface classActionInterface = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        if (classActionInterface != null) {
        	// Only the update type and gold count are passed on. The effect level, contiRights and
        	// rightLabel in the request are dropped.
        	classActionInterface.updateAchievementGold(request.getUpdateType(), request.getGoldNum());
        }
	}

	@Override
	public List<AnchorViewInfo> getAnchorViews() {
		GroupClassActionInterface classActionInterface = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        if (classActionInterface != null) {
        	List<View> targetViews = classActionInterface.getTargetViews();
            if (targetViews != null && !targetViews.isEmpty()) {
                // Only the first target view becomes an anchor. The result is always a one-element
                // list.
                View targetView = targetViews.get(0);
				AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
				// Measured sizes are 0 until the target has gone through layout, which would give
				// AchievementStateManager a zero-sized anchor.
				anchorViewInfo.setHeight(targetView.getMeasuredHeight());
				anchorViewInfo.setWidth(targetView.getMeasuredWidth());
				// The target's position is taken relative to the android.R.id.content root, as
				// computed by ViewUtil.getLoc, so x and y share that root's coordinate space.
				int[] loc = ViewUtil.getLoc(targetView, (ViewGroup) mViewAction.findViewById(android.R.id.content));
				anchorViewInfo.setX(loc[0]);
				anchorViewInfo.setY(loc[1]);
				List<AnchorViewInfo> anchorViewInfoList = new ArrayList<>();
				anchorViewInfoList.add(anchorViewInfo);
				return anchorViewInfoList;
			}
        }
        // Returning null when there is no provider or no targets makes
        // AchievementStateManager.updateGold skip its animation.
        return null;
	}

	@Override
	public AchievementEntity getAchieveState() {
		GroupClassActionInterface classActionInterface = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        // A new entity is built on every call, and only gold is filled in. Gold is 0 when no
        // provider is registered.
        AchievementEntity achievementEntity = new AchievementEntity();
		if (classActionInterface != null) {
        	achievementEntity.setGold(classActionInterface.getAchieveState().getGold());
        }else{
        	achievementEntity.setGold(0);
        }
		return achievementEntity;
	}

	@Override
	public void onVolumeUpdate(int c1Volume) {
		GroupClassActionInterface classActionInterface = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        if (classActionInterface != null) {
        	classActionInterface.onVolumeUpdate(c1Volume);
        }
	}

	@Override
	public void onModeChange(String newMode) {
		
	}

	@Override
	public void setVisibility(int visibility) {
		
		
	}

	/**
	 * 显示连续答对动画
	 * */
	@Override
	public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter entity) {
		// Always returns false, so no continuous-right animation is shown by this adapter.
		return false;
	}

	@Override
	public void showAction(int type) {
		GroupClassActionInterface classActionInterface = ProxUtil.getProvide(mContext, GroupClassActionInterface.class);
        if (classActionInterface != null) {
        	// Forwards the action type unchanged, and does nothing without a provider.
        	classActionInterface.showAction(type);
        }
	}
	

}
