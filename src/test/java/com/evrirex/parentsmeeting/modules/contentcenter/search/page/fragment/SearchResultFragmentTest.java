package com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.http.LocalAppServer;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The search result page searches the mall host for the typed word and shows the results page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    @Test
    public void searchesTheTypedWordAndShowsTheResults() throws Exception {
        try (LocalAppServer server = new LocalAppServer()
                .answer("/app/search/merge", "{\"stat\":1,\"data\":{\"recType\":0}}")) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Bundle args = new Bundle();
            args.putString("keyword", "分数");
            SearchResultFragment fragment = SearchResultFragment.getInstance(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitNow();

            waitFor(() -> !server.requestsTo("/app/search/merge").isEmpty());
            List<String[]> requests = server.requestsTo("/app/search/merge");
            assertEquals(1, requests.size());
            assertTrue(requests.get(0)[1], requests.get(0)[1].contains("keyWord=%E5%88%86%E6%95%B0"));
            FrameLayout results = fragment.getView().findViewById(R.id.xesmall_search_result_merge_include_merge_page);
            waitFor(() -> results.getChildCount() > 0);
            assertTrue(results.getChildCount() > 0);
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
