/*
 * Builds the ordered row lists for the settings screens, with dividers between rows.
 * getSettingsByType picks one builder from an integer page type. Each builder creates row
 * entities, gives each an action type code and sometimes tracking ids, and adds them in display
 * order with gap and divider rows. Some rows also get a SettingDataObserver registered on the
 * passed DataObservable, so later phone, password or role updates rewrite their text in place.
 * Stored switches decide whether optional rows appear, and the common page shows a cache size
 * summed from three directories.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.factory;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.entity.AppInfoEntity;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemCenterTextEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemGapEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemGapLineEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextArrowEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextDescSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightTextArrowEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各种条目的生成器
 */
public class ItemDataFactory {

    /**
     * Type 1 is the main page, 2 network, 3 common, 4 account and 5 privacy; any other value
     * leaves items null and returns null, so callers must handle that. The observable is used only
     * for types 1 and 4, and isSupportsPad only for type 1.
     */
    public static List<ItemEntity> getSettingsByType(int type, SettingActivity.DataObservable dataObservable, boolean isSupportsPad) {
        List<ItemEntity> items = null;
        if (type == 1) {
            items = settings(dataObservable, isSupportsPad);
        } else if (type == 4) {
            items = settingsAccount(dataObservable);
        } else if (type == 3) {
            items = settingsCommon();
        } else if (type == 2) {
            items = settingsNet();
        } else if (type == 5) {
            items = settingsPrivacy();
        }
        return items;
    }

    /**
     * Rows with observers are updated only if dataObservable is non-null; when it is null, the
     * account and role rows keep the text set here.
     */
    public static List<ItemEntity> settings(SettingActivity.DataObservable dataObservable, boolean isSupportsPad) {
        List<ItemEntity> items = new ArrayList<>();
        // item1
        ItemLeftTextRightTextArrowEntity item1 = new ItemLeftTextRightTextArrowEntity("帐号与安全", "去绑定");
        item1.setActionType(1);
        item1.setBuryId("click_05_02_024");
        // On a phone number change, only the right text and mode are replaced; the left label
        // stays fixed on this page.
        item1.setDataObserver(new SettingActivity.SettingDataObserver() {
            @Override
            protected void onPhoneNumChanged(String item1Text, String unBindText, int type) {
                item1.setRightText(unBindText);
                item1.setMode(type);
            }
        });
        if (dataObservable != null) {
            dataObservable.registerObserver(item1.getDataObserver());
        }
        // item1.2
        ItemLeftTextArrowEntity item12 = new ItemLeftTextArrowEntity("收货地址");
        item12.setActionType(2);
        // item2 分割线
        ItemGapEntity gapItem = new ItemGapEntity();
        // item123 分割线
        ItemGapLineEntity gapLineItem = new ItemGapLineEntity();
        // item3
        ItemLeftTextArrowEntity item3 = new ItemLeftTextArrowEntity("消息与电话通知");
        item3.setBuryId("click_05_02_026");
        item3.setActionType(3);
        // item4 通用设置
        ItemLeftTextArrowEntity commSetting = new ItemLeftTextArrowEntity("通用设置");
        commSetting.setBuryId("click_05_02_025");
        commSetting.setActionType(4);
        // item5 网络设置
        ItemLeftTextArrowEntity netSetting = new ItemLeftTextArrowEntity("网络设置");
        netSetting.setBuryId("click_05_02_027");
        netSetting.setActionType(5);
        //item6 隐私设置
        ItemLeftTextArrowEntity privacySetting = new ItemLeftTextArrowEntity("隐私设置");
        privacySetting.setBuryId("click_05_02_029");
        privacySetting.setActionType(6);
        // item7 身份切换
        ItemLeftTextRightTextArrowEntity item7 = new ItemLeftTextRightTextArrowEntity("身份切换",
                UserBll.getInstance().getMyUserInfoEntity().isParentRole() ? "家长" : "学员");
        // The initial right text is read from the current user info when the list is built; later
        // role changes overwrite it with whatever role string the observable sends.
        item7.setDataObserver(new SettingActivity.SettingDataObserver() {
            @Override
            public void onRoleChange(String role) {
                item7.setRightText(role);
            }
        });
        if (dataObservable != null) {
            dataObservable.registerObserver(item7.getDataObserver());
        }
        item7.setActionType(12);
        // item11 护眼模式
        ItemLeftTextDescSwitchEntity item11 = new ItemLeftTextDescSwitchEntity();
        item11.setLeftText("护眼模式");
        item11.setDesc("开启可过滤部分蓝光，会对课件展示有影响");
        item11.setBuryShowId("show_05_02_039");
        item11.setBuryId("click_05_02_039");
        // The click and show parameters start with the same grade and area values. The show map is
        // a shallow clone, so adding or removing keys in one map does not change the other.
        HashMap<String, String> buryClickParams = new HashMap<>();
        buryClickParams.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeName());
        buryClickParams.put("hp_provinceid", UserBll.getInstance().getMyUserInfoEntity().getAreaName());
        item11.setBuryClickParams(buryClickParams);
        item11.setBuryShowParams((HashMap<String, String>) buryClickParams.clone());
        AppInfoEntity ent = AppBll.getInstance().getAppInfoEntity();
        // The switch state is read once at build time, so it reflects the eye protection setting
        // at that moment and is not refreshed by this factory.
        item11.setSwStatus(ent.isEyeProtectEnable());
        item11.setActionType(11);

