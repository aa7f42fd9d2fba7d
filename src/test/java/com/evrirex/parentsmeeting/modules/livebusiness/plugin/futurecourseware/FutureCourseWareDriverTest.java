package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The courseware question of a live room (FutureCourseWareDriver, in the common plugins): the
 * tutor's publish in training (slide_test_f) makes the room ask the question's pages of the
 * module's courseware address, and the first page loads in the courseware web view (hidden until
 * the page reports it has loaded).
 */
@RunWith(RobolectricTestRunner.class)
public class FutureCourseWareDriverTest {
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void publishedQuestionOpensItsFirstPage() {
        server.answer("/courseware", "{\"packageAttr\":1,\"pageList\":[{\"id\":11,\"previewPath\":\"" + server.base()
                + "/cw/index.html\",\"interactList\":[{\"answerType\":0,\"answerArea\":0}]}]}");
        ActivityController<? extends BaseLiveActivity> room = CoursewareRoom.open(server, 2, false,
                "{\"moduleId\":\"futurecourseware.FutureCourseWareDriver\",\"properties\":{\"getCourseWare\":\""
                        + server.base() + "/courseware\"}}");
        CoursewareRoom.teacherSays("{\"type\":\"slide_test_f\",\"slide_test_f\":{\"pub\":true,\"interactId\":\"i7\","
                + "\"packageId\":3,\"pageIds\":\"11\",\"coursewareId\":5,\"time\":60}}");
        CoursewareRoom.waitFor(() -> server.asked.contains("/courseware"));
        assertTrue(server.bodies.get(server.asked.indexOf("/courseware")).contains("\"interactionId\":\"i7\""));
        View window = room.get().getWindow().getDecorView();
        CoursewareRoom.waitFor(() -> {
            WebView page = CoursewareRoom.find(window, WebView.class);
            return page != null && String.valueOf(page.getUrl()).startsWith(server.base() + "/cw/index.html");
        });
        room.pause().stop().destroy();
    }
}
