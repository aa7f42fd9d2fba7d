/*
 * Robolectric tests that build the content centre's home tab through the router inside a bare
 * FragmentActivity and check the texts it lays out. Each test first sets up the shared LocalServer
 * with its answers and points the app at it. It then attaches the fragment with commitNow, so the
 * view exists at once, and uses waitFor to run the main looper until the asynchronous answer
 * shows. The helpers texts, findLast and waitFor are static so that TeacherWonderfulActivityTest
 * can import texts and waitFor.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The content centre's home tab shows the home page's sections of several templates from the mall
 * host; the famous-teacher block's "更多" opens the teacher list with the block's title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Format template whose only placeholder is the subject; HOME puts three copies of it into the
     * famous-teacher block, one per subject.
     */
    private static final String TEACHER = "{\"business_id\":\"1\",\"itemMsg\":{\"subject\":\"%s\",\"actionText\":\"免费试听课程\"}}";
    /**
     * Four sections: templates 503 and 504 with one item each, a template 999 section with neither
     * header nor items, and template 502002 with supportMore set to 1; the assertions below check
     * texts from every section except the 999 one.
     */
    private static final String HOME = "{\"public\":{\"user_type\":\"1\"},\"sectionList\":["
            + "{\"templateId\":503,\"headerMsg\":{\"title\":\"寒假专题\"},\"itemList\":[{\"itemMsg\":{\"title\":\"计算专项\",\"subject\":\"数学\",\"actionText\":\"预约\"}}]},"
            + "{\"templateId\":504,\"headerMsg\":{\"title\":\"好课推荐\"},\"itemList\":[{\"itemMsg\":{\"teacherName\":\"王老师\",\"courseName\":\"阅读写作课\",\"pricePrefix\":\"¥\",\"salePrice\":\"99\"}}]},"
            + "{\"templateId\":999,\"itemList\":[]},"
            + "{\"templateId\":502002,\"headerMsg\":{\"title\":\"名师风采\",\"supportMore\":1},\"itemList\":["
            + String.format(TEACHER, "数学") + "," + String.format(TEACHER, "英语") + "," + String.format(TEACHER, "语文") + "]}]}";

    @Test
    public void showsTheHomeSectionsAndOpensTheTeachers() throws Exception {
        // The chain resets the shared server, registers HOME for the home index path and only then
        // points the app at it, so the answer is in place before the fragment asks.
        LocalServer server = LocalServer.shared().reset().answer("/app/home/index", HOME).pointAppAtIt();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment home = EvriRexRouter.getSupportFragment(activity, "/contentcenter/home_fragment",
                "com.evrirex.parentsmeeting.modules.contentcenter.book.HomeFragment");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        // The famous-teacher header comes from the last section in HOME, so the test waits for it
        // before reading the texts.
        waitFor(() -> texts(home.getView()).contains("名师风采"));
        String shown = texts(home.getView());
        // The home index must have been requested exactly once while the tab loaded.
        assertEquals(1, server.bodiesTo("/app/home/index").size());
        // "¥99" is pricePrefix followed by salePrice, and "免费试听..." is the action text 免费试听课程 as
        // the test expects it cut short on screen.
        for (String text : new String[]{"寒假专题", "计算专项", "好课推荐", "阅读写作课", "¥99", "数学", "免费试听...", "更多"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        // The famous-teacher block is the last section, so its "更多" is the last match in tree
        // order.
        findLast(home.getView(), "更多").performClick();
        // Robolectric records the intent of the click's startActivity, and this reads it back.
        Intent teachers = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrirex.parentsmeeting.modules.contentcenter.home.activity.TeacherWonderfulActivity",
                teachers.getComponent().getClassName());
        assertEquals("名师风采", teachers.getStringExtra("title"));
    }

    /** The search box's hot words turn at the interval (seconds) that the server gives with them. */
    @Test
    public void hotWordsTurnAtTheServersInterval() throws Exception {
        // The same scenario runs with 2 and with 5 seconds, so a fixed interval cannot pass both.
        for (int seconds : new int[]{2, 5}) {
            LocalServer.shared().reset().answer("/search/homehotwords", "{\"refreshTime\":" + seconds
                    + ",\"content\":[{\"name\":\"分数\"},{\"name\":\"小数\"}]}").pointAppAtIt();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment home = EvriRexRouter.getSupportFragment(activity, "/contentcenter/home_fragment",
                    "com.evrirex.parentsmeeting.modules.contentcenter.book.HomeFragment");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            // The search box is the first child of the fragment's root view.
            TextView box = (TextView) ((ViewGroup) home.getView()).getChildAt(0);
            waitFor(() -> "分数".contentEquals(box.getText()));
            // The clock moves to 100 ms short of the interval (4900 ms for 5 s), where the first
            // word must still show; the next 100 ms must turn it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 100));
            assertEquals(seconds + " s", "分数", box.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(seconds + " s", "小数", box.getText().toString());
        }
    }

    /** Lays the view out on a phone's screen and gives the texts it shows, one per line. */
    public static String texts(View view) {
        if (view == null) {
            return "";
        }
        // The width is exactly 1080 px and the height is at most 5000 px, so lists lay out all the
        // rows that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The last shown view with the text (the good-course header has a "更多" of its own). */
    static View findLast(View view, String text) {
        // The view itself is the match to start with; null when it does not match.
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        // A match inside a later child replaces an earlier one, so the result is the last match in
        // depth-first order, or null when nothing matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inChild = findLast(((ViewGroup) view).getChildAt(i), text);
            found = inChild != null ? inChild : found;
        }
        return found;
    }

    public static void waitFor(BooleanSupplier condition) {
        // The wait is limited to 5 s of wall-clock time; a condition still false after that is not
        // reported here, and the assertion after the wait fails instead.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the main-thread tasks that are due now, and the short sleep gives
            // background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One more idle runs the tasks posted by the update that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
