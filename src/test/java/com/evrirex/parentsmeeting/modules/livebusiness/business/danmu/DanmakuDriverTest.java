/*
 * Checks the barrage plugin (214) in a big-class room started by enterLive against the server of
 * BusinessRoomTest. The test sends only once DanmakuDriver is loaded. The teacher's chat client
 * then sends two 10118 messages, the first with stuId 1001 and the second from another pupil. The
 * classmate's message is waited for, and only then is the first one checked as absent. The chat
 * client logs out and the room is finished at the end.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.enterLive;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.liveBusiness;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.teacher;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.waitFor;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRoomTest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver.DanmakuDriver;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The big class with the barrage (plugin 214): the classmates' barrage that the teacher's server
 * sends (notice 10118) scrolls over the video; the student's own, which the room already shows, is
 * not shown twice.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuDriverTest extends BusinessRoomTest {
    @Test
    public void classmatesBarrageScrollsOverTheVideo() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4393", "[{\"moduleId\":214}]");
        waitFor(() -> liveBusiness(room, DanmakuDriver.class) != null);
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);
        // Sent before the classmate's message, so it has gone through the driver by the time the
        // later one is awaited.
        send(teacher, "{\"type\":10118,\"stuId\":1001,\"stuName\":\"我\",\"message\":\"我的弹幕\"}");
        send(teacher, "{\"type\":10118,\"stuId\":1002,\"stuName\":\"小红\",\"message\":\"老师讲得好\"}");
        waitFor(() -> shows(window, "老师讲得好"));
        assertFalse(shows(window, "我的弹幕"));
        // Logs the teacher's chat client out and closes the room so the test leaves neither
        // running.
        teacher.logout("end");
        room.finish();
    }
}
