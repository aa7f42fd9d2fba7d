/*
 * Opens the light live room the way a caller does and checks that it enters the lesson against a
 * local LiveRoomServer. The test points LiveInterConfig.HTTP_HOST at the server and answers its
 * enter request. It then calls intentTo from a plain caller activity and builds the room from the
 * intent that was started. It polls the main looper until the top bar's file-name view reads "test
 * lesson", and checks that the enter body carried plan 4330. The finally block always restores the
 * host and stops the server.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livepublic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The light live room opened by its intentTo: the page enters the lesson with the server on
 * 127.0.0.1 and its top bar shows the lesson's name over the teacher's video.
 */
@RunWith(RobolectricTestRunner.class)
public class LightLiveVideoActivityTest {

    @Test
    public void roomEntersTheLessonAndShowsItsName() throws Exception {
        LiveRoomServer server = new LiveRoomServer();
        // HTTP_HOST is a static field that the whole process shares, so its old value is kept for
        // the finally block; without that, later tests would send their requests to a stopped
        // server.
        String oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        try {
            server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(1, "4330"));
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle bundle = new Bundle();
            bundle.putString("vSectionID", "4330");
            bundle.putString("vStuCourseID", "66");
            bundle.putInt("type", 3);
            // intentTo only asks the caller to start the room, and under Robolectric nothing opens
            // by itself.
            LightLiveVideoActivity.intentTo(caller, bundle);
            // The intent is taken from the caller's shadow, so the room is built with the extras
            // exactly as intentTo wrote them from the bundle.
            Intent opened = shadowOf(caller).getNextStartedActivity();
            ActivityController<LightLiveVideoActivity> controller =
                    Robolectric.buildActivity(LightLiveVideoActivity.class, opened).setup();
            LightLiveVideoActivity room = controller.get();
            assertNotNull(room.findViewById(R.id.vv_course_video_video));
            TextView name = room.findViewById(R.id.tv_video_mediacontroller_filename);
            long end = System.currentTimeMillis() + 10000;
            // The enter answer reaches the page through the main looper, so each turn idles the
            // looper and sleeps 20 ms, for at most 10 s. If time runs out, the assert below fails
            // and shows the text actually seen.
            while (!"test lesson".contentEquals(name.getText()) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("test lesson", name.getText().toString());
            // asked and bodies are filled side by side, so the index of the enter request in asked
            // also finds its body.
            String enter = server.bodies.get(server.asked.indexOf(LiveInterConfig.LIVE_ENTER));
            assertTrue(enter, enter.contains("\"planId\":4330"));
            // The room is torn down inside the try, so the host is restored even if this step
            // throws.
            controller.pause().stop().destroy();
        } finally {
            LiveInterConfig.HTTP_HOST = oldHost;
            server.stop();
        }
    }
}
