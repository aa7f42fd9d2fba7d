/*
 * Builds the requests for the mall host's home ad, merged search and search recommendation
 * endpoints, and sends each one through the inherited sendPost. getAdData parses the answer itself
 * and turns it into calls on an IBannerCallBack. search and recommend only fill in the body and
 * pass the caller's HttpCallBack straight through.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.banner;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean.BannerDataResponse;

/**
 * Requests of the home search area: the advertising banner, including the "second floor" (the
 * page revealed by pulling the home page down), and search itself.
 */
public class SearchHttpManager extends BaseHttpBusiness {

    /**
     * The second-floor result is reported apart from the banner result. Whenever getAdData reaches
     * a non-null callback, it calls exactly one of onLoadSecondFloorSuccess or
     * onLoadSecondFloorFail, so a listener waiting on the second floor is always released.
     */
    public interface IBannerCallBack {
        void onFailure(int errCode, String error);

        void onLoadSuccess(BannerDataResponse bannerDataResponse);

        void onLoadSecondFloorSuccess(BannerDataResponse bannerDataResponse);

        void onLoadSecondFloorFail();
    }

    public SearchHttpManager(Context context) {
        super(context);
    }

    static String urlAd() {
        return AppConfig.HTTP_HOST_MALL + "/app/home/ad";
    }

    static String urlSearch() {
        return AppConfig.HTTP_HOST_MALL + "/app/search/merge";
    }

    static String urlRecommend() {
        return AppConfig.HTTP_HOST_MALL + "/app/search/recommend";
    }

    /** Loads the banner; a banner of the second floor is reported through its own callbacks. */
    public void getAdData(final IBannerCallBack callBack) {
        sendPost(urlAd(), new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                // A missing JSON body gives null here without calling the parser, and that null
                // takes the same path as an answer that could not be parsed.
                BannerDataResponse response = json == null ? null
                        : JsonUtil.getEntityFromJson(json.toString(), BannerDataResponse.class);
                if (callBack == null) {
                    return;
                }
                // With nothing parsed, only the second-floor failure is reported; neither
                // onLoadSuccess nor onFailure fires, so the banner side gets no call at all.
                if (response == null) {
                    callBack.onLoadSecondFloorFail();
                    return;
                }
                // The banner is reported before the second floor. For example, an answer with a
                // list but a null secondFloor produces onLoadSuccess and then
                // onLoadSecondFloorFail.
                callBack.onLoadSuccess(response);
                if (response.getSecondFloor() != null) {
                    callBack.onLoadSecondFloorSuccess(response);
                } else {
                    callBack.onLoadSecondFloorFail();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callBack != null) {
                    // A null entity is reported with status 0 and a null message, while a
                    // transport failure below uses -1, so the code tells the two cases apart.
                    callBack.onFailure(responseEntity == null ? 0 : responseEntity.getmStatus(),
                            responseEntity == null ? null : responseEntity.getErrorMsg());
                    callBack.onLoadSecondFloorFail();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callBack != null) {
                    callBack.onFailure(-1, msg);
                    callBack.onLoadSecondFloorFail();
                }
            }
        });
    }

    /** One page (from 1) of results for the key word. */
    public void search(String keyWord, int page, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // A null key word is sent as an empty string, and the page is sent as decimal text, so
        // page 2 becomes "2".
        params.addBodyParam("keyWord", keyWord == null ? "" : keyWord);
        params.addBodyParam("page", String.valueOf(page));
        // The raw response goes to the caller's callback; nothing is parsed here.
        sendPost(urlSearch(), params, callBack);
    }

    /** What to recommend when the key word found nothing. */
    public void recommend(String keyWord, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("keyWord", keyWord == null ? "" : keyWord);
        sendPost(urlRecommend(), params, callBack);
    }
}
