/*
 * Sets up 1v2-class playback on top of the base playback fragment. The media controller's title
 * show and hide events are forwarded to whatever RTCVideoAction is registered in ProxUtil at that
 * moment. During grayBusinessAdd, one of two config lists is chosen by isBigLive, and its plugins
 * are loaded only when the fetched module config lists module id 200. In that case a single
 * GroupClass1v2ActionProxy is also shared under two interfaces. The view setup and common data
 * then follow whatever the module check found.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.GroupClass1v2ActionProxy;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessBackConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;

public class LiveBusiness1v2BackFragment extends LiveBusinessBackFragment {

    @Override
    protected LivebackMediaCtr createLivePlaybackMediaController() {
        LivebackMediaCtr liveMediaControllerBottomBack = super.createLivePlaybackMediaController();
        // The action is looked up on every show or hide rather than once, so an action registered
        // after the controller is built is still reached; if none is registered, the event is
        // dropped.
        liveMediaControllerBottomBack.addOnTitleShowListener(new BackMediaCtr.OnTitleShowListener() {
            @Override
            public void onTitleShow(boolean show) {
                logger.d("LivePlaybackStandMediaController : onShow()");
                RTCVideoAction action = ProxUtil.getProxUtil().get(activity, RTCVideoAction.class);
                if (action != null) {
                    if (show) {
                        action.onMediaControllerShow();
                    } else {
                        action.onMediaControllerHide();
                    }
                }
            }
        });
        return liveMediaControllerBottomBack;
    }

    @Override
    protected void addBaseBusiness(final Activity activity) {
        super.addBaseBusiness(activity);
    }

    @Override
    protected void grayBusinessAdd() {
        // The default list serves big-live playback; any other case replaces it with the older
        // list before anything is loaded.
        ArrayList<BllConfigEntity> configMap = BusinessBackConfig.get1v2BusinessCfg();
        if (!isBigLive) {
            configMap = BusinessBackConfig.getOld1v2BusinessCfg();
        }
        boolean isContain = false;
        // A null config, a null plugin list or an empty plugin list all leave isContain false, so
        // no plugin loads and no proxy is registered.
        if (mConfigInfo != null && mConfigInfo.plugins != null && mConfigInfo.plugins.size() > 0) {
            for (int i = 0; i < mConfigInfo.plugins.size(); i++) {
                if (200 == mConfigInfo.plugins.get(i).moduleId) {
                    isContain = true;
                    break;
                }
            }
        }
        if (isContain) {
            // Plugins are loaded one by one in list order.
            for (int i = 0; i < configMap.size(); i++) {
                BllConfigEntity bllConfigEntity = configMap.get(i);
                loadPulgin(bllConfigEntity);
            }
            // One proxy instance is stored under both interface keys, so a lookup by either type
            // reaches the same shared object.
            GroupClass1v2ActionProxy groupClass1v2ActionProxy = new GroupClass1v2ActionProxy(getContext(), liveViewAction);
            ProxUtil.getProxUtil().put(getContext(), IAchievementAction.class, groupClass1v2ActionProxy);
            ProxUtil.getProxUtil().put(getContext(), GroupClassAction.class, (GroupClassAction) groupClass1v2ActionProxy);
        }
        // These two calls run whether or not module 200 was found.
        initViewF();
        liveBackBll.addCommonData(false);
    }

}
