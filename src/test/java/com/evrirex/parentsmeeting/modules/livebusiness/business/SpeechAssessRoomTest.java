package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    /**
     * The big room's reading on a landscape phone: the text lies on its card within the window,
     * the microphone's row in the window under it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void bigRoomReadingLiesOnItsCardInTheWindow() throws Exception {
        publish("4413", "[{\"id\":5,\"sourceIds\":\"9\",\"speechContent\":\"Good morning, teacher\"}]");
        View window = room.getWindow().getDecorView();
        // the card once laid out, the frame after its text is set
        waitFor(() -> shows(window, "Good morning, teacher") && window.findViewById(R.id.iv_live_business_speech_assets_bg).getWidth() > 0);
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        Rect card = BusinessRooms.shownRect(window.findViewById(R.id.iv_live_business_speech_assets_bg));
        Rect text = BusinessRooms.shownRect(window.findViewById(R.id.live_business_tv_livevideo_speecteval_content));
        // the microphone's row
        View row = window.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        Rect wave = BusinessRooms.shownRect(row);
        assertTrue(card + " " + text + " " + wave, card.width() > 300 && card.contains(text) && screen.contains(card)
                && wave.height() > 20 && screen.contains(wave) && !Rect.intersects(wave, text));
    }

    /** The live room's reading (slide_voice_f): the text lies on its card at 640x360, and a finger on the close button closes it. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void liveRoomReadingShowsItsTextAndClosesWithAFinger() {
        server.answer("/speech/courseware", "{\"pageList\":[{\"id\":5,\"speechContent\":\"Good morning, teacher\"}]}");
        room = CoursewareRoom.open(server, 2, false, "{\"moduleId\":\"speechassess.SpeechAssessDriver\",\"properties\":"
                + "{\"getCourseWare\":\"" + server.base() + "/speech/courseware\"}}").get();
        teacher = CoursewareRoom.teacherSays("{\"type\":\"slide_voice_f\",\"slide_voice_f\":{\"pub\":true,\"from\":\"f1\","
                + "\"interactId\":\"v7\",\"coursewareId\":3,\"packageId\":4,\"pageIds\":\"5\",\"time\":60}}");
        View window = room.getWindow().getDecorView();
        CoursewareRoom.waitFor(() -> shows(window, "Good morning, teacher") && window.findViewById(R.id.iv_live_business_speech_assets_bg).getWidth() > 0);
        Rect card = BusinessRooms.shownRect(window.findViewById(R.id.iv_live_business_speech_assets_bg));
        Rect text = BusinessRooms.shownRect(window.findViewById(R.id.live_business_tv_livevideo_speecteval_content));
        View close = window.findViewById(R.id.live_business_iv_close_speech_assess);
        assertTrue(card + " " + text, card.contains(text) && card.contains(BusinessRooms.shownRect(close))
                && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(card));
        // the first-use guide over the room takes the fingers until its 知道了
        LiveRoomServer.tap(room, findText(window, "知道了"));
        CoursewareRoom.waitFor(() -> !shows(window, "知道了"));
        LiveRoomServer.tap(room, close);
        CoursewareRoom.waitFor(() -> !shows(window, "Good morning, teacher"));
    }
}
