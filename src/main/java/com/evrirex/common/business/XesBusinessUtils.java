/*
 * Static helpers shared across the app: styling the status bar, shortening names for display, and
 * managing a mall funnel source id. The source id is stored in ShareDataManager under flag 2 and
 * fed into UmsAgent common data and BuryManager's log parameter. setUmsLog pulls the id out of a
 * URL, stores it through setXesFunnelSourceID and then rebuilds the log string.
 * clearSubjectSourceId clears the id and rebuilds the same string. updateUmsLog reads the UmsAgent
 * tray preferences, so it must run after those have been set or reset.
 */
package com.evrirex.common.business;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.xrs.bury.BuryManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;

import java.util.regex.Pattern;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * Description 个人业务（已登录或未登录）相关的静态方法
 */
public class XesBusinessUtils {
    public static final String XES_COMMON_APP_OTHER_FILE_EXISTS = "xes_common_app_other_file_exists";
    public static final String XES_MALL_FUNNEL_SOURCE_ID = "xes_mall_funnel_source_id";

    /**
     * 已登录->1, 未登录->3
     */
    public static int getShareDataFlag() {
        return AppBll.getInstance().isAlreadyLogin() ? 1 : 3;
    }

    /**
     * On API 21 and above the status bar becomes transparent and the content is laid out beneath
     * it. Dark icons are requested only when dark is true and the API is 23 or above. On API 19–20
     * it falls back to a translucent status bar, and below that it does nothing.
     */
    public static void setSteep(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //去除半透明状态栏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) |//设置黑色前景
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//这里的效果为内容延伸到导航栏和状态栏，所以需要布局的时候处理一下
            //设置底色为全透明
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * When isThree is false, names shorter than 9 characters are returned whole. Otherwise 3
     * characters are kept, or 7 if the name is only ASCII letters and digits, and truncation
     * happens only when the name is longer than that plus one. For example, "abcdefghij" becomes
     * "abcdefg…", and a five-character Chinese name with isThree true keeps its first 3 characters
     * plus "…".
     */
    public static String subName(final String name, boolean isThree) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (!isThree) {
            if (name.length() < 9) {
                return name;
            }
        }
        int keepLength = 3;
        if (Pattern.matches("^[a-zA-Z0-9]+$", name)) {
            keepLength = 7;
        }
        if (name.length() > keepLength + 1) {
            return name.substring(0, keepLength) + "…";
        }
        return name;
    }

    public static String getTeacherName(final String name, final boolean isAddd) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String newName = name;
        if (TextUtils.isEmpty(newName)) {
            return "";
        }
        // The weighted length counts each Chinese character as 2. Any value above 8 therefore
        // implies at least 5 characters, which keeps substring(0, 4) in range. Example: a
        // five-character Chinese name weighs 10, so with isAddd it becomes its first 3 characters
        // + "…" + "等", and without isAddd its first 4 + "…".
        int namelength = stringLength(newName);
        if (isAddd) {
            if (namelength > 8) {
                newName = newName.substring(0, 3) + "…";
                newName = newName + "等";
            } else {
                newName += "等";
            }
        } else {
            if (namelength > 8) {
                newName = newName.substring(0, 4) + "…";
            }
        }
        return newName;
    }

    /**
     * 判断字符串字节数
     *
     * @return 汉字按两个字符、其他字符按一个字符计算的字符串长度
     */
    public static int stringLength(String str) {
        // Only the basic CJK range U+4E00–U+9FA5 counts as 2, so two such characters followed by
        // "ab" give 6. str must be non-null.
        int strlength = 0;
        for (int i = 0; i < str.length(); i++) {
            if ((str.substring(i, i + 1)).matches("[\u4E00-\u9FA5]")) {
                strlength += 2;
            } else {
                strlength++;
            }
        }
        return strlength;
    }

    /**
     * 保存商城漏斗来源 id，并同步到 UmsAgent 公共参数
     */
    public static void setXesFunnelSourceID(String sourceid) {
        XesLog.d("202020202020202setXesFunnelSourceID:" + sourceid + " appsourceid:" + sourceid);
        ShareDataManager instance = ShareDataManager.getInstance();
        // An empty id clears only the stored value and leaves UmsAgent common data as it was.
        if (TextUtils.isEmpty(sourceid)) {
            if (instance != null) {
                instance.put(XES_MALL_FUNNEL_SOURCE_ID, "", 2);
            }
            return;
        }
        // The id goes in as the first common-data field, and the other three fields are passed as
        // empty.
        UmsAgent.setCommonData(ContextManager.getContext(), sourceid, "", "", "");
        if (instance != null) {
            instance.put(XES_MALL_FUNNEL_SOURCE_ID, sourceid, 2);
        }
    }

    /**
     * isClear 为 false 时清除商城漏斗来源 id，并在与 UmsAgent 来源 id 相同时重置公共参数；为 true 时只打印日志
     */
    public static void clearXesFunnelSourceID(boolean isClear) {
        ShareDataManager instance = ShareDataManager.getInstance();
        String souceid = "";
        if (instance != null) {
            souceid = instance.getString(XES_MALL_FUNNEL_SOURCE_ID, "", 2);
        }
        String appsourceid = "";
        // If the tray item is absent, appsourceid stays "", so an empty stored id counts as a
        // match and triggers the reset.
        try {
            appsourceid = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        if (isClear) {
            XesLog.d("202020202020202souceid:" + souceid + " appsourceid:" + appsourceid);
        } else {
            // UmsAgent data is reset only when the tray still holds the same id this class stored,
            // so a tray id that differs from it is left in place.
            if (TextUtils.equals(souceid, appsourceid)) {
                UmsAgent.initCommonData(ContextManager.getContext());
            }
            if (instance != null) {
                instance.put(XES_MALL_FUNNEL_SOURCE_ID, "", 2);
            }
            XesLog.d("202020202020202clear:" + souceid + " appsourceid:" + appsourceid);
        }
    }

    public static void setUmsLog(String javaScriptUrl) {
        try {
            if (TextUtils.isEmpty(javaScriptUrl)) {
                return;
            }
            // Parse errors are caught below. Only a non-empty xeswx_sourceid query parameter leads
            // to storing the id and refreshing the log.
            Uri uri = Uri.parse(javaScriptUrl);
            String xeswx_sourceid = uri.getQueryParameter("xeswx_sourceid");
            if (TextUtils.isEmpty(xeswx_sourceid)) {
                return;
            }
            setXesFunnelSourceID(xeswx_sourceid);
            updateUmsLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateUmsLog() {
        if (BuryManager.getUpParamInterface() != null) {
            UmsAgentTrayPreference instance = UmsAgentTrayPreference.getInstance();
            // Builds "source,adsite,site" from the tray preferences, with a missing value becoming
            // empty. When none is set the result is ",,". Nothing happens if no up-param interface
            // is registered.
            BuryManager.getUpParamInterface().log = "" +
                    instance.getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "") +

                    "," +
                    instance.getString(UmsConstants.UMSAGENT_XES_APP_ADSITE_ID, "") +

                    "," +
                    instance.getString(UmsConstants.UMSAGENT_XES_APP_SITE_ID, "");
        }
    }

    public static void clearSubjectSourceId() {
        // Clearing comes first so that updateUmsLog picks up the reset tray values.
        clearXesFunnelSourceID(false);
        updateUmsLog();
    }
}
