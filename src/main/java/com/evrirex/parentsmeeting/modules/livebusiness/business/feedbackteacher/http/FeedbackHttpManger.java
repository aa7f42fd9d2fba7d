/*
 * Builds form-body POST requests for fetching and checking course feedback and hands them to a
 * shared LiveHttpAction, which reports the result to the caller's HttpCallBack. If the constructor
 * got a null LiveHttpAction, both methods send nothing and never call the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class FeedbackHttpManger {

	LiveHttpAction mHttpManager;
	
    public FeedbackHttpManger(LiveHttpAction httpManager) {

        mHttpManager = httpManager;
    }
    
    public void getFeedBack(String mLiveId,String courseId,String isPlayBack,HttpCallBack httpCallBack){
    	
    	HttpRequestParams requestParams = new HttpRequestParams();
    	requestParams.addBodyParam("liveId", mLiveId);
    	requestParams.addBodyParam("courseId", courseId);
    	requestParams.addBodyParam("isPlayBack", isPlayBack);
		if (mHttpManager != null) {
			// The endpoint is fixed by config here, while checkFeedBack takes its URL from the
			// caller.
			mHttpManager.sendPostDefault(LiveHttpConfig.URL_LIVE_COURSE_GETEVALUATE, requestParams, httpCallBack);
		}
    	
    }

    /**
     *
     * @param id 主播id或者直播id，当前是直播id
     * @param mRequstCallBack 回调接口
     */
    public void checkFeedBack(String url,String id,String courseId, HttpCallBack mRequstCallBack){

    	HttpRequestParams requestParams = new HttpRequestParams();
    	// Here the keys are snake_case and the id goes out as plan_id, unlike the camelCase keys
    	// used by getFeedBack.
    	requestParams.addBodyParam("plan_id", id);
    	requestParams.addBodyParam("course_id", courseId);
    	
		if (mHttpManager!=null){
			mHttpManager.sendPostDefault(url, requestParams,mRequstCallBack);
		}
    }
    
}
