package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The speech assessment (plugin 65) of the big live room: the teacher publishes it through the
 * chat, the room fetches the text to read from the server and shows it while the microphone
 * records; an empty text is only told.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechAssessRoomTest extends BigLiveRoom {
    private void publish(String planId, String pageList) throws Exception {
        server.answer("/speech/courseware", "{\"pageList\":" + pageList + "}");
        room = BigLiveRoom.enter(server, 1, planId, "{\"plugins\":[{\"moduleId\":65,\"properties\":"
                + "{\"getCourseWare\":\"" + server.base() + "/speech/courseware\"}}]}");
        teacher = OldLiveRoom.teacher(room);
        send(teacher, "{\"type\":115,\"pub\":true,\"interactId\":\"s" + planId + "\",\"coursewareId\":3,"
                + "\"packageId\":4,\"pageIds\":\"5\",\"time\":60}");
        waitFor(() -> server.asked.contains("/speech/courseware"));
    }

    @Test
    public void publishedTextShowsToBeRead() throws Exception {
        publish("4411", "[{\"id\":5,\"sourceIds\":\"9\",\"speechContent\":\"Good morning, teacher\"}]");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "Good morning, teacher"));
        assertTrue(server.bodies.get(server.asked.indexOf("/speech/courseware")).contains("s4411"));
    }

    @Test
    public void emptyTextIsOnlyTold() throws Exception {
        publish("4412", "[{\"id\":5,\"speechContent\":\"\"}]");
        waitFor(() -> "服务端返回的测试文本是空".equals(ShadowToast.getTextOfLatestToast()));
    }
}
