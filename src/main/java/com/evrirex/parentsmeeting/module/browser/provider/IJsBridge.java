/*
 * Declares native actions a page can trigger; the title bar calls onBackPressed when its activity
 * isn't a BrowserActivity.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;

import org.json.JSONObject;

/*暴露给H5 方法*/
public interface IJsBridge {

    void playCourseVideo(ValuableSdkBean sdkBean);

    void backClick();

    void playAdvertVideo(JSONObject videoObj);

    void onBackPressed();
}