        // item8 关于
        ItemLeftTextArrowEntity about = new ItemLeftTextArrowEntity("关于");//关于
        about.setBuryId("click_05_02_010");
        about.setActionType(8);
        // item9 退出登录
        ItemCenterTextEntity logout = new ItemCenterTextEntity("退出当前帐号");
        logout.setActionType(9);

        // item添加到items
        items.add(item1);
        // The same gapLineItem and gapItem instances are added at several positions, so the list
        // holds repeated references to one object per divider type.
        items.add(gapLineItem);
        items.add(item12);
        items.add(gapItem);
        // The stored value defaults to 1. When it is 1, both the notification row and the role row
        // with its divider are left out. Any other value, for example 2, includes both.
        int tabSwitch = ShareDataManager.getInstance().getInt("tab_switch", 1, 2);
        if (tabSwitch != 1) {
            items.add(item3);
        }
        items.add(gapLineItem);
        items.add(commSetting);
        items.add(gapLineItem);
        items.add(netSetting);
        items.add(gapLineItem);
        items.add(privacySetting);
        items.add(gapItem);
        if (tabSwitch != 1) {
            items.add(item7);
            items.add(gapLineItem);
        }
        // This row appears only on pad layouts. Its switch is on for portrait, so it is the
        // inverse of isLandscapeMode; landscape true gives a switch status of false.
        if (isSupportsPad) {
            ItemLeftTextRightSwitchEntity screenItem = new ItemLeftTextRightSwitchEntity();
            screenItem.setLeftText("竖屏模式");
            screenItem.setSwStatus(!PadAdaptionGlobalConfig.isLandscapeMode());
            screenItem.setActionType(13);
            items.add(screenItem);
            items.add(gapLineItem);
        }
        items.add(item11);
        items.add(gapItem);
        items.add(about);
        items.add(gapItem);
        items.add(logout);
        return items;
    }

    /**
     * The account page rows are the phone row, the password row and, when the stored switch allows
     * it, the account cancellation row. Each row is followed by a divider.
     */
    public static List<ItemEntity> settingsAccount(SettingActivity.DataObservable dataObservable) {
        List<ItemEntity> items = new ArrayList<>();
        // 设置修改手机
        ItemLeftTextRightTextArrowEntity item1 = new ItemLeftTextRightTextArrowEntity("修改手机", "去绑定");
        item1.setActionType(101);
        // Unlike the main page observer, this one also replaces the left label, so the row title
        // can change along with the bind text and mode.
        item1.setDataObserver(new SettingActivity.SettingDataObserver() {
            @Override
            protected void onPhoneNumChanged(String item1Text, String unBindText, int type) {
                item1.setLeftText(item1Text);
                item1.setRightText(unBindText);
                item1.setMode(type);
            }
        });
        if (dataObservable != null) {
            dataObservable.registerObserver(item1.getDataObserver());
        }
        // item2 分割线
        ItemGapLineEntity gapLineItem = new ItemGapLineEntity();
        // item3 修改密码
        ItemLeftTextArrowEntity item3 = new ItemLeftTextArrowEntity("修改密码");
        item3.setDataObserver(new SettingActivity.SettingDataObserver() {
            @Override
            protected void onPwdChanged(String item1Text, String unBindText, int type) {
                // The superclass handler runs first, then the second argument is stored as extra
                // data rather than as right text, because this row type has no right text.
                super.onPwdChanged(item1Text, unBindText, type);
                item3.setLeftText(item1Text);
                item3.setExtra(unBindText);
                item3.setMode(type);
            }
        });
        if (dataObservable != null) {
            dataObservable.registerObserver(item3.getDataObserver());
        }
        item3.setActionType(102);
        // 注销账号主动签退
        boolean isOpen = Boolean.parseBoolean(ShareDataManager.getInstance().getString("UserLogoutSwitch", "true", 2));
        ItemLeftTextArrowEntity item4 = new ItemLeftTextArrowEntity("注销帐号");
        item4.setBuryId("click_05_02_030");
        item4.setActionType(103);

        // items 加到 items列表
        items.add(item1);
        items.add(gapLineItem);
        items.add(item3);
        items.add(gapLineItem);
        if (isOpen) {
            items.add(item4);
            items.add(gapLineItem);
        }
        return items;
    }

    /**
     * The cache size is computed synchronously while the list is built, so building this page
     * walks three directories on the calling thread.
     */
    public static List<ItemEntity> settingsCommon() {
        List<ItemEntity> itemEntities = new ArrayList<>();
        ItemLeftTextArrowEntity item1 = new ItemLeftTextArrowEntity("家长控制进度锁");
        item1.setActionType(16);
        ItemLeftTextArrowEntity item2 = new ItemLeftTextArrowEntity("学习模式");
        item2.setActionType(7);
        ItemLeftTextRightTextArrowEntity item3 = new ItemLeftTextRightTextArrowEntity("清理缓存",
                String.format("%.1fM", getCacheMemorySize()));
        item3.setActionType(401);
        ItemGapLineEntity gapLine = new ItemGapLineEntity();
        ItemGapEntity gap = new ItemGapEntity();
        ItemLeftTextArrowEntity ermBtn = new ItemLeftTextArrowEntity("异常日志上报");
        ermBtn.setActionType(403);
        itemEntities.add(item1);
        itemEntities.add(gapLine);
        itemEntities.add(item2);
        itemEntities.add(gap);
        itemEntities.add(item3);
        itemEntities.add(gapLine);
        itemEntities.add(ermBtn);
        return itemEntities;
    }

    public static List<ItemEntity> settingsNet() {
        AppInfoEntity ent = AppBll.getInstance().getAppInfoEntity();
        List<ItemEntity> items = new ArrayList<>();
        // 是否仅在wifi下使用
        ItemLeftTextRightSwitchEntity item1 = new ItemLeftTextRightSwitchEntity("仅Wi-Fi下使用", ent.isNotificationOnlyWIFI());
        item1.setActionType(501);
        ItemLeftTextRightSwitchEntity item2 = new ItemLeftTextRightSwitchEntity("切换到3G/4G网络时通知我", ent.isNotificationMobileAlert());
        item2.setActionType(502);
        ItemGapLineEntity gapLineItem = new ItemGapLineEntity();
        items.add(item1);
        items.add(gapLineItem);
        items.add(item2);
        return items;
    }

    /**
     * This page starts with a gap row, unlike the other builders. Only the information collection
     * list row and the third party sharing row carry click and show tracking ids.
     */
    public static List<ItemEntity> settingsPrivacy() {
        ItemGapLineEntity gapLineItem = new ItemGapLineEntity();

        // item2 分割线
        ItemGapEntity gapItem = new ItemGapEntity();
        ItemLeftTextArrowEntity collectPersonalInfoList = new ItemLeftTextArrowEntity("个人信息收集清单");
        collectPersonalInfoList.setBuryId("click_eANSuMAM");
        collectPersonalInfoList.setBuryShowId("show_AwAkCrnX");
        collectPersonalInfoList.setActionType(601);

        ItemLeftTextArrowEntity thirdPartyShareInfoList = new ItemLeftTextArrowEntity("第三方信息共享清单");
        thirdPartyShareInfoList.setBuryId("click_TFZb5WC1");
        thirdPartyShareInfoList.setBuryShowId("show_t0TLBbU2");
        thirdPartyShareInfoList.setActionType(602);


        ItemLeftTextArrowEntity personalInfoProtectPolicySummary = new ItemLeftTextArrowEntity("用户个人信息保护政策摘要");
        personalInfoProtectPolicySummary.setActionType(603);

        ItemLeftTextArrowEntity applicationPressionNote = new ItemLeftTextArrowEntity("应用权限说明");
        applicationPressionNote.setActionType(604);

        ItemLeftTextArrowEntity personalInfoProtectChildren = new ItemLeftTextArrowEntity("儿童个人保护规则");
        personalInfoProtectChildren.setActionType(605);

        // The display order differs from the construction order above: the policy summary and
        // permission notes come first, and the children's rules row comes last without a trailing
        // divider.
        List<ItemEntity> privacyItems = new ArrayList<>();
        privacyItems.add(gapItem);
        privacyItems.add(personalInfoProtectPolicySummary);
        privacyItems.add(gapLineItem);
        privacyItems.add(applicationPressionNote);
        privacyItems.add(gapLineItem);
        privacyItems.add(collectPersonalInfoList);
        privacyItems.add(gapLineItem);
        privacyItems.add(thirdPartyShareInfoList);
        privacyItems.add(gapLineItem);
        privacyItems.add(personalInfoProtectChildren);
        return privacyItems;
    }

    /**
     * Sums the lengths of the image cache, image download and voice directories. A directory whose
     * helper returns null adds zero. The byte total is divided by 1024 twice, so 1,572,864 bytes
     * yields 1.5.
     */
    private static float getCacheMemorySize() {
        float size = 0f;
        File file = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.catchPathImageDir);
        if (null != file)
            size += XesFileUtils.getDirLength(file);
        file = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.downPathImageDir);
        if (null != file)
            size += XesFileUtils.getDirLength(file);
        file = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathVoiceDir);
        if (null != file)
            size += XesFileUtils.getDirLength(file);
        // 返回M
        return size / 1024f / 1024f;
    }
}
