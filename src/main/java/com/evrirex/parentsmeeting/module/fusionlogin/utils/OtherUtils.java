/*
 * Static helpers for the login module: a check that a number is 11 digits starting with "1", a
 * digits-only test, debug logging to the "fusionLogin" logger and to the analytics agent, a
 * debug-only auto-test flag, and the consent sentence for the login page with the app name
 * inserted.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.log.LoggerFactory;

public class OtherUtils {

    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The empty check comes first so isNumeric never sees null; for example, "13800000000"
        // passes, while "+8613800000000" fails on both length and the digit test.
        return number.startsWith("1") && number.length() == 11 && isNumeric(number);
    }


    /**
     * An empty string returns true because the loop body never runs; null throws
     * NullPointerException on length().
     */
    public static boolean isNumeric(String str) {
        // Scans from the last character to the first and stops at the first non-digit;
        // Character.isDigit also accepts non-ASCII Unicode digits.
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void log(final String meg) {
        LoggerFactory.getLogger("fusionLogin").d(meg);
    }

    public static void upLog(Context context, final String meg) {
        UmsAgentManager.umsAgentDebug(context, "fusionLogin", meg);
    }

    public static boolean isAutoTest() {
        // Release builds always get false whatever is stored; in debug builds the stored switch is
        // read with false as the default.
        return AppConfig.DEBUG && ShareDataManager.getInstance().getBoolean("auto_test_switch", false, 2);
    }

    public static String getPrivacyText() {
        // Only the first agreement title changes with SDKInfo.appName; the rest of the sentence is
        // fixed.
        return "我已阅读并同意《" + SDKInfo.appName + "用户协议》、《用户个人信息保护政策》和《儿童个人信息保护规则》 ";
    }

}
