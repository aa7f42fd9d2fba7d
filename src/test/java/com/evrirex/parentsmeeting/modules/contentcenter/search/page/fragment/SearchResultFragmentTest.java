package com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.SearchResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import java.util.ArrayList;

/**
 * The search result page sends the word it was opened with to the mall host and lists the creators
 * and courses found; a blank word typed in its search box is refused. The search screen hosts it and
 * reloads it for another word.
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
                .answerWhole("/app/search/merge", "{\"stat\":1,\"data\":{\"recType\":0,\"contentIsBottom\":1,"
                        + "\"searchResultCreatorEntity\":{\"list\":[{\"creatorId\":\"c1\",\"creatorName\":\"张老师\",\"desc\":\"数学\"}]},"
                        + "\"courseList\":[{\"courseId\":\"k1\",\"courseName\":\"分数入门\",\"teacherNames\":\"张老师\"}]}}")
                .pointAppAtIt();
        {
            // The page counts frames while shown (XesMonitor re-posts a frame callback each frame);
            // frames run only when the clock moves, so idling the looper ends. Until a frame runs, the
            // layout pass's barrier holds back the answer posted to the main thread: waits move the clock.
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

            // the loading view gives way to the results: the creator, then the course
            View root = fragment.getView();
            waitFor(() -> root.findViewById(R.id.xesmall_search_result_merge_loading_view).getVisibility() == View.GONE);
            assertEquals(View.GONE, root.findViewById(R.id.xesmall_search_result_merge_loading_view).getVisibility());
            assertEquals(View.VISIBLE, root.findViewById(R.id.recyclerView_search_result_merge).getVisibility());
            assertEquals(Arrays.asList("张老师", "分数入门"), rowTitles(root));

            // A word of blanks typed in the page's search box is refused: no second request.
            EditText input = fragment.getView().findViewById(R.id.et_content_search_input);
            input.setText("   ");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, server.bodiesTo("/app/search/merge").size());
        }
    }

    /**
     * The search screen opened with a word shows its results; a second word typed in the result
     * page's bar goes to the edit page, and searched there it is sent and its results replace the
     * first ones.
     */
    @Test
    public void aSecondWordTypedOnTheSearchScreenReloadsTheResults() throws Exception {
        LocalServer server = LocalServer.shared().reset().answerWhole("/app/search/merge", merge("分数入门")).pointAppAtIt();
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", "分数");
        SearchResultActivity activity = track(Robolectric.buildActivity(SearchResultActivity.class, intent).setup()).get();
        waitFor(() -> results(activity) != null && rowTitles(results(activity)).contains("分数入门"));
        assertEquals(Arrays.asList("分数入门"), rowTitles(results(activity)));

        server.answerWhole("/app/search/merge", merge("小数乘法"));
        ((EditText) results(activity).findViewById(R.id.et_content_search_input)).setText("小数");
        View editPage = activity.findViewById(R.id.ll_content_search_edit_page);
        assertEquals(View.VISIBLE, editPage.getVisibility());
        EditText input = editPage.findViewById(R.id.et_content_search_input);
        assertEquals("小数", input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        waitFor(() -> server.bodiesTo("/app/search/merge").size() == 2 && rowTitles(results(activity)).contains("小数乘法"));
        assertTrue(server.bodiesTo("/app/search/merge").get(1).contains("keyWord=%E5%B0%8F%E6%95%B0"));
        assertEquals(View.GONE, editPage.getVisibility());
        assertEquals(Arrays.asList("小数乘法"), rowTitles(results(activity)));
    }

    /**
     * The home's search box shows the server's hot words in turn; tapped, it opens the search
     * screen with the word it shows, and the screen shows that word's results.
     */
    @Test
    public void aHotWordInTheHomesSearchBoxOpensTheSearchWithItsResults() throws Exception {
        LocalServer server = LocalServer.shared().reset()
                .answer("/search/homehotwords", "{\"content\":[{\"name\":\"分数\"},{\"name\":\"小数\"}]}")
                .answerWhole("/app/search/merge", merge("小数乘法")).pointAppAtIt();
        ShadowChoreographer.setPaused(true);
        FragmentActivity home = track(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        Fragment tab = EvriRexRouter.getSupportFragment(home, "/contentcenter/home_fragment",
                "com.evrirex.parentsmeeting.modules.contentcenter.book.HomeFragment");
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView box = (TextView) ((ViewGroup) tab.getView()).getChildAt(0);
        waitFor(() -> "分数".contentEquals(box.getText()));
        assertEquals("分数", box.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("小数", box.getText().toString());

        box.performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        SearchResultActivity activity = track(Robolectric.buildActivity(SearchResultActivity.class, search).setup()).get();
        waitFor(() -> results(activity) != null && rowTitles(results(activity)).contains("小数乘法"));
        assertTrue(server.bodiesTo("/app/search/merge").get(0).contains("keyWord=%E5%B0%8F%E6%95%B0"));
        assertEquals(Arrays.asList("小数乘法"), rowTitles(results(activity)));
    }

    private static String merge(String course) {
        return "{\"stat\":1,\"data\":{\"recType\":0,\"contentIsBottom\":1,"
                + "\"courseList\":[{\"courseId\":\"k1\",\"courseName\":\"" + course + "\",\"teacherNames\":\"张老师\"}]}}";
    }

    /** The search screen's result page. */
    private static View results(SearchResultActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_search_result);
        return fragment == null ? null : fragment.getView();
    }

    /** The titles of the result rows, laid out on a phone's screen (none before the results come). */
    private static List<String> rowTitles(View root) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = root.findViewById(R.id.recyclerView_search_result_merge);
        if (list == null) {
            return titles; // no results yet
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content_search_row_title)).getText().toString());
        }
        return titles;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
