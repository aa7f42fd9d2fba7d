package com.evrirex.parentsmeeting.modules.personals.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;

/**
 * Requests of the settings pages.
 */
public class SettingManager extends BaseHttpBusiness {

    public SettingManager(Context context) {
        super(context);
    }

    /** Whether the current account is under review (for the account settings). */
    public void getUserReviewStatus(HttpCallBack callBack) {
        sendPost(PersonalsConfig.URL_USER_REVIEW_STATUS, new HttpRequestParams(), callBack);
    }

    /** The "report illegal content" information shown on the about page. */
    public void getAboutIllegal(HttpCallBack callBack) {
        sendPost(PersonalsConfig.URL_POST_ABOUT_ILLEGAL, new HttpRequestParams(), callBack);
    }
}
