/*
 * Every LiveHttpAction call is caught by a dynamic proxy that keeps its second argument, so the
 * test can read the request the manager builds without sending it. Two votes, alike but for the
 * sixth argument, are submitted; the one given 1 must carry forceSubmit "true" and the one given 0
 * "false".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http;

import static org.junit.Assert.assertEquals;

import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The old courseware's vote submission tells the server whether it is forced. */
@RunWith(RobolectricTestRunner.class)
public class OldCourseWareHttpManagerTest {
    @Test
    public void forcedVoteIsSentAsForced() {
        List<HttpRequestParams> sent = new ArrayList<>();
        // The proxy does nothing but record, so no request goes out and each call adds one entry
        // to sent, in call order.
        LiveHttpAction http = (LiveHttpAction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LiveHttpAction.class}, (proxy, method, args) -> {
                    sent.add((HttpRequestParams) args[1]);
                    return null;
                });
        OldCourseWareHttpManager manager = new OldCourseWareHttpManager(http);
        manager.submitH5Vote("A", "t1", "l1", "s1", 0, 1, null);
        manager.submitH5Vote("A", "t1", "l1", "s1", 0, 0, null);
        // Index 0 is the first call, the one passed 1; index 1 is the second, passed 0.
        assertEquals("true", sent.get(0).getBodyParams().get("forceSubmit"));
        assertEquals("false", sent.get(1).getBodyParams().get("forceSubmit"));
    }
}
