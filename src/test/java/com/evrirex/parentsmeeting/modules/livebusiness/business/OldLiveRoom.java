package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadService;
import com.evrirex.common.download.business.CourseBusiness;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.business.singleinstance.IRCSingleInstanceManager;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IRoomChatListener;
import com.tal100.chatsdk.PMDefs;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.evrirex.lib.graffiti.WXWBAction;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An older big-class live room (BigLiveVideoActivity, opened from its intentTo) with its enter
 * answers and module list from a server on 127.0.0.1, and a teacher on the room's chat who sends
 * notices; the businesses under test load from the room's business lists. A test's rule.
 */
public final class OldLiveRoom extends ExternalResource {
    public LiveRoomServer server;
    private String oldHost;
    public BigLiveVideoActivity room;
    private BigLiveBackVideoActivity playback;
    /** The rooms opened, destroyed after the test as a device destroys a finished room. */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ChatClient teacher;
    private final List<String[]> enterChanges = new ArrayList<>();
    private boolean wifi;
    private DownloadService downloads;

    @Override
    protected void before() throws Exception {
        server = new LiveRoomServer();
        oldHost = signIn(server);
        // Frames come at the vsync cadence as the clock moves: a looping animation would move a
        // self-driving choreographer's clock past the businesses' timers within one step.
        ShadowChoreographer.setPaused(true);
    }

    /** Points the hosts at the server and signs student 1001 in; returns the live host it replaced. */
    public static String signIn(LiveRoomServer server) {
        String oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        AppConfig.applyHostDomain(server.base().substring("http://".length()));
        try {
            // the course preload's address, built once when its class first loads, on this run's host
            Field address = CourseBusiness.class.getDeclaredField("COURSEWARE_PRELOAD_URL");
            address.setAccessible(true);
            address.set(null, AppHostInfo.getHostStudentLive() + "/v1/student/courseware/preload");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setTalToken("token-1001");
        UserBll.getInstance().saveMyUserInfo(user);
        return oldHost;
    }

    /**
     * Undoes {@link #signIn}: the rooms {@link #openOnMobileData} opened destroyed, the live host
     * back, the student signed out, the server stopped.
     */
    public static void signOut(LiveRoomServer server, String oldHost) {
        BusinessRooms.destroyOpened();
        LiveInterConfig.HTTP_HOST = oldHost;
        AppConfig.applyHostDomain(null);
        UserBll.getInstance().clearMyUserInfo();
        server.stop();
    }

    /** The next enter is on Wi-Fi: the room enters without asking about mobile data. */
    public OldLiveRoom onWifi() {
        wifi = true;
        return this;
    }

    /** The next enter (or playback enter) answer holds the second text where the served one holds the first. */
    public OldLiveRoom enterChange(String from, String to) {
        enterChanges.add(new String[]{from, to});
        return this;
    }

    /** Enters a class that is on (pattern 1) whose module list is the given plugins' JSON. */
    public BigLiveVideoActivity enter(String planId, String plugins) throws Exception {
        return enter(1, false, planId, plugins);
    }

    /** Enters a class of this pattern that is on, as the pupil or (audit) as a parent watching it. */
    public BigLiveVideoActivity enter(int pattern, boolean audit, String planId, String plugins) throws Exception {
        String enter = server.enterData(pattern, planId)
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\"");
        for (String[] change : enterChanges) {
            enter = enter.replace(change[0], change[1]);
        }
        server.answer(LiveInterConfig.LIVE_ENTER, enter);
        server.answer("/initModule", "{\"plugins\":[" + plugins + "]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = roomBundle(planId);
        bundle.putBoolean("isAudit", audit);
        Intent intent = roomIntent(caller, bundle);
        ShadowDialog.reset();
        if (wifi) {
            shadowOf((ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                            0, true, NetworkInfo.State.CONNECTED));
            // On Wi-Fi the room hands its courseware preloading to the download service it binds.
            bindDownloads();
        }
        ActivityController<BigLiveVideoActivity> controller = Robolectric.buildActivity(BigLiveVideoActivity.class, intent).setup();
        opened.add(controller);
        room = controller.get();
        if (!wifi) {
            goOnOverMobileData();
        }
        waitFor(() -> page() != null && page().isAdded());
        waitFor(() -> modulesIn(room));
        return room;
    }

    /** The big room's bundle of this plan (in class, pattern from the enter answer) as its callers hand it. */
    public static Bundle roomBundle(String planId) {
        Bundle bundle = new Bundle();
        bundle.putString("vSectionID", planId);
        bundle.putString("vStuCourseID", "66");
        bundle.putString("courseId", "55");
        bundle.putBoolean("isBigLive", true);
        bundle.putInt("type", 3);
        bundle.putLong("enterTime", System.currentTimeMillis());
        return bundle;
    }

    /** The intent that the big room's intentTo starts from the caller, the room's permissions granted. */
    public static Intent roomIntent(Activity caller, Bundle bundle) {
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        BigLiveVideoActivity.intentTo(caller, bundle);
        return shadowOf(caller).getNextStartedActivity();
    }

    /** On mobile data (the test device's) the room asks first and enters once the user goes on. */
    public static void goOnOverMobileData() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        findText(ask.getWindow().getDecorView(), "继续").performClick();
    }

