package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The rewards of the older big-class live room (BigLiveVideoActivity, pattern 1): the businesses
 * that the room's module list holds get the teacher's notices through the room's chat, ask the
 * module's urls on the stand-in server and show their pages over the class.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRoomRewardsTest {
    private LiveRoomServer server;
    private String oldHost;
    private ChatClient teacher;
    private BigLiveVideoActivity room;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = OldLiveRoom.signIn(server);
    }

    @After
    public void tearDown() {
        if (teacher != null) {
            teacher.logout("end");
        }
        if (room != null) {
            room.finish();
        }
        OldLiveRoom.signOut(server, oldHost);
    }

    @Test
    public void treasureBoxOpensWithTheGoldOfTheAnswer() throws Exception {
        enterRoom("4401", "{\"moduleId\":91,\"properties\":{\"boxReceive\":\"" + server.base() + "/box/receive\"}}");
        // The teacher publishes a box: the pupil's box asks its gold and shakes (drawn) over the class.
        server.answer("/box/receive", "{\"gold\":12,\"cardURL\":\"\"}");
        notice("{\"type\":168,\"interactId\":\"box1\",\"pub\":true}");
        waitFor(() -> shown(R.id.treasure_base_shak_lottie_view)
                && BusinessRooms.draws(window().findViewById(R.id.treasure_base_shak_lottie_view)));
        int asked = server.asked.indexOf("/box/receive");
        assertTrue(server.bodies.get(asked).contains("\"interactionId\":\"box1\""));
        assertTrue(server.bodies.get(asked).contains("\"planId\":4401"));
        // A tap opens it: the gold of the answer shows.
        window().findViewById(R.id.treasure_base_shak_lottie_view).performClick();
        waitFor(() -> shows(window(), "恭喜你抽到 12 金币!"));
    }

    @Test
    public void treasureBoxStaysClosedWhenTheServerRefuses() throws Exception {
        enterRoom("4402", "{\"moduleId\":91,\"properties\":{\"boxReceive\":\"" + server.base() + "/box/refuse\"}}");
        notice("{\"type\":168,\"interactId\":\"box2\",\"pub\":true}");
        waitFor(() -> server.asked.contains("/box/refuse"));
        settle(1000);
        assertFalse(shown(R.id.treasure_base_shak_lottie_view));
    }

    @Test
    public void honourRankShowsTheClassRankOfTheServer() throws Exception {
        enterRoom("4403", "{\"moduleId\":56,\"properties\":{\"getClassRank\":\"" + server.base() + "/rank\"}}");
        server.answer("/rank", "{\"myInfo\":{\"name\":\"Tom\",\"rank\":5,\"rate\":\"60%\"},"
                + "\"rankList\":[{\"name\":\"Mia\",\"rank\":1,\"rate\":\"98%\"},{\"name\":\"Lily\",\"rank\":2,\"rate\":\"90%\"}]}");
        // The pupil taps the rank button of the room's controls: the class rank shows, the pupil first.
        window().findViewById(R.id.live_business_fl_rank_container).performClick();
        waitFor(() -> shows(window(), "Lily"));
        assertTrue(shows(window(), "Mia"));
        assertTrue(shows(window(), "Tom"));
        assertTrue(server.bodies.get(server.asked.indexOf("/rank")).contains("\"planId\":4403"));
    }

    @Test
    public void giftIsSentAndTooDearAGiftIsRefused() throws Exception {
        enterRoom("4404", "{\"moduleId\":6,\"properties\":{\"getGiftList\":\"" + server.base() + "/gifts\","
                + "\"sendGift\":\"" + server.base() + "/gift/send\"}}," + dynamicNotices("enableSendFlower"));
        server.answer("/gifts", "{\"list\":[{\"giftId\":7,\"name\":\"小红花\",\"value\":0},"
                + "{\"giftId\":8,\"name\":\"火箭\",\"value\":100}]}");
        server.answer("/gift/send", "{\"gold\":0}");
        // The teacher opens the gifts: the gift button shows, and a tap lists the server's gifts.
        notice("{\"type\":106,\"open\":true,\"interactId\":\"g1\"}");
        waitFor(() -> shown(R.id.iv_live_business_bottom_gift_show_icon) && server.asked.contains("/gifts"));
        settle(500);
        window().findViewById(R.id.iv_live_business_bottom_gift_show_icon).performClick();
        waitFor(() -> shows(window(), "火箭"));
        // The pupil holds no gold: the rocket (100 gold) cannot be sent.
        itemOf(findText(window(), "火箭", true)).performClick();
        settle(200);
        View send = window().findViewById(R.id.tv_live_business_gifts_send);
        assertFalse(send.isEnabled());
        send.performClick();
        settle(500);
        assertFalse(server.asked.contains("/gift/send"));
        // The free flower goes to the teacher.
        itemOf(findText(window(), "小红花", true)).performClick();
        settle(200);
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> server.asked.contains("/gift/send"));
        assertTrue(server.bodies.get(server.asked.indexOf("/gift/send")).contains("\"giftId\":7"));
        // the room's dynamic notices tell the class of the sent flower
        waitFor(() -> server.asked.contains("/msg/push"));
        assertTrue(server.bodies.get(server.asked.indexOf("/msg/push")).contains("\"behaviorType\":1"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void primarySchoolGiftRowsShowTheirGiftsApartOnTheirPlates() throws Exception {
        enterRoom("4408", server.enterData(1, "4408").replace("\"configs\":{", "\"configs\":{\"skinType\":1,"),
                "{\"moduleId\":6,\"properties\":{\"getGiftList\":\"" + server.base() + "/gifts\"}}");
        server.answer("/gifts", "{\"list\":[{\"giftId\":7,\"name\":\"小红花\",\"value\":0},"
                + "{\"giftId\":8,\"name\":\"火箭\",\"value\":100}]}");
        notice("{\"type\":106,\"open\":true,\"interactId\":\"g2\"}");
        waitFor(() -> shown(R.id.iv_live_business_bottom_gift_show_icon) && server.asked.contains("/gifts"));
        settle(500);
        LiveRoomServer.tap(room, window().findViewById(R.id.iv_live_business_bottom_gift_show_icon));
        waitFor(() -> shows(window(), "火箭"));
        // a finger on the rocket lays its plate under it
        LiveRoomServer.tap(room, itemOf(findText(window(), "火箭", true)));
        View rocket = itemOf(findText(window(), "火箭", true));
        View plate = rocket.findViewById(R.id.ll_item_live_business_gifts_detail_content);
        waitFor(() -> plate.getBackground() != null);
        assertTrue(BusinessRooms.painted(plate), BusinessRooms.painted(plate).startsWith("round 4 #FFFFEEED"));
        // each row shows its picture, name and gold apart within its plate, in text dark enough to
        // read on the plate (4.5:1); the rows lie apart
        View flower = itemOf(findText(window(), "小红花", true));
        assertFalse(android.graphics.Rect.intersects(BusinessRooms.shownRect(flower), BusinessRooms.shownRect(rocket)));
        for (View row : new View[]{flower, rocket}) {
            android.graphics.Rect within = BusinessRooms.shownRect(row.findViewById(R.id.ll_item_live_business_gifts_detail_content));
            android.graphics.Rect icon = BusinessRooms.shownRect(row.findViewById(R.id.iv_item_live_business_gifts_detail_icon));
            TextView name = row.findViewById(R.id.tv_item_live_business_gifts_detail_name);
            TextView gold = row.findViewById(R.id.tv_item_live_business_gifts_detail_gold_total);
            android.graphics.Rect nameAt = BusinessRooms.shownRect(name);
            android.graphics.Rect goldAt = BusinessRooms.shownRect(gold);
            assertTrue(icon + " " + nameAt + " " + goldAt + " in " + within, within.contains(icon) && within.contains(nameAt)
                    && within.contains(goldAt) && icon.bottom <= nameAt.top && nameAt.bottom <= goldAt.top);
            for (TextView text : new TextView[]{name, gold}) {
                assertTrue(text.getText() + String.format(" #%08X", text.getCurrentTextColor()),
                        android.graphics.Color.luminance(text.getCurrentTextColor()) < 0.15f);
            }
        }
    }

    @Test
    public void followingTheLessonsCreatorPushesTheFollowNotice() throws Exception {
        server.answer("/creator/info", "{\"creatorId\":\"321\",\"creatorName\":\"王老师\",\"creatorAvatar\":\"\","
                + "\"creatorIntroduction\":\"\",\"fansNum\":\"12\",\"isFollowed\":false}");
        server.answer("/creator/follow", "{}");
        // the enter answer names the lesson's creator
        enterRoom("4784", server.enterData(1, "4784").replace("\"pattern\"", "\"creatorId\":321,\"pattern\""),
                "{\"moduleId\":1009,\"properties\":{\"lec_creator_info_url_key\":\"" + server.base() + "/creator/info\","
                        + "\"lec_creator_follow_url_key\":\"" + server.base() + "/creator/follow\"}}," + dynamicNotices("enableFollow"));
        // the creator shows over the class with the fans and the follow button
        waitFor(() -> shows(window(), "王老师") && shown(R.id.tv_follow_not));
        assertTrue(shows(window(), "12粉丝"));
        assertTrue(server.bodies.get(server.asked.indexOf("/creator/info")).contains("creatorId=321"));
        window().findViewById(R.id.tv_follow_not).performClick();
        waitFor(() -> server.asked.contains("/creator/follow"));
        String follow = server.bodies.get(server.asked.indexOf("/creator/follow"));
        assertTrue(follow, follow.contains("creatorId=321") && follow.contains("type=1") && follow.contains("plan_id=4784"));
        waitFor(() -> shown(R.id.tv_follow_true) && shows(window(), "13粉丝"));
        // the room's dynamic notices tell the class of the follow
        waitFor(() -> server.asked.contains("/msg/push"));
        assertTrue(server.bodies.get(server.asked.indexOf("/msg/push")).contains("\"behaviorType\":2"));
    }

    /** The room's dynamic notices (module 1013) with the push of one kind switched on, the others off. */
    private String dynamicNotices(String kind) {
        server.answer("/msg/push", "{}");
        StringBuilder switches = new StringBuilder();
        for (String push : new String[]{"enableSendFlower", "enableFollow", "enablePurchasing", "enablePurchased", "enableEnter"}) {
            switches.append(",\"").append(push).append("\":\"").append(push.equals(kind) ? 1 : 0).append('"');
        }
        return "{\"moduleId\":1013,\"properties\":{\"msgPush\":\"" + server.base() + "/msg/push\"" + switches + "}}";
    }

    @Test
    public void handSpeedRedPackageShowsAndATapSendsTheGrab() throws Exception {
        // Frames (the packet's animations loop) come only as the test moves the clock on.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            enterRoom("4405", "{\"moduleId\":666,\"properties\":{\"luckyMaxCombo\":\"1\","
                    + "\"luckyReceive\":\"" + server.base() + "/lucky/receive\"}}");
            server.answer("/lucky/receive", "{\"gold\":6,\"level\":2}");
            notice("{\"type\":105,\"isRob\":1,\"interactId\":\"r7\"}");
            // The packet comes after the ready-go, over the class; one tap (the module's cap) grabs.
            waitFor(() -> shown(R.id.lv_live_busi_red_pack_light));
            View packet = window().findViewById(R.id.lv_live_busi_red_pack_light);
            assertFalse(server.asked.contains("/lucky/receive"));
            long now = android.os.SystemClock.uptimeMillis();
            float x = packet.getWidth() / 2f;
            float y = packet.getHeight() / 2f;
            packet.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            packet.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            waitFor(() -> server.asked.contains("/lucky/receive"));
            String grab = server.bodies.get(server.asked.indexOf("/lucky/receive"));
            assertTrue(grab.contains("\"interactionId\":\"r7\""));
            assertTrue(grab.contains("\"combo\":1"));
            assertTrue(grab.contains("\"planId\":4405"));
            // the answer's gold and the combo show in the result, one apart from the other
            com.airbnb.lottie.LottieAnimationView result = window().findViewById(R.id.lv_live_busi_red_pack_red_res);
            waitFor(() -> result.isShown() && BusinessRooms.layerBounds(result, "image_30") != null);
            assertFalse(android.graphics.RectF.intersects(BusinessRooms.layerBounds(result, "image_30"),
                    BusinessRooms.layerBounds(result, "image_37")));
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void redPackageShowsAndATapClaimsItsGold() throws Exception {
        enterRoom("4406", "{\"moduleId\":2,\"properties\":{\"receiveGold\":\"4406\"}}");
        server.answer("/v1/student/redPackage/receiveGold", "{\"value\":138}");
        notice("{\"type\":105,\"isRob\":0,\"interactId\":\"rp6\"}");
        // The packet's animation comes over the class.
        waitFor(() -> shown(R.id.lv_live_busi_red_pack_light)
                && ((LottieAnimationView) window().findViewById(R.id.lv_live_busi_red_pack_light)).getComposition() != null);
        LottieAnimationView opened = window().findViewById(R.id.lv_live_busi_red_pack_red_res);
        assertFalse(server.asked.contains("/v1/student/redPackage/receiveGold"));
        // A tap claims it: the claim reaches the server, the opened packet plays its animation
        // and, its gold given, the packet goes.
        window().findViewById(R.id.lv_live_busi_red_pack_light).performClick();
        waitFor(() -> server.asked.contains("/v1/student/redPackage/receiveGold"));
        String claim = server.bodies.get(server.asked.indexOf("/v1/student/redPackage/receiveGold"));
        assertTrue(claim, claim.contains("\"interactionId\":\"rp6\""));
        assertTrue(claim, claim.contains("\"planId\":4406"));
        // The opened packet shows the gold of the answer: its gold image is drawn with the digits
        // 1, 3 and 8, and holds the whole row of three the packet draws (each digit 75 px tall).
        waitFor(() -> opened.getComposition() != null);
        Bitmap gold = ((LottieDrawable) opened.getDrawable()).getImageAsset("image_7");
        assertNotNull(gold);
        assertTrue(shadowOf(gold).getDescription().contains("live_business_hongbao_primary_1"));
        assertTrue(shadowOf(gold).getDescription().contains("live_business_hongbao_primary_3"));
        assertTrue(shadowOf(gold).getDescription().contains("live_business_hongbao_primary_8"));
        Bitmap digit = BitmapFactory.decodeResource(room.getResources(), R.drawable.live_business_hongbao_primary_3);
        assertTrue(gold.getWidth() >= 3 * (digit.getWidth() * 75 / digit.getHeight()));
        assertTrue(gold.getHeight() >= 75);
        waitFor(() -> window().findViewById(R.id.lv_live_busi_red_pack_light) == null);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void redPackageAndItsOpeningLieInTheMiddleOfTheRoom() throws Exception {
        // Frames (the packet's animations loop) come only as the test moves the clock on.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            // the primary-school skin's packet
            enterRoom("4407", server.enterData(1, "4407").replace("\"configs\":{", "\"configs\":{\"skinType\":1,"),
                    "{\"moduleId\":2,\"properties\":{\"receiveGold\":\"4407\"}}");
            server.answer("/v1/student/redPackage/receiveGold", "{\"value\":138}");
            notice("{\"type\":105,\"isRob\":0,\"interactId\":\"rp7\"}");
            waitFor(() -> shown(R.id.lv_live_busi_red_pack_light)
                    && ((LottieAnimationView) window().findViewById(R.id.lv_live_busi_red_pack_light)).getComposition() != null);
            View packet = window().findViewById(R.id.lv_live_busi_red_pack_light);
            assertInTheMiddle(packet);
            // a finger on it opens it where it lay
            LiveRoomServer.tap(room, packet);
            LottieAnimationView opened = window().findViewById(R.id.lv_live_busi_red_pack_red_res);
            waitFor(() -> opened.isShown() && opened.getComposition() != null && opened.getWidth() > 0);
            assertInTheMiddle(opened);
            // a finger on the close button at its top-right corner puts the opened packet away
            View close = window().findViewById(R.id.iv_live_busi_red_pack_close);
            // shown, and laid out at the corner its rules put it
            waitFor(() -> close.isShown() && !close.isLayoutRequested());
            LiveRoomServer.tap(room, close);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(opened.isShown());
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    /**
     * The vertical lesson (pattern 50) in its portrait room loads the red packet (plugin 2): the
     * teacher's packet (notice 105) lies in the middle of the room, a finger on it claims its gold
     * and opens it there, and the close button at its corner puts it away.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void verticalLessonsRedPackageLiesInItsRoomAndATapClaimsIt() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            room = BusinessRooms.enterLive(VerticalLiveVideoActivity.class, server, 50, "4408",
                    "[{\"moduleId\":2,\"properties\":{\"receiveGold\":\"4408\"}}]");
            server.answer("/v1/student/redPackage/receiveGold", "{\"value\":138}");
            teacher = OldLiveRoom.teacher(room);
            notice("{\"type\":105,\"isRob\":0,\"interactId\":\"rp8\"}");
            waitFor(() -> shown(R.id.lv_live_busi_red_pack_light)
                    && ((LottieAnimationView) window().findViewById(R.id.lv_live_busi_red_pack_light)).getComposition() != null);
            View packet = window().findViewById(R.id.lv_live_busi_red_pack_light);
            assertInTheMiddle(packet);
            View close = window().findViewById(R.id.iv_live_busi_red_pack_close);
            waitFor(close::isShown);
            assertTrue(BusinessRooms.shownRect(packet).contains(BusinessRooms.shownRect(close)));
            LiveRoomServer.tap(room, packet);
            waitFor(() -> server.asked.contains("/v1/student/redPackage/receiveGold"));
            LottieAnimationView opened = window().findViewById(R.id.lv_live_busi_red_pack_red_res);
            waitFor(() -> opened.isShown() && opened.getComposition() != null && opened.getWidth() > 0);
            assertInTheMiddle(opened);
            LiveRoomServer.tap(room, close);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(opened.isShown());
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    /** The view lies in the window, its middle the middle of the packet's page. */
    private void assertInTheMiddle(View view) {
        android.graphics.Rect at = BusinessRooms.shownRect(view);
        android.graphics.Rect page = BusinessRooms.shownRect((View) view.getParent());
        android.graphics.Rect inWindow = new android.graphics.Rect(0, 0, window().getWidth(), window().getHeight());
        assertTrue(at + " in " + page, inWindow.contains(at) && Math.abs(at.centerX() - page.centerX()) <= 1
                && Math.abs(at.centerY() - page.centerY()) <= 1);
    }

    /** The list item (a child of the list) that holds the view. */
    private static View itemOf(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Enters the live room with the given modules, the class on, and the teacher in its chat. */
    private void enterRoom(String planId, String modules) throws Exception {
        enterRoom(planId, server.enterData(1, planId), modules);
    }

    /** As {@link #enterRoom(String, String)}, on this enter answer. */
    private void enterRoom(String planId, String enter, String modules) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, enter
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\""));
        server.answer("/initModule", "{\"plugins\":[" + modules + "]}");
        room = OldLiveRoom.openOnMobileData(planId);
        waitFor(() -> OldLiveRoom.modulesIn(room));
        settle(1000);
        teacher = new ChatClient();
        teacher.init(room, 2);
        teacher.login("t", "");
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
    }

    private void notice(String message) {
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), message, 1, null);
    }

    private boolean shown(int id) {
        View view = window().findViewById(id);
        return view != null && view.isShown();
    }

    private View window() {
        return room.getWindow().getDecorView();
    }

    private static boolean shows(View view, String text) {
        View found = findText(view, text, false);
        return found != null && found.isShown();
    }

    /** The view that shows the text (or, not whole, a text holding it), or null. */
    private static View findText(View view, String text, boolean whole) {
        if (view instanceof TextView && (whole ? text.contentEquals(((TextView) view).getText())
                : ((TextView) view).getText().toString().contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the room's clock and the server's answers go on for the given time. */
    private static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
