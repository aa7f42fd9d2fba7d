package com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;
import java.util.function.BooleanSupplier;

import java.util.ArrayList;

/**
 * The search result page sends the word it was opened with to the mall host; a blank word typed
 * in its search box is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    /** The screens this test started, finished after it. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends ActivityController<?>> T track(T controller) {
        started.add(controller);
        return controller;
    }

    @After
    public void finishScreens() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void searchesTheTypedWordAndShowsTheResults() throws Exception {
        LocalServer server = LocalServer.shared().reset()
                .answerWhole("/app/search/merge", "{\"stat\":1,\"data\":{\"recType\":0}}").pointAppAtIt();
        {
            // The page counts frames while shown (XesMonitor re-posts a frame callback each frame);
            // frames run only when the clock moves, so idling the looper ends.
            ShadowChoreographer.setPaused(true);
            FragmentActivity activity = track(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
            Bundle args = new Bundle();
            args.putString("keyword", "分数");
            SearchResultFragment fragment = SearchResultFragment.getInstance(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitNow();

            waitFor(() -> !server.bodiesTo("/app/search/merge").isEmpty());
            List<String> requests = server.bodiesTo("/app/search/merge");
            assertEquals(1, requests.size());
            assertTrue(requests.get(0), requests.get(0).contains("keyWord=%E5%88%86%E6%95%B0"));

            // A word of blanks typed in the page's search box is refused: no second request.
            EditText input = fragment.getView().findViewById(R.id.et_content_search_input);
            input.setText("   ");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, server.bodiesTo("/app/search/merge").size());
        }
    }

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
