/*
 * Initializes the AlgoGesture singleton with the detection and classification model paths,
 * credentials, a single thread and an education type, reporting the result through the given
 * callback. The built-in app key and secret are replaced by values from shared preferences only
 * when AIGestureSwitch holds the string "true" and the stored value is non-empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalEduType;
import com.garrora.ai.algo.gesture.entity.TalGestureParams;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.config.APPInfoConfig;
import com.evrirex.lib.framework.config.SDKInfo;

public class GestureUtil {

    public static void init(Context mContext, String detModelPath, String clsModelPath, TalGestureInitCallback
            initCallback) {
        Log.d("GestureUtil", "detModelPath:" + detModelPath);
        Log.d("GestureUtil", "clsModelPath:" + clsModelPath);

        TalGestureParams talGestureParams = new TalGestureParams();
        String appKey = "YOUR_GESTURE_APP_KEY";
        String appSecret = "YOUR_GESTURE_APP_SECRET";

        // If reading the preferences fails, the error is printed and the built-in values are kept.
        try {
            String gestureSwitch = ShareDataManager.getInstance().getString("AIGestureSwitch", "false", 2);
            String gestureKey = ShareDataManager.getInstance().getString("AIGestureKey", "", 2);
            String gestureSecret = ShareDataManager.getInstance().getString("AIGestureSecret", "", 2);
            if (!TextUtils.isEmpty(gestureSwitch) && gestureSwitch.equals("true")) {
                // Key and secret are replaced independently, so an empty stored key keeps the
                // built-in key while a stored secret is still used.
                if (!TextUtils.isEmpty(gestureKey)) {
                    appKey = gestureKey;
                }
                if (!TextUtils.isEmpty(gestureSecret)) {
                    appSecret = gestureSecret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        talGestureParams.appKey = appKey;
        talGestureParams.appSecret = appSecret;
        talGestureParams.accessKey = "YOUR_GESTURE_ACCESS_KEY";
        talGestureParams.accessSecret = "YOUR_GESTURE_ACCESS_SECRET";
        talGestureParams.detModelPath = detModelPath;
        talGestureParams.clsModelPath = clsModelPath;
        talGestureParams.threadNum = 1;

        // SUBJECT is chosen only when the business line id equals the subject app id. Any other
        // value gets QUALITY.
        if (APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId)) {
            talGestureParams.eduType = TalEduType.SUBJECT;
        } else {
            talGestureParams.eduType = TalEduType.QUALITY;
        }
        AlgoGesture.getInstance().init(mContext, talGestureParams, initCallback);
    }
}
