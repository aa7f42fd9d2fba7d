package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.activity.AreaListActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;

/**
 * 登录流程内的页面跳转
 */
public class IntentUtils {

    /**
     * Opens the city picker. The picked city comes back in onActivityResult as the serializable
     * extra "cityResult".
     */
    public static void intentToProvinceList(Activity activity, int requestCode, CityEntity currentCity) {
        Intent intent = new Intent(activity, AreaListActivity.class);
        if (currentCity != null) {
            intent.putExtra("currentCity", currentCity);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the help center page when its address is known, otherwise the customer service.
     */
    public static void intentToHelpCenter(Context context) {
        String helpCenterUrl = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
        if (!TextUtils.isEmpty(helpCenterUrl)) {
            BrowserActivity.openBrowser(context, helpCenterUrl);
        } else {
            CustomServiceProvider.openCustomService(context, "14", "29");
        }
    }
}
