/*
 * Playback-side driver that, in onCreate, builds an AchievementBll once when the config entry 55
 * property isPlaybackShow equals "1". It registers that instance in ProxUtil under
 * IAchievementAction, so lookups such as AchievementStateManager.updateGold find it. It then
 * forwards real mode changes to the instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

public class AchievementBackDriver extends LiveBackBaseBll{

	/**
	 * This stays null when playback display is off or setup failed. Mode changes then reach
	 * nothing.
	 */
	private IAchievementAction mAchievementAction;
	
	public AchievementBackDriver(Activity activity, LiveBackBll liveBackBll) {
		super(activity, liveBackBll);
	}

	@Override
	public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo,
			HashMap<String, Object> businessShareParamMap) {
		initBll();
	}
	
    /**
     * 回放配置开启时创建金币业务
     */
    private void initBll() {
		// Any exception from reading the property or building the business is printed and
		// swallowed, leaving the driver without an achievement action.
		try{
			// The null guard keeps a single instance and registration if onCreate runs again.
			if(mAchievementAction==null){
				String isPlaybackShow = liveGetInfo.getProperties(55,"isPlaybackShow");
	            if (isPlaybackShow.equals("1")) {
	            	 mAchievementAction = new AchievementBll(mContext, getLiveViewAction(),liveGetInfo,getmHttpManager(),true);
		             ProxUtil.getProxUtil().put(mContext, IAchievementAction.class,mAchievementAction);
	    		}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onModeChange(String oldMode, String mode, String mainMode) {
		super.onModeChange(oldMode, mode, mainMode);
		// Switching to the same mode is ignored, so the action only hears real changes.
		if (oldMode.equals(mode)) {
            return;
        }
		if (mAchievementAction!=null) {
			mAchievementAction.onModeChange(mode);
		}
	}
	
}
