/*
 * Opens LivePlaybackActivity under Robolectric against a local LiveRoomServer that serves the
 * playback enter data with a video, a group photo module with a statistics url, and metadata
 * holding one category 300 event. Once the driver is active and the metadata list is loaded, the
 * test moves playback to 6000. It then checks that the photo pager is shown with its title, and
 * that the statistics request carried the event's interaction id. The choreographer pause, the
 * host override and the server are all set up and undone within the one test method.
 */
package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.playback.LivePlayBackController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.driver.GroupPhotoBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager.BaseGroupPhotoPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * In the playback of an English 1v2 lesson, the group photo the teacher published (metadata 300)
 * opens the photo pager over the room when the video reaches it: the lesson's photo title and the
 * tiles, and the class statistics are asked for that interaction.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPhotoPluginTest {

    @Test
    public void publishedGroupPhotoOpensThePhotoPager() throws Exception {
        // Frame callbacks then run only as waitFor moves the looper clock on; the finally block
        // turns this back.
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveRoomServer server = new LiveRoomServer();
        String oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        // Inserts the video settings right after the opening of the configs object. For example,
        // "configs":{"x":1} becomes "configs":{"fileId":"f1","videoPath":["<base>/v.mp4"],"x":1}.
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, server.enterData(8, "4508").replace("\"configs\":{",
                "\"configs\":{\"fileId\":\"f1\",\"videoPath\":[\"" + server.base() + "/v.mp4\"],"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"groupphoto.GroupPhotoDriver\",\"properties\":"
                + "{\"StuStatisticsGet\":\"" + server.base() + "/photo/statistics\"}}]}");
        // One event with interaction g1, from beginTime 5 to endTime 60; the 6000 passed to
        // doPlaying, the sixth second by the comment there, lies between them.
        server.answer("/metadata", "{\"gotoClassTime\":0,\"event\":[{\"category\":300,\"ActionTs\":5,\"beginTime\":5,"
                + "\"endTime\":60,\"properties\":{\"interactionId\":\"g1\"}}]}");
        // planId and pattern match those given to enterData, so the activity's own parameters
        // agree with the room served.
        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4508");
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("pattern", "8");
        params.put("variety", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        ActivityController<LivePlaybackActivity> controller = Robolectric.buildActivity(LivePlaybackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LivePlaybackActivity.class).putExtras(bundle)).setup();
        LivePlaybackActivity activity = controller.get();
        try {
            // The metadata list must be loaded as well, or doPlaying could run before any event is
            // known.
            waitFor(() -> activity.mLiveController != null && activity.mLiveController.getActivePluginMap()
                    .containsKey(GroupPhotoBackDriver.class.getName())
                    && ((LivePlayBackController) activity.mLiveController).getMetaDataList() != null);
            // The video plays on to its sixth second.
            ((LivePlayBackController) activity.mLiveController).doPlaying(6000, 600000);
            View root = activity.getWindow().getDecorView();
            waitFor(() -> find(root, BaseGroupPhotoPager.class) != null && find(root, BaseGroupPhotoPager.class).isShown());
            // The pager's first TextView in depth-first order is taken as its title.
            TextView title = find(find(root, BaseGroupPhotoPager.class), TextView.class);
            assertNotNull(title);
            assertTrue(title.getText().toString(), title.getText().toString().endsWith("本讲合影"));
            waitFor(() -> server.asked.contains("/photo/statistics"));
            // asked and bodies are read as parallel lists: indexOf finds the first statistics
            // request, and its body must name g1.
            assertTrue(server.bodies.get(server.asked.indexOf("/photo/statistics")).contains("\"interactionId\":\"g1\""));
        } finally {
            ShadowChoreographer.setPaused(false);
            controller.pause().stop().destroy();
            LiveInterConfig.HTTP_HOST = oldHost;
            server.stop();
        }
    }

    /**
     * Searches depth-first, the root included, and returns the first view of the given type, or
     * null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each round advances the main looper by 50 ms so that delayed work comes due; the wait fails
     * after 15 seconds of real time.
     */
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
