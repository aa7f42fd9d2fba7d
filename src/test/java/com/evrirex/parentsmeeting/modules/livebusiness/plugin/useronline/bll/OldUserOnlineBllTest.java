/*
 * Checks that the course-visit report of OldUserOnlineBll, for a course with arts set to 1, puts
 * liveId and studyTime in its request body. A dynamic proxy stands in for LiveHttpAction and
 * records the HttpRequestParams that each call passes as its second argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll;

import static org.junit.Assert.assertEquals;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The old heartbeat of a live course. */
@RunWith(RobolectricTestRunner.class)
public class OldUserOnlineBllTest {
    /** A course of the arts kinds (arts 1) reports its live and study time. */
    @Test
    public void artsCourseReportsTheLiveStudyTime() {
        List<HttpRequestParams> sent = new ArrayList<>();
        // Every proxied call returns null and stores args[1] as request params, so no response
        // callback ever runs.
        LiveHttpAction http = (LiveHttpAction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LiveHttpAction.class}, (proxy, method, args) -> {
                    sent.add((HttpRequestParams) args[1]);
                    return null;
                });
        DataStorage data = new DataStorage(false);
        data.getCourseInfo().setArts(1);
        String oldHost = AppConfig.HTTP_HOST;
        // Set only around the call and restored in finally, so other tests keep the original host
        // even if the call throws.
        AppConfig.HTTP_HOST = "http://127.0.0.1";
        try {
            new OldUserOnlineBll(http, "", 60, data).sendLiveCourseVisitTime("s1", "l1", 30, "1200", 30);
        } finally {
            AppConfig.HTTP_HOST = oldHost;
        }
        // Reads the first recorded request. Body values are strings, so a study time of 30 is
        // checked as "30".
        assertEquals("l1", sent.get(0).getBodyParams().get("liveId"));
        assertEquals("30", sent.get(0).getBodyParams().get("studyTime"));
    }
}
