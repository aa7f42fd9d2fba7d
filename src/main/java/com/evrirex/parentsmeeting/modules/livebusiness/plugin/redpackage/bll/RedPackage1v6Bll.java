/*
 * Small-class red packet logic that chooses between a PAG view and the older Lottie views each
 * time a view is created. The choice reads the "new_red_pag_config" cloud config and the user id
 * and device model captured in the constructor. Each step of the decision is sent as a debug event
 * under that same key. Only the Lottie path tells primary classes apart; the PAG view is used for
 * both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPagConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.PagRedPackage1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackage1v6PrimaryView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackage1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 小班红包
 */
public class RedPackage1v6Bll extends RedPackageBll {
    /**
     * User id checked against the config blacklist. It is null when the provider, its data storage
     * or its user info is missing, and a null id does not block PAG.
     */
    private String mUserId;
    private String mDeviceModel;

    public RedPackage1v6Bll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver,
                            ILiveRoomProvider liveRoomProvider, int screenWidth, int screenHeight) {
        super(activity, isLive, baseLivePluginDriver, liveRoomProvider, screenWidth, screenHeight);
        if (mLiveRoomProvider != null) {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                UserInfoProxy userInfo = dataStorage.getUserInfo();
                if (userInfo != null) {
                    mUserId = userInfo.getId();
                }
            }
        }
        mDeviceModel = DeviceInfo.getDeviceModel();
    }

    @Override
    protected void createRedPackageView() {
        // 普通红包PAG动画 获取云控配置
        RedPagConfig config = PzcenterBll.getInstance().matchedForAppSettingWithKey("new_red_pag_config", RedPagConfig.class);
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("message", "普通红包云控配置=" + JsonUtil.toJson(config));
        UmsAgentManager.umsAgentDebug(activity, "new_red_pag_config", tempMap);
        // 如果是支持PAG动画，且用户未在黑名单中，则显示普通PAG红包，否则显示原先的Lottie版本普通红包
        if (config != null && config.isOpen()
                && (TextUtils.isEmpty(config.getBlackList()) || TextUtils.isEmpty(mUserId) || !config.getBlackList().contains(mUserId))
                && (TextUtils.isEmpty(config.getDeviceModelBlackList()) || TextUtils.isEmpty(mDeviceModel) || !config.getDeviceModelBlackList().contains(mDeviceModel))) {
            // PAG动画版本
            tempMap = new HashMap<>();
            tempMap.put("message", "普通红包采用PAG动画");
            UmsAgentManager.umsAgentDebug(activity, "new_red_pag_config", tempMap);
            redPackageView = new PagRedPackage1v6View(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
        } else {
            // 原先Lottie版本
            tempMap = new HashMap<>();
            tempMap.put("message", "普通红包采用Lottie动画");
            UmsAgentManager.umsAgentDebug(activity, "new_red_pag_config", tempMap);
            // On the Lottie path, primary classes get the primary 1v6 view and all others get the
            // regular one.
            if (LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage())) {
                redPackageView = new RedPackage1v6PrimaryView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
            } else {
                redPackageView = new RedPackage1v6View(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
            }
        }
    }
}
