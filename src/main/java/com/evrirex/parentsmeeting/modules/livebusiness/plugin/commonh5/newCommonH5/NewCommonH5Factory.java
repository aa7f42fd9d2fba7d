/*
 * Builds a NewCommonH5Pager from a pushed JSON payload: it reads h5Type and h5Url, picks a
 * sub-logic object by h5Type, applies display settings read from optional keys with fallbacks, and
 * then starts loading the URL. Each private helper reads one optional key and returns a fixed
 * default when that key is absent. All settings are pushed into the pager before loadUrl, which is
 * the final step. createSubBll is public and falls back to a plain NewBaseSubBll for any type it
 * does not match.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.BackCloseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewBackEntityH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewBackH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewBaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewEntityClassH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewExerciseH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.Pkh5Bll;

import org.json.JSONObject;

/**
 * 新版公共H5创建工厂
 */
public class NewCommonH5Factory {

    /**
     * 根据下发数据创建公共H5页面并开始加载
     */
    public static NewCommonH5Pager getCommonH5Pager(Context context,
                                                    ILiveRoomProvider provider,
                                                    BaseLivePluginDriver livePlugin,
                                                    boolean isPlayBack,
                                                    JSONObject data) {
        // optInt yields 0 when h5Type is missing or not numeric, and 0 reaches the default branch
        // of createSubBll unless a config constant equals 0.
        int h5type = data.optInt("h5Type");
        String h5Url = data.optString("h5Url");
        NewCommonH5Pager commonH5Pager = new NewCommonH5Pager(context, provider, livePlugin, isPlayBack);
        NewBaseSubBll baseSubBll = createSubBll(h5type, context, commonH5Pager, provider);
        // Sub-logic, background, raw data, level, region and both flags are all set on the pager
        // before loading starts below.
        commonH5Pager.setBaseSubBll(baseSubBll);
        commonH5Pager.setWebBackgroundColor(getBackgroundColor(data));
        commonH5Pager.setData(data);
        commonH5Pager.setLevel(getLevel(data), getLiveRegionType(data));
        commonH5Pager.setHasLoadComplete(getHasLoadComplete(data));
        commonH5Pager.setTimeoutReload(getIsTimeoutReload(data));
        // Loading starts only after every setting above has been applied to the pager.
        commonH5Pager.loadUrl(h5Url);
        return commonH5Pager;
    }

    /**
     * 获取背景颜色值，没有则返回空串
     */
    private static String getBackgroundColor(JSONObject data) {
        // A missing key gives an empty string rather than null.
        if(data.has("backgroundColor")) {
            String backgroundColor = data.optString("backgroundColor");
            return backgroundColor;
        }
        return "";
    }

    /**
     * Defaults to true when the key is absent; a present value that optBoolean cannot read as a
     * boolean gives false.
     */
    private static boolean getHasLoadComplete(JSONObject data) {
        if(data.has("hasLoadComplete")) {
            return data.optBoolean("hasLoadComplete");
        }
        return true;
    }

    /**
     * Same pattern as getHasLoadComplete: an absent key gives true.
     */
    private static boolean getIsTimeoutReload(JSONObject data) {
        if(data.has("timeoutReload")) {
            return data.optBoolean("timeoutReload");
        }
        return true;
    }

    /**
     * 是否有服务器给定的层级值
     */
    private static int getLevel(JSONObject data) {
        // Only a positive level is passed through, so level 5 gives 5, while -3, 0, a non-numeric
        // value or a missing key all give 0.
        if(data.has("level")) {
            int level = data.optInt("level");
            if(level > 0) {
                return level;
            }
        }
        return 0;
    }

    /**
     * 是否有服务器给定的直播区域类型
     */
    private static String getLiveRegionType(JSONObject data) {
        if(data.has("liveRegionType")) {
            return data.optString("liveRegionType");
        }

        // An absent key gives "all".
        return "all";
    }

    /**
     * Maps h5Type to a sub-logic class that shares the pager and provider. NPS and LIGHT_ENVALUTE
     * share one class, and unknown types get the base class, so the result is never null.
     */
    public static NewBaseSubBll createSubBll(int h5type, Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider provider) {
        NewBaseSubBll subBll = null;
        if(h5type ==  LCH5Config.PROGRAMMING) {
            //编程
            subBll = new NewExerciseH5Bll(context, commonH5Pager, provider);
            // The programming type is the only branch that turns on camera use.
            subBll.setUseCamera(true);
        } else if(h5type == LCH5Config.NPS || h5type == LCH5Config.LIGHT_ENVALUTE) {
            //课后满意度
            subBll = new NewBackH5Bll(context, commonH5Pager, provider);
        } else if(h5type == LCH5Config.LIVE_BACK_ENTITY) {
            //小班课课后评价
            subBll = new NewBackEntityH5Bll(context, commonH5Pager, provider);
        } else if(h5type == LCH5Config.GROUP_1V6_FINAL) {//团队PK结束
            subBll = new Pkh5Bll(context, commonH5Pager, provider);
        } else if(h5type == LCH5Config.GROUP_ENTITY_CLASS_GG) {//小班公告结束
            subBll = new BackCloseBll(context, commonH5Pager, provider);
        } else if(h5type == LCH5Config.GROUP_ENTITY_CLASS_NEW) {// 小班新样式
            subBll = new NewEntityClassH5Bll(context, commonH5Pager, provider);
        } else {
            subBll = new NewBaseSubBll(context, commonH5Pager, provider);
        }
        return subBll;
    }
}
