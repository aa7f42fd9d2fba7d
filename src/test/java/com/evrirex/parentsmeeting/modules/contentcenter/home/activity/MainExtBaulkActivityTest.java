/*
 * A Robolectric test of the all-categories screen against the shared LocalServer. The server
 * answers with one group that holds two entries, and the screen is opened with a JSON param extra.
 * The test waits until the list has its three items, then checks that the request body carried the
 * param and that the grid gives the group a full row. It then lays the list out, taps the first
 * entry and reads the browser intent the tap started. The @After method destroys the screen if it
 * is still alive.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The "all categories" screen asks the mall host for the categories with the params it was opened
 * with, lays each group over a full row and its entries five a row, and opens a tapped entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MainExtBaulkActivityTest {
    /**
     * Kept in a field so that finishScreen can destroy the screen after the test.
     */
    private ActivityController<MainExtBaulkActivity> controller;

    @After
    public void finishScreen() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void listsTheCategoriesAndOpensOne() throws Exception {
        // answerWhole gives the full response including its stat envelope; the group 语文 and its
        // entries 古诗 and 阅读 make three adapter items.
        LocalServer server = LocalServer.shared().reset().answerWhole("/app/home/allCategory", "{\"stat\":1,\"data\":{"
                + "\"buryParams\":\"{}\",\"list\":[{\"name\":\"语文\",\"id\":\"1\",\"nodes\":["
                + "{\"name\":\"古诗\",\"id\":\"11\",\"jumpUrl\":\"https://h5.example/poem\"},"
                + "{\"name\":\"阅读\",\"id\":\"12\",\"jumpUrl\":\"https://h5.example/read\"}]}]}}").pointAppAtIt();
        // The test expects this JSON to appear in the request body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainExtBaulkActivity.class)
                .putExtra("extrakey_jsonparam", "{\"from\":\"home\"}");
        controller = Robolectric.buildActivity(MainExtBaulkActivity.class, intent).setup();
        MainExtBaulkActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_content);

        // Three or more items means the group row and both entries have arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        // The body arrives URL-encoded, so it is decoded before the JSON text is looked for.
        String body = URLDecoder.decode(server.bodiesTo("/app/home/allCategory").get(0), "UTF-8");
        assertTrue(body, body.contains("{\"from\":\"home\"}"));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The group at position 0 spans 5 columns and each entry spans 1.
        assertEquals(5, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        // The list is measured and laid out by hand, so that the view holder at position 1 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the first entry, 古诗.
        RecyclerView.ViewHolder entry = list.findViewHolderForAdapterPosition(1);
        assertNotNull(entry);
        // A tap a moment after the list shows (the entries ignore a second tap within the click delay).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        entry.itemView.performClick();
        // Runs the work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity",
                opened.getComponent().getClassName());
        // The url extra must be the tapped entry's jumpUrl.
        assertEquals("https://h5.example/poem", opened.getStringExtra("url"));
    }

    /**
     * Idles the main looper in 20 ms steps until the condition holds or 5 s of wall-clock time
     * pass, then idles once more; an interrupt restores the flag and returns.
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
