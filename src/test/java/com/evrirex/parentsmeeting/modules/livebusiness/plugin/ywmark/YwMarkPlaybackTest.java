package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.base.live.framework.playback.LivePlayBackController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock.DownloadBlockLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The yw playback (pattern 13) opened from LiveVideoEnter: its mark (module ywmark.MarkDriver) asks
 * the teacher's marks at the module's address, and the playback's bar shows a point for each; the
 * mark list shows its tabs and the pupil's mark with its time, and a tap on a point opens its card.
 * The list opens by itself on the first play; with the module's show type 2 the chat's 我有问题
 * marks what the courseware (the canvas) shows.
 */
@RunWith(RobolectricTestRunner.class)
public class YwMarkPlaybackTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teachersMarksShowOnTheBar() throws Exception {
        View window = open("4682", "");
        CoursewareRoom.waitFor(() -> points(window) == 2);
        // the list, open since the first play, is the only mark list (none over it): its tabs, and the
        // pupil's mark with its time under a finger on 我的标记, once the list has its marks (both
        // answers in, no longer 加载中…)
        Activity playback = (Activity) opened.get(opened.size() - 1).get();
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "知识标记") && OldLiveRoom.findText(window, "我的标记").getWidth() > 0
                && !OldLiveRoom.shows(window, "加载中…"));
        assertFalse(OldLiveRoom.shows(window, "老师标记"));
        // the first-use guide over it closes under a finger on its 知道了
        LiveRoomServer.tap(playback, OldLiveRoom.findText(window, "知道了"));
        CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
        LiveRoomServer.tap(playback, OldLiveRoom.findText(window, "我的标记"));
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "1:15"));
        // a tap on the teacher's first point opens its card over the bar
        ((View) window.findViewById(R.id.iv_video_ques_point).getParent()).performClick();
        CoursewareRoom.waitFor(() -> OldLiveRoom.shown(window, R.id.ll_liveplayback_point_top));
        assertTrue(OldLiveRoom.shows(window.findViewById(R.id.ll_liveplayback_point_top), "重点"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aFingerOnATabWhileTheListLoadsDoesNoHarm() throws Exception {
        // the teacher's marks come late: the list, open since the first play, shows 加载中…
        room.server.hold("/notes");
        View window = open("4685", "");
        Activity playback = (Activity) opened.get(opened.size() - 1).get();
        // the first-use guide over it closes under a finger once the courseware's download page has gone
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "加载中…") && OldLiveRoom.shows(window, "知道了")
                && CoursewareRoom.find(window, DownloadBlockLivePluginView.class) == null);
        LiveRoomServer.tap(playback, OldLiveRoom.findText(window, "知道了"));
        CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
        LiveRoomServer.tap(playback, OldLiveRoom.findText(window, "我的标记"));
        // once the marks are in, the tabs switch the lists
        room.server.release("/notes");
        CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "加载中…") && OldLiveRoom.shows(window, "重点"));
        LiveRoomServer.tap(playback, OldLiveRoom.findText(window, "我的标记"));
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "1:15") && !OldLiveRoom.shows(window, "重点"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilsOnlyMarkComesBackWhenTheServerRefusesItsDelete() throws Exception {
        // the delete's address is not answered: the server says no (stat 0)
        View window = open("4686", ",\"delUrl\":\"" + room.server.base() + "/ywmark/del\"");
        CoursewareRoom.waitFor(() -> points(window) == 2);
        Activity playback = (Activity) opened.get(opened.size() - 1).get();
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "知识标记") && OldLiveRoom.findText(window, "我的标记").getWidth() > 0
                && !OldLiveRoom.shows(window, "加载中…"));
        LiveRoomServer.tap(playback, OldLiveRoom.findText(window, "知道了"));
        CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
        LiveRoomServer.tap(playback, OldLiveRoom.findText(window, "我的标记"));
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "1:15"));
        // the pupil deletes her only mark and confirms
        window.findViewById(R.id.live_business_mark_list_item_delete).performClick();
        CoursewareRoom.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        OldLiveRoom.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        CoursewareRoom.waitFor(() -> OldLiveRoom.toastShows("删除失败，请重试"));
        // the list's late redraw after a delete has run: the mark is back, not the empty list
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "1:15") && !OldLiveRoom.shows(window, "尚未添加标记，快去添加吧~"));
    }

    @Test
    public void markListOpensOnTheFirstPlay() throws Exception {
        View window = open("4683", "");
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "知识标记"));
    }

    @Test
    public void questionInTheChatIsTakenAndSaved() throws Exception {
        XesCloudUploadBusiness.setUploadUrl(RuntimeEnvironment.getApplication(), room.server.base() + "/cloud/upload");
        room.server.answer("/cloud/upload", "{\"url\":\"https://cdn/ywmark.jpg\"}");
        room.server.answer("/ywmark/playbackset", "{}");
        // the mark module's show type 2: the chat's 我有问题 marks what the courseware shows
        View window = open("4684", ",\"showType\":\"2\",\"playbackSet\":\"" + room.server.base() + "/ywmark/playbackset\"");
        // shown and laid out: the room lays out the views its modules have just added (the courseware's
        // area, whose picture the mark takes, with it) before a pupil can reach the button
        CoursewareRoom.waitFor(() -> OldLiveRoom.shown(window, R.id.live_business_iv_mark_unknow)
                && window.findViewById(R.id.live_business_iv_mark_unknow).getWidth() > 0);
        // clicked, not tapped: in this playback a finger there clicks nothing yet (the mark list,
        // open since the first play, lies over the chat and a tap on its container does not close it)
        window.findViewById(R.id.live_business_iv_mark_unknow).performClick();
        CoursewareRoom.waitFor(() -> room.server.asked.contains("/ywmark/playbackset"));
        assertTrue(room.server.asked.contains("/cloud/upload"));
        assertEquals(4684, new JSONObject(room.body("/ywmark/playbackset")).getInt("planId"));
    }

    @Test
    public void aQuestionTooSoonAfterAnotherLeavesTheFirstOnesTime() throws Exception {
        XesCloudUploadBusiness.setUploadUrl(RuntimeEnvironment.getApplication(), room.server.base() + "/cloud/upload");
        room.server.answer("/cloud/upload", "{\"url\":\"https://cdn/ywmark.jpg\"}");
        room.server.answer("/ywmark/playbackset", "{}");
        View window = open("4687", ",\"showType\":\"2\",\"playbackSet\":\"" + room.server.base() + "/ywmark/playbackset\"");
        CoursewareRoom.waitFor(() -> OldLiveRoom.shown(window, R.id.live_business_iv_mark_unknow)
                && window.findViewById(R.id.live_business_iv_mark_unknow).getWidth() > 0);
        LivePlayBackController playback = (LivePlayBackController) CoursewareRoom.room((LivePlaybackActivity) opened.get(opened.size() - 1).get());
        // asked at 0:20, then again at 0:40 at once: the second is too soon and is turned away
        playback.doPlaying(20000, 60000);
        window.findViewById(R.id.live_business_iv_mark_unknow).performClick();
        playback.doPlaying(40000, 60000);
        window.findViewById(R.id.live_business_iv_mark_unknow).performClick();
        CoursewareRoom.waitFor(() -> room.server.asked.contains("/ywmark/playbackset"));
        assertEquals(20, new JSONObject(room.body("/ywmark/playbackset")).getInt("offset"));
    }

    /**
     * Opens the plan's yw playback of a 60-second recording from LiveVideoEnter, the teacher's two
     * marks at 20 s and 40 s and the pupil's one at 1:15 served, the mark module's further
     * properties these; returns its window.
     */
    private View open(String planId, String markProperties) throws Exception {
        LiveRoomServer server = room.server;
        String video = server.base() + "/video/" + planId + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, server.enterData(13, planId)
                .replace("\"configs\":{", "\"configs\":{\"fileId\":\"" + video + "\","));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"ywmark.MarkDriver\",\"properties\":{"
                + "\"getNoteDetail\":\"" + server.base() + "/notes\",\"getUrl\":\"" + server.base() + "/marks\"" + markProperties + "}}]}");
        server.answer("/metadata", "{\"event\":[]}");
        // the teacher's two marks, at 20 s and 40 s
        server.answer("/notes", "{\"noteDetail\":[{\"id\":\"n1\",\"title\":\"重点\",\"startOffset\":20,\"endOffset\":25},"
                + "{\"id\":\"n2\",\"title\":\"难点\",\"startOffset\":40,\"endOffset\":45}]}");
        // one of the pupil's own, at 1:15
        server.answer("/marks", "{\"detail\":[{\"id\":\"m1\",\"offset\":75}]}");
        // the yw playback tells the download service that it enters
        room.preloadBeforeRtcClass("{}");
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(caller);
        shadowOf(caller.get().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveVideoEnter.dispatch(caller.get(), planId, "66", "55", LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
        CoursewareRoom.waitFor(() -> shadowOf(caller.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();
        assertEquals(intent.toString(), LivePlaybackActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LivePlaybackActivity> playback = Robolectric.buildActivity(LivePlaybackActivity.class, intent).setup();
        opened.add(playback);
        return playback.get().getWindow().getDecorView();
    }

    /** The mark points under the view. */
    private static int points(View view) {
        int count = view.getId() == R.id.iv_video_ques_point ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += points(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
