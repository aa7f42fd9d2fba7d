package com.evrirex.parentsmeeting.modules.livepublic.utils;

/**
 * 公开课的埋点，交给公共埋点工具 {@link com.evrirex.common.util.BuryUtil}。
 */
public class BuryUtil {
    /** 点击埋点：resId 为事件名的字符串资源 */
    public static void click(int resId, Object... params) {
        com.evrirex.common.util.BuryUtil.click(resId, params);
    }
}
