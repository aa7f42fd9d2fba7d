package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver.HandSpeedRedPackageDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.HandSpeedRedPackageView;
import com.tal100.chatsdk.ChatClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The teacher's hand-speed red package (IRC 105, isRob 1) opens the package over the live room;
 * after its ready-go the student taps the packet, and the tap that reaches the module's combo cap
 * sends the grab (the interaction and the combo) to the module's receive url. A closed packet's
 * next one shows as well.
 */
@RunWith(RobolectricTestRunner.class)
public class HandSpeedRedPackagePluginTest {

    @Test
    public void packageMessageShowsThePacketAndATapSendsTheGrab() throws Exception {
        JSONObject grab = grabAfterTaps("4513", 1);
        assertEquals(1, grab.getInt("combo"));
        assertEquals(4513, grab.getInt("planId"));
    }

    /**
     * Taps after the first redraw the counter's digits in its animation (the units, then from ten
     * on the tens as well); at the module's cap of twelve the grab is sent with the twelve taps.
     */
    @Test
    public void severalTapsCountUpAndTheCapSendsTheGrab() throws Exception {
        JSONObject grab = grabAfterTaps("4514", 12);
        assertEquals(12, grab.getInt("combo"));
        assertEquals(4514, grab.getInt("planId"));
    }

    /**
     * The packet's driver ends itself when the packet closes; the teacher's next packet in the
     * class loads it again and shows.
     */
    @Test
    public void aSecondPacketShowsAfterTheFirstClosed() throws Exception {
        inRoom("4515", 1, (server, activity, teacher) -> {
            View root = activity.getWindow().getDecorView();
            sendPacket(teacher, 1, "i7");
            waitFor(() -> find(root) != null && find(root).isShown());
            sendPacket(teacher, 0, "i7");
            waitFor(() -> find(root) == null);
            sendPacket(teacher, 1, "i8");
            waitFor(() -> find(root) != null && find(root).findViewById(R.id.lv_live_busi_red_pack_light).isShown());
        });
    }

    /**
     * Opens the room of the plan with the module's combo cap, lets the teacher send the packet,
     * taps it the cap's times and answers the grab that reaches the module's receive url.
     */
    private static JSONObject grabAfterTaps(String planId, int taps) throws Exception {
        JSONObject[] grab = new JSONObject[1];
        inRoom(planId, taps, (server, activity, teacher) -> {
            sendPacket(teacher, 1, "i7");
            View root = activity.getWindow().getDecorView();
            // The packet comes after the one-second ready-go, over the room.
            waitFor(() -> find(root) != null && find(root).findViewById(R.id.lv_live_busi_red_pack_light).isShown());
            View packet = find(root).findViewById(R.id.lv_live_busi_red_pack_light);
            assertTrue(packet.getWidth() > 0);
            assertFalse(server.asked.contains("/lucky/receive"));

            float x = packet.getWidth() / 2f;
            float y = packet.getHeight() / 2f;
            for (int i = 0; i < taps; i++) {
                assertFalse("the grab waits for the cap", server.asked.contains("/lucky/receive"));
                long now = SystemClock.uptimeMillis();
                packet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                packet.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                if (i == 0 && taps > 1) {
                    // The first tap under the cap shows the count 1: the counter's digit slot holds
                    // the digit picture the counter draws its counts with.
                    LottieAnimationView count = find(root).findViewById(R.id.lv_live_busi_double_click);
                    assertTrue(count.isShown());
                    assertShowsDigit(((LottieDrawable) count.getDrawable()).getImageAsset("image_1"),
                            BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.live_business_lucky_click_coin_1)));
                }
            }
            waitFor(() -> server.asked.contains("/lucky/receive"));
            grab[0] = new JSONObject(server.bodies.get(server.asked.indexOf("/lucky/receive")));
            assertEquals("i7", grab[0].getString("interactionId"));
            assertTrue(find(root).isShown());
            // the answer's gold and the combo show in the result, one apart from the other
            LottieAnimationView result = find(root).findViewById(R.id.lv_live_busi_red_pack_red_res);
            waitFor(() -> result.isShown() && BusinessRooms.layerBounds(result, "image_30") != null);
            assertFalse(RectF.intersects(BusinessRooms.layerBounds(result, "image_30"), BusinessRooms.layerBounds(result, "image_37")));
        });
        return grab[0];
    }

    /** The shown picture is the digit's, scaled to its size (each pixel's opacity). */
    private static void assertShowsDigit(Bitmap shown, Bitmap digit) {
        int drawn = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int alpha = Color.alpha(shown.getPixel(x, y));
                assertEquals(x + "," + y, Color.alpha(digit.getPixel(x * digit.getWidth() / shown.getWidth(),
                        y * digit.getHeight() / shown.getHeight())), alpha);
                drawn += alpha > 0 ? 1 : 0;
            }
        }
        // a stroke on a clear ground, not a plain block
        assertTrue(drawn > 0 && drawn < shown.getWidth() * shown.getHeight());
    }

    /** What a test does in the opened room, with its server and a teacher in its chat room. */
    private interface InRoom {
        void run(LiveRoomServer server, LiveActivity activity, ChatClient teacher) throws Exception;
    }

    /** Opens the room of the plan with the module's combo cap, runs the test in it and closes it. */
    private static void inRoom(String planId, int taps, InRoom test) throws Exception {
        // Frames (the room's animations loop) come only as the test moves the clock on.
        ShadowChoreographer.setPaused(true);
        LiveRoomServer server = new LiveRoomServer();
        String oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(13, planId));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"redpackage.HandSpeedRedPackageDriver\",\"properties\":"
                + "{\"luckyMaxCombo\":\"" + taps + "\",\"luckyReceive\":\"" + server.base() + "/lucky/receive\"}}]}");
        server.answer("/lucky/receive", "{\"gold\":6,\"level\":2}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(13, planId)).setup();
        LiveActivity activity = controller.get();
        try {
            waitFor(() -> activity.mLiveController != null && activity.mLiveController.getActivePluginMap()
                    .containsKey(HandSpeedRedPackageDriver.class.getName()));
            ChatClient teacher = new ChatClient();
            teacher.init(RuntimeEnvironment.getApplication(), 2);
            teacher.login("t_9", "key");
            teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
            test.run(server, activity, teacher);
        } finally {
            ShadowChoreographer.setPaused(false);
            controller.pause().stop().destroy();
            LiveInterConfig.HTTP_HOST = oldHost;
            server.stop();
        }
    }

    /** The teacher's packet (isRob 1) or its close (isRob 0), in training mode ("f" sender). */
    private static void sendPacket(ChatClient teacher, int isRob, String interactId) {
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"105\",\"from\":\"f9\","
                + "\"isRob\":" + isRob + ",\"interactId\":\"" + interactId + "\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
    }

    private static HandSpeedRedPackageView find(View view) {
        if (view instanceof HandSpeedRedPackageView) {
            return (HandSpeedRedPackageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HandSpeedRedPackageView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the room's clock (and so the animations) run while the condition does not hold. */
    private static void waitFor(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
