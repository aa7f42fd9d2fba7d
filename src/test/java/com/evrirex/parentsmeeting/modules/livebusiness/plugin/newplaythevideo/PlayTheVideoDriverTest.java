package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.pager.PlayTheVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The future video of a live room (the common plugins' PlayTheVideoDriver): its like button shows
 * while the teacher's video is open.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTheVideoDriverTest {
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

    /**
     * The room opens in training; the teacher's switch to class mode, carrying the class's open
     * video (future_video, pub true), shows its like button.
     */
    @Test
    public void switchToClassShowsTheClassesOpenVideo() {
        ActivityController<? extends BaseLiveActivity> room = CoursewareRoom.open(server, 2, false,
                "{\"moduleId\":\"roomdata.RoomDataDriver\"},{\"moduleId\":\"newplaythevideo.PlayTheVideoDriver\"}");
        View window = room.get().getWindow().getDecorView();
        assertEquals("in-training", CoursewareRoom.room(room.get()).getDataStorage().getRoomData().getMode());
        CoursewareRoom.teacherSays("{\"type\":\"mode\",\"mode\":\"in-class\",\"future_video\":{\"pub\":true,"
                + "\"interactId\":\"v1\",\"itemId\":\"3\"}}");
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, PlayTheVideoView.class) != null);
        room.pause().stop().destroy();
    }
}
