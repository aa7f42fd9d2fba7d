package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The canvas triple screen of the big-class room (plugin 1012): the teacher's courseware switch
 * (the room topic's canvas_switch_courseware) shows that page's picture in the courseware area, in
 * the playback each page of the metadata's courseware points shows once the video reaches its
 * time, and the big test topic (slide_bigtest) opens the question picture over it.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasTripleScreenRoomTest {
    private static final String CANVAS = "{\"moduleId\":1012,\"pluginName\":\"canvas\",\"properties\":{}}";

    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void teacherSwitchShowsThePageInTheCoursewareArea() throws Exception {
        room.server.answerFile("/cw/p1.png", png());
        room.enter("4581", CANVAS);
        room.business(CanvasTripleScreenLiveDriver.class);
        assertTrue(page() == null || page().getDrawable() == null);
        room.topic(switchTo("p1", room.server.base() + "/cw/p1.png"));
        OldLiveRoom.waitFor(() -> page() != null && page().getDrawable() != null && page().isShown());
        assertTrue(room.server.asked.contains("/cw/p1.png"));
        assertFalse(room.shown(R.id.live_business_canvas_triple_screen_retry_tv));
    }

    @Test
    public void aPageThatDoesNotLoadOffersARetry() throws Exception {
        room.enter("4582", CANVAS);
        room.business(CanvasTripleScreenLiveDriver.class);
        // nothing answers at the picture's address
        int closed;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        room.topic(switchTo("p2", "http://127.0.0.1:" + closed + "/cw/p2.png"));
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_canvas_triple_screen_retry_tv));
    }

    @Test
    public void bigTestTopicShowsTheQuestionAndHidesIt() throws Exception {
        room.server.answerFile("/q/q1.png", png());
        room.enter("4583", CANVAS);
        room.business(CanvasTripleScreenLiveDriver.class);
        String question = "\"interactId\":\"i1\",\"pageId\":\"7\",\"dotId\":\"3\",\"imgUrl\":\"" + room.server.base() + "/q/q1.png\"";
        // a published question without its picture is not shown
        room.topic("{\"slide_bigtest\":{\"pub\":true,\"interactId\":\"i0\",\"pageId\":\"6\",\"imgUrl\":\"\"}}");
        room.topic("{\"slide_bigtest\":{\"pub\":true," + question + "}}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.iv_show_question_pic));
        assertTrue(room.server.asked.contains("/q/q1.png"));
        room.topic("{\"slide_bigtest\":{\"pub\":false," + question + "}}");
        OldLiveRoom.waitFor(() -> !room.shown(R.id.iv_show_question_pic));
    }

    @Test
    public void playbackShowsEachPageAtItsCoursewarePointTime() throws Exception {
        // the two pages: a wide picture, then a square one
        room.server.answerFile("/cw/p3.png", png(160, 90));
        room.server.answerFile("/cw/p4.png", png(90, 90));
        room.server.answer("/metadata", "{\"event\":[" + point("p3", 1) + "," + point("p4", 3000) + "]}");
        // the recording: a 60-second video that the player plays by itself
        String video = room.server.base() + "/video/4584.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        room.enterPlayback("4584", CANVAS, video);
        room.playbackLoads(CanvasTripleScreenLiveBackDriver.class);
        OldLiveRoom.waitFor(() -> shows(room.playback(), false));
        // the second page once the video is past its point (3 s)
        OldLiveRoom.waitFor(() -> shows(room.playback(), true));
    }

    /** Whether the courseware area shows a page picture, square or wide. */
    private static boolean shows(android.app.Activity activity, boolean square) {
        ImageView page = page(activity);
        if (page == null || !page.isShown() || page.getDrawable() == null) {
            return false;
        }
        int width = page.getDrawable().getIntrinsicWidth();
        int height = page.getDrawable().getIntrinsicHeight();
        return square ? width == height : width > height;
    }

    /** A courseware point of the playback's metadata (category 50) at the lesson time in ms. */
    private String point(String pageId, long time) {
        return "{\"category\":50,\"beginTime\":0,\"properties\":{\"courseWareId\":\"cw1\",\"pageId\":\"" + pageId
                + "\",\"timeStamp\":" + time + ",\"imgUrl\":\"" + room.server.base() + "/cw/" + pageId + ".png\"}}";
    }

    private static String switchTo(String pageId, String imgUrl) {
        return "{\"canvas_switch_courseware\":{\"currentCourseWare\":{\"courseWareId\":\"cw1\",\"pageId\":\""
                + pageId + "\",\"timeStamp\":1000,\"imgUrl\":\"" + imgUrl + "\"}}}";
    }

    /** The picture of the native courseware view in the courseware area. */
    private ImageView page() {
        return page(room.room);
    }

    private static ImageView page(android.app.Activity activity) {
        ViewGroup area = activity.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        return area == null ? null : firstImage(area);
    }

    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] png() throws Exception {
        return png(160, 90);
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
