package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.page;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IRoomChatListener;
import com.tal100.chatsdk.PMDefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGradientDrawable;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Opens the older rooms for the business tests and waits on what they show. */
public final class BusinessRooms {
    /** The rooms that enterLive and OldLiveRoom.openOnMobileData opened, destroyed after each test. */
    static final java.util.List<ActivityController<?>> OPENED = new java.util.ArrayList<>();

    private BusinessRooms() {
    }

    /** Destroys the opened rooms, as a device destroys a finished room. */
    static void destroyOpened() {
        for (ActivityController<?> room : OPENED) {
            room.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /**
     * Opens the live room of the pattern as its intentTo does, in class, with the given module
     * list, and goes on over the mobile data that the test device is on.
     */
    public static BigLiveVideoActivity enterLive(LiveRoomServer server, int pattern, String planId, String plugins)
            throws Exception {
        return enterLive(BigLiveVideoActivity.class, server, pattern, planId, plugins);
    }

    /** The same, in a room of the type (the big room or the vertical lesson's room). */
    public static <T extends BigLiveVideoActivity> T enterLive(Class<T> type, LiveRoomServer server, int pattern,
            String planId, String plugins) throws Exception {
        return enterLive(type, server, pattern, planId, plugins, "");
    }

    /** The same, the room's configs (the enter answer's) beginning with these JSON members ("" for none). */
    public static <T extends BigLiveVideoActivity> T enterLive(Class<T> type, LiveRoomServer server, int pattern,
            String planId, String plugins, String configs) throws Exception {
        server.answer("/initModule", "{\"plugins\":" + plugins + "}");
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, planId)
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\"")
                .replace("\"configs\":{", "\"configs\":{" + configs));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = OldLiveRoom.roomBundle(planId);
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (type == VerticalLiveVideoActivity.class) {
            VerticalLiveVideoActivity.intentTo(caller, bundle);
        } else {
            BigLiveVideoActivity.intentTo(caller, bundle);
        }
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShadowDialog.reset();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        T room = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.getWindow().getDecorView(), "继续");
        waitFor(() -> page(room) != null && page(room).isAdded());
        return room;
    }

    /** The controller of a room that enterLive opened, which takes it to the background and back. */
    public static ActivityController<?> controller(Activity room) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == room) {
                return controller;
            }
        }
        throw new AssertionError("not opened: " + room);
    }

    /**
     * The operation page's guide camera, opened from the room's intent on a landscape phone: the
     * preview fills the screen under the reference lines, 返回 lies at the top left and the landscape
     * column at the right edge, 闪光灯 over 拍照, the portrait row hidden; a finger on 闪光灯 lights it.
     * Turned to portrait, the portrait row lies at the foot, 闪光灯 beside 拍照 and still lit, the
     * landscape column hidden; a finger there puts the light out.
     */
    public static <T extends Activity> ActivityController<T> guideCamera(Class<T> type, Intent intent) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T camera = controller.get();
        View window = camera.getWindow().getDecorView();
        View preview = camera.findViewById(R.id.pv_viewfinder);
        waitFor(() -> window.getWidth() > 0 && !window.isLayoutRequested());
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight());
        View lines = camera.findViewById(R.id.rlv_focus);
        assertEquals(screen, shownRect(preview));
        assertEquals(screen, shownRect(lines));
        ViewGroup root = (ViewGroup) preview.getParent();
        assertTrue(root.indexOfChild(preview) < root.indexOfChild(lines));
        controlsLieApart(camera, screen, R.id.iv_flash_h, R.id.iv_take_photo_h, R.id.ll_take_photo, true);
        final ImageView lit = camera.findViewById(R.id.iv_flash_h);
        LiveRoomServer.tap(camera, lit);
        waitFor(lit::isSelected);
        RuntimeEnvironment.setQualifiers("w" + screen.height() + "dp-h" + screen.width() + "dp-port");
        controller.configurationChange();
        waitFor(() -> window.getWidth() == screen.height() && !window.isLayoutRequested());
        controlsLieApart(camera, new android.graphics.Rect(0, 0, screen.height(), screen.width()), R.id.iv_flash,
                R.id.iv_take_photo, R.id.ll_take_photo_h, false);
        ImageView flash = camera.findViewById(R.id.iv_flash);
        assertTrue(flash.isSelected());
        LiveRoomServer.tap(camera, flash);
        waitFor(() -> !flash.isSelected());
        return controller;
    }

    /**
     * 返回 lies at the top left, 闪光灯 and 拍照 one over the other (a column) at the right or side by
     * side at the foot, the tip under the top apart from them, all in the screen; the other row hidden.
     */
    private static void controlsLieApart(Activity camera, android.graphics.Rect screen, int flashId, int takeId, int hidden,
            boolean column) {
        android.graphics.Rect back = shownRect(camera.findViewById(R.id.iv_back));
        android.graphics.Rect tip = shownRect(camera.findViewById(R.id.ll_remind_text));
        android.graphics.Rect flash = shownRect(camera.findViewById(flashId));
        android.graphics.Rect take = shownRect(camera.findViewById(takeId));
        String at = screen + " " + back + " " + tip + " " + flash + " " + take;
        assertTrue(at, screen.contains(back) && screen.contains(tip) && screen.contains(flash) && screen.contains(take)
                && back.width() >= 32 && flash.width() >= 32 && take.width() >= 48 && back.right < screen.centerX()
                && back.bottom <= tip.top && !android.graphics.Rect.intersects(tip, flash)
                && !android.graphics.Rect.intersects(tip, take));
        assertTrue(at, column ? flash.bottom <= take.top && take.left > screen.centerX()
                : flash.right <= take.left && take.top > screen.centerY());
        assertFalse(camera.findViewById(hidden).isShown());
    }

    /** The live room's business of the given type, once the room has loaded it, else null. */
    public static <T> T liveBusiness(BigLiveVideoActivity room, Class<T> type) throws Exception {
        LiveBll2 liveBll = OldLiveRoom.liveBll(room);
        if (liveBll == null) {
            return null;
        }
        for (LiveBaseBll bll : liveBll.getBusinessBlls()) {
            if (type.isInstance(bll)) {
                return type.cast(bll);
            }
        }
        return null;
    }

    /**
     * The room's chat reports the room's topic as it does when the teacher sets it (the chat
     * stand-in carries messages, not topics).
     */
    public static void topic(LiveBll2 liveBll, String json) throws Exception {
        Field field = LiveBll2.class.getDeclaredField("mIRCcallback");
        field.setAccessible(true);
        ((IRCCallback) field.get(liveBll)).onTopic("#room1", json, "t", System.currentTimeMillis(), true, "#room1");
    }

    /** The live room's topic, as {@link #topic(LiveBll2, String)}. */
    public static void topic(BigLiveVideoActivity room, String json) throws Exception {
        topic(OldLiveRoom.liveBll(room), json);
    }

    /** Clicks the shown view that holds the text. */
    public static void click(View view, String text) {
        View found = findText(view, text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        found.performClick();
    }

    /** Opens a playback as its intentTo does (the enter answer must be served). */
    public static ActivityController<BigLiveBackVideoActivity> openPlayback(String planId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("planId", planId);
        bundle.putInt("bizId", 3);
        bundle.putString("vStuCourseId", "66");
        bundle.putInt("liveType", 3);
        BigLiveBackVideoActivity.intentTo(caller, bundle, "studycenter", 1);
        return Robolectric.buildActivity(BigLiveBackVideoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** The playback's business of the given type, once its page has created it, else null. */
    public static <T extends LiveBackBaseBll> T playbackBusiness(BigLiveBackVideoActivity room, Class<T> type)
            throws Exception {
        LiveBusinessBackFragment page = (LiveBusinessBackFragment) room.getFragmentManager().findFragmentByTag("liveVideo");
        if (page == null) {
            return null;
        }
        Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
        field.setAccessible(true);
        LiveBackBll liveBackBll = (LiveBackBll) field.get(page);
        if (liveBackBll == null) {
            return null;
        }
        for (LiveBackBaseBll bll : liveBackBll.getLiveBackBaseBlls()) {
            if (type.isInstance(bll)) {
                return type.cast(bll);
            }
        }
        return null;
    }

    /** Whether a shown text view under the view holds the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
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

    /** Where a shown view lies in the window. */
    public static android.graphics.Rect shownRect(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The chat interaction pane's first row shows its keyword's picture at a size of its own (at
     * least 20 px square) with the count to its right, both within the pane.
     */
    public static void keywordPictureBesideItsCount(View pane) {
        android.graphics.Rect picture = shownRect(pane.findViewById(R.id.iv_liancheng_item_key));
        android.graphics.Rect count = shownRect(pane.findViewById(R.id.sav_liancheng_item_number));
        android.graphics.Rect within = shownRect(pane);
        assertTrue(picture + " " + count + " in " + within, picture.width() >= 20 && picture.height() >= 20
                && picture.right <= count.left && within.contains(picture) && within.contains(count));
    }

    /**
     * What the view paints under its content, drawn on a canvas: its background's shapes, each
     * with its colour (a rounded rectangle with its corner in dp, a path with its corners' radii in
     * dp), then its stroke's width in dp and colour. The tests' canvas records a rectangle by its
     * sides, so one given as a RectF is handed on by its sides; the tests' paint keeps no alpha of
     * its own, which the drawable's stroke needs to be drawn, so the stroke is read off the drawable.
     */
    public static String painted(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
        };
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        float density = view.getResources().getDisplayMetrics().density;
        StringBuilder painted = new StringBuilder();
        for (int i = 0; i < drawn.getRoundRectPaintHistoryCount(); i++) {
            painted.append(String.format(" round %.0f #%08X", drawn.getDrawnRoundRect(i).rx / density,
                    drawn.getDrawnRoundRect(i).paint.getColor()));
        }
        for (int i = 0; i < drawn.getOvalPaintHistoryCount(); i++) {
            painted.append(String.format(" oval #%08X", drawn.getDrawnOval(i).paint.getColor()));
        }
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            painted.append(String.format(" rect #%08X", drawn.getDrawnRect(i).paint.getColor()));
        }
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            painted.append(String.format(" path #%08X corners", drawn.getDrawnPathPaint(i).getColor()));
            for (float radius : ((GradientDrawable) view.getBackground()).getCornerRadii()) {
                painted.append(String.format(" %.0f", radius / density));
            }
        }
        if (view.getBackground() instanceof GradientDrawable) {
            ShadowGradientDrawable background = Shadow.extract(view.getBackground());
            if (background.getStrokeWidth() > 0) {
                painted.append(String.format(" stroke %.0f #%08X", background.getStrokeWidth() / density,
                        background.getStrokeColor()));
            }
        }
        return painted.toString().trim();
    }

    /**
     * Whether the view, drawn on a canvas, draws a shape there (the tests' canvas records what is
     * drawn). That canvas keeps no clip (a clip asked for comes out empty), so here a clip keeps what
     * it is asked for, as a device's canvas does: lottie draws its layers only within their clip.
     */
    public static boolean draws(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipRect(RectF rect) {
                return !rect.isEmpty();
            }
        };
        view.draw(canvas);
        return shadowOf(canvas).getPathPaintHistoryCount() > 0;
    }

    /**
     * Where the animation of the view draws its image layer of this name (named as its picture),
     * once the animation is in (null before): the picture its image delegate gives, placed by the
     * layer's transform.
     */
    public static RectF layerBounds(com.airbnb.lottie.LottieAnimationView view, String name) {
        com.airbnb.lottie.LottieDrawable drawable = (com.airbnb.lottie.LottieDrawable) view.getDrawable();
        if (drawable == null || drawable.getComposition() == null) {
            return null;
        }
        Object layer = org.robolectric.util.ReflectionHelpers.getField(drawable, "compositionLayer");
        for (Object each : (List<?>) org.robolectric.util.ReflectionHelpers.getField(layer, "layers")) {
            com.airbnb.lottie.model.layer.BaseLayer image = (com.airbnb.lottie.model.layer.BaseLayer) each;
            if (name.equals(image.getName())) {
                // the layer maps its picture's own rectangle by its transform
                Bitmap picture = drawable.getImageAsset(name);
                RectF bounds = new RectF(0, 0, picture.getWidth(), picture.getHeight());
                image.getBounds(bounds, new android.graphics.Matrix());
                return bounds;
            }
        }
        throw new AssertionError("no layer " + name);
    }

    /** Runs the main looper until the check holds (at most 30 s). */
    public static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    public interface Check {
        boolean done() throws Exception;
    }

    /** The members' chat priority on the room's chat. */
    private static final int CHAT = 99;

    /**
     * A teacher opens the chat (notice 103) and a member of the room's chat (a classmate "s_...",
     * a teacher "t_...") says 老师好 (with these further JSON members), which the room shows as the
     * text; returns what the room sends, as the member hears it. Both clients go into the list.
     */
    public static List<String> chatOpens(BigLiveVideoActivity room, String nickname, String more, String shown,
            List<ChatClient> clients) throws Exception {
        ChatClient teacher = teacher(room);
        ChatClient classmate = member(room, nickname);
        clients.add(teacher);
        clients.add(classmate);
        List<String> heard = heard(classmate);
        send(teacher, "{\"type\":103,\"open\":true,\"from\":\"t\"}");
        say(classmate, "{\"type\":\"130\",\"name\":\"小红\",\"msg\":\"老师好\"" + more + "}");
        waitFor(() -> shows(room.getWindow().getDecorView(), shown));
        return heard;
    }

    /**
     * The room shows its chat page (the view of this id); a member's chat (as {@link #chatOpens})
     * shows there, and what the student types in the input, which the view of the opener id opens,
     * goes to the room.
     */
    public static void chatsOnPage(BigLiveVideoActivity room, int page, String member, int opener) throws Exception {
        waitFor(() -> room.findViewById(page) != null);
        List<ChatClient> clients = new java.util.ArrayList<>();
        List<String> heard = chatOpens(room, member, "", "老师好", clients);
        room.findViewById(opener).performClick();
        sends(room, com.evrirex.parentsmeeting.modules.livebusiness.R.id.et_livevideo_message_content,
                com.evrirex.parentsmeeting.modules.livebusiness.R.id.bt_livevideo_message_send, heard);
        logout(clients);
    }

    /** The student types 我懂了 and sends it: the room lists it as the student's and sends it. */
    public static void sends(BigLiveVideoActivity room, int input, int send, List<String> heard) throws Exception {
        ((EditText) room.findViewById(input)).setText("我懂了");
        room.findViewById(send).performClick();
        waitFor(() -> shows(room.getWindow().getDecorView(), "我: 我懂了") && !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).contains("\"msg\":\"我懂了\""));
    }

    public static void logout(List<ChatClient> clients) {
        for (ChatClient client : clients) {
            client.logout("end");
        }
    }

    /** What the student's room sends on the chat (not the teachers), as the member hears it. */
    public static List<String> heard(ChatClient member) {
        List<String> heard = new CopyOnWriteArrayList<>();
        member.getRoomManager().addListener(new IRoomChatListener() {
            @Override
            public void onRecvRoomMessage(PMDefs.RoomChatMessage message) {
                if (!message.fromUserId.nickname.startsWith("t")) {
                    heard.add(message.content);
                }
            }
        });
        return heard;
    }

    /** A member of the room's chat under the nickname. */
    public static ChatClient member(Activity room, String nickname) {
        ChatClient client = new ChatClient();
        client.init(room, 2);
        client.login(nickname, "");
        client.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        return client;
    }

    /** The member says the JSON on the room's chat (the members' chat priority). */
    public static void say(ChatClient member, String json) {
        member.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), json, CHAT, null);
    }
}
