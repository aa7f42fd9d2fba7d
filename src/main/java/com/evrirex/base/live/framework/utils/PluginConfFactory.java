/*
 * Chooses which asset JSON file describes the plugins for a room pattern, loads it through
 * PluginConfHelp, and separately chooses a root layout resource for a pattern.
 * createPluginConfData maps the pattern to a file name, puts the caller's prefix in front, logs
 * the choice and returns the parsed list. getSubLayoutId does not depend on the chosen file and
 * uses its own smaller set of patterns.
 */
package com.evrirex.base.live.framework.utils;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.base.liveframework.R;

import java.util.List;

public class PluginConfFactory {

    private static final String TAG = "PluginConfFactory";


    /***
     * 根据pattern加载对应的配置
     *
     * @param pattern
     * @param prefix
     */
    public static List<PluginConfData> createPluginConfData(Context context, int pattern, String prefix) {
        // The default is the same file as pattern 1, so any pattern not listed, such as 3, 12 or
        // 20, loads that configuration.
        String patch = "大班三分屏配置.json";
        // Each case only replaces the file name; patterns with no case keep the default set above.
        switch (pattern) {
            case 1:
                patch = "大班三分屏配置.json";
                break;
            case 2:
                patch = "全身直播配置.json";
                break;
            case 6:
                patch = "半身直播配置.json";
                break;
            case 7:
                patch = "三分屏录直播配置.json";
                break;
            case 8:
                patch = "英语1v2小组课配置.json";
                break;
            case 9:
                patch = "老直播小班体验课.json";
                break;
            case 10:
                patch = "半身录直播配置.json";
                break;
            case 11:
                patch = "3v3小组课配置.json";
                break;
            case 13:
                patch = "优网直播配置.json";
                break;
            case 14:
                patch = "1v6小组课配置.json";
                break;
            case 15:
                patch = "3v3录直播配置.json";
                break;
            case 16:
                patch = "1v6录直播配置.json";
                break;
            case 17:
                patch = "小学新录播三分屏配置.json";
                break;
            case 18:
                patch = "小学新录播半身配置.json";
                break;
            case 19:
                patch = "新录直播配置.json";
                break;

            case 22:
                patch = "纯录播half配置.json";
                break;
            case 23:
                patch = "纯录播3div配置.json";
                break;
            case 24:
                patch = "纯录播yw配置.json";
                break;
            case 25:
                patch = "优网伴学正课直播配置.json";
                break;
            case 28:
                patch = "优网伴学课配置.json";
                break;
            case 43:
                patch = "三分屏录直播伴学正课配置.json";
                break;
            case 44:
                patch = "三分屏录直播伴学配置.json";
                break;
            case 50:
                patch = "竖屏直播配置.json";
                break;
            case 51:
                patch = "讲座三分屏配置.json";
                break;
            case 53:
                patch = "多人连麦配置.json";
                break;
            case 54:
                patch = "一起看直播间配置.json";
                break;
        }
        // The log is written before parsing, so it records which file was requested even if
        // loading goes wrong.
        LiveFrameworkLog.log(TAG, "根据pattern加载插件配置：" + pattern + ":" + patch);
        // The prefix is joined with no separator, so a folder prefix needs its own trailing slash.
        // For example, prefix "plugin/" with pattern 2 gives "plugin/全身直播配置.json".
        return PluginConfHelp.parsePluginConf(context, prefix + patch);
    }


    /***
     * 根据pattern获取对应的布局
     *
     * @param pattern
     * @return
     */
    public static int getSubLayoutId(int pattern) {
        // 14 and 16 map to the 1v6 phone layout, and 6 and 11 map to divfull. Every other pattern,
        // including 50 to 54, gets div3, because those cases return the same resource as default.
        switch (pattern) {
            case 14:
            case 16:
                return R.layout.layout_liveroom_1v6_phone;
            case 6:
            case 11:
                return R.layout.layout_liveroom_divfull;
            case 50:
            case 51:
            case 53:
            case 54:
                return R.layout.layout_liveroom_div3;
            default:
                return R.layout.layout_liveroom_div3;
        }
    }
}
