package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The NB experiment of a live room (NbCourseWareLiveDriver, in the common plugins): the tutor's
 * free experiment (nbexperi_test_f, experiType 1) asks the experiment of the module's address and
 * opens its play page in the experiment's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class NbCourseWareLiveDriverTest {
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
    public void freeExperimentOpensItsPlayPage() {
        ActivityController<? extends BaseLiveActivity> room = openFreeExperiment();
        View window = room.get().getWindow().getDecorView();
        assertEquals(server.base() + "/nb/play.html", CoursewareRoom.find(window, CacheWebView.class).getUrl());
        room.pause().stop().destroy();
    }

    /**
     * The teacher's repeat of the room's mode (it opened in training) leaves the open experiment
     * alone; a change of mode closes it.
     */
    @Test
    public void experimentStaysOnARepeatOfTheModeAndClosesOnAChange() {
        ActivityController<? extends BaseLiveActivity> room = openFreeExperiment();
        View window = room.get().getWindow().getDecorView();
        CoursewareRoom.teacherSays("{\"type\":\"mode\",\"mode\":\"in-training\"}");
        ShadowLooper.idleMainLooper();
        assertNotNull(CoursewareRoom.find(window, CacheWebView.class));
        CoursewareRoom.teacherSays("{\"type\":\"mode\",\"mode\":\"in-class\"}");
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, CacheWebView.class) == null);
        room.pause().stop().destroy();
    }

    /** Opens the room with the NB module; the tutor's free experiment opens its play page. */
    private ActivityController<? extends BaseLiveActivity> openFreeExperiment() {
        server.answer("/nbinfo", "{\"pageList\":[{\"experimentId\":3,\"experimentName\":\"小孔成像\","
                + "\"experimentPlayUrl\":\"" + server.base() + "/nb/play.html\"}]}");
        ActivityController<? extends BaseLiveActivity> room = CoursewareRoom.open(server, 2, false,
                "{\"moduleId\":\"nbcourseware.NbCourseWareDriver\",\"properties\":{\"getNBTestInfo\":\""
                        + server.base() + "/nbinfo\"}}");
        CoursewareRoom.teacherSays("{\"type\":\"nbexperi_test_f\",\"nbexperi_test_f\":{\"pub\":true,\"experiType\":1,"
                + "\"interactId\":\"n1\",\"coursewareId\":5,\"packageId\":3,\"pageIds\":\"11\"}}");
        View window = room.get().getWindow().getDecorView();
        CoursewareRoom.waitFor(() -> {
            CacheWebView page = CoursewareRoom.find(window, CacheWebView.class);
            return page != null && page.getUrl() != null;
        });
        return room;
    }
}
