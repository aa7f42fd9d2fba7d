package com.evrirex.parentsmeeting.modules.livebusiness.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.common.util.GsonUtils;
import com.tal100.chatsdk.ChatClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A live or playback room of the courseware tests on the stand-in server, opened the way the
 * course list opens it, with the module properties the room's server gives; and a teacher in its
 * chat room.
 */
public final class CoursewareRoom {
    private CoursewareRoom() {
    }

    /** Opens the room of the pattern once its plugins are loaded. */
    public static ActivityController<? extends BaseLiveActivity> open(LiveRoomServer server, int pattern, boolean playback,
                                                                      String modules) {
        // The student's name, the plan's category and the counselor, as the room's logs write them.
        String enter = server.enterData(pattern, "4330").replace("\"nickName\":\"stu\"", "\"nickName\":\"stu\",\"name\":\"stu\"")
                .replace("\"subPattern\":0", "\"subPattern\":0,\"planCategory\":\"1\"")
                .replace("\"teacherInfo\":", "\"counselorInfo\":{\"id\":\"12\"},\"teacherInfo\":");
        server.answer(playback ? LiveInterConfig.LIVE_PLAY_BACK_ENTER : LiveInterConfig.LIVE_ENTER, !playback ? enter
                : enter.replace("\"ircRooms\":[", "\"fileId\":\"f1\",\"ircRooms\":["));
        server.answer("/initModule", "{\"modules\":[" + modules + "]}");
        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4330");
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("pattern", String.valueOf(pattern));
        params.put("videomode", "1");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        Class<? extends BaseLiveActivity> screen = playback ? LivePlaybackActivity.class : LiveActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
        ActivityController<? extends BaseLiveActivity> controller = Robolectric.buildActivity(screen, intent).setup();
        waitFor(() -> !room(controller.get()).getActivePluginMap().isEmpty());
        return controller;
    }

    /** The room's controller (the activity keeps it to itself). */
    public static BaseLiveController room(BaseLiveActivity activity) {
        try {
            Field field = BaseLiveActivity.class.getDeclaredField("mLiveController");
            field.setAccessible(true);
            return (BaseLiveController) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A teacher in the room's chat room sends the message. */
    public static ChatClient teacherSays(String message) {
        ChatClient teacher = new ChatClient();
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("t_9", "key");
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        ShadowLooper.idleMainLooper();
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), message,
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
        return teacher;
    }

    /**
     * Whether the view has a size of its own and is laid out inside the region that holds it (its
     * place in the layout, whatever it is sliding or translated by).
     */
    public static boolean liesIn(View view, ViewGroup region) {
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        region.offsetDescendantRectToMyCoords(view, rect);
        return !rect.isEmpty() && new android.graphics.Rect(0, 0, region.getWidth(), region.getHeight()).contains(rect);
    }

    /** The first view of the type under the root. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The room's clock goes on too (the requests' retries wait on it).
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