    /**
     * Opens the big room of this plan by its intentTo (the enter answer and module list served) on
     * mobile data, and returns once the room has added its page.
     */
    public static BigLiveVideoActivity openOnMobileData(String planId) throws Exception {
        return openOnMobileData(roomIntent(Robolectric.buildActivity(Activity.class).setup().get(), roomBundle(planId)));
    }

    /** As {@link #openOnMobileData(String)}, the lesson opened as the app opens it, from LiveVideoEnter. */
    public static BigLiveVideoActivity dispatchOnMobileData(String planId) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveVideoEnter.dispatch(caller, planId, "66", "55", LiveVideoEnter.RSTATUS_LIVING, 0, null, null);
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        return openOnMobileData(shadowOf(caller).getNextStartedActivity());
    }

    private static BigLiveVideoActivity openOnMobileData(Intent intent) throws Exception {
        ShadowDialog.reset();
        ActivityController<BigLiveVideoActivity> controller = Robolectric.buildActivity(BigLiveVideoActivity.class, intent).setup();
        BusinessRooms.OPENED.add(controller);
        BigLiveVideoActivity room = controller.get();
        goOnOverMobileData();
        waitFor(() -> page(room) != null && page(room).isAdded());
        return room;
    }

    /**
     * The course preload (its data) that an RTC class (pattern 13, 25) asks before it enters, and
     * the download service that the room binds.
     */
    public void preloadBeforeRtcClass(String preload) throws Exception {
        server.answer("/studentlive/v1/student/courseware/preload", preload);
        bindDownloads();
    }

    /** The download service that the room binds, as the system runs it (destroyed after the test). */
    private void bindDownloads() {
        downloads = downloadService();
    }

    /** The download service that a room binds, as the system runs it; the caller destroys it. */
    public static DownloadService downloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService downloads = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                downloads.onBind(null));
        return downloads;
    }

    /** Opens the class's playback (pattern 1) whose module list is the given plugins' JSON. */
    public void enterPlayback(String planId, String plugins) throws Exception {
        enterPlayback(planId, plugins, null);
    }

    /** As {@link #enterPlayback(String, String)}, the playback's video (when not null) at this address. */
    public void enterPlayback(String planId, String plugins, String video) throws Exception {
        String enter = server.enterData(1, planId)
                .replace("\"configs\":{", "\"configs\":{\"fileId\":\"f-" + planId + "\","
                        + (video == null ? "" : "\"videoPath\":[\"" + video + "\"],"));
        for (String[] change : enterChanges) {
            enter = enter.replace(change[0], change[1]);
        }
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, enter);
        server.answer("/initModule", "{\"plugins\":[" + plugins + "]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("planId", planId);
        bundle.putInt("bizId", 3);
        bundle.putString("vStuCourseId", "66");
        bundle.putInt("liveType", 3);
        BigLiveBackVideoActivity.intentTo(caller, bundle, "studycenter", 1);
        ActivityController<BigLiveBackVideoActivity> controller = Robolectric.buildActivity(
                BigLiveBackVideoActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        opened.add(controller);
        playback = controller.get();
    }

    /** Waits until the playback has loaded a business of this type. */
    public void playbackLoads(Class<?> type) throws Exception {
        Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
        field.setAccessible(true);
        waitFor(() -> {
            android.app.Fragment page = playback.getFragmentManager().findFragmentByTag("liveVideo");
            if (page == null || field.get(page) == null) {
                return false;
            }
            for (Object bll : ((LiveBackBll) field.get(page)).getLiveBackBaseBlls()) {
                if (bll.getClass() == type) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The playback's business list, whose playback clock a test moves. */
    public LiveBackBll playbackBll() throws Exception {
        Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
        field.setAccessible(true);
        return (LiveBackBll) field.get(playback.getFragmentManager().findFragmentByTag("liveVideo"));
    }

    /**
     * Whether the playback has taken in its metadata's events: it then attaches its controller
     * again, so the bar's buttons found before are no longer the room's.
     */
    public boolean playbackMetadataIn() throws Exception {
        Field entity = LiveBackBll.class.getDeclaredField("mVideoEntity");
        entity.setAccessible(true);
        LiveBackBll bll = page(playback) != null ? playbackBll() : null;
        java.util.List<?> events = bll != null ? ((com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity)
                entity.get(bll)).getLstVideoQuestion() : null;
        return events != null && !events.isEmpty();
    }

    public boolean playbackShown(int id) {
        return shown(playbackWindow(), id);
    }

    /** The playback opened by {@link #enterPlayback}. */
    public BigLiveBackVideoActivity playback() {
        return playback;
    }

    /** The playback's window. */
    public View playbackWindow() {
        return playback.getWindow().getDecorView();
    }

    private android.app.Fragment page() {
        return page(room);
    }

    /** The room's page, which the room adds under "liveVideo". */
    public static android.app.Fragment page(Activity room) {
        return room.getFragmentManager().findFragmentByTag("liveVideo");
    }

    public LiveBll2 liveBll() throws Exception {
        return liveBll(room);
    }

    /** The live room's business list. */
    public static LiveBll2 liveBll(Activity room) throws Exception {
        Field field = LiveFragmentBase.class.getDeclaredField("mLiveBll");
        field.setAccessible(true);
        return (LiveBll2) field.get(page(room));
    }

    /**
     * Whether the room has its module list in: the businesses it names are created and inited (in
     * the one callback that puts the list into the room's data).
     */
    public static boolean modulesIn(Activity room) throws Exception {
        LiveBll2 bll = liveBll(room);
        return bll != null && bll.getGetInfo() != null && bll.getGetInfo().getLiveModuleConfigInfo() != null;
    }

    /** Whether the list holds a business of this type. */
    public static boolean loaded(List<?> businesses, Class<?> type) {
        for (Object bll : businesses) {
            if (bll.getClass() == type) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the room has loaded a business of this type and returns it. */
    public <T> T business(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Object bll : liveBll().getBusinessBlls()) {
                if (bll.getClass() == type) {
                    found[0] = bll;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** The teacher sends a notice to the room's chat. */
    public void notice(String json) throws Exception {
        if (teacher == null) {
            teacher = teacher(room);
        }
        send(teacher, json);
    }

    /** A teacher on the room's chat (the room of enterData). */
    public static ChatClient teacher(Activity room) throws Exception {
        return teacher(room, "t");
    }

    /** A teacher of this chat id on the room's chat, once the pupil is in it. */
    public static ChatClient teacher(Activity room, String id) throws Exception {
        // once the room's chat is in (the pupil's chat client logs in as it joins the rooms)
        waitFor(() -> ChatClient.getInstance().getUser() != null);
        final PMDefs.PsIdEntity pupil = ChatClient.getInstance().getUser();
        final boolean[] pupilIn = {false};
        ChatClient teacher = new ChatClient();
        teacher.init(room, 2);
        teacher.login(id, "");
        // the chat hands a message only to those in the room then: wait until the pupil is in
        teacher.getRoomManager().addListener(new IRoomChatListener() {
            @Override
            public void onRecvRoomUserList(PMDefs.RoomUserList users) {
                pupilIn[0] |= users.userList.contains(pupil);
            }

            @Override
            public void onJoinRoomNotice(PMDefs.JoinRoomNotice notice) {
                pupilIn[0] |= notice.userInfo == pupil;
            }
        });
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        waitFor(() -> pupilIn[0]);
        return teacher;
    }

    /** The teacher sends a notice (JSON) to the room. */
    public static void send(ChatClient teacher, String json) {
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), json, 1, null);
    }

    /**
     * The room's chat reports the room's topic as it does when the teacher sets it (the chat
     * stand-in carries messages, not topics).
     */
    public void topic(String json) throws Exception {
        BusinessRooms.topic(liveBll(), json);
    }

    /**
     * The room's chat receives a binary (whiteboard) message of this key as the chat SDK hands it
     * to the room's connection (the chat stand-in carries text, not binary messages).
     */
    public void binary(String key, byte[] content) throws Exception {
        Object connection = IRCSingleInstanceManager.getInstance().getIRCMessage();
        Field field = connection.getClass().getDeclaredField("roomChatListener");
        field.setAccessible(true);
        PMDefs.RoomChatBinaryMessage message = new PMDefs.RoomChatBinaryMessage();
        message.roomId = "#room1";
        message.key = key;
        message.content = content;
        ((IRoomChatListener) field.get(connection)).onRecvRoomBinaryMessage(message);
    }

    /**
     * The teacher's praise on the whiteboard page of this key, as the whiteboard sends it: a
     * business action (type 1000) of business 4 with the praise's text and kind.
     */
    public static byte[] whiteboardPraise(String pageKey) throws Exception {
        byte[] content = "好棒".getBytes(StandardCharsets.UTF_8);
        byte[] kind = "thumbup".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream praise = new ByteArrayOutputStream();
        praise.write(0x0a);
        praise.write(content.length);
        praise.write(content);
        praise.write(0x12);
        praise.write(kind.length);
        praise.write(kind);
        WXWBAction action = new WXWBAction(WXWBAction.TYPE_BUSINESS, pageKey, 1000);
        action.setBusiness(4, praise.toByteArray());
        return action.toByteArray();
    }

    /** The request body of the last request to this path, or null. */
    public String body(String path) {
        synchronized (server.asked) {
            int i = server.asked.lastIndexOf(path);
            return i < 0 ? null : server.bodies.get(i);
        }
    }

    @Override
    protected void after() {
        if (teacher != null) {
            teacher.logout("end");
        }
        // A finished room that is never destroyed keeps its businesses registered in the
        // process's managers, where the next room's businesses would reach them.
        for (ActivityController<?> controller : opened) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        if (downloads != null) {
            downloads.onDestroy();
        }
        signOut(server, oldHost);
    }

    public boolean shown(int id) {
        return shown(room.getWindow().getDecorView(), id);
    }

    /** Whether the view of this id under the window is shown. */
    public static boolean shown(View window, int id) {
        View view = window.findViewById(id);
        return view != null && view.isShown();
    }

    /** Whether a shown view under the view holds the whole text. */
    public static boolean shows(View view, String text) {
        View found = findText(view, text);
        return found != null && found.isShown();
    }

    /** Whether a toast shown in this test shows this text. */
    public static boolean toastShows(String text) {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast ->
                toast.getView() != null && findText(toast.getView(), text) != null);
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitFor(Check check) throws Exception {
        waitFor(check, 16);
    }

    /**
     * As {@link #waitFor(Check)}, the clock moving this many milliseconds a step: for a condition
     * that takes the room's clock seconds, which 16 ms steps cover within the wait only on a fast machine.
     */
    public static void waitFor(Check check, long step) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
    }

    public interface Check {
        boolean done() throws Exception;
    }
}
