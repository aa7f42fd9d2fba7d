package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.painted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkDriver;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The big room's mark (module 57): once the class is on and the room's stream plays at the frame
 * rate the mark waits for (12 fps, which its source declares), the pupil's mark button takes a
 * picture of the room, uploads it and saves the mark with the stream's time at the module's url;
 * a refused mark says so, and a stream at another frame rate keeps the mark off. The playback's
 * mark list shows the teacher's and the pupil's marks on their tabs, each with its time, the chosen
 * tab on its pill; the drawables named for their colour and shape (the lists' among them) paint them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMarkRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void markIsTakenUploadedAndSaved() throws Exception {
        room.server.answer("/mark/set", "{}");
        enterWithStream("4671", 7200);
        View button = shownMarkButton();
        // the button is an opaque picture under its word
        int picture = ((GradientDrawable) button.findViewById(R.id.live_business_media_bottom_mark_iv)
                .getBackground()).getColor().getDefaultColor();
        assertEquals(0xFF, Color.alpha(picture));
        LiveRoomServer.tap(room.room, button);
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/mark/set"));
        assertTrue(room.server.asked.contains("/cloud/upload"));
        JSONObject mark = new JSONObject(room.body("/mark/set"));
        assertEquals("https://cdn/mark.jpg", mark.getString("image"));
        assertEquals(4671, mark.getInt("planId"));
        // the stream's time: the server's clock when the stream began plus its position
        assertTrue(mark.toString(), Math.abs(mark.getLong("videoTime") - System.currentTimeMillis() / 1000) < 60);
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("标记成功可在回放中查看")
                || OldLiveRoom.toastShows("标记成功"));
    }

    /** The primary-school skin's bar (skinType 1) holds 标记 and 排行榜 as the default skin's does. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void primarySchoolBarMarksAndOpensTheRank() throws Exception {
        room.server.answer("/mark/set", "{}");
        room.server.answer("/rank", "{\"myInfo\":{\"name\":\"Tom\",\"rank\":5,\"rate\":\"60%\"},"
                + "\"rankList\":[{\"name\":\"Mia\",\"rank\":1,\"rate\":\"98%\"}]}");
        room.enterChange("\"configs\":{", "\"configs\":{\"skinType\":1,");
        enterWithStream("4675", 7200, ",{\"moduleId\":56,\"properties\":{\"getClassRank\":\""
                + room.server.base() + "/rank\"}}");
        LiveRoomServer.tap(room.room, shownMarkButton());
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/mark/set"));
        assertEquals(4675, new JSONObject(room.body("/mark/set")).getInt("planId"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("标记成功可在回放中查看")
                || OldLiveRoom.toastShows("标记成功"));
        // the mark keeps the bar up: a finger on 排行榜 opens the class rank
        View rank = room.room.findViewById(R.id.live_business_fl_rank_container);
        OldLiveRoom.waitFor(() -> rank.isShown());
        assertTrue(OldLiveRoom.findText(rank, "排行榜") != null);
        LiveRoomServer.tap(room.room, rank);
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(room.room.getWindow().getDecorView(), "Mia"));
        assertTrue(OldLiveRoom.shows(room.room.getWindow().getDecorView(), "Tom"));
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void tapOnTheRoomHidesTheShownBar() throws Exception {
        enterWithStream("4674", 7200);
        View bar = room.room.findViewById(R.id.live_business_shape_mediactr_bg_rl);
        OldLiveRoom.waitFor(() -> bar.isShown());
        // the finger lands on the room, not on the bar: the tap is taken once a second tap can no longer come
        LiveRoomServer.tap(room.room, room.room.getWindow().getDecorView());
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
        assertFalse(bar.isShown());
    }

    @Test
    public void refusedMarkSaysSoAndTheButtonComesBack() throws Exception {
        // the server refuses the mark (stat 0)
        enterWithStream("4672", 7200);
        OldLiveRoom.waitFor(() -> markOn());
        room.room.findViewById(R.id.live_business_fl_mark_container).performClick();
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("标记失败"));
        assertTrue(room.server.asked.contains("/mark/set"));
        // the failure ends the 15 s pause between marks
        OldLiveRoom.waitFor(() -> markOn());
    }

    @Test
    public void streamAtAnotherFrameRateKeepsTheMarkOff() throws Exception {
        // 25 fps: the mark never takes the stream as ready
        enterWithStream("4673", 15000);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(500);
            OldLiveRoom.waitFor(() -> true);
        }
        assertFalse(markOn());
    }

    @Test
    public void playbackMarkListShowsTheMarksOnTheirTabs() throws Exception {
        // a teacher's mark at 1:15 and one of the pupil's at 0:30
        room.server.answer("/mark/list", "{\"detail\":[{\"id\":\"s1\",\"offset\":30}],"
                + "\"teacherDetail\":[{\"id\":\"t1\",\"offset\":75}]}");
        enterPlayback("2902", "{\"moduleId\":57,\"pluginName\":\"mark\",\"properties\":{\"getUrl\":\""
                + room.server.base() + "/mark/list\"}}");
        room.playbackLoads(com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkPlayBackDriver.class);
        // the bar's 标记 button shows, on the bar attached again once the metadata is in
        OldLiveRoom.waitFor(() -> room.playbackMetadataIn() && markListButton() != null && markListButton().isShown()
                && markListButton().hasOnClickListeners());
        markListButton().performClick();
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/mark/list"));
        assertTrue(room.playbackShown(R.id.v_livebusiness_rank_empty));
        // the list opens on the teacher's tab, each row with its time
        View list = room.playbackWindow();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(list, "00:01:15"));
        assertTrue(OldLiveRoom.shows(list, "老师标记"));
        OldLiveRoom.findText(list, "我的标记").performClick();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(list, "00:00:30"));
        assertFalse(OldLiveRoom.shows(list, "00:01:15"));
        // the chosen tab lies on a 16dp-round pale blue-grey (#99DDE2EE) pill, the other on none
        assertEquals("round 16 #99DDE2EE", painted(OldLiveRoom.findText(list, "我的标记")));
        assertEquals("", painted(OldLiveRoom.findText(list, "老师标记")));
    }

    /** The primary-school skin's list (skinType 1): the chosen tab's words read on its #FFD69D pill. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void primarySchoolPlaybackMarkListReadsOnTheChosenPill() throws Exception {
        room.server.answer("/mark/list", "{\"detail\":[{\"id\":\"s1\",\"offset\":30}],"
                + "\"teacherDetail\":[{\"id\":\"t1\",\"offset\":75}]}");
        room.enterChange("\"configs\":{", "\"configs\":{\"skinType\":1,");
        enterPlayback("2903", "{\"moduleId\":57,\"pluginName\":\"mark\",\"properties\":{\"getUrl\":\""
                + room.server.base() + "/mark/list\"}}");
        room.playbackLoads(com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkPlayBackDriver.class);
        OldLiveRoom.waitFor(() -> room.playbackMetadataIn() && markListButton() != null && markListButton().isShown()
                && markListButton().hasOnClickListeners() && markListButton().getWidth() > 0);
        LiveRoomServer.tap(room.playback(), markListButton());
        View list = room.playbackWindow();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(list, "00:01:15"));
        TextView mine = (TextView) OldLiveRoom.findText(list, "我的标记");
        LiveRoomServer.tap(room.playback(), mine);
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(list, "00:00:30"));
        assertEquals("round 15 #FFFFD69D", painted(mine));
        int pill = ((GradientDrawable) mine.getBackground()).getColor().getDefaultColor();
        double contrast = (Color.luminance(pill) + 0.05) / (Color.luminance(mine.getCurrentTextColor()) + 0.05);
        assertTrue(String.format("#%08X on the pill: %.1f", mine.getCurrentTextColor(), contrast), contrast >= 4.5);
    }

    /**
     * The drawables whose names give their colour and shape paint them as the rooms draw them, as a
     * view's background: rounded rectangles with the named corners (in dp) and colour, the named
     * ovals (the audio message's sign a ring of its second colour), rectangles of the colour their
     * names say.
     */
    @Test
    public void drawablesPaintTheColourAndShapeTheirNamesGive() {
        Object[] named = {
                R.drawable.shape_corners_15dp_7f000000, "round 15 #7F000000",
                R.drawable.shape_corners_14_17eb002a, "round 14 #17EB002A",
                R.drawable.shape_corners_14_ffeb002a, "round 14 #FFEB002A",
                R.drawable.shape_corners_15dp_ffd69d, "round 15 #FFFFD69D",
                R.drawable.shape_corners_4_ffeeed_primary, "round 4 #FFFFEEED",
                R.drawable.shape_rc_66adb4be_30dp, "round 30 #66ADB4BE",
                R.drawable.bg_live_business_oval_ffa61c_32, "oval #FFFFA61C",
                R.drawable.shape_circle_ffa61c_bg, "oval #FFFFA61C",
                R.drawable.shape_ovel_two_circlr_db3131_e12828, "oval #FFDB3131 stroke 2 #FFE12828",
                R.drawable.shape_ovel_two_circlr_transparent_666666, "oval #00000000 stroke 2 #FF666666",
                R.drawable.shape_corners_bottom_8dp_white, "path #FFFFFFFF corners 0 0 0 0 8 8 8 8",
                R.drawable.live_business_entityclass_my_bg_white, "rect #FFFFFFFF",
                R.drawable.bg_live_business_course_ware_white, "rect #FFFFFFFF",
                R.drawable.bg_live_business_course_ware_black, "rect #FF000000",
                R.drawable.bg_group3v3_item_result_mult_head_red, "rect #FFFF4836",
                R.drawable.bg_group3v3_item_result_mult_head_blue, "rect #FF3C8CFF",
                R.drawable.group3v3_shape_rectangle_yellow, "rect #FFFFF3CC",
                R.drawable.shape_rectangle_orange_3v3_three, "rect #FFFFA61C",
                R.drawable.shape_rectangle_light_orange_3v3_three, "rect #FFFFE7CC"};
        for (int i = 0; i < named.length; i += 2) {
            View view = new View(RuntimeEnvironment.getApplication());
            view.setBackgroundResource((Integer) named[i]);
            view.layout(0, 0, 200, 200);
            assertEquals(view.getResources().getResourceEntryName((Integer) named[i]), named[i + 1], painted(view));
        }
        // the record reward's received sign is 32dp round
        View reward = new View(RuntimeEnvironment.getApplication());
        reward.setBackgroundResource(R.drawable.bg_live_business_oval_ffa61c_32);
        reward.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(32 * reward.getResources().getDisplayMetrics().density, reward.getMeasuredWidth(), 0.5f);
    }

    @Test
    public void newRecordPlaybackMarksFromItsBar() throws Exception {
        XesCloudUploadBusiness.setUploadUrl(RuntimeEnvironment.getApplication(), room.server.base() + "/cloud/upload");
        room.server.answer("/cloud/upload", "{\"url\":\"https://cdn/mark.jpg\"}");
        room.server.answer("/mark/playback", "{}");
        // the new recorded class (pattern 23), its course not finished: the bar of the recorded lesson
        room.enterChange("\"pattern\":1,", "\"pattern\":23,");
        enterPlayback("2911", "{\"moduleId\":57,\"pluginName\":\"mark\",\"properties\":{\"playbackSet\":\""
                + room.server.base() + "/mark/playback\"}}");
        OldLiveRoom.waitFor(() -> room.playbackMetadataIn() && room.playbackShown(R.id.live_business_new_record_fl_mark_container)
                && room.playbackWindow().findViewById(R.id.live_business_new_record_fl_mark_container).getWidth() > 0);
        View mark = room.playbackWindow().findViewById(R.id.live_business_new_record_fl_mark_container);
        assertTrue(OldLiveRoom.shows(mark, "标记"));
        // its picture is an opaque shape under the word
        int picture = ((GradientDrawable) mark.findViewById(R.id.live_business_new_record_media_bottom_mark_iv)
                .getBackground()).getColor().getDefaultColor();
        assertEquals(0xFF, Color.alpha(picture));
        LiveRoomServer.tap(room.playback(), mark);
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/mark/playback"));
        assertEquals(2911, new JSONObject(room.body("/mark/playback")).getInt("planId"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("标记成功"));
    }

    @Test
    public void finishedNewRecordPlaybackKeepsThePlaybacksBar() throws Exception {
        // the new recorded class (pattern 23), its course finished: the playback's own bar with its mark list
        room.enterChange("\"pattern\":1,", "\"pattern\":23,").enterChange("\"configs\":{", "\"configs\":{\"isFinishCourse\":true,");
        enterPlayback("2912", "{\"moduleId\":57,\"pluginName\":\"mark\",\"properties\":{}}");
        OldLiveRoom.waitFor(() -> markListButton() != null && markListButton().isShown());
        assertFalse(room.playbackShown(R.id.live_business_new_record_fl_mark_container));
    }

    private View markListButton() {
        View menu = room.playbackWindow().findViewById(R.id.tv_video_mediacontroller_controls_view_mark);
        return menu != null ? menu : room.playbackWindow().findViewById(R.id.iv_liveback_halfbody_mark_list);
    }

    /**
     * Opens the playback of a 60-second recording with a rest from second 40 to 50 in its metadata:
     * the playback attaches its controller again once the metadata is in, after the module list's
     * businesses (the video may open first).
     */
    private void enterPlayback(String planId, String plugins) throws Exception {
        room.server.answer("/metadata", "{\"event\":[{\"category\":178,\"beginTime\":40,\"endTime\":50}]}");
        String video = room.server.base() + "/video/" + planId + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        room.enterPlayback(planId, plugins, video);
    }

    /** Enters the class with the mark module, starts it and plays its 600-second stream of these frames. */
    private void enterWithStream(String planId, int frames) throws Exception {
        enterWithStream(planId, frames, "");
    }

    /** As above, the module list holding these further modules after the mark. */
    private void enterWithStream(String planId, int frames, String more) throws Exception {
        String stream = "http://127.0.0.1/live/" + planId + ".flv";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaMetadataRetriever.addMetadata(stream, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        ShadowMediaMetadataRetriever.addMetadata(stream, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT,
                String.valueOf(frames));
        XesCloudUploadBusiness.setUploadUrl(RuntimeEnvironment.getApplication(), room.server.base() + "/cloud/upload");
        room.server.answer("/cloud/upload", "{\"url\":\"https://cdn/mark.jpg\"}");
        room.enter(planId, "{\"moduleId\":57,\"pluginName\":\"mark\",\"properties\":{\"setUrl\":\""
                + room.server.base() + "/mark/set\"}}" + more);
        room.business(MarkDriver.class);
        room.topic("{\"classmode\":\"onclass\"}");
        // the room's player plays the class's stream
        ProxUtil.getProxUtil().get(room.room, BasePlayerFragment.class).getPlayer().playFile(stream, 0);
    }

    /**
     * Waits for the mark to be on; the bar shows as the stream opens and hides by itself, and a tap
     * on the room brings it up with its 标记 button.
     */
    private View shownMarkButton() throws Exception {
        OldLiveRoom.waitFor(() -> markOn());
        View button = room.room.findViewById(R.id.live_business_fl_mark_container);
        OldLiveRoom.waitFor(() -> !button.isShown());
        LiveRoomServer.tap(room.room, room.room.getWindow().getDecorView());
        OldLiveRoom.waitFor(() -> button.isShown());
        assertTrue(OldLiveRoom.findText(button, "标记") != null);
        return button;
    }

    private boolean markOn() {
        View mark = room.room.findViewById(R.id.live_business_fl_mark_container);
        return mark.isEnabled() && room.room.findViewById(R.id.live_business_media_bottom_mark_iv).getAlpha() == 1f;
    }
}
