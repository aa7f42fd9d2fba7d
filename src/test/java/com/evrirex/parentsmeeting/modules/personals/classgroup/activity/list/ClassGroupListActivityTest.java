/*
 * Points the app at the local server's class list answer and opens the list screen, in two cases.
 * With two groups, the list's adapter must hold two rows, and after a manual layout the first row
 * names the first group. With one group that has a jumpUrl, the screen must finish and start an
 * intent whose data is that link. track and finishScreens destroy controllers the tests leave
 * alive, as the single-group test does. waitFor polls the main looper until a condition holds or 5
 * s pass.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import java.util.List;
import java.util.ArrayList;

/**
 * The class group list shows the user's groups from the class chat host; a single group with a
 * link opens at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupListActivityTest {

    /** The screens this test started, finished after it. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Registers the controller for finishScreens and hands it back, so it can wrap the build call.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        started.add(controller);
        return controller;
    }

    @After
    public void finishScreens() {
        // Destroys only controllers not yet destroyed; the first test destroys its own, the second
        // leaves its finishing activity to this loop.
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void listsTheClassGroups() throws Exception {
        // Both groups carry a jumpUrl, so the list is expected to show them rather than open one.
        LocalServer server = LocalServer.shared().reset().answerWhole("/classchatapi/home/getClassList",
                "{\"stat\":1,\"data\":{\"list\":["
                        + "{\"classId\":\"11\",\"className\":\"三年级数学\",\"creatorName\":\"王老师\",\"jumpUrl\":\"cg://room/11\"},"
                        + "{\"classId\":\"12\",\"className\":\"三年级语文\",\"creatorName\":\"李老师\",\"jumpUrl\":\"cg://room/12\"}]}}").pointAppAtIt();
        {
            ActivityController<ClassGroupListActivity> controller =
                    track(Robolectric.buildActivity(ClassGroupListActivity.class).setup());
            RecyclerView list = controller.get().findViewById(R.id.rv_cg_list);
            // The adapter is set or filled after the reply arrives, so both a null adapter and a
            // short count keep waiting.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());
            // A RecyclerView creates child rows only when laid out, and nothing lays it out here;
            // without this getChildAt(0) would be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            TextView name = list.getChildAt(0).findViewById(R.id.tv_cg_class_name);
            assertEquals("三年级数学", name.getText().toString());
            // One recorded request means the list was fetched once for the screen.
            assertEquals(1, server.bodiesTo("/getClassList").size());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aSingleGroupOpensAtOnce() throws Exception {
        // The only group has a jumpUrl, which is the case where the list opens it directly.
        LocalServer server = LocalServer.shared().reset().answerWhole("/classchatapi/home/getClassList",
                "{\"stat\":1,\"data\":{\"list\":[{\"classId\":\"11\",\"className\":\"三年级数学\",\"jumpUrl\":\"cg://room/11\"}]}}").pointAppAtIt();
        {
            ActivityController<ClassGroupListActivity> controller =
                    track(Robolectric.buildActivity(ClassGroupListActivity.class).setup());
            // Finishing is the signal that the list has handed off to the group's link.
            waitFor(() -> controller.get().isFinishing());
            assertTrue(controller.get().isFinishing());
            Intent opened = shadowOf(controller.get()).getNextStartedActivity();
            assertNotNull(opened);
            // String.valueOf keeps a null data Uri from throwing, so a missing link fails as a
            // mismatch.
            assertEquals("cg://room/11", String.valueOf(opened.getData()));
        }
    }

    /**
     * Polls up to 5 s, idling the main looper and sleeping 20 ms per round, then idles once more.
     * A timeout returns silently and leaves the caller's assertion to fail. An interrupt restores
     * the flag and returns at once.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
