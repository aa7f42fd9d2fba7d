package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.component.cloud.XesCloudUploadBusiness;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YWMarkPlayBackDriver2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The yw room (pattern 13, entered on Wi-Fi, so without the mobile-data prompt) loads its yw
 * businesses (its courseware preload answer holds none to download); the yw mark's button is on,
 * and a mark before the class has started is refused; in class a mark takes a picture of the room,
 * uploads it and saves the mark at the module's (233) url, of the type that the pupil picks in the
 * button's pop-up when the module lists mark types.
 */
@RunWith(RobolectricTestRunner.class)
public class YwMarkRoomTest {
    /** The canvas (1012), whose courseware the chat's 我有问题 takes its picture of. */
    private static final String CANVAS = "{\"moduleId\":1012,\"pluginName\":\"canvas\",\"properties\":{}}";
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void markBeforeTheClassStartsIsRefused() throws Exception {
        enterYwRoom("4661", "{\"moduleId\":233,\"pluginName\":\"ywmark\",\"properties\":{}}");
        room.business(YWPraiseDriver.class);
        room.room.findViewById(R.id.live_business_fl_mark_container).performClick();
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("还没有开始上课哦~"));
    }

    @Test
    public void markInClassIsTakenUploadedAndSaved() throws Exception {
        enterYwClass("4674", "");
        // no mark types are set: the button marks at once, as "important" (type 0)
        room.room.findViewById(R.id.live_business_fl_mark_container).performClick();
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ywmark/set"));
        assertTrue(room.server.asked.contains("/cloud/upload"));
        JSONObject mark = new JSONObject(room.body("/ywmark/set"));
        assertEquals("https://cdn/ywmark.jpg", mark.getString("image"));
        assertEquals(0, mark.getInt("type"));
        assertEquals(4674, mark.getInt("planId"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("已标记，可在回放中查看") || OldLiveRoom.toastShows("标记成功"));
    }

    @Test
    public void questionMarkInTheChatIsTakenAndSaved() throws Exception {
        View question = enterQuestionRoom("4675");
        assertEquals("我有问题", question.getContentDescription());
        room.topic("{\"classmode\":\"onclass\"}");
        question.performClick();
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ywmark/set"));
        assertEquals(4675, new JSONObject(room.body("/ywmark/set")).getInt("planId"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("已标记，可在回放中查看") || OldLiveRoom.toastShows("标记成功"));
    }

    /**
     * On a landscape phone 我有问题 lies in the room, and its first-time tip opens above it inside
     * the room, white words on a dark plate; a finger on 我有问题 beside the tip marks.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void onALandscapePhoneTheChatsQuestionShowsItsTipAndTakesATouch() throws Exception {
        View question = enterQuestionRoom("4676");
        int[] at = new int[2];
        question.getLocationOnScreen(at);
        View window = room.room.getWindow().getDecorView();
        assertTrue(at[0] + question.getWidth() <= window.getWidth());
        String words = "有问题点这里标记，课后可在回放中查看";
        OldLiveRoom.waitFor(() -> popupShows(words));
        TextView tip = (TextView) OldLiveRoom.findText(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), words);
        int[] tipAt = new int[2];
        tip.getLocationOnScreen(tipAt);
        assertTrue(tipAt[0] + "," + tipAt[1] + " " + tip.getWidth() + "x" + tip.getHeight() + " over " + at[0] + "," + at[1],
                tipAt[0] >= 0 && tipAt[0] + tip.getWidth() <= window.getWidth() && tipAt[1] >= 0
                && tipAt[1] + tip.getHeight() <= at[1] && Color.luminance(tip.getCurrentTextColor()) > 0.9 && tip.getBackground() != null);
        room.topic("{\"classmode\":\"onclass\"}");
        // once the bar that shows as the room opens, over the chat's row, has hidden
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_shape_mediactr_bg_rl));
        LiveRoomServer.tap(room.room, question);
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ywmark/set"));
    }

    /** On a landscape phone the playback's 我有问题 takes a finger beside its bar, and the mark is saved. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void playbackQuestionMarkIsTakenAndSaved() throws Exception {
        savesMarksAt("/ywmark/playbackset");
        enterYwPlayback("4678", "{\"moduleId\":233,\"pluginName\":\"ywmark\",\"properties\":{\"showType\":\"2\",\"playbackSet\":\""
                + room.server.base() + "/ywmark/playbackset\"}}," + CANVAS);
        // The mark list opens over the chat as the bar shows: a first finger on the room hides the
        // bar, a second brings it back and its title closes the list.
        OldLiveRoom.waitFor(() -> room.playbackShown(R.id.live_business_tv_mark_unknow)
                && OldLiveRoom.shows(room.playbackWindow(), "知识标记"));
        for (int i = 0; i < 2; i++) {
            LiveRoomServer.tap(room.playback(), room.playbackWindow());
            ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
        }
        OldLiveRoom.waitFor(() -> !OldLiveRoom.shows(room.playbackWindow(), "知识标记"));
        LiveRoomServer.tap(room.playback(), room.playbackWindow().findViewById(R.id.live_business_tv_mark_unknow));
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ywmark/playbackset"));
    }

    @Test
    public void markPopupShowsTheTypesAndAPickMarks() throws Exception {
        enterYwClass("4679", ",\"canInputContentConfig\":\"[{\\\"name\\\":\\\"重点\\\",\\\"type\\\":0},"
                + "{\\\"name\\\":\\\"没听懂\\\",\\\"type\\\":1},{\\\"name\\\":\\\"自定义\\\",\\\"type\\\":2}]\"");
        room.room.findViewById(R.id.live_business_fl_mark_container).performClick();
        OldLiveRoom.waitFor(() -> popupShows("没听懂"));
        assertTrue(popupShows("重点"));
        assertTrue(popupShows("自定义"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = (View) OldLiveRoom.findText(popup.getContentView(), "没听懂").getParent();
        assertTrue(row.getHeight() > 0);
        row.performClick();
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ywmark/set"));
        assertFalse(popup.isShowing());
        assertEquals(1, new JSONObject(room.body("/ywmark/set")).getInt("type"));
    }

    @Test
    public void playbackOpensTheMarkListWithThePupilsMark() throws Exception {
        // no teacher marks, one of the pupil's own: the list opens on the pupil's tab
        room.server.answer("/ywmark/mine", "{\"detail\":[{\"id\":\"m1\",\"type\":2,\"content\":\"这里没听懂\",\"offset\":12}]}");
        room.server.answer("/ywmark/teacher", "{}");
        String video = room.server.base() + "/video/4677.mp4";
        // the recording opens when the test lets it (its preparation held)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, -1));
        room.preloadBeforeRtcClass("{}");
        room.enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enterPlayback("4677", "{\"moduleId\":233,\"pluginName\":\"ywmark\",\"properties\":{\"getUrl\":\""
                + room.server.base() + "/ywmark/mine\",\"getNoteDetail\":\"" + room.server.base() + "/ywmark/teacher\"}}", video);
        room.playbackLoads(YWMarkPlayBackDriver2.class);
        // The mark list asks the marks at the addresses of the module list as the recording opens:
        // the recording, which over the network opens after the module list is in, opens then.
        LiveBackBll playback = room.playbackBll();
        OldLiveRoom.waitFor(() -> playback.getRommInitData().getLiveModuleConfigInfo() != null
                && ReflectionHelpers.getField(playback.getvPlayer().getPlayer(), "mPlayer") != null);
        MediaPlayer player = ReflectionHelpers.getField(playback.getvPlayer().getPlayer(), "mPlayer");
        OldLiveRoom.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARING);
        shadowOf(player).invokePreparedListener();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(room.playbackWindow(), "这里没听懂"));
        assertTrue(OldLiveRoom.shows(room.playbackWindow(), "我的标记"));
        // the row shows where in the video the mark is
        assertTrue(OldLiveRoom.shows(room.playbackWindow(), "0:12"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void listOpenedAgainWhileItLoadsShowsThePupilsMarks() throws Exception {
        // no teacher marks, one of the pupil's own, both slow to come
        room.server.answer("/ywmark/mine", "{\"detail\":[{\"id\":\"m1\",\"type\":2,\"content\":\"这里没听懂\",\"offset\":12}]}");
        room.server.answer("/ywmark/teacher", "{}");
        room.server.hold("/ywmark/mine");
        room.server.hold("/ywmark/teacher");
        enterYwPlayback("4680", "{\"moduleId\":233,\"pluginName\":\"ywmark\",\"properties\":{\"getUrl\":\""
                + room.server.base() + "/ywmark/mine\",\"getNoteDetail\":\"" + room.server.base() + "/ywmark/teacher\"}}");
        // the pupil closes the list while it loads (a first finger on the room hides the bar, a second
        // brings it back and its title closes the list) and a second later opens it again with the
        // bar's button
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(room.playbackWindow(), "加载中…"));
        for (int i = 0; i < 2; i++) {
            LiveRoomServer.tap(room.playback(), room.playbackWindow());
            ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
        }
        OldLiveRoom.waitFor(() -> !OldLiveRoom.shows(room.playbackWindow(), "加载中…") && room.playbackShown(R.id.iv_liveback_halfbody_mark_list));
        // the list takes no second opening within a second of the first, by the wall clock
        Thread.sleep(1000);
        LiveRoomServer.tap(room.playback(), room.playbackWindow().findViewById(R.id.iv_liveback_halfbody_mark_list));
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(room.playbackWindow(), "加载中…"));
        // the teacher's answers of both loads come first (taken in), then the pupil's
        room.server.release("/ywmark/teacher");
        YWMarkPlayBackBll2 marks = ReflectionHelpers.getField(room.playbackBll().getLiveBackBaseBlls().stream()
                .filter(bll -> bll instanceof YWMarkPlayBackDriver2).findFirst().get(), "markPlayBackBll");
        OldLiveRoom.waitFor(() -> ReflectionHelpers.<Boolean>getField(marks, "hasRequestTeacherMark"));
        room.server.release("/ywmark/mine");
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(room.playbackWindow(), "这里没听懂"));
    }

    /** The cloud takes the marks' pictures and the server saves the marks at this path. */
    private void savesMarksAt(String path) {
        XesCloudUploadBusiness.setUploadUrl(RuntimeEnvironment.getApplication(), room.server.base() + "/cloud/upload");
        room.server.answer("/cloud/upload", "{\"url\":\"https://cdn/ywmark.jpg\"}");
        room.server.answer(path, "{}");
    }

    /** Opens the yw playback (its courseware preload holds nothing to download) of a 60-second recording. */
    private void enterYwPlayback(String planId, String plugins) throws Exception {
        String video = room.server.base() + "/video/" + planId + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        room.preloadBeforeRtcClass("{}");
        room.enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enterPlayback(planId, plugins, video);
    }

    /**
     * Enters the yw room in class, its mark module (233) saving at the test server's address with
     * these further properties; pictures upload to the test server.
     */
    private void enterYwClass(String planId, String properties) throws Exception {
        savesMarksAt("/ywmark/set");
        enterYwRoom(planId, "{\"moduleId\":233,\"pluginName\":\"ywmark\",\"properties\":{\"setUrl\":\""
                + room.server.base() + "/ywmark/set\"" + properties + "}}");
        // the driver hands the topic's class start to its mark business once its view is made
        Field markBll = YwMarkDriver.class.getDeclaredField("mYwMarkLiveBll");
        markBll.setAccessible(true);
        YwMarkDriver driver = room.business(YwMarkDriver.class);
        OldLiveRoom.waitFor(() -> markBll.get(driver) != null);
        room.topic("{\"mode\":\"in-class\"}");
    }

    /**
     * Enters the yw room whose mark module's show type 2 puts 我有问题 in the chat in the mark
     * button's place, saving at the test server's address; returns 我有问题 once it shows.
     */
    private View enterQuestionRoom(String planId) throws Exception {
        savesMarksAt("/ywmark/set");
        room.server.answer("/studentlive/v1/student/courseware/preload", "{}");
        room.onWifi().enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enter(planId, "{\"moduleId\":233,\"pluginName\":\"ywmark\",\"properties\":{\"showType\":\"2\",\"setUrl\":\""
                + room.server.base() + "/ywmark/set\"}}," + CANVAS);
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_tv_mark_unknow));
        return room.room.findViewById(R.id.live_business_tv_mark_unknow);
    }

    /** Whether the mark's pop-up shows a choice of this text. */
    private static boolean popupShows(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && OldLiveRoom.shows(popup.getContentView(), text);
    }

    /** Enters the yw room (its courseware preload holds nothing to download) and waits for the mark button. */
    private void enterYwRoom(String planId, String plugins) throws Exception {
        room.server.answer("/studentlive/v1/student/courseware/preload", "{}");
        room.onWifi().enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enter(planId, plugins);
        room.business(YwMarkDriver.class);
        OldLiveRoom.waitFor(() -> room.room.findViewById(R.id.live_business_fl_mark_container) != null
                && room.room.findViewById(R.id.live_business_fl_mark_container).getVisibility() == View.VISIBLE);
    }
}
