/*
 * Runs the study-centre tab in Robolectric against a local HTTP server that answers with fixed
 * JSON per path. setUp registers the answers, swaps BaseHttp's static OkHttpClient for one that
 * sends every request to that server, and stores a logged-in pupil; tearDown puts each of these
 * back. Each test first calls openStudyCentre, then polls with waitFor until the network answers
 * have reached the views, and reads the course count through courses(). Views are found by walking
 * the view tree with findList and findText, not by id, wherever the id lies inside the tab or a
 * popup.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview.StudyCenterFilterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The study centre tab as the home screen creates it (through the router, by the class name the
 * home navigation names) for a logged-in pupil, against the test tree's local server: the tabs and
 * the course list come from the app's hosts, a subject chip of the filter narrows the list, the
 * multi-filter panel narrows it the same way, and a filter that leaves no course shows the empty
 * state; each course is drawn as a card that opens the course's plans.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterFragmentV2Test {

    /**
     * defaultTab names a tag by its type, not by its position: with tags of types "1" and "2", a
     * value of 2 selects pager index 1, which the first test asserts.
     */
    private static final String CONFIG = "{\"stat\":1,\"data\":{\"defaultTab\":2,\"tags\":["
            + "{\"type\":\"1\",\"name\":\"学习中\"},{\"type\":\"2\",\"name\":\"已结课\"}]}}";
    /**
     * The unfiltered answer has two courses and "全部" selected. Only c1 carries an act-4 action;
     * its URL-encoded d parameter holds stuCouId s1 and courseId c1, and the card test looks for
     * s1 in the plans intent.
     */
    private static final String COURSES = "{\"stat\":1,\"data\":{"
            + "\"subjects\":[{\"id\":\"0\",\"name\":\"全部\",\"selected\":1},{\"id\":\"2\",\"name\":\"数学\"},{\"id\":\"3\",\"name\":\"英语\"}],"
            + "\"allCourseInfoList\":[{\"courseId\":\"c1\",\"stuCouId\":\"s1\",\"courseName\":\"数学思维\",\"subjectId\":\"2\","
            + "\"showDuration\":\"9月1日-12月31日\",\"action\":{\"act\":\"4\",\"target\":\"xrs://xrsApp?m=/studycenter/PlanActivity/xrsmodule&d="
            + "%7B%22p%22%3A%7B%22stuCouId%22%3A%22s1%22%2C%22courseId%22%3A%22c1%22%7D%7D\"}},"
            + "{\"courseId\":\"c2\",\"stuCouId\":\"s2\",\"courseName\":\"英语阅读\",\"subjectId\":\"3\"}]}}";
    /**
     * Served when the request body holds subjectId=2. It has one course and the maths chip
     * selected, so the count drops from 2 to 1.
     */
    private static final String MATHS = "{\"stat\":1,\"data\":{"
            + "\"subjects\":[{\"id\":\"0\",\"name\":\"全部\"},{\"id\":\"2\",\"name\":\"数学\",\"selected\":1},{\"id\":\"3\",\"name\":\"英语\"}],"
            + "\"allCourseInfoList\":[{\"courseId\":\"c1\",\"stuCouId\":\"s1\",\"courseName\":\"数学思维\",\"subjectId\":\"2\"}]}}";
    /**
     * Served for subjectId=3. Its list is empty, so the tab shows the empty state, and the tab's
     * empty view shows noCourseTips word for word.
     */
    private static final String NONE = "{\"stat\":1,\"data\":{"
            + "\"subjects\":[{\"id\":\"0\",\"name\":\"全部\"},{\"id\":\"2\",\"name\":\"数学\"},{\"id\":\"3\",\"name\":\"英语\",\"selected\":1}],"
            + "\"noCourseTips\":\"暂无课程\",\"allCourseInfoList\":[]}}";

    private LocalServer server;
    private ActivityController<FragmentActivity> controller;
    /**
     * BaseHttp's static client as it was before setUp replaced it. tearDown restores it so later
     * tests do not keep sending requests to a server that is already closed.
     */
    private Object savedClient;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
        server.answer("/StudyCenter/config", body -> CONFIG);
        // The course-list answer is chosen from the form body: a body with subjectId=2 gets MATHS,
        // one with subjectId=3 gets NONE, and any other body, including the first request with no
        // subject, gets COURSES.
        server.answer("/MyCourse/stuCourseList", body -> body.contains("subjectId=2") ? MATHS
                : body.contains("subjectId=3") ? NONE : COURSES);
        // The study centre's addresses are composed once per class load; whatever domain they
        // were composed with, requests go to the local server.
        final int port = server.getPort();
        // Every request made through this client passes through the interceptor below.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Only the scheme, host and port are replaced. The path and query stay the
                    // same, so the server still records
                    // "/icenter-go/App/StudyCenter/MyCourse/stuCourseList", and the test matches
                    // requests by that path.
                    HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        // The field is private and static, so it is opened by reflection, and get and set take
        // null in place of an instance.
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        savedClient = field.get(null);
        field.set(null, client);
        // A user with only a stuId set is enough for the tab to treat the pupil as logged in.
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        UserBll.getInstance().saveMyUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        // The controller stays null if a test fails before openStudyCentre, and then there is no
        // activity to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs any callbacks posted during destroy while the user and the client are still in
        // place.
        ShadowLooper.idleMainLooper();
        UserBll.getInstance().clearMyUserInfo();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        field.set(null, savedClient);
        // Clears the host-domain property and applies a null domain, so the next test does not
        // inherit this test's domain.
        System.clearProperty(com.evrirex.common.config.AppConfig.HOST_DOMAIN_PROPERTY);
        com.evrirex.common.config.AppConfig.applyHostDomain(null);
        server.close();
    }

    @Test
    public void coursesAreListedNarrowedByTheFilterAndEmptyShowsTheEmptyState() throws Exception {
        StudyCenterFragmentV2 study = openStudyCentre();

        ViewPager pager = study.getView().findViewById(R.id.vp_study_center_parent);
        // waitFor returns after ten seconds even if the condition never holds. The assertions
        // after it are what report a failure.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && courses(study) == 2);
        // The server's default tab is named by its type ("2": the second tab).
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, courses(study));
        // The search runs from the end, so this is the latest course-list request. Its body is
        // then read at the same index in getBodies.
        int list = indexOf(server.getRequests(), "/icenter-go/App/StudyCenter/MyCourse/stuCourseList");
        assertTrue("the course list is asked for", list >= 0);
        // couType=2 is the type of the default tab chosen by CONFIG.
        assertTrue(server.getBodies().get(list).contains("couType=2"));

        StudyCenterFilterView filter = study.getStudyCenterFilterView();
        TextView maths = findText(filter, "数学");
        assertNotNull("the subjects are offered as filter chips", maths);
        // The click sends a request with subjectId=2, which the server answers with MATHS.
        maths.performClick();
        waitFor(() -> courses(study) == 1);
        assertEquals(1, courses(study));
        // The last body recorded is the request made by the chip click.
        assertTrue(server.getBodies().get(server.getBodies().size() - 1).contains("subjectId=2"));

        // The "筛选" chip opens the subjects and states in the multi-filter panel; a choice there
        // is applied on "确定".
        findText(filter, "筛选").performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric's shadow of the application keeps the most recent PopupWindow. The panel is
        // found this way because it is not in the fragment's view tree.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the filter panel is shown", popup);
        assertTrue(popup.isShowing());
        View panel = popup.getContentView();
        // The panel is measured and laid out at a width of 1080 before any of its texts are looked
        // up and clicked.
        layout(panel);
        assertNotNull("the panel lists the subjects", findText(panel, "科目"));
        // Choosing 英语 makes the next request carry subjectId=3, which the server answers with
        // NONE.
        findText(panel, "英语").performClick();
        findText(panel, "确定").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the panel closes", !popup.isShowing());
        waitFor(() -> courses(study) == 0);
        assertTrue(server.getBodies().get(server.getBodies().size() - 1).contains("subjectId=3"));
        View empty = study.getStudyCenterFragmentLogic().getCurrentTab().findViewById(R.id.tv_study_center_empty);
        assertNotNull(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无课程", ((TextView) empty).getText().toString());
    }

    @Test
    public void aFailedTabLoadShowsTheErrorPageWhoseButtonLoadsAgain() throws Exception {
        // The tab configuration fails (the tab asks on creation and again on resume) until the
        // pupil asks again.
        final java.util.concurrent.atomic.AtomicInteger configs = new java.util.concurrent.atomic.AtomicInteger();
        final java.util.concurrent.atomic.AtomicBoolean failing = new java.util.concurrent.atomic.AtomicBoolean(true);
        server.answer("/StudyCenter/config", body -> {
            configs.incrementAndGet();
            return failing.get() ? "{\"stat\":0,\"msg\":\"服务繁忙\",\"data\":{}}" : CONFIG;
        });
        StudyCenterFragmentV2 study = openStudyCentre();
        com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView general =
                study.getView().findViewById(R.id.view_study_center_general);
        // Requiring at least two config answers keeps the check from passing on the first failure,
        // before the request made on resume has come back.
        waitFor(() -> configs.get() >= 2 && general.isVisibility() && general.getType()
                == com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView.TYPE_ERROR);
        assertEquals(com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView.TYPE_ERROR, general.getType());
        assertTrue(general.isVisibility());
        TextView again = findText(general, "重新加载");
        assertNotNull("the error page offers to load again", again);
        // -1 means the current tab has no data yet, because the tabs were never configured.
        assertEquals(-1, courses(study));
        // The flag is cleared before the click, so the reload gets CONFIG and then COURSES.
        failing.set(false);
        again.performClick();
        waitFor(() -> courses(study) == 2);
        assertEquals("the second load lists the courses", 2, courses(study));
        assertTrue("the error page is gone", !general.isVisibility());
    }

    @Test
    public void aCourseCardShowsItsCourseAndATapOpensItsPlans() throws Exception {
        StudyCenterFragmentV2 study = openStudyCentre();
        waitFor(() -> courses(study) == 2);
        // The decor view is laid out at exactly 1080 by 1920. Without a layout pass the
        // RecyclerView would have no height and no children.
        View screen = study.getActivity().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        RecyclerView list = findList(study.getStudyCenterFragmentLogic().getCurrentTab());
        assertTrue("the list has room on the screen", list.getHeight() > 0);
        assertEquals("both courses are drawn as cards", 2, list.getChildCount());
        View card = list.getChildAt(0);
        assertTrue(card.getHeight() > 0);
        TextView title = card.findViewById(R.id.tv_course_title);
        assertEquals("数学思维", title.getText().toString());
        assertTrue(title.getWidth() > 0 && title.getHeight() > 0);
        assertEquals("9月1日-12月31日", ((TextView) card.findViewById(R.id.tv_course_data_description)).getText().toString());

        card.performClick();
        // getNextStartedActivity also removes the intent it returns, so a later call would not see
        // it again.
        android.content.Intent plans = org.robolectric.Shadows.shadowOf(study.getActivity()).getNextStartedActivity();
        assertNotNull("a tap on the card opens the course's plans", plans);
        assertEquals("com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2",
                plans.getComponent().getClassName());
        // The JSON extra carries the stuCouId taken from the d parameter of c1's action.
        assertTrue(plans.getStringExtra("extrakey_jsonparam").contains("\"stuCouId\":\"s1\""));
    }

    @Test
    public void aCourseHiddenOnItsPlansPageLeavesTheList() throws Exception {
        StudyCenterFragmentV2 study = openStudyCentre();
        waitFor(() -> courses(study) == 2);
        // The plans page, once the course is hidden, tells the study centre its stuCouId.
        android.os.Message hidden = android.os.Message.obtain();
        // The message's what value and the "STUDYCENTER" key are what the fragment reacts to. obj
        // is c1's stuCouId, so only c2 is left.
        hidden.what = 1004;
        hidden.obj = "s1";
        com.evrirex.common.msg.MsgCenterManager.getInstance().postMsg("STUDYCENTER", hidden);
        ShadowLooper.idleMainLooper();
        assertEquals("the hidden course leaves the list", 1, courses(study));
    }

    @Test
    public void onMobileDataTheLiveButtonAsksAndGoingOnOpensTheLesson() throws Exception {
        // The course is live: its card shows 进入直播 (the test device is on mobile data). Its plans
        // are another course's than the other tests' (the router skips a repeated address within a second).
        server.answer("/MyCourse/stuCourseList", body -> COURSES.replace("%22s1%22", "%22s3%22").replace("\"courseName\":\"数学思维\",",
                "\"courseName\":\"数学思维\",\"prompt\":{\"type\":\"2\",\"tips\":\"正在直播\",\"button\":\"进入直播\",\"planId\":\"p1\"},"));
        StudyCenterFragmentV2 study = openStudyCentre();
        waitFor(() -> courses(study) == 2);
        RecyclerView list = findList(study.getStudyCenterFragmentLogic().getCurrentTab());
        layout(list);
        TextView enter = findText(list.getChildAt(0), "进入直播");
        assertNotNull("the live course offers to enter", enter);
        try {
            enter.performClick();
            ShadowLooper.idleMainLooper();
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertNotNull("on mobile data the pupil is asked first", ask);
            assertTrue(ask.isShowing());
            assertNotNull(findText(ask.getWindow().getDecorView(), "您当前使用的是3G/4G网络，观看会产生流量费用，是否继续？"));
            // peekNextStartedActivity does not remove the intent. A null here shows that no screen
            // started before the pupil confirmed.
            assertEquals(null, org.robolectric.Shadows.shadowOf(study.getActivity()).peekNextStartedActivity());

            findText(ask.getWindow().getDecorView(), "继续").performClick();
            android.content.Intent transfer = org.robolectric.Shadows.shadowOf(study.getActivity()).getNextStartedActivity();
            assertNotNull("going on opens the transfer screen", transfer);
            assertEquals(com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanLiveVideoTransferActivity.class.getName(),
                    transfer.getComponent().getClassName());
            // The transfer screen is built from the intent it was started with and only created.
            // That is enough for it to start the plans screen.
            ActivityController<com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanLiveVideoTransferActivity> opened =
                    Robolectric.buildActivity(com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanLiveVideoTransferActivity.class, transfer).create();
            android.content.Intent plans = org.robolectric.Shadows.shadowOf(opened.get()).getNextStartedActivity();
            assertNotNull("the transfer screen opens the course's lessons", plans);
            assertEquals("com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2",
                    plans.getComponent().getClassName());
            opened.destroy();
        } finally {
            // Runs even when an assertion fails, so the next test starts from freshly initialised
            // login info.
            com.evrirex.common.business.AppBll.getInstance().initUserLoginInfo();
        }
    }

    /** The study centre tab as the home screen creates it: through the router, by the class name that the home navigation names. */
    private StudyCenterFragmentV2 openStudyCentre() {
        // setup() takes the host activity through create, start and resume.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity home = controller.get();
        // The fragment is looked up by its route together with its class name.
        Fragment fragment = EvriRexRouter.getSupportFragment(home, "/studycenter/center_fragment",
                "com.evrirex.parentsmeeting.modules.studycenter.main.StudyCenterFragmentV2");
        assertTrue(fragment instanceof StudyCenterFragmentV2);
        // commitNow attaches the fragment at once, so it already has a view when it is returned.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "study").commitNow();
        return (StudyCenterFragmentV2) fragment;
    }

    /**
     * The width is exactly 1080, while the height is AT_MOST 1920, so the view takes the height of
     * its content up to that limit.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the list from the end and returns the index of the last entry that contains the path.
     * It returns -1 when no entry does.
     */
    private static int indexOf(java.util.List<String> requests, String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when there is no logic, tab, tab data, list or adapter; otherwise it returns the
     * adapter's item count. For example, COURSES gives 2 and NONE gives 0.
     */
    private static int courses(StudyCenterFragmentV2 study) {
        MyCourseListViewV2 tab = study.getStudyCenterFragmentLogic() == null ? null
                : study.getStudyCenterFragmentLogic().getCurrentTab();
        if (tab == null || tab.getData() == null) {
            return -1;
        }
        RecyclerView list = findList(tab);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * A depth-first search that returns the first RecyclerView it meets, which may be the view
     * itself.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches text exactly and does not check visibility, so a hidden TextView can match. The
     * search is depth-first and returns the first match.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 30 ms for up to ten seconds. Between checks it idles the main looper, so
     * main-thread callbacks from network answers get to run. It never throws on timeout, and it
     * idles once more after the loop ends.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
    }
}
