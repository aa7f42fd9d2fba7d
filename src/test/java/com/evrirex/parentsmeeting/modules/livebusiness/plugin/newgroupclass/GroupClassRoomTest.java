package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.playback.LivePlayBackController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5FeatureCourseNativeBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.pager.Group3v3GamePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group3v3MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.MediaDanmuControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClass1v6Driver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.Group1v6ClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.InteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.UnInteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.pager.Group1v6OrderSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.driver.TutorAccompanyDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page.TutorAccompanyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1SpeechBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wrongquestionbook.driver.WrongQuestionBookDriver;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the 3v3 group-class room (pattern 11) the way LiveVideoDispatcher does: the room loads the
 * group-class drivers of its pattern, the divide-group driver asks the served groups and their
 * record, and when the teacher starts the class the group frame shows the student's card.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassRoomTest {
    /** The served group record: the student's group (Mia is the student) and the rival group. */
    private static final String HONOR = "{\"self\":{\"groupId\":5,\"list\":[{\"stuId\":1001,\"stuName\":\"Mia\"},"
            + "{\"stuId\":1002,\"stuName\":\"Lily\"}]},\"rival\":{\"groupId\":6,\"list\":[{\"stuId\":2001,\"stuName\":\"Tom\"}]}}";
    private LiveRoomServer server;
    private String oldHost;
    /** The rooms the test opened, destroyed after it whether it passed or not. */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void groupClassRoomLoadsItsDriversAndShowsTheGroupsInClass() throws Exception {
        server.answer("/honor", HONOR);
        ActivityController<LiveActivity> controller = openRoom();
        LiveActivity activity = controller.get();

        // Every group-class driver the pattern names is loaded; none failed.
        Map<String, ?> active = room(activity).getActivePluginMap();
        int groupClassDrivers = 0;
        for (PluginConfData conf : PluginConfHelp.parsePluginConf(activity, "live/3v3小组课配置.json")) {
            if (conf.getClassName().contains(".newgroupclass.")) {
                groupClassDrivers++;
                assertTrue(conf.getClassName(), active.containsKey(conf.getClassName()));
            }
        }
        assertTrue(groupClassDrivers >= 7);
        // one tool bar: the group class's own, not the barrage one on top of it
        assertTrue(active.containsKey(Group3v3MediaControlLiveDriver.class.getName()));
        assertFalse(active.containsKey(MediaDanmuControlLiveDriver.class.getName()));
        View window = activity.getWindow().getDecorView();
        assertFalse(shows(window, "Mia"));

        // The teacher starts the class: the group frame shows the student's card, named as the
        // served group record names them.
        ChatClient teacher = startClass(activity);
        waitFor(() -> shows(window, "Mia"));
        // The room's mode was set at entry: no driver failed on its kept mode being null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IrcDispatch")) {
            assertFalse(item.msg, String.valueOf(item.throwable).contains("ode\" is null"));
        }
        teacher.logout("done");
    }

    @Test
    public void classStartedWithoutTheGroupRecordAsksForItAgain() throws Exception {
        // /honor is not answered: the record request fails when the room opens.
        ActivityController<LiveActivity> controller = openRoom();
        ChatClient teacher = startClass(controller.get());
        waitFor(() -> Collections.frequency(server.asked, "/honor") >= 2);
        assertFalse(shows(controller.get().getWindow().getDecorView(), "Mia"));
        teacher.logout("done");
    }

    @Test
    public void groupRecordAnsweredOnlyOnceTheClassStartedShowsTheGroups() throws Exception {
        // The record is not had when the room opens: the group frame is made before it, and the
        // record its request brings fills the group's cards.
        ActivityController<LiveActivity> controller = openRoom();
        server.answer("/honor", HONOR);
        ChatClient teacher = startClass(controller.get());
        waitFor(() -> shows(controller.get().getWindow().getDecorView(), "Mia"));
        teacher.logout("done");
    }

    /**
     * With the class's RTC token the group frame joins the class's RTC room once the class is on:
     * a classmate (Lily) who joins the room is put up in her tile, which showed her away.
     */
    @Test
    public void classmateWhoJoinsTheRtcRoomIsPutUpInHerTile() throws Exception {
        classmateWhoJoinsTheRtcRoomIsPutUp(11, "");
    }

    /**
     * The 1v6 class (pattern 14) has its groups from its divide-group driver: its frame asks for
     * the class's RTC token once the class is on, and puts a classmate who joins up in her 1v6 tile.
     */
    @Test
    public void oneToSixClassmateWhoJoinsTheRtcRoomIsPutUpInHerTile() throws Exception {
        classmateWhoJoinsTheRtcRoomIsPutUp(14, "\"hasPk\":\"0\",");
    }

    /** A group class whose config does not cast the screen sets its RTC room's audio up for talk, not music. */
    @Test
    public void groupClassWithoutCastScreenTalksInCallMode() throws Exception {
        LiveActivity room = openRtcRoom(11, "").get();
        waitForGroupRecord(room);
        ChatClient teacher = startRtcClass(room);
        Field strategy = com.evrirex.base.live.rtc.core.room.RtcRoom.class.getDeclaredField("mStrategy");
        strategy.setAccessible(true);
        assertEquals(RTCEngine.RTCAudioMode.Mode_Call, ((com.evrirex.base.live.rtc.strategy.BaseStrategy) strategy
                .get(room(room).getRtcBridge().getExistRoom("3v3_main_class"))).getAudioConfiguration().getAudioMode());
        teacher.logout("done");
    }

    /**
     * In the 1v6 class the teacher's 1v1 speech (message 1v1_speech) rolls onto the pupil and opens
     * the 1v1 stage.
     */
    @Test
    public void oneToSixTeachersOneToOneSpeechOpensTheStage() throws Exception {
        ActivityController<LiveActivity> controller = openOneToOneRoom(14, "\"hasPk\":\"0\",");
        View window = controller.get().getWindow().getDecorView();
        ChatClient teacher = startClassOnceLilyShows(controller.get());
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"1v1_speech\","
                + "\"1v1_speech\":{\"pub\":true,\"interactId\":\"s2\"}}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        // the roll runs over the tiles on the room's clock before it stops on the pupil
        CoursewareRoom.waitFor(() -> stageShown(window));
        teacher.logout("done");
    }

    /**
     * In the 3v3 class, whose modules name no PK (hasPk), the teacher's 1v1 speech opens the 3v3
     * stage over the room, and his ending it closes the stage.
     */
    @Test
    public void teachersOneToOneSpeechOpensAndClosesTheStage() throws Exception {
        ActivityController<LiveActivity> controller = openOneToOneRoom(11, "");
        View window = controller.get().getWindow().getDecorView();
        ChatClient teacher = startClassOnceLilyShows(controller.get());
        oneToOneSpeech(teacher, true);
        CoursewareRoom.waitFor(() -> {
            View stage = CoursewareRoom.find(window, Group1v1BasePager.class);
            return stage != null && stage.isShown();
        });
        oneToOneSpeech(teacher, false);
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, Group1v1BasePager.class) == null);
        teacher.logout("done");
    }

    /**
     * In the 3v3 class the teacher's group game (slide_3v3new_test) opens its page, which is told
     * the class's pattern when it asks its configuration.
     */
    @Test
    public void groupGameTellsItsPageTheClassesPattern() throws Exception {
        server.answer("/game", "{\"pageList\":[{\"id\":3,\"version\":1,\"previewPath\":\"\"}]}");
        ActivityController<LiveActivity> controller = openRoom(11, ",{\"moduleId\":\"group3v3game.GroupGameDriver\","
                + "\"properties\":{\"get3v3CourseWare\":\"" + server.base() + "/game\"}}");
        View window = controller.get().getWindow().getDecorView();
        ChatClient teacher = startClass(controller.get());
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"slide_3v3new_test\","
                + "\"slide_3v3new_test\":{\"pub\":true,\"packageId\":5,\"pageIds\":\"3\",\"coursewareId\":9,"
                + "\"interactId\":\"g1\",\"pageType\":\"1\"}}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, Group3v3GamePager.class) != null);
        Group3v3GamePager page = (Group3v3GamePager) CoursewareRoom.find(window, Group3v3GamePager.class);
        page.getStaticWeb().postMessage("{\"type\":\"getConfigData\"}", "*");
        android.webkit.WebView web = (android.webkit.WebView) CoursewareRoom.find(page, android.webkit.WebView.class);
        CoursewareRoom.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("postConfigData"));
        String sent = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("\"pattern\":11,"));
        teacher.logout("done");
    }

    /**
     * In the 3v3 class the teacher's close of the group game (slide_3v3new_test, pub false) tells its
     * page that the question ends (its 143 with pub false).
     */
    @Test
    public void groupGameTellsItsPageOfTheTeachersClose() throws Exception {
        server.answer("/game", "{\"pageList\":[{\"id\":3,\"version\":1,\"previewPath\":\"\"}]}");
        ActivityController<LiveActivity> controller = openRoom(11, ",{\"moduleId\":\"group3v3game.GroupGameDriver\","
                + "\"properties\":{\"get3v3CourseWare\":\"" + server.base() + "/game\"}}");
        View window = controller.get().getWindow().getDecorView();
        ChatClient teacher = startClass(controller.get());
        String game = "\"packageId\":5,\"pageIds\":\"3\",\"coursewareId\":9,\"interactId\":\"g1\",\"pageType\":\"1\"}}";
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"slide_3v3new_test\","
                + "\"slide_3v3new_test\":{\"pub\":true," + game, IrcController.MessagePriority.MSG_PRIORITY_INFO);
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, Group3v3GamePager.class) != null);
        android.webkit.WebView web = (android.webkit.WebView) CoursewareRoom.find(
                CoursewareRoom.find(window, Group3v3GamePager.class), android.webkit.WebView.class);
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"slide_3v3new_test\","
                + "\"slide_3v3new_test\":{\"pub\":false," + game, IrcController.MessagePriority.MSG_PRIORITY_INFO);
        CoursewareRoom.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\\\"pub\\\":false"));
        teacher.logout("done");
    }

    /**
     * In the 1v6 class the teacher's courseware question shows the wrong-question book's icon at the
     * right of the ppt area; the pupil's finger on it sends the question to the module's own address.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixWrongQuestionBookGoesToTheModulesAddress() throws Exception {
        LiveActivity room = launch(14, server.enterData(14, "4321"), ",{\"moduleId\":"
                + "\"wrongquestionbook.WrongQuestionBookDriver\",\"properties\":{\"coursewareAddTestUrl\":\"" + server.base() + "/wrong/add\"}}"
                + coursewareModule()).get();
        ChatClient teacher = courseWareQuestion(room);
        Field icon = WrongQuestionBookDriver.class.getDeclaredField("imageView");
        icon.setAccessible(true);
        Object book = room(room).getActivePluginMap().get(WrongQuestionBookDriver.class.getName());
        waitFor(() -> icon.get(book) != null && ((View) icon.get(book)).isShown() && ((View) icon.get(book)).getWidth() > 0);
        // at the right of the ppt area, 50 px in from its edge, as the book's driver places it
        View shown = (View) icon.get(book);
        View area = (View) shown.getParent();
        assertEquals(area.getWidth() - 50, shown.getRight());
        // the first-use guide over the room takes the fingers until its 知道了
        View window = room.getWindow().getDecorView();
        LiveRoomServer.tap(room, OldLiveRoom.findText(window, "知道了"));
        waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
        LiveRoomServer.tap(room, (View) icon.get(book));
        waitFor(() -> server.asked.contains("/wrong/add"));
        teacher.logout("done");
    }

    /**
     * In the recorded 1v6 class (pattern 16), once the plan's end is past, the stream's end (the
     * player's error 7, its channel gone) closes the courseware question that is open.
     */
    @Test
    public void recordedOneToSixCoursewareClosesWhenTheLessonEnds() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        LiveActivity room = launch(16, server.enterData(16, "4321").replace("\"startStampTime\":0,\"endStampTime\":0",
                "\"liveRecord\":true,\"startStampTime\":" + (now - 1000) + ",\"endStampTime\":" + (now - 1)), coursewareModule()).get();
        View window = room.getWindow().getDecorView();
        ChatClient teacher = courseWareQuestion(room);
        waitFor(() -> CoursewareRoom.find(window, H5FeatureCourseNativeBasePager.class) != null
                && LiveRoomServer.streamPlayer(room(room).getActivePluginMap()) != null);
        shadowOf(LiveRoomServer.streamPlayer(room(room).getActivePluginMap())).invokeErrorListener(7, 0);
        waitFor(() -> CoursewareRoom.find(window, H5FeatureCourseNativeBasePager.class) == null);
        teacher.logout("done");
    }

    /** The courseware module, its questions served at its own address. */
    private String coursewareModule() {
        server.answer("/courseware", "{\"packageAttr\":1,\"pageList\":[{\"id\":11,\"sourceId\":31,\"previewPath\":\""
                + server.base() + "/cw/index.html\",\"interactList\":[{\"answerType\":0,\"answerArea\":0}]}]}");
        return ",{\"moduleId\":\"futurecourseware.FutureCourseWareDriver\",\"properties\":{\"getCourseWare\":\""
                + server.base() + "/courseware\"}}";
    }

    /** The teacher starts the class and, once it is on, publishes a courseware question; the teacher. */
    private static ChatClient courseWareQuestion(LiveActivity room) throws Exception {
        ChatClient teacher = startClass(room);
        waitFor(() -> "in-class".equals(room(room).getDataStorage().getRoomData().getMode()));
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"slide_test\",\"slide_test\":"
                + "{\"pub\":true,\"interactId\":\"w1\",\"packageId\":3,\"pageIds\":\"11\",\"coursewareId\":5,\"time\":60}}",
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
        return teacher;
    }

    /**
     * Opens the group class of the pattern with its frame and its 1v1 stage (their properties these
     * first, then the address of the class's RTC token, which is served).
     */
    private ActivityController<LiveActivity> openOneToOneRoom(int pattern, String properties) throws Exception {
        server.answer("/honor", HONOR);
        server.answer("/rtc/token", "{\"token\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
        String modules = "\"properties\":{" + properties + "\"gropuingGetRtcToken\":\"" + server.base() + "/rtc/token\"}}";
        return openRoom(pattern, ",{\"moduleId\":\"newgroupclass.GroupClassDriver\"," + modules
                + ",{\"moduleId\":\"newgroupclass.Group1v1Driver\"," + modules);
    }

    /** The teacher opens (pub) or ends the 1v1 speech. */
    private static void oneToOneSpeech(ChatClient teacher, boolean pub) {
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"1v1_speech\","
                + "\"1v1_speech\":{\"pub\":" + pub + ",\"interactId\":\"s3\"}}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
    }

    /** The teacher's roll speech in the 1v6 class picks the pupil (10137): his roll speech page opens. */
    @Test
    public void oneToSixRollSpeechOpensThePupilsPage() throws Exception {
        speechOpensThePupilsPage(14, "\"hasPk\":\"0\",", Group1v6RollSpeechPager.class, "{\"type\":\"3v3_appointed_speech\","
                + "\"3v3_appointed_speech\":{\"pub\":true,\"interactId\":\"r1\"}}", "{\"type\":\"10137\",\"selectStuId\":1001}");
    }

    /** The teacher's order speech in the 1v6 class with the pupil first in its list (10160): his speech page opens. */
    @Test
    public void oneToSixOrderSpeechOpensThePupilsPage() throws Exception {
        speechOpensThePupilsPage(14, "\"hasPk\":\"0\",\"inOrderDownStage\":\"" + server.base() + "/downstage\",",
                Group1v6OrderSpeechPager.class, "{\"type\":\"order_speech\",\"order_speech\":{\"pub\":true,"
                + "\"speakingtime\":60,\"interactId\":\"o1\"}}", "{\"type\":\"10160\",\"speakTime\":60,\"interactStatus\":1,"
                + "\"interactionId\":\"o1\",\"stuList\":[{\"stuId\":1001,\"status\":0,\"source\":1,\"speechTime\":0}]}");
    }

    /**
     * On a landscape phone the roll speech page slides the pupil's tile down into the chat box: its
     * picture covers the tile and his name lies in the box.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void oneToSixRollSpeechPageShowsThePupilsNameOnALandscapePhone() throws Exception {
        oneToSixRollSpeechOpensThePupilsPage();
        ViewGroup page = shownPage(Group1v6RollSpeechPager.class);
        // the speech's animations run on: the room's frames stay paused while the tile slides down
        ShadowChoreographer.setPaused(true);
        try {
            CoursewareRoom.waitFor(() -> CoursewareRoom.liesIn(OldLiveRoom.findText(page, "Mia"), page));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        View tile = page.findViewById(R.id.roll_student_view);
        View picture = tile.findViewById(R.id.iv_item_3v3_three_head);
        assertTrue(picture.getWidth() == tile.getWidth() && picture.getHeight() == tile.getHeight());
    }

    /**
     * On a landscape phone the order speech page holds the pupil's tile with his name, his time and
     * the button in the chat box; once it has slid up, the stage's person animation paints none of
     * them over, and the button takes his finger (in his first 5 s it says when it can).
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void oneToSixOrderSpeechPageHoldsItsTileTimeAndButtonOnALandscapePhone() throws Exception {
        oneToSixOrderSpeechOpensThePupilsPage();
        ViewGroup page = shownPage(Group1v6OrderSpeechPager.class);
        LottieAnimationView person = page.findViewById(R.id.lv_person);
        View finish = page.findViewById(R.id.iv_finish_speech);
        // the stage's animations run on: the room's frames stay paused while the page slides up
        ShadowChoreographer.setPaused(true);
        try {
            CoursewareRoom.waitFor(() -> person.getComposition() != null && page.getTranslationY() == 0
                    && !page.isLayoutRequested() && person.getWidth() > 0);
            for (View each : new View[]{page.findViewById(R.id.roll_student_view), OldLiveRoom.findText(page, "Mia"),
                    page.findViewById(R.id.tv_speech_up_time), finish}) {
                assertTrue(each + " in " + page, each.isShown() && CoursewareRoom.liesIn(each, page)
                        && !android.graphics.Rect.intersects(BusinessRooms.shownRect(each), BusinessRooms.shownRect(person)));
            }
            // the first-use guide over the room takes the fingers until its 知道了
            View window = ((Activity) opened.get(0).get()).getWindow().getDecorView();
            LiveRoomServer.tap((Activity) opened.get(0).get(), OldLiveRoom.findText(window, "知道了"));
            CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
            // the room's bar, shown as the class went on (or by a finger), lies over the button until it hides
            View bar = ((Activity) opened.get(0).get()).findViewById(R.id.live_business_shape_mediactr_bg_rl);
            CoursewareRoom.waitFor(() -> !android.graphics.Rect.intersects(BusinessRooms.shownRect(bar), BusinessRooms.shownRect(finish)));
            LiveRoomServer.tap((Activity) opened.get(0).get(), finish);
            ShadowLooper.idleMainLooper();
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        // in his first 5 s the button says when it can; after them it takes him off the stage
        waitFor(() -> ShadowToast.showedToast("5s后可点击哦~") || server.asked.contains("/downstage"));
    }

    /** The same on a 16:9 phone. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixOrderSpeechPageHoldsItsTileTimeAndButtonOnA16To9Phone() throws Exception {
        oneToSixOrderSpeechPageHoldsItsTileTimeAndButtonOnALandscapePhone();
    }

    /**
     * In the 3v3 class on a 16:9 phone the tutor's call in class (167, business 1) opens his waiting page:
     * his head, his name, the invitation and its two buttons each lie in the window in a spot of
     * their own, and a finger on the refuse button closes the page.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void tutorsCallShowsHimAndItsRefuseTakesAFingerOnA16To9Phone() throws Exception {
        LiveActivity room = launch(11, server.enterData(11, "4321").replace("\"planInfo\"",
                "\"counselorInfo\":{\"id\":\"12\",\"name\":\"王老师\"},\"planInfo\""), "").get();
        View window = room.getWindow().getDecorView();
        ChatClient teacher = startClass(room);
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"167\",\"business\":1}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        // the room's frames stay paused: its animations would otherwise run the call's 30 s out at once
        ShadowChoreographer.setPaused(true);
        try {
            CoursewareRoom.waitFor(() -> shows(window, "王老师") && room.findViewById(R.id.iv_livebusiness_agree).getWidth() > 0);
            android.graphics.Rect shown = new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight());
            java.util.List<android.graphics.Rect> spots = new java.util.ArrayList<>();
            for (View each : new View[]{room.findViewById(R.id.iv_livebusiness_teacher_head), OldLiveRoom.findText(window, "王老师"),
                    OldLiveRoom.findText(window, "邀请你视频通话"), room.findViewById(R.id.iv_livebusiness_refuse),
                    room.findViewById(R.id.iv_livebusiness_agree)}) {
                android.graphics.Rect spot = BusinessRooms.shownRect(each);
                assertTrue(each + " " + spot, shown.contains(spot));
                for (android.graphics.Rect other : spots) {
                    assertFalse(each + " " + spot + " over " + other, android.graphics.Rect.intersects(spot, other));
                }
                spots.add(spot);
            }
            // the first-use guide over the room takes the fingers until its 知道了
            LiveRoomServer.tap(room, OldLiveRoom.findText(window, "知道了"));
            CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
            LiveRoomServer.tap(room, room.findViewById(R.id.iv_livebusiness_refuse));
            CoursewareRoom.waitFor(() -> room.findViewById(R.id.iv_livebusiness_agree) == null);
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        teacher.logout("done");
    }

    /** The page of the type in the room the test opened last. */
    private ViewGroup shownPage(Class<? extends ViewGroup> type) {
        return CoursewareRoom.find(((Activity) opened.get(opened.size() - 1).get()).getWindow().getDecorView(), type);
    }

    /**
     * In the group class of the pattern (its frame's module has these properties besides the
     * token's address) in class the teacher opens a speech and then names its speaker, again until
     * the speech is in the class's RTC room: the page of that type shows.
     */
    private void speechOpensThePupilsPage(int pattern, String properties, Class<? extends View> page, String open, String speaker)
            throws Exception {
        ActivityController<LiveActivity> controller = openRtcRoom(pattern, properties);
        View window = controller.get().getWindow().getDecorView();
        ChatClient teacher = startClassOnceLilyShows(controller.get());
        // the speeches' animations run on: the room's frames stay paused while the test waits
        ShadowChoreographer.setPaused(true);
        try {
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), open, IrcController.MessagePriority.MSG_PRIORITY_INFO);
            long[] sent = {0};
            CoursewareRoom.waitFor(() -> {
                if (System.currentTimeMillis() - sent[0] > 1000) {
                    sent[0] = System.currentTimeMillis();
                    teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), speaker,
                            IrcController.MessagePriority.MSG_PRIORITY_INFO);
                }
                View shown = CoursewareRoom.find(window, page);
                return shown != null && shown.isShown();
            });
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        teacher.logout("done");
    }

    /**
     * In the 3v3 class the group record is asked again once the class is on: merged into the one
     * the room had, it keeps each pupil in one tile, each drawn at its size.
     */
    @Test
    public void classmatesKeepOneTileEachAtItsSize() throws Exception {
        classmatesKeepOneTileEachAtItsSize(11, "", R.id.ll_group3v3_my_group_student_container,
                R.id.ll_group3v3_other_group_student_container);
    }

    /** The same in the 1v6 class, whose tiles are the 1v6 ones. */
    @Test
    public void oneToSixClassmatesKeepOneTileEachAtItsSize() throws Exception {
        classmatesKeepOneTileEachAtItsSize(14, "\"hasPk\":\"0\"", R.id.ll_group3v3_container_right,
                R.id.ll_group3v3_container_left);
    }

    /** In the group class of the pattern (its frame's module has these properties), with its groups' tile rows. */
    private void classmatesKeepOneTileEachAtItsSize(int pattern, String properties, int myRow, int otherRow) throws Exception {
        server.answer("/honor", HONOR);
        ActivityController<LiveActivity> controller = openRoom(pattern, ",{\"moduleId\":\"newgroupclass.GroupClassDriver\","
                + "\"properties\":{" + properties + "}}");
        waitFor(() -> room(controller.get()).getDataStorage().getGroupClassShareData().getGroupInfo() != null);
        // asked again, the record gives Lily more energy
        server.answer("/honor", HONOR.replace("\"stuName\":\"Lily\"", "\"stuName\":\"Lily\",\"energy\":5"));
        View window = controller.get().getWindow().getDecorView();
        ChatClient teacher = startClass(controller.get());
        waitFor(() -> Collections.frequency(server.asked, "/honor") >= 2 && room(controller.get()).getDataStorage()
                .getGroupClassShareData().getGroupInfo().getSelfList().stream().anyMatch(student -> student.getEnergy() == 5));
        View mine = window.findViewById(myRow);
        assertTrue(tiles(mine, "Mia") == 1 && tiles(mine, "Lily") == 1);
        assertTrue(tiles(window.findViewById(otherRow), "Tom") == 1);
        assertTrue(tile(mine, "Lily").getHeight() > 0);
        teacher.logout("done");
    }

    /**
     * On a landscape phone the 3v3 frame lays both groups' rows out in the room, my group's over the
     * rival's, each tile at its size with its pupil's name.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void landscapePhoneShowsBothGroupsTilesInTheFrame() throws Exception {
        tilesLieInTheFrame(11, "", UnInteractivePager.class);
    }

    /** On a landscape phone the 1v6 frame lays both groups' tiles and the pupil's own tile out in the student header. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void oneToSixLandscapePhoneShowsEveryTileInTheStudentHeader() throws Exception {
        tilesLieInTheFrame(14, "\"hasPk\":\"0\"", Group1v6ClassRTCPager.class);
    }

    /** In the class of the pattern, started by the teacher: every tile lies in the frame, each named tile shows its name in it. */
    private void tilesLieInTheFrame(int pattern, String properties, Class<? extends ViewGroup> frameType) throws Exception {
        server.answer("/honor", HONOR);
        LiveActivity room = openRoom(pattern, ",{\"moduleId\":\"newgroupclass.GroupClassDriver\",\"properties\":{" + properties + "}}").get();
        waitForGroupRecord(room);
        View window = room.getWindow().getDecorView();
        ChatClient teacher = startClass(room);
        waitFor(() -> tile(window, "Tom") != null);
        tilesLieIn(window, CoursewareRoom.find(window, frameType));
        teacher.logout("done");
    }

    /**
     * The 3v3 frame's monitor window hears the teacher's and tutor's monitoring while the room is
     * open; once the room closes it no longer stays among the process's monitor listeners.
     */
    @Test
    public void closedRoomsMonitorWindowStopsHearingTheMonitoring() throws Exception {
        server.answer("/honor", HONOR);
        int before = RTCMonitorListenerManager.getOnMonitorListeners().size();
        ActivityController<LiveActivity> controller = openRoom();
        LiveActivity room = controller.get();
        waitForGroupRecord(room);
        ChatClient teacher = startClass(room);
        waitFor(() -> CoursewareRoom.find(room.getWindow().getDecorView(), UnInteractivePager.class) != null);
        assertTrue(RTCMonitorListenerManager.getOnMonitorListeners().size() > before);
        teacher.logout("done");
        opened.remove(controller);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(before, RTCMonitorListenerManager.getOnMonitorListeners().size());
    }

    /**
     * On a 16:9 phone, once a question's result closes, the 3v3 class's energy strip shows both
     * teams' energy on its white plate at the top of the courseware; a finger on its button folds
     * the plate up and leaves the button in reach.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void energyStripShowsBothTeamsEnergyAndFoldsUpOnItsButton() throws Exception {
        server.answer("/honor", HONOR);
        LiveActivity room = openRoom(11, ",{\"moduleId\":\"newgroupclass.GroupClassDriver\",\"properties\":{}}").get();
        waitForGroupRecord(room);
        View window = room.getWindow().getDecorView();
        ChatClient teacher = startClass(room);
        waitFor(() -> window.findViewById(R.id.sl_live_business_bg) != null);
        QuestionActionBridge.questionCloseEvent(getClass(), "slide_test", "q1", true, false);
        waitFor(() -> shows(window, "0本队") && shows(window, "对手0"));
        ViewGroup plate = window.findViewById(R.id.sl_live_business_bg);
        assertTrue(CoursewareRoom.liesIn(OldLiveRoom.findText(plate, "0本队"), plate)
                && CoursewareRoom.liesIn(OldLiveRoom.findText(plate, "对手0"), plate));
        assertTrue(CoursewareRoom.liesIn(window.findViewById(R.id.iv_class_pk_othergroup), plate));
        View button = window.findViewById(R.id.iv_live_business_energy_shrink);
        View strip = (View) plate.getParent().getParent();
        // the first-use guide lies over the room until the pupil taps 知道了
        LiveRoomServer.tap(room, OldLiveRoom.findText(window, "知道了"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        LiveRoomServer.tap(room, button);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(strip.getTranslationY() < 0 && at[1] >= 0 && button.getHeight() >= 20);
        teacher.logout("done");
    }

    /**
     * On a landscape phone the 3v3 roll speech's frame lays the rival group's tiles and mine, the
     * pupil's own first, out in the room, each with its pupil's name.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void rollSpeechFrameShowsBothGroupsTilesOnALandscapePhone() throws Exception {
        speechOpensThePupilsPage(11, "\"hasPk\":\"0\",", InteractivePager.class, "{\"type\":\"3v3_appointed_speech\","
                + "\"3v3_appointed_speech\":{\"pub\":true,\"interactId\":\"r1\"}}", "{\"type\":\"10137\",\"selectStuId\":1001}");
        ViewGroup frame = shownPage(InteractivePager.class);
        waitFor(() -> tile(frame, "Tom") != null);
        tilesLieIn(frame, frame);
    }

    /** Every tile of the frame lies in it, each named tile of the window shows its name in it. */
    private static void tilesLieIn(View window, ViewGroup frame) {
        java.util.List<View> all = new java.util.ArrayList<>();
        collectTiles(frame, all);
        assertTrue(String.valueOf(all.size()), all.size() >= 6);
        for (View each : all) {
            assertTrue(each + " in " + frame, CoursewareRoom.liesIn(each, frame));
        }
        for (String name : new String[]{"Mia", "Lily", "Tom"}) {
            assertTrue(name, CoursewareRoom.liesIn(OldLiveRoom.findText(tile(window, name), name), (ViewGroup) tile(window, name)));
        }
    }

    /** The group frame's tiles under the view. */
    private static void collectTiles(View view, java.util.List<View> tiles) {
        if (view instanceof StudentView) {
            tiles.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTiles(((ViewGroup) view).getChildAt(i), tiles);
        }
    }

    /** How many of the group frame's tiles show the student named so. */
    private static int tiles(View view, String name) {
        if (view instanceof StudentView) {
            return shows(view, name) ? 1 : 0;
        }
        int count = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += tiles(((ViewGroup) view).getChildAt(i), name);
        }
        return count;
    }

    /** Opens the group class of the pattern, its frame's properties these besides the served RTC token's address. */
    private ActivityController<LiveActivity> openRtcRoom(int pattern, String properties) throws Exception {
        server.answer("/honor", HONOR);
        server.answer("/rtc/token", "{\"token\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
        return openRoom(pattern, ",{\"moduleId\":\"newgroupclass.GroupClassDriver\","
                + "\"properties\":{" + properties + "\"gropuingGetRtcToken\":\"" + server.base() + "/rtc/token\"}}");
    }

    /**
     * A parent audits the pupil in the 3v3 group class: the pupil's side asks the group's room and
     * token, relays the group room's media with that token once the class's RTC room is in, and
     * answers the parent's request (170) with the relay's room (171 rtcpushstream, pkid, the
     * request's nonce).
     */
    @Test
    public void groupClassRelaysThePupilToTheAuditingParent() throws Exception {
        ChatClient teacher = startRtcClass(openAuditedGroupClass().get());
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        ChatClient parent = LiveRoomServer.parentAudits("n-11", heard);
        try {
            waitFor(() -> heard.contains("{\"type\":\"171\",\"nonce\":\"n-11\",\"status\":\"rtcpushstream\",\"pkid\":\"31\"}"));
            waitFor(() -> rtcLogs("relay from group-token-31") > 0);
        } finally {
            parent.logout("done");
            teacher.logout("done");
        }
    }

    /**
     * A parent audits the pupil in the 3v3 group class before its RTC room is in: the pupil answers
     * "unsupported", a status the parent shows (and asks again 10 s later), not "rtcready" (asked
     * again at once, without end); the parent's next request, once the class is in its RTC room,
     * gets the relay's room.
     */
    @Test
    public void groupClassNotYetInItsRtcRoomAnswersTheParentUnsupported() throws Exception {
        ActivityController<LiveActivity> controller = openAuditedGroupClass();
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        ChatClient parent = LiveRoomServer.parentAudits("n-1", heard);
        ChatClient teacher = null;
        try {
            waitFor(() -> heard.contains("{\"type\":\"171\",\"nonce\":\"n-1\",\"status\":\"unsupported\"}"));
            teacher = startRtcClass(controller.get());
            LiveRoomServer.parentAsks(parent, "on", "n-2");
            waitFor(() -> heard.contains("{\"type\":\"171\",\"nonce\":\"n-2\",\"status\":\"rtcpushstream\",\"pkid\":\"31\"}"));
        } finally {
            parent.logout("done");
            if (teacher != null) {
                teacher.logout("done");
            }
        }
    }

    /** The parent's "off" stops the relay of the group class's RTC room; the parent's next "on" relays again. */
    @Test
    public void parentsOffStopsTheGroupClassRelayAndOnStartsItAgain() throws Exception {
        ChatClient teacher = startRtcClass(openAuditedGroupClass().get());
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        ChatClient parent = LiveRoomServer.parentAudits("n-1", heard);
        try {
            waitFor(() -> heard.contains("{\"type\":\"171\",\"nonce\":\"n-1\",\"status\":\"rtcpushstream\",\"pkid\":\"31\"}"));
            long relays = rtcLogs("relay from group-token-31");
            long stops = rtcLogs("media relay stopped");
            LiveRoomServer.parentAsks(parent, "off", "n-1");
            waitFor(() -> rtcLogs("media relay stopped") > stops);
            LiveRoomServer.parentAsks(parent, "on", "n-2");
            waitFor(() -> rtcLogs("relay from group-token-31") > relays
                    && heard.contains("{\"type\":\"171\",\"nonce\":\"n-2\",\"status\":\"rtcpushstream\",\"pkid\":\"31\"}"));
        } finally {
            parent.logout("done");
            teacher.logout("done");
        }
    }

    /**
     * The group's token coming once the 3v3 group class is in its RTC room relays nothing while no
     * parent audits; the parent's "on" then relays the pupil and gets the relay's room.
     */
    @Test
    public void groupClassRelaysNothingUntilAParentAudits() throws Exception {
        server.hold("/audit/token");
        ChatClient teacher = startRtcClass(openAuditedGroupClass().get());
        java.util.List<String> audit = new java.util.concurrent.CopyOnWriteArrayList<>();
        androidx.lifecycle.Observer<com.evrirex.base.live.framework.event.PluginEventData> events = data -> audit.add(data.getOperation());
        com.evrirex.base.live.framework.event.PluginEventBus.register(null, "audit", events);
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        ChatClient parent = null;
        try {
            server.release("/audit/token");
            waitFor(() -> audit.contains("op_start_relay"));
            assertEquals(0, rtcLogs("relay from group-token-31"));
            parent = LiveRoomServer.parentAudits("n-1", heard);
            waitFor(() -> rtcLogs("relay from group-token-31") == 1
                    && heard.contains("{\"type\":\"171\",\"nonce\":\"n-1\",\"status\":\"rtcpushstream\",\"pkid\":\"31\"}"));
        } finally {
            com.evrirex.base.live.framework.event.PluginEventBus.unregister("audit", events);
            if (parent != null) {
                parent.logout("done");
            }
            teacher.logout("done");
        }
    }

    /** How many of the RTC stand-in's log lines say this. */
    private static long rtcLogs(String text) {
        return ShadowLog.getLogsForTag("RTCEngine").stream().filter(item -> item.msg.contains(text)).count();
    }

    /** The teacher starts the class, once the room is in the class's RTC room; the teacher. */
    private static ChatClient startRtcClass(LiveActivity room) throws Exception {
        ChatClient teacher = startClass(room);
        waitFor(() -> room(room).getRtcBridge().getExistRoom("3v3_main_class") != null);
        return teacher;
    }

    /**
     * Opens the 3v3 group class with the pupil's audit side, its group's room (31) and token served,
     * once it has asked the token and has its group record.
     */
    private ActivityController<LiveActivity> openAuditedGroupClass() throws Exception {
        server.answer("/honor", HONOR);
        server.answer("/audit/group", "{\"roomId\":31}");
        server.answer("/audit/token", "{\"token\":\"group-token-31\"}");
        server.answer("/rtc/token", "{\"token\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
        ActivityController<LiveActivity> controller = openRoom(11, ",{\"moduleId\":\"newgroupclass.GroupClassDriver\","
                + "\"properties\":{\"gropuingGetRtcToken\":\"" + server.base() + "/rtc/token\"}},{\"moduleId\":\"audit.AuditStudentDriver\","
                + "\"properties\":{\"channelGroupUrl\":\"" + server.base() + "/audit/group\",\"channelTokenUrl\":\""
                + server.base() + "/audit/token\"}}");
        waitFor(() -> server.asked.contains("/audit/token"));
        waitForGroupRecord(controller.get());
        return controller;
    }

    /** In the room of the pattern (its frame's module has these properties besides the token's address). */
    private void classmateWhoJoinsTheRtcRoomIsPutUp(int pattern, String properties) throws Exception {
        ActivityController<LiveActivity> controller = openRtcRoom(pattern, properties);
        View window = controller.get().getWindow().getDecorView();
        waitForGroupRecord(controller.get());
        ChatClient teacher = startClass(controller.get());
        waitFor(() -> tile(window, "Lily") != null && !present(tile(window, "Lily")));
        RTCEngine lily = new RTCEngine(RuntimeEnvironment.getApplication(), new RTCEngine.IRtcEngineEventListener() {
        });
        lily.initWithToken(LiveRoomServer.rtcToken("1002"));
        try {
            lily.joinRoom();
            waitFor(() -> present(tile(window, "Lily")));
        } finally {
            lily.destory();
        }
        teacher.logout("done");
    }

    /**
     * In the 1v6 class on a landscape phone a teacher's chat message shows in the chat list, in a
     * row below the room's top bar and whole in the list, and the teacher's hint lies off the list.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixTeachersChatMessageShowsBelowTheTopBar() throws Exception {
        server.answer("/honor", HONOR);
        LiveActivity room = openRoom(14, "").get();
        ChatClient teacher = startClass(room);
        waitFor(() -> room.findViewById(R.id.rv_live_business_message) != null);
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"130\",\"name\":\"王老师\",\"msg\":\"请看黑板\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        ViewGroup list = room.findViewById(R.id.rv_live_business_message);
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).isShown() && ((TextView) list.getChildAt(0)
                .findViewById(R.id.live_business_tv_live_msg)).getText().toString().contains("王老师: 请看黑板"));
        android.graphics.Rect rowRect = BusinessRooms.shownRect(list.getChildAt(0));
        View bar = room.findViewById(R.id.rl_media_controller_root_top);
        int[] barAt = new int[2];
        bar.getLocationInWindow(barAt);
        assertTrue(rowRect.top + " under " + barAt[1], rowRect.top >= barAt[1] + bar.getHeight());
        android.graphics.Rect listRect = BusinessRooms.shownRect(list);
        assertTrue(listRect + " holds " + rowRect, listRect.contains(rowRect));
        waitFor(() -> OldLiveRoom.shown(room.getWindow().getDecorView(), R.id.tv_live_business_tutor_msg));
        android.graphics.Rect hintRect = BusinessRooms.shownRect(room.findViewById(R.id.tv_live_business_tutor_msg));
        assertFalse(listRect + " under the hint at " + hintRect.top, android.graphics.Rect.intersects(listRect, hintRect));
        teacher.logout("done");
    }

    /** The same on a wider phone (780x360). */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void oneToSixTeachersChatMessageShowsBelowTheTopBarOnAWiderPhone() throws Exception {
        oneToSixTeachersChatMessageShowsBelowTheTopBar();
    }

    /**
     * In the 1v6 class a teacher's second message a second after the first: its hint stays its own
     * three seconds; the first message's timer does not take it away.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixTeachersLaterHintStaysItsThreeSeconds() throws Exception {
        server.answer("/honor", HONOR);
        LiveActivity room = openRoom(14, "").get();
        ChatClient teacher = startClass(room);
        waitFor(() -> room.findViewById(R.id.rv_live_business_message) != null);
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"130\",\"name\":\"王老师\",\"msg\":\"请看黑板\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> tutorHint(room).contains("请看黑板"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"130\",\"name\":\"王老师\",\"msg\":\"请翻开书\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> tutorHint(room).contains("请翻开书"));
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(tutorHint(room), tutorHint(room).contains("请翻开书"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", tutorHint(room));
        teacher.logout("done");
    }

    /** The text of the teacher's hint shown in the room, or "" when none shows. */
    private static String tutorHint(Activity room) {
        View hint = room.findViewById(R.id.tv_live_business_tutor_msg);
        return hint != null && hint.isShown() ? ((TextView) hint).getText().toString() : "";
    }

    /**
     * The 1v6 group class (pattern 14) entered as an accompany room (the enter answer says so):
     * outside class the chat is the tutoring chat, with its video and chat tabs; its hot-word
     * button opens the hot words of the room's expression map.
     */
    @Test
    public void accompanyRoomOpensOnTheTutoringChat() throws Exception {
        ActivityController<LiveActivity> controller = launch(14, server.enterData(14, "4321")
                .replace("\"planInfo\"", "\"liveStatus\":{\"accompany\":true},\"planInfo\""), "");
        waitFor(() -> controller.get().findViewById(R.id.iv_video_many_people_video_play) != null);
        View window = controller.get().getWindow().getDecorView();
        assertTrue(shows(window, "视频") && shows(window, "聊天"));
        controller.get().findViewById(R.id.live_business_tv_hot_word).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        androidx.recyclerview.widget.RecyclerView words = popup.getContentView().findViewById(R.id.live_business_lv_hotword);
        assertTrue(String.valueOf(words.getChildCount()), words.getChildCount() == 2);
    }

    /**
     * In the accompany room on a landscape phone the video tab shows each pupil of the groups in a
     * tile of his own, his name in it and the tile in the tab below the tab titles; a finger on 聊天
     * switches to the chat.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void accompanyRoomsVideoTabShowsEachPupilInHisTileOnALandscapePhone() throws Exception {
        server.answer("/honor", HONOR);
        LiveActivity room = enterAccompanyRoom("");
        View window = room.getWindow().getDecorView();
        // the tutor says the room is in accompany tutoring: the tab is made, asks the groups and joins the RTC room
        ChatClient teacher = tutorInTraining(room);
        waitFor(() -> CoursewareRoom.find(window, TutorAccompanyPager.class) != null
                && tile(CoursewareRoom.find(window, TutorAccompanyPager.class), "Tom") != null);
        ViewGroup tab = CoursewareRoom.find(window, TutorAccompanyPager.class);
        View chat = room.findViewById(R.id.iv_video_many_people_video_msg);
        for (String name : new String[]{"Mia", "Lily", "Tom"}) {
            ViewGroup tile = (ViewGroup) tile(tab, name);
            assertTrue(name, CoursewareRoom.liesIn(OldLiveRoom.findText(tile, name), tile) && CoursewareRoom.liesIn(tile, tab));
            // below the tab titles
            assertTrue(name + " " + BusinessRooms.shownRect(tile) + " " + BusinessRooms.shownRect(chat),
                    BusinessRooms.shownRect(tile).top >= BusinessRooms.shownRect(chat).bottom);
        }
        // a finger on 聊天 switches to the chat
        LiveRoomServer.tap(room, chat);
        ShadowLooper.idleMainLooper();
        assertFalse(tab.isShown());
        teacher.logout("done");
    }

    /** The same on a 16:9 phone. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void accompanyRoomsVideoTabShowsEachPupilInHisTileOnA16To9Phone() throws Exception {
        accompanyRoomsVideoTabShowsEachPupilInHisTileOnALandscapePhone();
    }

    /**
     * Outside class the honour bar takes the top of the accompany room's chat (28dp), and the
     * 视频 / 聊天 titles lie lower: a finger on 聊天 switches to the chat, one on 视频 back to the
     * tiles, which lie below the titles; with three rival pupils every tile and name lies in the window.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void accompanyRoomsVideoTabLiesBelowItsTitlesOutsideClass() throws Exception {
        server.answer("/honor", HONOR.replace("\"stuName\":\"Tom\"}", "\"stuName\":\"Tom\"},{\"stuId\":2002,\"stuName\":\"Sam\"},"
                + "{\"stuId\":2003,\"stuName\":\"Ann\"}"));
        LiveActivity room = enterAccompanyRoom("");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = tutorInTraining(room);
        // the honour bar comes back over the chat once the mode has changed
        OldLiveRoom.waitFor(() -> CoursewareRoom.find(window, TutorAccompanyPager.class) != null
                && tile(CoursewareRoom.find(window, TutorAccompanyPager.class), "Ann") != null
                && room.findViewById(R.id.v_live_business_message_top).getHeight() > 1, 100);
        ViewGroup tab = CoursewareRoom.find(window, TutorAccompanyPager.class);
        View video = room.findViewById(R.id.iv_video_many_people_video_play);
        View chat = room.findViewById(R.id.iv_video_many_people_video_msg);
        LiveRoomServer.tap(room, chat);
        ShadowLooper.idleMainLooper();
        assertFalse(tab.isShown());
        LiveRoomServer.tap(room, video);
        ShadowLooper.idleMainLooper();
        assertTrue(tab.isShown());
        android.graphics.Rect shown = new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight());
        for (String name : new String[]{"Mia", "Lily", "Tom", "Sam", "Ann"}) {
            android.graphics.Rect tile = BusinessRooms.shownRect(tile(tab, name));
            assertTrue(name + " " + tile + " " + BusinessRooms.shownRect(video), tile.top >= BusinessRooms.shownRect(video).bottom);
            assertTrue(name + " " + tile + " in " + shown, shown.contains(tile)
                    && shown.contains(BusinessRooms.shownRect(OldLiveRoom.findText(tile(tab, name), name))));
        }
        teacher.logout("done");
    }

    /**
     * The tutor opens the link mic (tutorial_mic) in the accompany room on a 16:9 phone: 连麦提问
     * lies at the lower right of the room, and a finger on it asks the tutor for the mic; the pupil
     * then sees his place in the queue and can cancel.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void accompanyRoomsLinkMicButtonAsksForTheMicOnAFinger() throws Exception {
        server.answer("/honor", HONOR);
        server.answer("/apply", "{\"ownPosition\":1,\"totalPosition\":2}");
        LiveActivity room = enterAccompanyRoom(",\"reportApply\":\"" + server.base() + "/apply\"");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = tutorInTraining(room);
        waitFor(() -> CoursewareRoom.find(window, TutorAccompanyPager.class) != null);
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"tutorial_mic\",\"tutorial_mic\":{\"pub\":true,\"interactId\":\"m1\"}}",
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> shows(window, "连麦提问"));
        View button = room.findViewById(R.id.ll_livebusiness_link_mic);
        assertTrue(CoursewareRoom.liesIn(button, (ViewGroup) window.findViewById(android.R.id.content)));
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LiveRoomServer.tap(room, button);
        waitFor(() -> server.asked.contains("/apply"));
        waitFor(() -> shows(window, "取消连麦") && shows(window, "当前第1/2位"));
        teacher.logout("done");
    }

    /**
     * The tutor links the pupil to the mic (10149) in the accompany room and later unlinks him: the
     * page that showed him on the mic leaves the RTC room's events with him.
     */
    @Test
    public void accompanyRoomsLinkMicPageStopsListeningToTheRtcRoomOnceUnlinked() throws Exception {
        server.answer("/honor", HONOR);
        LiveActivity room = enterAccompanyRoom("");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = tutorInTraining(room);
        waitFor(() -> CoursewareRoom.find(window, TutorAccompanyPager.class) != null
                && tile(CoursewareRoom.find(window, TutorAccompanyPager.class), "Mia") != null);
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"tutorial_mic\",\"tutorial_mic\":{\"pub\":true,\"interactId\":\"m1\"}}",
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> shows(window, "连麦提问"));
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        String link = "{\"type\":\"10149\",\"linkingStuId\":1001,\"interactionId\":\"m1\",\"linkingType\":";
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), link + "1}",
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> CoursewareRoom.find(window, Group1v6RollSpeechPager.class) != null);
        View page = CoursewareRoom.find(window, Group1v6RollSpeechPager.class);
        Field rtcRoom = Group1v6RollSpeechPager.class.getDeclaredField("mRtcRoom");
        rtcRoom.setAccessible(true);
        Field handler = com.evrirex.base.live.rtc.core.room.RtcRoom.class.getDeclaredField("mRtcEventHandler");
        handler.setAccessible(true);
        Field listeners = com.evrirex.base.live.rtc.listener.RtcEventHandler.class.getDeclaredField("mEventHandlerList");
        listeners.setAccessible(true);
        Map<?, ?> heard = (Map<?, ?>) listeners.get(handler.get(rtcRoom.get(page)));
        assertTrue(heard.keySet().stream().anyMatch(each -> each.getClass().getEnclosingClass() == Group1v6RollSpeechPager.class));
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), link + "0}",
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> CoursewareRoom.find(window, Group1v6RollSpeechPager.class) == null);
        assertFalse(heard.keySet().stream().anyMatch(each -> each.getClass().getEnclosingClass() == Group1v6RollSpeechPager.class));
        teacher.logout("done");
    }

    /**
     * Enters the 1v6 group class as an accompany room with the tutor's plugin (the RTC token's
     * address and these further properties), once the plugin is in.
     */
    private LiveActivity enterAccompanyRoom(String properties) throws Exception {
        server.answer("/rtc/token", "{\"token\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
        LiveActivity room = launch(14, server.enterData(14, "4321")
                .replace("\"planInfo\"", "\"liveStatus\":{\"accompany\":true},\"planInfo\""), ",{\"moduleId\":\"newgroupclass.TutorDriver\","
                + "\"properties\":{\"gropuingGetRtcToken\":\"" + server.base() + "/rtc/token\"" + properties + "}}").get();
        waitFor(() -> room(room).getActivePluginMap().containsKey(TutorAccompanyDriver.class.getName()));
        return room;
    }

    /** The tutor, who says the room is in accompany tutoring. */
    private static ChatClient tutorInTraining(LiveActivity room) throws Exception {
        ChatClient teacher = OldLiveRoom.teacher(room, "t_9");
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"mode\",\"mode\":\"in-training\",\"classstatus\":\"1\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        return teacher;
    }

    /**
     * In the 1v6 group class's collective speech, with gestures on, a group mate's gesture (10202)
     * flies up over the room (its animation downloaded with the gesture resources).
     */
    @Test
    public void groupMatesGestureInTheSpeechFliesUp() throws Exception {
        File fly = new File(DownloadFiler.getLottieDir() + "/aigestur/ai_2_fly/ai_2_fly");
        fly.mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("live_business_gesture/start/data.json")) {
            Files.copy(in, new File(fly, "data.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // the speech's animations run on: the room's frames stay paused while the test waits
        ShadowChoreographer.setPaused(true);
        try {
            speakAndReceiveAGesture();
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    private void speakAndReceiveAGesture() throws Exception {
        server.answer("/honor", HONOR);
        server.answer("/rtc/token", "{\"token\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
        ActivityController<LiveActivity> controller = launch(14, server.enterData(14, "4321"), ",{\"moduleId\":\"newgroupclass.GroupClassDriver\","
                + "\"properties\":{\"gropuingGetRtcToken\":\"" + server.base() + "/rtc/token\",\"isSupportGesture\":\"1\",\"hasPk\":\"0\"}}");
        OldLiveRoom.waitFor(() -> room(controller.get()).getActivePluginMap().containsKey(GroupClass1v6Driver.class.getName()));
        ChatClient teacher = startClass(controller.get());
        OldLiveRoom.waitFor(() -> "in-class".equals(room(controller.get()).getDataStorage().getRoomData().getMode()));
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"3v3_collective_speech\","
                + "\"3v3_collective_speech\":{\"pub\":true,\"interactId\":\"s1\"}}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        OldLiveRoom.waitFor(() -> server.asked.contains("/rtc/token"));
        ChatClient lily = new ChatClient();
        lily.init(RuntimeEnvironment.getApplication(), 2);
        lily.login("s_1002", "");
        View window = controller.get().getWindow().getDecorView();
        // Lily's gesture, again until the speech has joined its RTC room (its gesture helper comes then)
        OldLiveRoom.waitFor(() -> {
            lily.getPeerManager().sendPeerMessage(Collections.singletonList(ChatClient.getInstance().getUser()),
                    "{\"type\":10202,\"body\":{\"id\":1002,\"type\":2}}", 1, null);
            return flying(window);
        });
        lily.logout("done");
        teacher.logout("done");
    }

    /** Whether a gesture's fly animation shows in the view. */
    private static boolean flying(View view) {
        if (view instanceof LottieAnimationView && view.getId() == View.NO_ID && view.isShown()
                && ((LottieAnimationView) view).isAnimating()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (flying(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The 1v6 class's playback (pattern 14) opened from LiveVideoEnter: the 1v1 stage's metadata
     * (163, from 5 s) opens the stage when the video reaches it, not before.
     */
    @Test
    public void oneToSixPlaybackOpensTheStageAtItsMetadata() throws Exception {
        ActivityController<LivePlaybackActivity> playback = openOneToSixPlayback("{\"event\":[{\"category\":163,"
                + "\"beginTime\":5,\"endTime\":40,\"properties\":{\"interactionId\":\"s1\"}}]}");
        View window = playback.get().getWindow().getDecorView();
        assertNull(CoursewareRoom.find(window, Group1v1SpeechBasePager.class));
        CoursewareRoom.waitFor(() -> stageShown(window));
    }

    /** The 1v6 playback's media controller shows its top bar, whose back closes the playback. */
    @Test
    public void oneToSixPlaybackShowsItsBarWhoseBackClosesIt() throws Exception {
        LivePlaybackActivity playback = openOneToSixPlayback("{\"event\":[]}").get();
        View back = playback.findViewById(R.id.iv_video_mediacontroller_back);
        ShadowLooper.idleMainLooper();
        assertTrue(back.isShown() && back.getWidth() > 0 && ((View) back.getParent()).getHeight() > 0);
        back.performClick();
        CoursewareRoom.waitFor(playback::isFinishing);
    }

    /** Opens the 1v6 class's playback (pattern 14) from LiveVideoEnter with the metadata given, once that is in. */
    private ActivityController<LivePlaybackActivity> openOneToSixPlayback(String metadata) throws Exception {
        String video = server.base() + "/video/4321.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, server.enterData(14, "4321")
                .replace("\"configs\":{", "\"configs\":{\"fileId\":\"" + video + "\","));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"newgroupclass.GroupDriver\",\"properties\":{\"hasPk\":\"0\"}},"
                + "{\"moduleId\":\"newgroupclass.Group1v1Driver\",\"properties\":{\"hasPk\":\"0\"}}]}");
        server.answer("/metadata", metadata);
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(caller);
        shadowOf(caller.get().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveVideoEnter.dispatch(caller.get(), "4321", "66", "55", LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
        CoursewareRoom.waitFor(() -> shadowOf(caller.get()).peekNextStartedActivity() != null);
        ActivityController<LivePlaybackActivity> playback = Robolectric.buildActivity(LivePlaybackActivity.class,
                shadowOf(caller.get()).getNextStartedActivity()).setup();
        opened.add(playback);
        CoursewareRoom.waitFor(() -> ((LivePlayBackController) CoursewareRoom.room(playback.get())).getMetaDataList() != null);
        return playback;
    }

    /** Whether the 1v1 speaking stage shows. */
    private static boolean stageShown(View window) {
        View stage = CoursewareRoom.find(window, Group1v1SpeechBasePager.class);
        return stage != null && stage.isShown();
    }

    /** The group frame's (or the accompany tab's) tile of the student named so, or none. */
    private static View tile(View view, String name) {
        if (view instanceof com.evrirex.base.live.rtc.view.AbsStudentView && shows(view, name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Whether the tile shows its student present: a 1v6 tile hides its offline sign, a 3v3 tile
     * shows the details it hides while away.
     */
    private static boolean present(View tile) {
        if (tile instanceof Student1v6View) {
            return tile.findViewById(R.id.iv_item_3v3_three_rtc_offline).getVisibility() != View.VISIBLE;
        }
        return tile.findViewById(R.id.ll_group3v3_student_info_container).getVisibility() == View.VISIBLE;
    }

    /** Opens the 3v3 room; its groups are served, and it asks their record once opened. */
    private ActivityController<LiveActivity> openRoom() throws Exception {
        return openRoom(11, "");
    }

    /** Opens the group-class room of the pattern, with the further modules given; its groups are served. */
    private ActivityController<LiveActivity> openRoom(int pattern, String modules) throws Exception {
        ActivityController<LiveActivity> controller = launch(pattern, server.enterData(pattern, "4321"), modules);
        waitFor(() -> server.asked.contains("/honor"));
        return controller;
    }

    /** Opens the group class of the pattern and enter answer given, with the further modules given. */
    private ActivityController<LiveActivity> launch(int pattern, String enter, String modules) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, enter);
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"newgroupclass.DivideGroupDriver\",\"properties\":{"
                + "\"getGroupV2\":\"" + server.base() + "/groups\",\"getGroupAchievement\":\"" + server.base() + "/honor\"}}"
                + modules + "]}");
        server.answer("/groups", "{\"groupId\":5,\"pkId\":9,\"groups\":[{\"groupId\":5,\"list\":[{\"stuId\":1001},"
                + "{\"stuId\":1002}]},{\"groupId\":6,\"list\":[{\"stuId\":2001}]}]}");
        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4321");
        params.put("bizId", "3");
        params.put("stuCouId", "66");
        params.put("pattern", String.valueOf(pattern));
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Waits until the room has the group record it asked as it opened, as a pupil's room has it
     * long before the teacher starts: the group frame, made as the class starts, then lays its
     * tiles out from it (a record that comes in only after the frame is made puts the names on
     * other tiles than their students').
     */
    private static void waitForGroupRecord(LiveActivity room) throws Exception {
        waitFor(() -> room(room).getDataStorage().getGroupClassShareData() != null
                && room(room).getDataStorage().getGroupClassShareData().getGroupInfo() != null);
    }

    /** Once the room has its group record, the teacher starts the class; the teacher, once Lily's tile shows. */
    private static ChatClient startClassOnceLilyShows(LiveActivity room) throws Exception {
        View window = room.getWindow().getDecorView();
        waitForGroupRecord(room);
        ChatClient teacher = startClass(room);
        waitFor(() -> tile(window, "Lily") != null);
        return teacher;
    }

    /** A teacher in the room's chat room says the class is on. */
    private static ChatClient startClass(Activity room) throws Exception {
        ChatClient teacher = OldLiveRoom.teacher(room, "t_9");
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"mode\",\"mode\":\"in-class\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        return teacher;
    }

    /** The room's controller (the activity keeps it to itself). */
    static BaseLiveController room(LiveActivity activity) throws Exception {
        Field field = BaseLiveActivity.class.getDeclaredField("mLiveController");
        field.setAccessible(true);
        return (BaseLiveController) field.get(activity);
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    interface Check {
        boolean done() throws Exception;
    }
}
