/*
 * Decides whether the new 1V1 stage flow is used, from the group_1v1_config remote setting and the
 * current student id and device model. The ids are read in their own try block, so if fetching
 * them fails they stay empty and the config check still runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.util;

import android.text.TextUtils;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.config.Group1V1Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;

public class Group1V1Util {

    /**
     * Returns true when the config is missing or reading it throws. Returns false only when the
     * config exists and is either not open or matches a blacklist. An empty list, id or model
     * skips that list's check.
     */
    public static boolean isOpenNew1V1Stage() {
        String stuId = "";
        String deviceModel = "";
        try {
            stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            deviceModel = DeviceInfo.getDeviceModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Group1V1Config group1V1Config = PzcenterBll.getInstance().matchedForAppSettingWithKey("group_1v1_config", Group1V1Config.class);
            Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "1V1上台云控配置=" + JsonUtil.toJson(group1V1Config) + "，userId="+stuId+"，deviceModel="+deviceModel);
            if (group1V1Config != null) {
                // 开启且用户、机型都不在黑名单中才使用新上台
                if (group1V1Config.isOpen() && (TextUtils.isEmpty(group1V1Config.getBlackList()) || TextUtils.isEmpty(stuId) || !XesStringUtils.containsWholeId(group1V1Config.getBlackList(), stuId))) {
                    // The model list uses a plain substring test: with the list "AB12,CD34", the
                    // model "CD3" counts as blacklisted.
                    if (TextUtils.isEmpty(group1V1Config.getDeviceModelBlackList()) || TextUtils.isEmpty(deviceModel) || !group1V1Config.getDeviceModelBlackList().contains(deviceModel)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
