/*
 * Checks GuildReviewTask as it runs inside PopupMgr's priority queue, against the shared local
 * server's answer for the review info path. When the answer has a text, the task shows
 * GuildReviewDialog and holds the queue (isAllowShow is false) until the dialog is cancelled. When
 * the text is missing, the task makes exactly one request, shows no dialog and frees the queue.
 * Every screen built goes through track, so finishScreens can destroy it after each test.
 */
package com.evrirex.parentsmeeting.modules.personals.dialog.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.dialog.views.GuildReviewDialog;
import com.evrirex.parentsmeeting.modules.personals.http.PersonalHttpManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import java.util.List;
import java.util.ArrayList;

/**
 * The review task asks the app host whether to show the review dialog, shows it when the answer
 * has a text, and lets later popups run once it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildReviewTaskTest {

    /** The screens this test started, finished after it. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Returns the same controller, so a build call can be wrapped inline and still be destroyed
     * after the test.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        started.add(controller);
        return controller;
    }

    @After
    public void finishScreens() {
        for (ActivityController<?> controller : started) {
            // Screens that are already destroyed are skipped; the rest go through pause and stop
            // before destroy.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void showsTheDialogWhenTheTaskSaysSo() throws Exception {
        // The answer carries both title and text, the case in which the task shows its dialog.
        LocalServer server = LocalServer.shared().reset().answerWhole(PersonalHttpManager.PATH_REVIEW_DIALOG_INFO,
                "{\"stat\":1,\"data\":{\"id\":7,\"title\":\"喜欢我们吗\",\"text\":\"去应用商店给个好评吧\","
                        + "\"actionText\":\"去评价\",\"cancelActionText\":\"以后再说\"}}").pointAppAtIt();
        {
            Activity activity = track(Robolectric.buildActivity(Activity.class).setup()).get();
            PopupMgr.getInstance().addPriorityTask(new GuildReviewTask(activity));
            // The wait is on the dialog's type, so a dialog left over from another source does not
            // end it early.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuildReviewDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof GuildReviewDialog);
            assertTrue(dialog.isShowing());
            // While the dialog is showing, the popup queue lets no other popup through.
            assertFalse(PopupMgr.getInstance().isAllowShow());
            assertEquals("喜欢我们吗", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("去应用商店给个好评吧", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

            dialog.findViewById(R.id.tv_cancel).performClick();
            // Idling runs the dismissal and the queue's release, which the next assertions check.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertTrue(PopupMgr.getInstance().isAllowShow());
        }
    }

    @Test
    public void showsNothingWithoutAText() throws Exception {
        // This answer lacks the text field, so the task must show nothing.
        LocalServer server = LocalServer.shared().reset().answerWhole(PersonalHttpManager.PATH_REVIEW_DIALOG_INFO,
                "{\"stat\":1,\"data\":{\"id\":7,\"title\":\"喜欢我们吗\"}}").pointAppAtIt();
        {
            // Clearing the recorded dialogs lets assertNull prove that this test showed none.
            ShadowDialog.reset();
            Activity activity = track(Robolectric.buildActivity(Activity.class).setup()).get();
            PopupMgr.getInstance().addPriorityTask(new GuildReviewTask(activity));
            // Both the request and the queue's release have to happen; waiting for the request
            // alone could check before the task finishes.
            waitFor(() -> !server.bodiesTo(PersonalHttpManager.PATH_REVIEW_DIALOG_INFO).isEmpty()
                    && PopupMgr.getInstance().isAllowShow());
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one request shows the task did not ask again.
            assertEquals(1, server.bodiesTo(PersonalHttpManager.PATH_REVIEW_DIALOG_INFO).size());
            assertNull(ShadowDialog.getLatestDialog());
            assertTrue(PopupMgr.getInstance().isAllowShow());
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // Only pending looper tasks run here, and the clock does not move, unlike the room test's
        // waitFor; the 20 ms sleeps let the server's reply arrive, for at most 5 s of real time.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the method returns without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
