/*
 * Robolectric tests of the famous-teacher list against the shared LocalServer, which answers PATH
 * with LIST or with a variant of it. The first test starts the screen through its route, so the
 * intent comes from the router. The other tests build the screen directly, then give it a new
 * intent, recreate it from a parcelled saved state, or make the first request fail and retry it.
 * The tests read the screen with HomeFragmentTest's texts and waitFor on the decor view, so the
 * title bar and tabs are read as well.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import static com.evrirex.parentsmeeting.modules.contentcenter.book.HomeFragmentTest.texts;
import static com.evrirex.parentsmeeting.modules.contentcenter.book.HomeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.xrs.bury.Bury;
import com.google.android.material.tabs.TabLayout;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The famous-teacher list, opened through its route with a title, shows one tab per subject of
 * the teacher list that the server sends, and the teachers of the selected subject; a failed
 * request shows a retry button.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherWonderfulActivityTest {

    /**
     * The three placeholders are the teacher's name, introduction and single tag.
     */
    private static final String TEACHER = "{\"content\":{\"teacherName\":\"%s\",\"teacherIntroduction\":\"%s\","
            + "\"actionText\":\"免费听课\",\"teacherTag\":[\"%s\"],\"scheme\":\"\"},\"log_msg\":{\"clickId\":\"c\",\"showId\":\"s\","
            + "\"clickBusinessInfo\":{},\"showBusinessInfo\":{\"business_id\":\"1\",\"addid\":\"2\",\"materialid\":\"3\"}}}";
    private static final String PATH = "/mall/v1/teacher/teacherList";
    /**
     * Two subjects with one teacher each: 张老师 under 数学 and 李老师 under 英语.
     */
    private static final String LIST = "{\"teacherList\":["
            + "{\"subject\":\"数学\",\"itemList\":[" + String.format(TEACHER, "张老师", "十年奥数教龄", "清华") + "]},"
            + "{\"subject\":\"英语\",\"itemList\":[" + String.format(TEACHER, "李老师", "外语学院", "北外") + "]}]}";

    @Test
    public void showsTheTeachersOfTheSelectedSubject() throws Exception {
        LocalServer server = LocalServer.shared().reset().answer(PATH, LIST).pointAppAtIt();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("title", "名师风采");
        // The route and the title bundle go through the router, and Robolectric records the intent
        // it starts; that intent then builds the screen.
        EvriRexRouter.startModule(host, "/contentcenter/teacherWonderful", bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity teachers = Robolectric.buildActivity(TeacherWonderfulActivity.class, intent).setup().get();
        View screen = teachers.getWindow().getDecorView();

        waitFor(() -> texts(screen).contains("张老师"));
        String shown = texts(screen);
        // The teacher list must have been requested exactly once.
        assertEquals(1, server.bodiesTo(PATH).size());
        for (String text : new String[]{"名师风采", "数学", "英语", "张老师", "清华", "十年奥数教龄", "免费听课"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // 李老师 belongs to the second subject, so he must not show while the first tab is selected.
        assertTrue(shown, !shown.contains("李老师"));

        TabLayout tabs = teachers.findViewById(R.id.tab_layout);
        // Tab 1 is 英语, so its teacher and introduction must appear.
        tabs.getTabAt(1).select();
        waitFor(() -> texts(screen).contains("李老师"));
        assertTrue(texts(screen).contains("外语学院"));
    }

    @Test
    public void aNewIntentShowsTheNewListOnce() throws Exception {
        LocalServer server = LocalServer.shared().reset().answer(PATH, LIST).pointAppAtIt();
        // Built without an intent, so no title extra is given.
        ActivityController<TeacherWonderfulActivity> controller = Robolectric.buildActivity(TeacherWonderfulActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("张老师"));
        // Renaming the second subject makes the reloaded list visible on screen as 语文.
        server.answer(PATH, LIST.replace("英语", "语文"));
        // Clearing the events means that only those recorded after the new intent are counted.
        Bury.clearEvents();
        controller.newIntent(new Intent());
        waitFor(() -> texts(screen).contains("语文"));
        TabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // After the new intent and the pick of tab 1, exactly two show events and one click event
        // with these ids must have been recorded.
        assertEquals(2, Bury.getEvents().stream().filter(e -> e.eventId.equals("show_01_43_02_01")).count());
        assertEquals(1, Bury.getEvents().stream().filter(e -> e.eventId.equals("click_01_43_02_01")).count());
    }

    @Test
    public void theTeachersAreShownAgainWhenTheScreenIsRestored() throws Exception {
        // The teacher below fills in every field, nested business info included, so the saved
        // state carries a complete item.
        String info = "{\"addid\":\"2\",\"adslot_id\":\"7\",\"business_id\":\"1\",\"dnfinfo\":{\"adslot_id\":\"7\","
                + "\"area\":\"1\",\"grade\":\"3\",\"user_type\":\"1\"},\"extra\":{},\"materialid\":\"3\",\"order\":\"1\",\"type\":\"1\"}";
        String teacher = "{\"content\":{\"actionText\":\"免费听课\",\"height\":0,\"id\":\"11\",\"img_url\":\"\",\"raw_url\":\"\","
                + "\"scheme\":\"\",\"subject\":\"数学\",\"teacherAvatar\":\"\",\"teacherDesc\":\"\",\"teacherIntroduction\":\"十年奥数教龄\","
                + "\"teacherName\":\"张老师\",\"teacherTag\":[\"清华\"],\"title\":\"\",\"url\":\"\",\"width\":0},\"count_down\":0,"
                + "\"end_time\":\"\",\"id\":\"11\",\"log_msg\":{\"clickBusinessInfo\":" + info + ",\"clickId\":\"c\",\"showBusinessInfo\":"
                + info + ",\"showId\":\"s\"},\"material_id\":\"3\",\"start_time\":\"\",\"type\":\"1\",\"updated_at\":\"\"}";
        LocalServer.shared().reset().answer(PATH, "{\"teacherList\":[{\"subject\":\"数学\",\"itemList\":[" + teacher + "]}]}")
                .pointAppAtIt();
        ActivityController<TeacherWonderfulActivity> first = Robolectric.buildActivity(TeacherWonderfulActivity.class).setup();
        View before = first.get().getWindow().getDecorView();
        waitFor(() -> texts(before).contains("张老师"));
        // The state the system keeps for a screen it recreates (a turn of the phone) comes back
        // written out and read again.
        Bundle saved = new Bundle();
        // The state is saved before the screen is destroyed, as the system does.
        first.saveInstanceState(saved);
        first.pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the bundle out and reading it back forces every saved value through its parcel
        // form, instead of handing back the same objects.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the class loader set, the module's parcelable classes could not be read back
        // from the bundle.
        restored.setClassLoader(TeacherWonderfulActivity.class.getClassLoader());
        // setup(restored) hands the bundle to the new screen as its saved instance state.
        Activity again = Robolectric.buildActivity(TeacherWonderfulActivity.class).setup(restored).get();
        View screen = again.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("张老师"));
        assertTrue(texts(screen).contains("十年奥数教龄"));
    }

    @Test
    public void aFailedRequestOffersARetryThatLoadsTheList() throws Exception {
        // stat 0 is the failed answer that should bring up the error state.
        LocalServer server = LocalServer.shared().reset().answerWhole(PATH, "{\"stat\":0,\"msg\":\"\"}").pointAppAtIt();
        Activity teachers = Robolectric.buildActivity(TeacherWonderfulActivity.class).setup().get();
        View retry = teachers.findViewById(R.id.btn_retry);
        waitFor(retry::isShown);
        // While the retry button shows, the content area must be GONE.
        assertEquals(View.GONE, teachers.findViewById(R.id.rl_content_center).getVisibility());

        // The answer is replaced before the tap, so the retry gets a successful list.
        server.answerWhole(PATH, "{\"stat\":1,\"data\":" + LIST + "}");
        retry.performClick();
        View screen = teachers.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("张老师"));
        // After a successful retry the error state must be GONE again.
        assertEquals(View.GONE, teachers.findViewById(R.id.cl_error_state).getVisibility());
        assertTrue(texts(screen).contains("张老师"));
    }
}
