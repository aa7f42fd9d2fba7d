/*
 * Turns an exposure callback from the view tracker into a show event. It reads the bury id and
 * content map from params, merges extra fields from an optional interceptor, and passes the result
 * to XwxBizTrack.showEvent4id. Click callbacks do nothing here.
 */
package com.xw.monitor.track.expose;

import android.util.Log;

import com.xw.monitor.track.XwxBizTrack;
import com.xw.monitor.track.viewtracker.api.IDataCommit;

import java.util.HashMap;
import java.util.Map;

public class DataCommitImp implements IDataCommit {

    public static String INTERCEPTOR = "interceptor";
    public static String CONTENT = "content";
    public static String BURY_ID = "buryId";

    @Override
    public void commitExposureEvent(HashMap<String, Object> commonInfo,
                                    String activityName,
                                    HashMap<String, Object> params,
                                    long dwellTime,
                                    HashMap<String, Object> outerInfo) {
        if (null == params) {
            return;
        }

        String buryId = (String) params.get(BURY_ID);
        HashMap<String, Object> content = new HashMap<>();
        // A content value that is missing or not a HashMap leaves the new empty map in place.
        if (params.get(CONTENT) instanceof HashMap) {
            try {
                content = (HashMap<String, Object>) params.get(CONTENT);
            } catch (Exception e) {
                Log.e("DataCommitImp:", "convert content params error");
            }
        }

        if (content == null) {
            content = new HashMap<>();
        }

        IDataCommitInterceptor interceptor = (IDataCommitInterceptor) params.get(INTERCEPTOR);
        if (interceptor != null) {
            // Interceptor entries overwrite content keys of the same name. When content is the map
            // taken from params, that map is changed too.
            content.putAll(interceptor.commitInterceptor());
        }
        // The content map is passed on as it is; baseBury takes a raw Map.
        XwxBizTrack.showEvent4id(buryId, (Map) content);
    }

    @Override
    public void commitClickEvent(final HashMap<String, Object> commonInfo,
                                 String activityName,
                                 final HashMap<String, Object> params) {
    }
}
