/*
 * Checks the teaching-interaction plugin in a live room backed by a local LiveRoomServer. setUp
 * redirects LiveInterConfig.HTTP_HOST to that server, and tearDown restores it and stops the
 * server. The test stubs the courseware answer and opens the room through CoursewareRoom, with the
 * module's get3v3CourseWare pointing at that stub. The teacher then sends the publish message, and
 * the test waits for the single-mode pager and reads the URL of its WebView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.SingleInteractionNativePager;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The teaching interaction of a live room (InteractionCourseWareDriver, in the common plugins):
 * the teacher's publish (slide_3v3_test) in a room without groups asks the courseware of the
 * module's address and opens its first page in the single-mode interaction page.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionCourseWareDriverTest {
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        // Saved so tearDown can restore the static host for later tests.
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void publishWithoutGroupsOpensTheSinglePage() {
        // The stub lists one page, id 11, whose previewPath is on the local server; the publish
        // below asks for pageIds "11".
        server.answer("/ia", "{\"packageAttr\":1,\"pageList\":[{\"id\":11,\"previewPath\":\"" + server.base()
                + "/ia/index.html\",\"prefetchJson\":\"{}\"}]}");
        ActivityController<? extends BaseLiveActivity> room = CoursewareRoom.open(server, 2, false,
                "{\"moduleId\":\"teachinteraction.InteractionCourseWareDriver\",\"properties\":{\"get3v3CourseWare\":\""
                        + server.base() + "/ia\"}}");
        CoursewareRoom.teacherSays("{\"type\":\"slide_3v3_test\",\"slide_3v3_test\":{\"pub\":true,\"interactId\":\"t1\","
                + "\"packageId\":3,\"pageIds\":\"11\",\"coursewareId\":5,\"pageType\":\"1\"}}");
        View window = room.get().getWindow().getDecorView();
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, SingleInteractionNativePager.class) != null);
        WebView page = CoursewareRoom.find(CoursewareRoom.find(window, SingleInteractionNativePager.class), WebView.class);
        // The expected URL is previewPath with cw_platform=android added as its only query
        // parameter.
        assertEquals(server.base() + "/ia/index.html?cw_platform=android", page.getUrl());
        room.pause().stop().destroy();
    }
}
