package com.evrirex.parentsmeeting.modules.personals.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * Requests of the personal pages that are not about class groups or settings.
 */
public class PersonalHttpManager extends BaseHttpBusiness {

    /** Path, on the app host, of the "rate us" review dialog the mine tab may show. */
    public static final String PATH_REVIEW_DIALOG_INFO = "/App/Popup/reviewDialog";

    public PersonalHttpManager(Context context) {
        super(context);
    }

    /**
     * Asks whether the review dialog is to be shown now and with which texts. The answer's data
     * holds id, title, text, actionText and cancelActionText; a null text means no dialog.
     */
    public void getReviewDialogInfo(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        if (UserBll.getInstance().getMyUserInfoEntity() != null) {
            params.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        }
        sendPost(AppConfig.HTTP_HOST_APP + PATH_REVIEW_DIALOG_INFO, params, httpCallBack);
    }
}
