package com.evrirex.base.live.framework.live;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.ForumInteractionHalfDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ForumInteractionHalfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roomdata.RoomDataDriver;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the new framework's live room the way LiveVideoDispatcher does (an intent to LiveActivity
 * with the room's "liveParams" JSON); the room asks the enter and init-module requests of a server
 * on 127.0.0.1, then reads the plugin configuration of its pattern and loads the plugins in it; an
 * IRC message sent to the room's chat room then reaches the plugin configured for its type.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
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
    public void liveRoomLoadsThePluginsOfItsPattern() throws Exception {
        // The room's layouts are ConstraintLayouts, whose solver (constraintlayout-solver 1.1.3)
        // must be on the test class path; without it the room cannot inflate and the test is skipped.
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        int pattern = 1;
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, "4321"));
        server.answer("/initModule", "{\"plugins\":[]}");

        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(pattern, "4321")).setup();
        LiveActivity activity = controller.get();
        waitFor(() -> server.asked.contains("/initModule")
                && activity.mLiveController.getActivePluginMap().containsKey(RoomDataDriver.class.getName()));

        assertTrue(server.asked.contains(LiveInterConfig.LIVE_ENTER));
        assertTrue(server.asked.contains("/initModule"));
        // The room's list is the pattern's own file plus the common entries it does not override.
        List<PluginConfData> own = PluginConfHelp.parsePluginConf(activity, "live/大班三分屏配置.json");
        List<PluginConfData> listed = activity.mLiveController.getPluginConfList();
        assertFalse(own.isEmpty());
        Set<String> listedNames = new HashSet<>();
        for (PluginConfData conf : listed) {
            listedNames.add(conf.getClassName());
        }
        for (PluginConfData conf : own) {
            assertTrue(conf.getClassName(), listedNames.contains(conf.getClassName()));
        }
        // Every plugin the room holds came from that list.
        Map<String, BaseLivePluginDriver> active = activity.mLiveController.getActivePluginMap();
        for (String name : new ArrayList<>(active.keySet())) {
            assertTrue(name, listedNames.contains(name));
        }
        assertEquals(pattern, activity.mLiveController.getPattern());

        // IRC: a teacher in the room's chat room sends a class-status notice; IrcController hands
        // it to IrcDispatch, which gives it to the plugin configured for "classstatus"
        // (RoomDataDriver), and that plugin records it in the room data.
        assertTrue(active.containsKey(RoomDataDriver.class.getName()));
        assertFalse(activity.mLiveController.getDataStorage().getRoomData().isAccompany());
        ChatClient teacher = new ChatClient();
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("t_9", "key");
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        ShadowLooper.idleMainLooper();
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"classstatus\",\"classstatus\":\"1\"}",
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> activity.mLiveController.getDataStorage().getRoomData().isAccompany());
        teacher.logout("done");
        controller.pause().stop().destroy();
    }

    /**
     * A module list that does not read (its modules not a list) is asked again once, and then the
     * room offers to leave, as after a failed request, instead of ending the app.
     */
    @Test
    public void unreadableModuleListIsAskedAgainThenOffersToLeave() throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(1, "4322"));
        server.answer("/initModule", "{\"modules\":\"none\"}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(1, "4322")).setup();
        try {
            waitFor(() -> Collections.frequency(new ArrayList<>(server.asked), "/initModule") == 2
                    && !org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class's honour: its module names where the pupil's honour is asked; the answer's gold
     * shows in the chat area's honour bar, under a gold coin.
     */
    @Test
    public void honourShowsInTheRoom() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(1, "4322"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"55\",\"properties\":{\"liveSkin\":\"2\"}},"
                + "{\"moduleId\":\"achievement.AchievementDriver\",\"properties\":{\"honourGet\":\"" + server.base() + "/honour\"}}]}");
        server.answer("/honour", "{\"gold\":25,\"contiRights\":2,\"rightLabel\":0}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(1, "4322")).setup();
        try {
            waitFor(() -> {
                android.widget.TextView gold = controller.get().findViewById(
                        com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_tv_achieve_goldnum);
                return gold != null && "25".equals(gold.getText().toString());
            });
            // It shows below the room's top bar, in a light colour on the dark room.
            android.widget.TextView gold = controller.get().findViewById(
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_tv_achieve_goldnum);
            android.view.View bar = controller.get().findViewById(
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.rl_media_controller_root_top);
            int[] goldAt = new int[2];
            int[] barAt = new int[2];
            gold.getLocationInWindow(goldAt);
            bar.getLocationInWindow(barAt);
            assertTrue(gold.isShown() && gold.getHeight() > 0);
            assertTrue(goldAt[1] >= barAt[1] + bar.getHeight());
            // its icon is a gold coin
            android.widget.ImageView coin = controller.get().findViewById(
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_iv_achive_gold);
            int gilt = ((android.graphics.drawable.GradientDrawable) coin.getDrawable()).getColor().getDefaultColor();
            assertTrue(Integer.toHexString(gilt), shownRect(coin).height() > 0 && android.graphics.Color.red(gilt) > 0xE0
                    && android.graphics.Color.green(gilt) > 0xA0 && android.graphics.Color.blue(gilt) < 0x40);
            int colour = gold.getCurrentTextColor();
            assertTrue(android.graphics.Color.alpha(colour) == 0xFF
                    && android.graphics.Color.red(colour) + android.graphics.Color.green(colour) + android.graphics.Color.blue(colour) > 3 * 0xC0);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The half-body room (pattern 6) in class with the class PK (module 119): the honour's gold shows
     * with the PK's energy beside it, and no view of the room's tool bar lies over either.
     */
    @Test
    public void halfBodyRoomShowsTheHonourAndItsEnergyUncovered() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, "4325").replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"55\",\"properties\":{\"liveSkin\":\"2\"}},"
                + "{\"moduleId\":\"119\",\"properties\":{\"pkType\":\"1\"}},{\"moduleId\":\"signin.SignInDriver\",\"properties\":{}},"
                + "{\"moduleId\":\"achievement.AchievementDriver\",\"properties\":{\"honourGet\":\"" + server.base() + "/honour\"}}]}");
        server.answer("/honour", "{\"gold\":63,\"energy\":12,\"contiRights\":2,\"rightLabel\":0}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(6, "4325")).setup();
        try {
            LiveActivity room = controller.get();
            waitFor(() -> {
                android.widget.TextView gold = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_tv_achieve_goldnum);
                android.widget.TextView energy = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_achieve_energy);
                return gold != null && "63".contentEquals(gold.getText()) && energy != null && "12".contentEquals(energy.getText());
            });
            android.graphics.Rect gold = shownRect(room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_tv_achieve_goldnum));
            android.graphics.Rect energy = shownRect(room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_achieve_energy));
            assertTrue(gold + " " + energy, energy.left >= gold.right && energy.top < gold.bottom && gold.top < energy.bottom);
            // the room's tool bar: the media controller that holds the top bar
            android.view.View toolbar = toolbar(room);
            assertFalse(covers(toolbar, gold) || covers(toolbar, energy));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The half-body room in class on a landscape phone: the bar's message type (全部消息) lies
     * beside the class's chat row, so a finger on the row's message switch reaches it and the chat
     * turns to the teacher's messages only.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyRoomInClassTakesAFingerOnItsMessageSwitch() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, "4328").replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"));
        server.answer("/initModule", "{\"plugins\":[]}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(6, "4328")).setup();
        try {
            LiveActivity room = controller.get();
            // the bar shows its message type half a second after it is made
            com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor(() -> shows(room.getWindow().getDecorView(), "全部消息"));
            closeGuide(room);
            LiveRoomServer.tap(room, room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.btn_livevideo_halbody_msg_state));
            waitFor(() -> shows(room.getWindow().getDecorView(), "只看老师聊天消息"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The half-body room before class on a landscape phone: the tool bar lies over the chat
     * column's input row, so a finger on the bar's 排行榜 reaches it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyRoomsBarTakesAFingerOverTheChat() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LiveActivity> controller = openRoom(6, server.enterData(6, "4329"), "4329");
        try {
            LiveActivity room = controller.get();
            android.view.View rank = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_fl_rank_container);
            boolean[] reached = new boolean[1];
            rank.setOnTouchListener((view, event) -> {
                reached[0] = true;
                return false;
            });
            closeGuide(room);
            LiveRoomServer.tap(room, rank);
            assertTrue(reached[0]);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The half-body room in class with the class PK (module 119): a finger on the bar's 班级PK opens
     * the PK's statistics with the server's rounds, each round's number, type and two energies apart
     * in a row of its own, and the signs of a win, a loss and a draw told apart.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyRoomsClassPkShowsItsRoundsApart() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        server.answer("/pk/group", "{\"groupId\":11,\"pkId\":5,\"myGroupInfo\":{\"groupId\":11,\"groupName\":\"三班\"},"
                + "\"otherGroupInfo\":{\"groupId\":12,\"groupName\":\"四班\"}}");
        String round = "{\"roundNum\":%d,\"roundType\":1,\"roundTypeName\":\"%s\",\"winStat\":%d,"
                + "\"myGroup\":{\"total\":%d,\"pkScore\":0},\"rivalGroup\":{\"total\":%d,\"pkScore\":0}}";
        server.answer("/pk/rounds", "{\"pkScore\":1,\"rivalPkScore\":1,\"roundList\":[" + String.format(round, 1, "签到", 1, 30, 20)
                + "," + String.format(round, 2, "答题", 3, 10, 40) + "," + String.format(round, 3, "互动", 2, 25, 26) + "]}");
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, "4344").replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},")
                .replace("\"courseInfo\":{", "\"courseInfo\":{\"courseId\":\"55\","));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"119\",\"properties\":{\"pkType\":\"1\",\"pkGetGroup\":\"" + server.base() + "/pk/group\","
                + "\"getRoundList\":\"" + server.base() + "/pk/rounds\"}},{\"moduleId\":\"signin.SignInDriver\",\"properties\":{}}]}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(6, "4344")).setup();
        try {
            LiveActivity room = controller.get();
            closeGuide(room);
            // the bar, hidden by its timer while the room came in, is brought up as a finger on the room does
            ((com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView) toolbar(room)).show();
            android.view.View classPk = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_fl_class_pk);
            ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
            waitFor(() -> classPk.isShown() && shownRect(classPk).bottom <= room.getWindow().getDecorView().getHeight());
            LiveRoomServer.tap(room, classPk);
            waitFor(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && ((android.widget.ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.list)).getChildCount() == 3);
            android.widget.ListView list = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.list);
            String[][] texts = {{"1", "签到", "30", "20"}, {"2", "答题", "10", "40"}, {"3", "互动", "25", "26"}};
            int[] cells = {com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_roundNum, com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_type,
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_myclass_energy, com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_otherclass_energy,
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_result};
            Set<Integer> signs = new HashSet<>();
            android.graphics.Rect above = null;
            for (int i = 0; i < 3; i++) {
                android.view.View row = list.getChildAt(i);
                android.graphics.Rect rowAt = shownRect(row);
                assertTrue(above + " " + rowAt, above == null || rowAt.top >= above.bottom);
                above = rowAt;
                android.graphics.Rect before = null;
                for (int j = 0; j < cells.length; j++) {
                    android.graphics.Rect at = shownRect(row.findViewById(cells[j]));
                    assertTrue(rowAt + " " + before + " " + at, rowAt.contains(at) && (before == null || at.left >= before.right));
                    before = at;
                    if (j < 4) {
                        assertEquals(texts[i][j], ((android.widget.TextView) row.findViewById(cells[j])).getText().toString());
                    }
                }
                signs.add(org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row.findViewById(cells[4])).getDrawable()).getCreatedFromResId());
            }
            assertEquals(3, signs.size());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class (pattern 1): its tool bar lies in its top and bottom bars and its right column, leaving the
     * rest of the room free, and each word or picture it shows has its text or image.
     */
    @Test
    public void bigClassToolBarLiesInItsBarsWithItsWordsAndPictures() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LiveActivity> controller = openBigClass("4326");
        try {
            android.view.View toolbar = toolbar(controller.get());
            android.graphics.Rect top = shownRect(toolbar.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.rl_media_controller_root_top));
            android.graphics.Rect bottom = shownRect(toolbar.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_shape_mediactr_bg_rl));
            android.graphics.Rect right = shownRect(toolbar.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_mediactr_right_rl));
            List<android.view.View> leaves = new ArrayList<>();
            shownLeaves(toolbar, leaves);
            assertFalse(leaves.isEmpty());
            for (android.view.View leaf : leaves) {
                android.graphics.Rect at = shownRect(leaf);
                assertTrue(leaf + " " + at, top.contains(at) || bottom.contains(at) || right.contains(at));
                if (leaf instanceof android.widget.TextView) {
                    assertTrue(leaf.toString(), ((android.widget.TextView) leaf).getText().length() > 0);
                } else if (leaf instanceof android.widget.ImageView) {
                    assertTrue(leaf.toString(), ((android.widget.ImageView) leaf).getDrawable() != null);
                }
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the big class (pattern 1) of the plan, with no modules, once the room's plugins are in. */
    private ActivityController<LiveActivity> openBigClass(String planId) throws Exception {
        return openRoom(1, server.enterData(1, planId), planId);
    }

    /**
     * The big class on a landscape phone: the teacher's photo wall (photo_to_answer) shows its
     * countdown and 开始拍照 on the room's video; a finger on 开始拍照 opens the camera over the
     * whole page with 拍照 and 翻转 at its foot and the close at its top corner, and a finger on the
     * close goes back to 开始拍照.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void photoWallOpensTheCameraOverThePageAndClosesUnderAFinger() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        ActivityController<LiveActivity> controller = openRoom(1, server.enterData(1, "4347").replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"), "4347",
                "{\"modules\":[{\"moduleId\":\"photowall.PhotoWallDriver\",\"properties\":{}}]}");
        LiveActivity room = controller.get();
        try {
            closeGuide(room);
            teacherSends(room, "{\"type\":\"photo_to_answer\",\"photo_to_answer\":{\"pub\":true,"
                    + "\"interactId\":\"pw1\",\"time\":60}}");
            android.view.View window = room.getWindow().getDecorView();
            waitFor(() -> shows(window, "开始拍照") && shows(window, "秒"));
            android.graphics.Rect screen = new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight());
            android.graphics.Rect start = shownRect(findText(window, "开始拍照"));
            assertTrue(start.toString(), screen.contains(start) && start.height() >= 24);
            LiveRoomServer.tap(room, findText(window, "开始拍照"));
            // the camera opens a moment and a half after the finger
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            waitFor(() -> shows(window, "翻转") && !shows(window, "开始拍照"));
            android.view.View page = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.camera_photo_container);
            android.graphics.Rect camera = shownRect(page);
            android.graphics.Rect take = shownRect(findText(window, "拍照"));
            android.graphics.Rect turn = shownRect(findText(window, "翻转"));
            android.view.View close = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_close_photo);
            android.graphics.Rect closeAt = shownRect(close);
            android.graphics.Rect time = shownRect(room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_cutdown_time));
            android.view.View pager = (android.view.View) ((android.view.View) page.getParent()).getParent();
            assertTrue(camera + " " + shownRect(pager), camera.equals(shownRect(pager)) && camera.height() > window.getHeight() / 2);
            assertTrue(camera + " " + take + " " + turn + " " + closeAt + " " + time, camera.contains(take) && camera.contains(turn)
                    && camera.contains(closeAt) && camera.contains(time) && take.right <= turn.left && take.top > camera.centerY()
                    && closeAt.bottom < camera.centerY() && closeAt.width() >= 24 && !android.graphics.Rect.intersects(take, closeAt));
            LiveRoomServer.tap(room, close);
            waitFor(() -> shows(window, "开始拍照") && !shows(window, "翻转"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The half-body room in class with the class PK (module 119) on a landscape phone: when the
     * teacher's question is under way the PK bar shows my class's icon and score at its left end,
     * the other class's at its right end and the energy bar between them; a finger on the bar's
     * button folds it up, its button still in reach.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void classPkBarShowsBothClassesAtItsEndsAndFoldsUnderAFinger() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        server.answer("/pk/group", "{\"groupId\":11,\"pkId\":5,\"myGroupInfo\":{\"groupId\":11,\"groupName\":\"三班\"},"
                + "\"otherGroupInfo\":{\"groupId\":12,\"groupName\":\"四班\"}}");
        ActivityController<LiveActivity> controller = openRoom(6, server.enterData(6, "4348").replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},")
                .replace("\"courseInfo\":{", "\"courseInfo\":{\"courseId\":\"55\","),
                "4348", "{\"modules\":[{\"moduleId\":\"119\",\"properties\":{\"pkType\":\"1\",\"pkGetGroup\":\"" + server.base() + "/pk/group\"}},"
                + "{\"moduleId\":\"signin.SignInDriver\",\"properties\":{}},{\"moduleId\":\"selfquestion.QuestionDriver\",\"properties\":{}}]}");
        LiveActivity room = controller.get();
        try {
            closeGuide(room);
            waitFor(() -> server.asked.contains("/pk/group"));
            teacherSends(room, "{\"type\":\"interact_test\",\"interact_test\":{\"pub\":true,"
                    + "\"interactId\":\"q1\",\"testIds\":[\"7\"],\"time\":60}}");
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // the question's courseware asks the class PK for its bar, as the bridge carries it
            com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge.questionClassPKingPager(
                    com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.driver.QuestionLiveDriver.class, false, "q1",
                    "{\"data\":{\"myClass\":{\"energy\":30,\"pkScore\":2},\"rivalClass\":{\"energy\":10,\"pkScore\":1}}}");
            android.view.View window = room.getWindow().getDecorView();
            android.view.View button = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_bar_button);
            waitFor(() -> button != null && button.isShown());
            int[] ids = {com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_class_pk_mygroup, com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_myclass_score,
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.energy_progress_seek_bar_2, com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_otherclass_score,
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_class_pk_othergroup};
            android.graphics.Rect screen = new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight());
            android.graphics.Rect before = null;
            for (int id : ids) {
                android.graphics.Rect at = shownRect(room.findViewById(id));
                assertTrue(before + " " + at, screen.contains(at) && at.width() >= 8 && (before == null || at.left >= before.right
                        && at.top < before.bottom && before.top < at.bottom));
                before = at;
            }
            assertEquals("2", ((android.widget.TextView) room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_myclass_score)).getText().toString());
            assertEquals("1", ((android.widget.TextView) room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_otherclass_score)).getText().toString());
            android.graphics.Rect open = shownRect(button);
            LiveRoomServer.tap(room, button);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            waitFor(() -> shownRect(button).top < open.top);
            assertTrue(shownRect(button).toString(), screen.contains(shownRect(button)) && shownRect(button).height() >= 16);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the room of the pattern with this enter answer, with no modules, once the room's plugins are in. */
    private ActivityController<LiveActivity> openRoom(int pattern, String enter, String planId) throws Exception {
        return openRoom(pattern, enter, planId, "{\"plugins\":[]}");
    }

    /** Opens the room of the pattern with this enter answer and module list, once the room's plugins are in. */
    private ActivityController<LiveActivity> openRoom(int pattern, String enter, String planId, String modules) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, enter);
        server.answer("/initModule", modules);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(pattern, planId)).setup();
        try {
            waitFor(() -> controller.get().mLiveController.getActivePluginMap().containsKey(RoomDataDriver.class.getName()));
        } catch (Exception | AssertionError e) {
            controller.pause().stop().destroy();
            throw e;
        }
        return controller;
    }

    /**
     * Opens the room of the pattern with this enter answer, which names the counsellor's stream and
     * its smooth one; the addresses the player opens go into opened.
     */
    private ActivityController<LiveActivity> openWithStreams(int pattern, String enter, String planId, String stream,
            List<org.robolectric.shadows.util.DataSource> opened) throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        return openRoom(pattern, enter.replace("\"configs\":{", "\"configs\":{\"counselorTeacherVideo\":\"" + stream
                + ".flv\",\"counselorTeacherVideoSD\":\"" + stream + "_lc.flv\","), planId);
    }

    /** The room's tool bar: the media controller that holds the top bar. */
    private static android.view.View toolbar(LiveActivity room) {
        android.view.View toolbar = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.rl_media_controller_root_top);
        while (!(toolbar instanceof com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView)) {
            toolbar = (android.view.View) toolbar.getParent();
        }
        return toolbar;
    }

    /** The shown views without children of their own in this view's tree. */
    private static void shownLeaves(android.view.View view, List<android.view.View> leaves) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                shownLeaves(((android.view.ViewGroup) view).getChildAt(i), leaves);
            }
        } else {
            leaves.add(view);
        }
    }

    /** Whether a shown view without children of its own in this view's tree lies over the area. */
    private static boolean covers(android.view.View view, android.graphics.Rect area) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (covers(((android.view.ViewGroup) view).getChildAt(i), area)) {
                    return true;
                }
            }
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return android.graphics.Rect.intersects(area, new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
    }

    /**
     * The big class's chat on a landscape phone: a message the teacher sends in the room's chat
     * (130) shows in it, its row whole in the list.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void teachersChatMessageShowsInTheRoom() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LiveActivity> controller = openBigClass("4324");
        try {
            ChatClient teacher = teacherSends(controller.get(), "{\"type\":\"130\",\"name\":\"王老师\",\"msg\":\"请看黑板\"}");
            waitFor(() -> shows(controller.get().getWindow().getDecorView(), "请看黑板"));
            // its row (and the teacher's hint) lies below the room's top bar, with the teacher's name
            android.view.View bar = controller.get().findViewById(
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.rl_media_controller_root_top);
            List<android.widget.TextView> shown = new ArrayList<>();
            shownTexts(controller.get().getWindow().getDecorView(), "请看黑板", shown);
            for (android.widget.TextView text : shown) {
                android.graphics.Rect at = shownRect(text);
                assertTrue(at.toString(), text.getText().toString().contains("王老师") && at.top >= shownRect(bar).bottom);
            }
            android.view.ViewGroup list = controller.get().findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.rv_live_business_message);
            android.view.View row = list.getChildAt(list.getChildCount() - 1);
            assertTrue(shownRect(list) + " " + shownRect(row), shownRect(list).contains(shownRect(row)));
            teacher.logout("done");
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The same on a wider phone (780x360). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void teachersChatMessageShowsInTheRoomOnAWiderPhone() throws Exception {
        teachersChatMessageShowsInTheRoom();
    }

    /**
     * The big class on a landscape phone: the teacher's text reminder (10131) shows low in the room,
     * to the right of the teacher's head; a finger on its 收到 closes it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void teachersReminderShowsBesideTheTeachersHeadAndClosesUnderAFinger() throws Exception {
        ActivityController<LiveActivity> controller = openBigClass("4346");
        LiveActivity room = controller.get();
        try {
            closeGuide(room);
            ChatClient teacher = teacherSends(room, "{\"type\":\"10131\","
                    + "\"contentType\":1,\"content\":\"认真听讲哦\",\"interactId\":\"i1\",\"panelId\":\"p1\"}");
            android.view.View window = room.getWindow().getDecorView();
            waitFor(() -> findText(window, "认真听讲哦") != null);
            // once the head and the bubble have grown
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            android.graphics.Rect words = shownRect(findText(window, "认真听讲哦"));
            android.graphics.Rect head = shownRect(room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_left_teacher_head));
            assertTrue(head + " " + words, words.top > window.getHeight() / 2 && head.right <= words.left);
            LiveRoomServer.tap(room, findText(window, "收到"));
            waitFor(() -> !shows(window, "认真听讲哦"));
            teacher.logout("done");
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class on a landscape phone: the teacher's voice reminder (10131, contentType 2) shows
     * its length and plays; once heard, a finger on its 收到 closes it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void teachersVoiceReminderPlaysAndClosesUnderAFinger() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                server.base() + "/voice.mp3"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<LiveActivity> controller = openBigClass("4361");
        LiveActivity room = controller.get();
        try {
            closeGuide(room);
            ChatClient teacher = teacherSends(room, "{\"type\":\"10131\",\"contentType\":2,"
                    + "\"voiceUrl\":\"" + server.base() + "/voice.mp3\",\"voiceLength\":1,\"interactId\":\"i2\",\"panelId\":\"p2\"}");
            android.view.View window = room.getWindow().getDecorView();
            waitFor(() -> findText(window, "1\"") != null);
            // the bubble grows (1 s), then the voice plays (1 s)
            ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
            waitFor(() -> findText(window, "收到").isEnabled());
            assertTrue(shows(window, "1\""));
            LiveRoomServer.tap(room, findText(window, "收到"));
            ShadowLooper.idleMainLooper();
            assertFalse(shows(window, "1\""));
            teacher.logout("done");
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class on a landscape phone: the playback's reminder text (10131, contentType 3) shows
     * alone at the bottom, with no teacher's head nor bubble with 收到 beside it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void playbackReminderTextShowsAlone() throws Exception {
        ActivityController<LiveActivity> controller = openBigClass("4362");
        LiveActivity room = controller.get();
        try {
            closeGuide(room);
            ChatClient teacher = teacherSends(room, "{\"type\":\"10131\","
                    + "\"contentType\":3,\"content\":\"认真听讲哦\",\"name\":\"王老师\"}");
            android.view.View window = room.getWindow().getDecorView();
            waitFor(() -> shows(window, "王老师：认真听讲哦"));
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(findText(window, "王老师：认真听讲哦").getGlobalVisibleRect(seen) && seen.bottom > window.getHeight() / 2);
            // neither the bubble's 收到 nor the head shows (each would lie whole on the screen)
            android.view.View feedback = findText(window, "收到");
            android.view.View head = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_left_teacher_head);
            assertFalse(feedback.getGlobalVisibleRect(seen) && seen.width() == feedback.getWidth());
            assertFalse(head.getGlobalVisibleRect(seen) && seen.width() == head.getWidth());
            teacher.logout("done");
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class whose praise module names where its words are asked: the room asks them a
     * second after it opens, and the teacher's encouragement of a business (10136) plays with the
     * words that answer gives that business.
     */
    @Test
    public void teachersEncouragementPlaysWithTheWordsThePraiseModuleAsks() throws Exception {
        server.answer("/praise/words", "{\"praiseCopyWriting\":{\"quiz_encourage\":[\"s%同学，再想一想\"]}}");
        ActivityController<LiveActivity> controller = openRoom(1, server.enterData(1, "4349"), "4349",
                "{\"modules\":[{\"moduleId\":\"thumbsup.ThumbsUpCommonDriver\",\"properties\":{\"publicConfigUrl\":\""
                        + server.base() + "/praise/words\"}}]}");
        // (the animation's frames would move the clock on to its close before its words are read)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // once its answer is in
            waitFor(() -> server.asked.contains("/praise/words")
                    && com.evrirex.common.http.BaseHttp.getDefaultOkHttpClient().dispatcher().runningCallsCount() == 0);
            ChatClient teacher = teacherSends(controller.get(), "{\"type\":\"10136\",\"interactId\":\"p3\","
                    + "\"business\":\"quiz\",\"praiseStatStr\":\"encourage\",\"praiseTextType\":\"encourage\"}");
            // (the clock moving: the animation loads only as it moves)
            com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor(() -> {
                com.airbnb.lottie.LottieAnimationView praise = controller.get().findViewById(
                        com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_lottie);
                com.airbnb.lottie.TextDelegate text = praise == null || praise.getDrawable() == null ? null
                        : ((com.airbnb.lottie.LottieDrawable) praise.getDrawable()).getTextDelegate();
                return text != null && praise.isShown() && text.getTextInternal("${text}").endsWith("同学，再想一想");
            });
            teacher.logout("done");
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class with the default skin: its chat lies in the chat region, so a touch on the top
     * bar's back reaches the back, which closes the room.
     */
    @Test
    public void bigRoomsBackTakesATouchAndClosesTheRoom() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LiveActivity> controller = openBigClass("4327");
        LiveActivity activity = controller.get();
        try {
            closeGuide(activity);
            LiveRoomServer.tap(activity, activity.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_video_mediacontroller_back));
            waitFor(activity::isFinishing);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class on a landscape phone: a finger on the bar's 更多 opens one settings panel, and
     * one on 帮助 one help dialog (the common list named two settings drivers); the dialog shows its
     * close button and its refresh and common-question rows with their words (the room hides the
     * mode switch), and a finger on each does its job: close closes it, refresh asks the player to
     * refresh, the common question opens the help centre.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void bigRoomsMoreAndHelpOpenOneEachAndTheHelpRowsTakeTheirFingers() throws Exception {
        moreAndHelpOpenOneEachAndTheHelpRowsTakeTheirFingers(1, "4350", false);
    }

    /** The half-body room on a wider phone (780x360): the same, with the mode switch, which turns the smooth mode on. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void halfBodyRoomsMoreAndHelpOpenOneEachAndTheHelpRowsTakeTheirFingers() throws Exception {
        moreAndHelpOpenOneEachAndTheHelpRowsTakeTheirFingers(6, "4351", true);
    }

    /** The big class: back closes the help dialog, and a finger on 帮助 then opens it again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void helpOpensAgainAfterBackClosedIt() throws Exception {
        ActivityController<LiveActivity> controller = openRoom(1, server.enterData(1, "4352"), "4352");
        try {
            LiveActivity room = controller.get();
            closeGuide(room);
            android.app.Dialog help = openHelp(room);
            help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            waitFor(() -> helpDialogs().isEmpty());
            openHelp(room);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class on a landscape phone while its stream loads: the loading sign shows in the
     * middle of the video's area, 加载中... under it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void loadingStreamShowsItsSignInTheMiddleOfTheVideo() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, -1));
        ActivityController<LiveActivity> controller = openBigClass("4360");
        try {
            LiveActivity room = controller.get();
            android.graphics.Rect at = shownRect(shownInTheLoadingArea(room, com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_live_business_play_loading));
            android.graphics.Rect words = shownRect(shownInTheLoadingArea(room, com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_live_business_play_state));
            android.graphics.Rect area = shownRect(LivePlayerRoomTest.find(room.getWindow().getDecorView(), BaseLiveLoadingView.class));
            assertTrue(area + " " + at + " " + words, Math.abs(at.centerX() - area.centerX()) <= 1 && at.top > area.top && words.top >= at.bottom);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class on a landscape phone when its stream fails: the state words and 重试 show in the
     * video's area, and a finger on 重试 asks the stream again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void failedStreamShowsRetryWhichAsksTheStreamAgain() throws Exception {
        String stream = server.base() + "/live/4361.flv";
        List<org.robolectric.shadows.util.DataSource> opened = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return null;
        });
        ActivityController<LiveActivity> controller = openRoom(1, server.enterData(1, "4361")
                .replace("\"configs\":{", "\"configs\":{\"counselorTeacherVideo\":\"" + stream + "\","), "4361");
        try {
            LiveActivity room = controller.get();
            closeGuide(room);
            android.view.View retry = shownInTheLoadingArea(room, com.evrirex.parentsmeeting.modules.livebusiness.R.id.btn_live_business_play_retry);
            assertTrue(((android.widget.TextView) shownInTheLoadingArea(room,
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_live_business_play_state)).getText().length() > 0);
            int asked = Collections.frequency(opened, org.robolectric.shadows.util.DataSource.toDataSource(stream));
            LiveRoomServer.tap(room, retry);
            waitFor(() -> Collections.frequency(opened, org.robolectric.shadows.util.DataSource.toDataSource(stream)) > asked);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The room's view of this id, once shown, which lies within the player's loading view. */
    private static android.view.View shownInTheLoadingArea(LiveActivity room, int id) throws Exception {
        waitFor(() -> room.findViewById(id) != null && room.findViewById(id).isShown());
        android.view.View view = room.findViewById(id);
        android.graphics.Rect area = shownRect(LivePlayerRoomTest.find(room.getWindow().getDecorView(), BaseLiveLoadingView.class));
        assertTrue(area + " " + shownRect(view), area.contains(shownRect(view)));
        return view;
    }

    /**
     * The half-body room on a wider phone: a finger on the help dialog's 流畅模式 hands the player
     * the smooth stream of the enter answer and 切换流畅模式成功 shows; a second one the normal stream again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void halfBodyRoomsModeSwitchPlaysTheSmoothStreamAndBack() throws Exception {
        modeSwitchPlaysTheSmoothStreamAndBack(6, "4352");
    }

    /**
     * The recorded half-body live with its danmu (pattern 19) on a wider phone: its player plays the
     * enter answer's stream, and the help dialog's 流畅模式 hands it the smooth stream and back.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void recordedDanmuRoomsModeSwitchPlaysTheSmoothStreamAndBack() throws Exception {
        modeSwitchPlaysTheSmoothStreamAndBack(19, "4354");
    }

    /**
     * The study-together room (pattern 54) on a landscape phone, entered ten minutes before class with
     * the class's RTC room: the courseware's place counts down to class, its minutes and seconds side by
     * side; the teacher who comes into the RTC room is put up in the room's video, under the room's bar.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void studyTogetherRoomCountsDownToClassAndPlaysTheTeacherOverRtc() throws Exception {
        countsDownToClassAndPlaysTheTeacherOverRtc(54, "4356");
    }

    /** The many-people class (pattern 53) on a wider phone, entered before class with its RTC room: the same. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void manyPeopleRoomCountsDownToClassAndPlaysTheTeacherOverRtc() throws Exception {
        countsDownToClassAndPlaysTheTeacherOverRtc(53, "4355");
    }

    /**
     * The study-together room (pattern 54) on a landscape phone, in class: a finger on the help dialog's
     * 流畅模式 waits for the teacher's video; the teacher who comes into the RTC room with his video on
     * takes the loading view off his head and ends the switch, so a second finger switches back.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void studyTogetherRoomPlaysTheTeachersRtcVideoAndEndsTheModeSwitch() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        ActivityController<LiveActivity> controller = openRoom(54, server.enterData(54, "4357")
                .replace("\"rtcConfig\":{", "\"rtcConfig\":{\"teacherVideoUid\":\"9\",\"teacherAudioUid\":\"9\","), "4357");
        com.eaydu.omni.RTCEngine teacher = teachersRtcEngine();
        try {
            LiveActivity room = controller.get();
            waitFor(() -> LivePlayerRoomTest.find(room.getWindow().getDecorView(), BaseLiveLoadingView.class) != null);
            android.view.View loading = LivePlayerRoomTest.find(room.getWindow().getDecorView(), BaseLiveLoadingView.class);
            waitFor(loading::isShown);
            closeGuide(room);
            android.app.Dialog help = openHelp(room);
            LiveRoomServer.tap(help, help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_flow));
            waitFor(() -> helpDialogs().isEmpty() && room.mLiveController.getDataStorage().getRoomData().isFluentMode());
            teacher.joinRoom();
            waitFor(() -> !loading.isShown());
            help = openHelp(room);
            LiveRoomServer.tap(help, help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_flow));
            waitFor(() -> helpDialogs().isEmpty() && !room.mLiveController.getDataStorage().getRoomData().isFluentMode());
        } finally {
            teacher.destory();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The newer trial class (pattern 9, the half-body group class) in class on a landscape phone, with
     * the class's RTC room: the pupil joins it, and the teacher who comes into it fills the room's video.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void trialClassJoinsTheRtcRoomAndShowsTheTeacher() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        ActivityController<LiveActivity> controller = openRoom(9, server.enterData(9, "4363")
                .replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},")
                .replace("\"rtcConfig\":{", "\"rtcConfig\":{\"teacherVideoUid\":\"9\",\"teacherAudioUid\":\"9\","), "4363");
        Set<Long> joined = Collections.synchronizedSet(new HashSet<>());
        com.eaydu.omni.RTCEngine teacher = new com.eaydu.omni.RTCEngine(RuntimeEnvironment.getApplication(),
                new com.eaydu.omni.RTCEngine.IRtcEngineEventListener() {
                    @Override
                    public void remoteUserJoinWitnUid(long uid) {
                        joined.add(uid);
                    }
                });
        teacher.initWithToken(LiveRoomServer.rtcToken("9"));
        try {
            LiveActivity room = controller.get();
            teacher.joinRoom();
            waitFor(() -> joined.contains(1001L));
            android.view.View window = room.getWindow().getDecorView();
            waitFor(() -> LivePlayerRoomTest.find(window, com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView.class) != null
                    && LivePlayerRoomTest.find(LivePlayerRoomTest.find(window, com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView.class),
                    android.view.SurfaceView.class) != null);
            android.view.View video = LivePlayerRoomTest.find(LivePlayerRoomTest.find(window,
                    com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView.class), android.view.SurfaceView.class);
            ShadowLooper.idleMainLooper();
            assertTrue(shownRect(video).toString(), video.isShown() && shownRect(video).equals(shownRect(window)));
            assertTrue(LiveRoomServer.drawnOverTheVideo(room, room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_video_mediacontroller_back)));
        } finally {
            teacher.destory();
            controller.pause().stop().destroy();
        }
    }

    private void countsDownToClassAndPlaysTheTeacherOverRtc(int pattern, String planId) throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        long start = System.currentTimeMillis() / 1000 + 600;
        ActivityController<LiveActivity> controller = openRoom(pattern, server.enterData(pattern, planId)
                .replace("\"startStampTime\":0", "\"startStampTime\":" + start)
                .replace("\"rtcConfig\":{", "\"rtcConfig\":{\"teacherVideoUid\":\"9\",\"teacherAudioUid\":\"9\","), planId);
        com.eaydu.omni.RTCEngine teacher = teachersRtcEngine();
        try {
            LiveActivity room = controller.get();
            android.view.View window = room.getWindow().getDecorView();
            List<android.view.View> digits = new ArrayList<>();
            waitFor(() -> {
                digits.clear();
                StringBuilder time = new StringBuilder();
                for (int id : new int[]{com.evrirex.parentsmeeting.modules.livebusiness.R.id.ts_minus, com.evrirex.parentsmeeting.modules.livebusiness.R.id.ts_minus2,
                        com.evrirex.parentsmeeting.modules.livebusiness.R.id.ts_second, com.evrirex.parentsmeeting.modules.livebusiness.R.id.ts_second2}) {
                    android.widget.TextView digit = (android.widget.TextView) ((android.widget.TextSwitcher) window.findViewById(id)).getCurrentView();
                    digits.add(digit);
                    time.append(digit.isShown() ? digit.getText() : "");
                }
                return time.toString().matches("1000|09[0-5][0-9]");
            });
            android.graphics.Rect screen = shownRect(window);
            for (int i = 0; i < digits.size(); i++) {
                android.graphics.Rect at = shownRect(digits.get(i));
                assertTrue(i + " " + at, !at.isEmpty() && screen.contains(at)
                        && (i == 0 || at.left >= shownRect(digits.get(i - 1)).right && at.top < shownRect(digits.get(i - 1)).bottom));
            }
            teacher.joinRoom();
            waitFor(() -> LivePlayerRoomTest.find(room.getWindow().getDecorView(), com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView.class) != null
                    && LivePlayerRoomTest.find(LivePlayerRoomTest.find(room.getWindow().getDecorView(),
                    com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView.class), android.view.SurfaceView.class) != null);
            assertTrue(LiveRoomServer.drawnOverTheVideo(room, room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_video_mediacontroller_back)));
        } finally {
            teacher.destory();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The room of the pattern: a finger on the help dialog's 流畅模式 hands the player the smooth
     * stream of the enter answer and 切换流畅模式成功 shows; a second one the normal stream again.
     */
    private void modeSwitchPlaysTheSmoothStreamAndBack(int pattern, String planId) throws Exception {
        String stream = server.base() + "/live/" + planId;
        List<org.robolectric.shadows.util.DataSource> opened = new ArrayList<>();
        ActivityController<LiveActivity> controller = openWithStreams(pattern, server.enterData(pattern, planId), planId, stream, opened);
        try {
            LiveActivity room = controller.get();
            closeGuide(room);
            for (String[] step : new String[][]{{stream + "_lc.flv", "切换流畅模式成功"}, {stream + ".flv", "切换标准模式成功"}}) {
                String played = step[0];
                opened.clear();
                // the bar, hidden by its timer, is brought up as a finger on the room does
                ((com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView) toolbar(room)).show();
                android.app.Dialog help = openHelp(room);
                LiveRoomServer.tap(help, help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_flow));
                waitFor(() -> opened.contains(org.robolectric.shadows.util.DataSource.toDataSource(played)));
                waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && step[1].equals(((android.widget.TextView)
                        org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_live_business_toast)).getText().toString()));
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The pure recorded half-body room on a wider phone, the settings panel open when the class turns
     * to training: the panel holds the 模式 row, a row of its own with 标准 and 流畅 in it; a finger on
     * 流畅 hands the player the smooth stream of the enter answer and turns 流畅 red.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void recordedHalfBodyRoomsSettingsModeRowPlaysTheSmoothStream() throws Exception {
        String stream = server.base() + "/live/4353";
        List<org.robolectric.shadows.util.DataSource> opened = new ArrayList<>();
        ActivityController<LiveActivity> controller = openWithStreams(22, server.enterData(22, "4353")
                .replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"), "4353", stream, opened);
        try {
            LiveActivity room = controller.get();
            closeGuide(room);
            LiveRoomServer.tap(room, room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_more));
            waitFor(() -> shows(room.getWindow().getDecorView(), "投屏指南"));
            android.view.View list = (android.view.View) findText(room.getWindow().getDecorView(), "投屏指南").getParent().getParent();
            ChatClient teacher = teacherSends(room, "{\"type\":\"mode\",\"mode\":\"in-training\"}");
            waitFor(() -> shows(list, "模式"));
            android.view.View row = (android.view.View) findText(list, "模式").getParent();
            android.graphics.Rect rowAt = shownRect(row);
            assertTrue(rowAt.toString(), rowAt.height() * 3 < shownRect(list).height());
            for (String mode : new String[]{"标准", "流畅"}) {
                assertTrue(mode, findText(row, mode) != null && rowAt.contains(shownRect(findText(row, mode))));
            }
            opened.clear();
            LiveRoomServer.tap(room, findText(row, "流畅"));
            waitFor(() -> opened.contains(org.robolectric.shadows.util.DataSource.toDataSource(stream + "_lc.flv")));
            waitFor(() -> ((android.widget.TextView) findText(list, "流畅")).getCurrentTextColor() == android.graphics.Color.parseColor("#EB002A"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private void moreAndHelpOpenOneEachAndTheHelpRowsTakeTheirFingers(int pattern, String planId, boolean modeRow) throws Exception {
        ActivityController<LiveActivity> controller = openRoom(pattern, server.enterData(pattern, planId), planId);
        List<String> playerEvents = new ArrayList<>();
        androidx.lifecycle.Observer<com.evrirex.base.live.framework.event.PluginEventData> player =
                data -> playerEvents.add(data.getOperation());
        com.evrirex.base.live.framework.event.PluginEventBus.register(null, "media_player", player);
        try {
            LiveActivity room = controller.get();
            android.view.View window = room.getWindow().getDecorView();
            closeGuide(room);
            LiveRoomServer.tap(room, room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_more));
            List<android.view.View> panels = new ArrayList<>();
            waitFor(() -> {
                panels.clear();
                LiveRoomServer.collect(window, com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.view.LiveBusinessSettingView.class, panels);
                return !panels.isEmpty();
            });
            assertEquals(1, panels.size());
            LiveRoomServer.tap(room, panels.get(0).findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.viewBlank));
            waitFor(() -> !panels.get(0).isAttachedToWindow());

            android.app.Dialog help = openHelp(room);
            android.graphics.Rect sheet = shownRect(help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.cl_help));
            for (int id : new int[]{com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_close,
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_refresh,
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_common_question}) {
                android.view.View row = help.findViewById(id);
                assertTrue(row.toString(), sheet.contains(shownRect(row)));
                if (row instanceof android.widget.TextView) {
                    assertTrue(row.toString(), ((android.widget.TextView) row).getText().length() > 0);
                }
            }
            assertEquals(modeRow, help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_flow).isShown());
            LiveRoomServer.tap(help, help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_close));
            waitFor(() -> helpDialogs().isEmpty());

            help = openHelp(room);
            LiveRoomServer.tap(help, help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_refresh));
            waitFor(() -> helpDialogs().isEmpty() && playerEvents.contains("player_refresh"));

            if (modeRow) {
                help = openHelp(room);
                assertTrue(shows(help.getWindow().getDecorView(), "流畅模式"));
                assertTrue(shownRect(help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.cl_help))
                        .contains(shownRect(help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_flow))));
                assertFalse(room.mLiveController.getDataStorage().getRoomData().isFluentMode());
                LiveRoomServer.tap(help, help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_flow));
                waitFor(() -> helpDialogs().isEmpty() && room.mLiveController.getDataStorage().getRoomData().isFluentMode());
            }

            help = openHelp(room);
            LiveRoomServer.tap(help, help.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_common_question));
            waitFor(() -> {
                List<android.view.View> pages = new ArrayList<>();
                for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (shown.isShowing()) {
                        LiveRoomServer.collect(shown.getWindow().getDecorView(), android.webkit.WebView.class, pages);
                    }
                }
                return helpDialogs().isEmpty() && pages.size() == 1;
            });
        } finally {
            com.evrirex.base.live.framework.event.PluginEventBus.unregister("media_player", player);
            controller.pause().stop().destroy();
        }
    }

    /**
     * A finger on the room's 帮助, with the bar up: the one help dialog it opens (帮助 takes no second
     * finger within half a second of the last, so the finger comes again until it is taken).
     */
    private static android.app.Dialog openHelp(LiveActivity room) throws Exception {
        waitFor(() -> {
            if (helpDialogs().isEmpty()) {
                LiveRoomServer.tap(room, room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_iv_help));
            }
            return !helpDialogs().isEmpty();
        });
        assertEquals(1, helpDialogs().size());
        return helpDialogs().get(0);
    }

    /** The shown dialogs that hold the help sheet. */
    private static List<android.app.Dialog> helpDialogs() {
        List<android.app.Dialog> found = new ArrayList<>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.cl_help) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    /**
     * The rooms on a landscape phone (where, on a device, a drawn
     * SurfaceView clears what lies under it): the video lies under the room's views, so the top
     * bar's back shows in the big, half-body, recorded three-screen, 3v3, 1v6 and recorded danmu
     * rooms.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void videoLiesUnderTheRoomsViews() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        for (int pattern : new int[]{1, 6, 7, 11, 14, 19}) {
            ActivityController<LiveActivity> controller = openRoom(pattern, server.enterData(pattern, "4328")
                    .replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"), "4328");
            try {
                LiveActivity room = controller.get();
                waitFor(() -> com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom.find(room.getWindow().getDecorView(), android.view.SurfaceView.class) != null);
                assertTrue("pattern " + pattern, LiveRoomServer.drawnOverTheVideo(room,
                        room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_video_mediacontroller_back)));
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The half-body room on a landscape phone: the player of the lesson's stream draws on the room's
     * shown video surface, under the top bar.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyRoomsStreamDrawsOnAShownSurfaceUnderTheBar() throws Exception {
        ActivityController<LiveActivity> controller = openWithStreams(6, server.enterData(6, "4359"), "4359",
                server.base() + "/live/4359", new ArrayList<>());
        try {
            LiveActivity room = controller.get();
            waitFor(() -> LiveRoomServer.streamPlayer(room.mLiveController.getActivePluginMap()) != null);
            assertTrue(LiveRoomServer.drawsOnAShownSurfaceUnder(room, LiveRoomServer.streamPlayer(room.mLiveController.getActivePluginMap()),
                    room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_video_mediacontroller_back)));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A newer recorded lesson (pattern 19) in class on a landscape phone, begun 95 s ago: its recording
     * opens as if live, at 95 s.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void newerRecordedLessonOpensAtTheTimeSinceItBegan() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1800000, 0));
        long begun = System.currentTimeMillis() / 1000 - 95;
        ActivityController<LiveActivity> controller = openRoom(19, server.enterData(19, "4362").replaceFirst("\\{",
                "{\"liveStatus\":{\"streamMode\":1},\"extraInfo\":{\"strategyLive\":{\"fileId\":\"" + server.base() + "/record/4362.mp4\",\"protocol\":1}},")
                .replace("\"startStampTime\":0", "\"newRecordLive\":true,\"startStampTime\":" + begun), "4362");
        try {
            LiveActivity room = controller.get();
            waitFor(() -> LiveRoomServer.streamPlayer(room.mLiveController.getActivePluginMap()) != null
                    && LiveRoomServer.streamPlayer(room.mLiveController.getActivePluginMap()).isPlaying());
            int at = LiveRoomServer.streamPlayer(room.mLiveController.getActivePluginMap()).getCurrentPosition();
            // where the lesson stood when the player opened (later on a slow start); the 2 s cover
            // the whole seconds the lesson's time is counted in and the room's clock run since
            long since = System.currentTimeMillis() - begun * 1000;
            assertTrue(at + " of " + since, at >= 94000 && at <= since + 2000);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The recorded three-screen rooms (recorded live, primary school, pure recorded and both
     * accompanied ones) on a landscape phone show one tool bar, whose back takes a finger and closes
     * the room.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void recordedThreeScreenRoomsShowOneToolBar() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        for (int pattern : new int[]{7, 17, 23, 43, 44}) {
            ActivityController<LiveActivity> controller = openRoom(pattern, server.enterData(pattern, "4329"), "4329");
            try {
                LiveActivity room = controller.get();
                List<android.view.View> bars = new ArrayList<>();
                LiveRoomServer.collect(room.getWindow().getDecorView(), com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView.class, bars);
                assertEquals("pattern " + pattern + ": " + bars, 1, bars.size());
                closeGuide(room);
                LiveRoomServer.tap(room, room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_video_mediacontroller_back));
                waitFor(room::isFinishing);
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The 1v6 class on a landscape phone, with its mark's module: one mark driver answers the bar's
     * mark (the common list named two under the module), and a finger on it before class reaches
     * the mark, which says that marks come once the class is on.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixRoomsMarkIsOneAndTakesAFinger() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LiveActivity> controller = openRoom(14, server.enterData(14, "4331"), "4331",
                "{\"modules\":[{\"moduleId\":\"mark.MarkDriver\",\"properties\":{\"canInputContentConfig\":"
                + "[{\"name\":\"重点\",\"type\":0,\"icon\":\"\"}]}}]}");
        try {
            LiveActivity room = controller.get();
            List<BaseLivePluginDriver> marks = new ArrayList<>();
            for (BaseLivePluginDriver driver : room.mLiveController.getActivePluginMap().values()) {
                if (driver instanceof com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver.LiveMarkDriver) {
                    marks.add(driver);
                }
            }
            assertEquals(marks.toString(), 1, marks.size());
            android.view.View mark = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_fl_mark_container_right);
            waitFor(mark::isShown);
            LiveRoomServer.tap(room, mark);
            waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                    && findText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "上课后才可以标记哦~") != null);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The lecture room (pattern 51) on a landscape phone: a finger on the bar's 分享 opens the share
     * view of the share module, whose 复制链接 copies the module's address; a module without an
     * address says it cannot share.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void lectureRoomsShareOpensTheShareViewWithTheModulesAddress() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        for (String properties : new String[]{"{\"title\":\"讲座\",\"url\":\"https://share/4353\"}", "{\"title\":\"讲座\"}"}) {
            ActivityController<LiveActivity> controller = openRoom(51, server.enterData(51, "4353"), "4353",
                    "{\"modules\":[{\"moduleId\":\"lecshare.LecShareDriver\",\"properties\":" + properties + "}]}");
            try {
                LiveActivity room = controller.get();
                android.view.View share = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_iv_share);
                waitFor(share::isShown);
                // a new pupil's first-use guide, over the bar as the room opens, takes the first finger
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                if (shows(room.getWindow().getDecorView(), "知道了")) {
                    closeGuide(room);
                }
                LiveRoomServer.tap(room, share);
                if (!properties.contains("url")) {
                    waitFor(() -> "获取数据失败，不能分享".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
                    continue;
                }
                android.view.View window = room.getWindow().getDecorView();
                waitFor(() -> shows(window, "复制链接"));
                LiveRoomServer.tap(room, findText(window, "复制链接"));
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                waitFor(() -> clipboard.hasPrimaryClip() && "https://share/4353".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The recorded three-screen room (pattern 7) in class on a landscape phone, its recording
     * playing: a finger on the bar's 标记 uploads the player's picture and saves the mark with the
     * recording's play position (isUseOffset 1), not the clock's time.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void recordedThreeScreenRoomsMarkOnTheRecording() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1800000, 0));
        com.evrirex.component.cloud.XesCloudUploadBusiness.setUploadUrl(RuntimeEnvironment.getApplication(), server.base() + "/cloud/upload");
        server.answer("/cloud/upload", "{\"url\":\"https://cdn/mark.jpg\"}");
        server.answer("/mark/set", "{}");
        ActivityController<LiveActivity> controller = openRoom(7, server.enterData(7, "4354").replaceFirst("\\{",
                "{\"liveStatus\":{\"streamMode\":1},\"extraInfo\":{\"strategyLive\":{\"fileId\":\"" + server.base() + "/record/4354.mp4\",\"protocol\":1}},")
                .replace("\"startStampTime\":0", "\"newRecordLive\":true,\"startStampTime\":" + (System.currentTimeMillis() / 1000 - 95)), "4354",
                "{\"modules\":[{\"moduleId\":\"mark.MarkDriver\",\"properties\":{\"setUrl\":\"" + server.base() + "/mark/set\"}}]}");
        ChatClient teacher = null;
        try {
            LiveActivity room = controller.get();
            waitFor(() -> LiveRoomServer.streamPlayer(room.mLiveController.getActivePluginMap()) != null
                    && LiveRoomServer.streamPlayer(room.mLiveController.getActivePluginMap()).isPlaying());
            teacher = teacherSends(room, "{\"type\":\"mode\",\"mode\":\"in-class\"}");
            closeGuide(room);
            // the player's texture view gets its surface as a device's renderer gives it (Robolectric draws none)
            ((android.view.TextureView) room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.ptv_live_business_player))
                    .setSurfaceTexture(new android.graphics.SurfaceTexture(0));
            android.view.View mark = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_fl_mark_container);
            waitFor(() -> mark.isShown() && mark.isEnabled());
            LiveRoomServer.tap(room, mark);
            waitFor(() -> server.asked.contains("/mark/set"));
            org.json.JSONObject sent = new org.json.JSONObject(server.bodies.get(server.asked.indexOf("/mark/set")));
            assertEquals(sent.toString(), 1, sent.getInt("isUseOffset"));
            assertEquals("https://cdn/mark.jpg", sent.getString("image"));
            long at = sent.getLong("videoTime");
            assertTrue(sent.toString(), at >= 94 && at < 120 && sent.getLong("offset") == at);
        } finally {
            if (teacher != null) {
                teacher.logout("done");
            }
            controller.pause().stop().destroy();
        }
    }

    /**
     * The 1v6 class in class on a landscape phone: the settings panel that the bar's 更多 opens lies
     * over the bar, so a finger on its 方向锁 row, where the bar's full-screen switch lies under it,
     * turns the lock on.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixRoomsSettingsPanelTakesAFingerOnItsLockRow() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        com.evrirex.common.sharedata.ShareDataManager.getInstance().put("directionLock", "true", 2);
        ActivityController<LiveActivity> controller = openRoom(14, server.enterData(14, "4352")
                .replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"), "4352");
        try {
            LiveActivity room = controller.get();
            closeGuide(room);
            LiveRoomServer.tap(room, room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_more));
            waitFor(() -> shows(room.getWindow().getDecorView(), "方向锁"));
            android.view.View row = findText(room.getWindow().getDecorView(), "方向锁");
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (android.view.View) row.getParent();
            }
            android.view.View full = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_iv_full);
            assertTrue(shownRect(row).contains(shownRect(full)));
            LiveRoomServer.tap(room, full);
            waitFor(() -> "方向锁已开启，课堂屏幕将锁定在当前方向".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class on a wide landscape phone, once its controls have hidden (3 s): a finger on the
     * guide's 知道了 closes the guide, one on the room brings the controls back, and their back closes
     * the room.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void bigRoomTakesTheFingersOnceItsControlsHide() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LiveActivity> controller = openBigClass("4330");
        try {
            LiveActivity room = controller.get();
            android.view.View window = room.getWindow().getDecorView();
            android.view.View back = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_video_mediacontroller_back);
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            LiveRoomServer.tap(room, findText(window, "知道了"));
            waitFor(() -> !shows(window, "知道了"));
            assertTrue(shownRect(back).bottom <= 0);
            LiveRoomServer.tap(room, com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom.find(window,
                    com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseGestureView.class));
            // the controls slide in
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(shownRect(back).top >= 0);
            LiveRoomServer.tap(room, back);
            waitFor(room::isFinishing);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class on a landscape phone with its tool bar shown: the bar's camera, video and voice
     * switches leave the chat column's 说点什么 free, so a finger on it opens the chat input.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void bigRoomsChatInputTakesAFingerUnderItsBar() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LiveActivity> controller = openBigClass("4332");
        try {
            LiveActivity room = controller.get();
            android.view.View window = room.getWindow().getDecorView();
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            LiveRoomServer.tap(room, findText(window, "知道了"));
            waitFor(() -> !shows(window, "知道了"));
            LiveRoomServer.tap(room, com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom.find(window,
                    com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseGestureView.class));
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            android.view.View bar = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_shape_mediactr_bg_rl);
            assertTrue(shownRect(bar).bottom <= window.getHeight());
            assertFalse(room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.et_live_business_message_content).isShown());
            LiveRoomServer.tap(room, findText(window, "说点什么"));
            waitFor(() -> room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.et_live_business_message_content).isShown());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The same on a wider phone (780x360). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void bigRoomsChatInputTakesAFingerUnderItsBarOnAWiderPhone() throws Exception {
        bigRoomsChatInputTakesAFingerUnderItsBar();
    }

    /**
     * The half-body room in class on a landscape phone as it opens, its bar shown: the first-use guide lies
     * over the bar (whose hot words lie where 知道了 is), and a finger on 知道了 closes it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyRoomsGuideClosesUnderAFinger() throws Exception {
        guideClosesUnderAFinger(6, "4340");
    }

    /** The same on a wide landscape phone. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void halfBodyRoomsGuideClosesUnderAFingerOnAWidePhone() throws Exception {
        guideClosesUnderAFinger(6, "4341");
    }

    /** The 3v3 group class in class on a landscape phone: the same under its bar's hot words. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void groupClassGuideClosesUnderAFinger() throws Exception {
        guideClosesUnderAFinger(11, "4342");
    }

    /** The room of the pattern opens in class; a finger on its guide's 知道了 closes the guide. */
    private void guideClosesUnderAFinger(int pattern, String planId) throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LiveActivity> controller = openRoom(pattern, server.enterData(pattern, planId)
                .replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"), planId);
        try {
            closeGuide(controller.get());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A new pupil's first finger in the room: on the first-use guide's 知道了, which closes the guide. */
    private static void closeGuide(LiveActivity room) throws Exception {
        android.view.View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "知道了"));
        LiveRoomServer.tap(room, findText(window, "知道了"));
        waitFor(() -> !shows(window, "知道了"));
    }

    /** The teacher t_9 in the room's chat, once he has sent the message to the room's chat room. */
    private static ChatClient teacherSends(LiveActivity room, String message) throws Exception {
        ChatClient teacher = com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.teacher(room, "t_9");
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), message, IrcController.MessagePriority.MSG_PRIORITY_INFO);
        return teacher;
    }

    /** The teacher's remote RTC engine (uid 9), made with his token; it has not joined the class's RTC room. */
    private static com.eaydu.omni.RTCEngine teachersRtcEngine() {
        com.eaydu.omni.RTCEngine teacher = new com.eaydu.omni.RTCEngine(RuntimeEnvironment.getApplication(),
                new com.eaydu.omni.RTCEngine.IRtcEngineEventListener() {
                });
        teacher.initWithToken(LiveRoomServer.rtcToken("9"));
        return teacher;
    }

    /** The shown text views under the view that hold this text. */
    private static void shownTexts(android.view.View view, String text, List<android.widget.TextView> found) {
        if (view instanceof android.widget.TextView && view.isShown() && ((android.widget.TextView) view).getText().toString().contains(text)) {
            found.add((android.widget.TextView) view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            shownTexts(((android.view.ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /** Whether a text the view shows holds this text. */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The full-body room (pattern 2): classmates' 666, as many as the chat interaction's module
     * asks (2), open its pane in the chat area, where the keyword's picture shows beside its count.
     */
    @Test
    public void classmatesKeywordsOpenTheChatInteractionPane() throws Exception {
        classmatesKeywordsShowInThePane(2, "4325", "{\"textLib\":[\"666\"],\"statisticMinNum\":\"2\"}",
                ChatInteractionPager.class, "");
    }

    /**
     * The half-body room (pattern 6) in class: the teacher's chat interaction (chat_interact pub)
     * opens its pane, which counts the classmates' 666 (4); its rows lie in the room's chat place
     * (the chat list's), below the top bar.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void teachersChatInteractionCountsTheClassmatesKeywords() throws Exception {
        classmatesKeywordsShowInThePane(6, "4326", "{\"textLib\":[\"666\"]}", ForumInteractionHalfPager.class, "×4",
                "{\"type\":\"chat_interact\",\"chat_interact\":{\"pub\":true,\"interactId\":\"f1\"}}");
    }

    /** The same on a wider phone (780x360). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void teachersChatInteractionCountsTheClassmatesKeywordsOnAWiderPhone() throws Exception {
        teachersChatInteractionCountsTheClassmatesKeywords();
    }

    /**
     * The room of the pattern in class with the chat interaction's module (these properties): the
     * teacher's notices each put the pane of this type up, then four classmates say 666 and it
     * shows with this text.
     */
    private void classmatesKeywordsShowInThePane(int pattern, String planId, String properties,
            Class<? extends android.view.View> type, String text, String... notices) throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, planId).replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"forumInteraction.ForumInteractionDriver\","
                + "\"properties\":" + properties + "}]}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(pattern, planId)).setup();
        List<ChatClient> clients = new ArrayList<>();
        try {
            waitFor(() -> controller.get().mLiveController.getActivePluginMap().containsKey(ForumInteractionHalfDriver.class.getName()));
            // once the pupil is in the room's chat
            clients.add(com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.teacher(controller.get(), "t_9"));
            android.view.View decor = controller.get().getWindow().getDecorView();
            for (String notice : notices) {
                clients.get(0).getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), notice,
                        IrcController.MessagePriority.MSG_PRIORITY_INFO, null);
                waitFor(() -> com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom.find(decor, type) != null);
            }
            for (int i = 2; i <= 5; i++) {
                clients.add(BusinessRooms.member(controller.get(), "s_3_" + planId + "_100" + i));
                BusinessRooms.say(clients.get(i - 1), "{\"type\":\"130\",\"name\":\"同学\",\"msg\":\"666\"}");
            }
            com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor(() -> paneShows(decor, type, text));
            if (type == ChatInteractionPager.class) {
                waitFor(() -> {
                    android.view.View pane = com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom.find(decor, type);
                    return com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shown(
                            pane, com.evrirex.parentsmeeting.modules.livebusiness.R.id.sav_liancheng_item_number)
                            && pane.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.sav_liancheng_item_number).getWidth() > 0;
                });
                BusinessRooms.keywordPictureBesideItsCount(com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom.find(decor, type));
            } else if (type == ForumInteractionHalfPager.class) {
                android.view.ViewGroup rows = decor.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.rv_live_business_forum_interaction);
                android.graphics.Rect chat = shownRect(decor.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.rcl_live_business_halfbody_msg));
                int bar = decor.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.rl_media_controller_root_top).getHeight();
                for (int i = 0; i < rows.getChildCount(); i++) {
                    android.graphics.Rect row = shownRect(rows.getChildAt(i));
                    assertTrue(row + " in " + chat + " below " + bar, chat.contains(row) && row.top >= bar);
                }
            }
        } finally {
            BusinessRooms.logout(clients);
            controller.pause().stop().destroy();
        }
    }

    private static boolean paneShows(android.view.View decor, Class<? extends android.view.View> type, String text) {
        android.view.View pane = com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom.find(decor, type);
        return pane != null && pane.isShown() && BusinessRooms.shows(pane, text);
    }

    /**
     * The 3v3 group class in class: the pupil turns his camera off in his monitor window (his own
     * tile opens it); entering the class again, the window shows his camera off.
     */
    @Test
    public void groupClassKeepsThePupilsCameraSwitch() throws Exception {
        groupClassKeepsThePupilsCameraSwitch(false);
    }

    /**
     * The same when the pupil enters before class and the teacher starts it: he turns his camera
     * off once he is in the class's RTC room, and when he enters again and the teacher starts the
     * class again, the window shows it off and a tap turns it on.
     */
    @Test
    public void groupClassStartedByTheTeacherKeepsThePupilsCameraSwitch() throws Exception {
        groupClassKeepsThePupilsCameraSwitch(true);
    }

    /** The pupil turns his camera off on his first entry (each entry the teacher starting the class, or in class already), then enters again. */
    private void groupClassKeepsThePupilsCameraSwitch(boolean teacherStarts) throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        server.answer(LiveInterConfig.LIVE_ENTER, teacherStarts ? server.enterData(11, "4323") : server.enterData(11, "4323")
                .replace("\"planInfo\"", "\"liveStatus\":{\"streamMode\":1},\"planInfo\""));
        // Every module of the class names where the groups, the groups' honour and the class's RTC
        // token are asked.
        List<String> modules = new ArrayList<>();
        List<PluginConfData> confs = com.evrirex.base.live.framework.utils.PluginConfFactory.createPluginConfData(
                RuntimeEnvironment.getApplication(), 11, "live/");
        confs.addAll(PluginConfHelp.parsePluginConf(RuntimeEnvironment.getApplication(), "live/公共插件配置.json"));
        for (PluginConfData conf : confs) {
            modules.add("{\"moduleId\":\"" + conf.getModuleId() + "\",\"properties\":{\"hasPk\":\"0\",\"switchOn\":\"1\","
                    + "\"textLib\":[\"666\"],\"getGroupV2\":\"" + server.base() + "/group\",\"getGroupAchievement\":\""
                    + server.base() + "/honour\",\"gropuingGetRtcToken\":\"" + server.base() + "/rtcToken\"}}");
        }
        server.answer("/initModule", "{\"modules\":[" + String.join(",", modules) + "]}");
        server.answer("/group", "{\"pkId\":9,\"groupId\":1,\"groups\":[{\"groupId\":1,\"groupName\":\"星星队\","
                + "\"list\":[{\"stuId\":1001,\"extra\":{\"chineseName\":\"stu\"}}]}]}");
        server.answer("/honour", "{\"self\":{\"groupId\":1,\"list\":[{\"stuId\":1001,\"stuName\":\"stu\"}]},"
                + "\"rival\":{\"groupId\":2,\"list\":[]}}");
        server.answer("/rtcToken", "{\"token\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
        String closed = RuntimeEnvironment.getApplication().getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.group_class_camera_close);
        for (int visit = 0; visit < 2; visit++) {
            ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(11, "4323")).setup();
            ChatClient teacher = null;
            java.util.Set<Long> joined = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
            com.eaydu.omni.RTCEngine teacherRtc = new com.eaydu.omni.RTCEngine(RuntimeEnvironment.getApplication(),
                    new com.eaydu.omni.RTCEngine.IRtcEngineEventListener() {
                        @Override
                        public void remoteUserJoinWitnUid(long uid) {
                            joined.add(uid);
                        }
                    });
            try {
                android.view.View decor = controller.get().getWindow().getDecorView();
                if (teacherStarts) {
                    // once the room's module list is in (a notice before it reaches no plugin)
                    waitFor(() -> controller.get().mLiveController.getActivePluginMap().containsKey(RoomDataDriver.class.getName()));
                    teacher = teacherSends(controller.get(), "{\"type\":\"mode\",\"mode\":\"in-class\"}");
                    teacherRtc.initWithToken(LiveRoomServer.rtcToken("9"));
                    teacherRtc.joinRoom();
                }
                // the pupil's own tile opens his monitor window
                waitFor(() -> {
                    android.view.View me = decor.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.fl_group3v3_my_group_student_1);
                    return me != null && me.isShown();
                });
                decor.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.fl_group3v3_my_group_student_1).performClick();
                ShadowLooper.idleMainLooper();
                android.view.View window = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                android.widget.TextView camera = window.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.group3v3_monitor_dialog_camera_tv);
                if (visit == 0) {
                    assertFalse(closed.contentEquals(camera.getText()));
                    // the switch works once the pupil is in the class's RTC room: he taps until it does
                    android.view.View button = window.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.group3v3_monitor_dialog_camera_open_btn);
                    if (teacherStarts) {
                        // once he is in the class's RTC room with the teacher
                        waitFor(() -> joined.contains(1001L));
                        button.performClick();
                    } else {
                        waitFor(() -> {
                            if (!closed.contentEquals(camera.getText())) {
                                button.performClick();
                            }
                            return closed.contentEquals(camera.getText());
                        });
                    }
                }
                if (visit == 1) {
                    assertEquals(closed, camera.getText().toString());
                    if (teacherStarts) {
                        // the window and the room hold one switch: a tap turns the camera on
                        waitFor(() -> joined.contains(1001L));
                        window.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.group3v3_monitor_dialog_camera_open_btn).performClick();
                        assertEquals(RuntimeEnvironment.getApplication().getString(
                                com.evrirex.parentsmeeting.modules.livebusiness.R.string.group_class_camera_open), camera.getText().toString());
                    }
                }
            } finally {
                if (teacher != null) {
                    teacher.logout("done");
                }
                teacherRtc.destory();
                controller.pause().stop().destroy();
            }
        }
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A parent audits the pupil in the YW class (pattern 13): the pupil's side answers the parent's
     * request (170) with its status and the request's nonce (171; "unsupported" while nothing is
     * relayed, a status the parent shows, where "rtcready" would be asked again at once), keeps telling the parent it is
     * there (174), and tells the parent each later status that the room's businesses report
     * through AuditHelper.
     */
    @Test
    public void ywClassAnswersTheAuditingParentWithThePupilsStatus() throws Exception {
        ActivityController<LiveActivity> controller = openRoom(13, server.enterData(13, "4981"), "4981");
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        ChatClient parent = LiveRoomServer.parentAudits("n-13", heard);
        try {
            waitFor(() -> heard.contains("{\"type\":\"171\",\"nonce\":\"n-13\",\"status\":\"unsupported\"}"));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
            waitFor(() -> heard.contains("{\"type\":\"174\"}"));
            com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper
                    .getInstance(controller.get().mLiveController.getDataStorage()).auditStatusChange("cameraclosed");
            waitFor(() -> heard.contains("{\"type\":\"171\",\"nonce\":\"n-13\",\"status\":\"cameraclosed\"}"));
        } finally {
            parent.logout("done");
            controller.pause().stop().destroy();
        }
    }

    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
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

    private static boolean hasConstraintSolver() {
        try {
            Class.forName("androidx.constraintlayout.solver.widgets.ConstraintWidget");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
