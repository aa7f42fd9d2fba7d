/*
 * Runs the plan-list and plan-detail screens in Robolectric against a local server that answers
 * with fixed JSON per path. setUp registers the plan-list, detail and reward answers, swaps
 * BaseHttp's static client for one that sends every request to the server, resets the JumpBll
 * singleton and stores a pupil. Screens are opened the way the app opens them: openPlans goes
 * through a course action and MoudleActionMgr, and openPlanDetail through the router. Either way,
 * the intent the host started is built into the next activity. Every controller is recorded in
 * controllers and destroyed in reverse order by tearDown. Tests poll with waitFor and find views
 * with findText, which matches only text that is shown.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.EncourageDialog;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskItemView;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A course's plans, opened the way a course card of the study centre opens them (its action
 * through MoudleActionMgr, JumpBll and the router), against the test tree's local server: the
 * plans are listed, a plan opens its detail, a task of the detail opens its module through the
 * same path, and the reward entry shows the encouragement dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityV2Test {

    /**
     * Two plans of course c1 and stuCouId s1, both of type 1, with an empty secondary list. The
     * landscape test adds isSmallLowFullLinkTwo by inserting it in front of "secondary".
     */
    private static final String PLANS = "{\"stat\":1,\"data\":{\"courseInfo\":{\"curCourseId\":\"c1\",\"courseName\":\"数学思维\","
            + "\"subjectId\":\"2\",\"stuCouId\":\"s1\"},\"secondary\":[],\"list\":["
            + "{\"planId\":\"p1\",\"planName\":\"分数的加法\",\"planNum\":\"1\",\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"type\":\"1\"},"
            + "{\"planId\":\"p2\",\"planName\":\"通分\",\"planNum\":\"2\",\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"type\":\"1\"}]}}";
    /**
     * Plan p1 with one otherTask, 课堂标记. Its act-4 target routes to studycenter/livebackpoint with
     * planId p1 and stuCouId s1 URL-encoded, and the test reads p1 back from the module intent's
     * JSON extra.
     */
    private static final String DETAIL = "{\"stat\":1,\"data\":{\"planId\":\"p1\",\"planName\":\"分数的加法\",\"planNum\":\"1\","
            + "\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"courseName\":\"数学思维\",\"type\":\"1\",\"tasks\":{\"otherTask\":["
            + "{\"name\":\"课堂标记\",\"status\":\"2\",\"code\":\"9\",\"buttonText\":\"去看看\",\"action\":{\"act\":\"4\","
            + "\"target\":\"xrs://xrsApp?m=studycenter/livebackpoint&d=%7B%22p%22%3A%7B%22planId%22%3A%22p1%22%2C%22stuCouId%22%3A%22s1%22%7D%7D\"}}]}}}";
    /**
     * Two reward boxes: p1 at level 1 with status 1, and p0 at level 2 with status 3 and 12 coins.
     * The dialog check looks for "+12", the coins of the p0 entry.
     */
    private static final String ENCOURAGE = "{\"stat\":1,\"data\":[{\"planId\":\"p1\",\"planIndex\":1,\"level\":1,"
            + "\"status\":1,\"prompt\":\"完成第1讲\",\"encourageList\":[{\"type\":1,\"coinCount\":5}]},"
            + "{\"planId\":\"p0\",\"planIndex\":0,\"level\":2,\"status\":3,\"encourageList\":[{\"type\":1,\"coinCount\":12}]}]}";
    /** A landscape plan whose task has two sections. */
    private static final String SUB_CATALOG = "{\"stat\":1,\"data\":{\"planId\":\"p3\",\"planName\":\"古诗\","
            + "\"planNum\":\"3\",\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"subjectId\":\"1\",\"type\":\"1\","
            + "\"isSmallLowFullLink\":1,\"tasks\":{\"afterTask\":{\"list\":[{\"name\":\"课后练习\",\"status\":\"2\","
            + "\"code\":\"5\",\"smallLowFullLinkOrder\":1,\"subCatalog\":[{\"name\":\"第一节\",\"teacherName\":\"李老师\","
            + "\"lessonContent\":[{\"sTime\":\"00:00\",\"eTime\":\"05:00\",\"contentTypeName\":\"朗读\"}]},"
            + "{\"name\":\"第二节\",\"lessonContent\":[{\"sTime\":\"05:00\",\"eTime\":\"09:00\",\"contentTypeName\":\"背诵\"}]}]}]}}}}";

    private LocalServer server;
    /**
     * Every activity a test builds is added here in order, so tearDown can destroy them newest
     * first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The client BaseHttp held before setUp, restored in tearDown.
     */
    private Object savedClient;

    @Before
    public void setUp() throws Exception {
        // The server is kept and used for the per-test answers and for reading the recorded
        // requests.
        server = new LocalServer().pointAppAtIt();
        server.answer("/MyPlans/planListV2", body -> PLANS);
        server.answer("/MyPlans/planDetail", body -> DETAIL);
        server.answer("/encourage/list", body -> ENCOURAGE);
        final int port = server.getPort();
        // The study centre's addresses are composed once per class load; whatever domain they
        // were composed with, requests go to the local server.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The scheme, host and port are replaced and the path is kept, so paths such
                    // as "/icenter-go/App/StudyCenter/MyPlans/planListV2" can still be matched.
                    HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        savedClient = field.get(null);
        field.set(null, client);
        // The router drops a second jump to the same scheme within a second, as a double tap: each test starts afresh.
        Field jump = com.evrirex.common.business.JumpBll.class.getDeclaredField("mInstance");
        jump.setAccessible(true);
        jump.set(null, null);
        MyUserInfoEntity user = new MyUserInfoEntity();
        // Only a stuId is set on the stored user.
        user.setStuId("1001");
        UserBll.getInstance().saveMyUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        // Screens are destroyed newest first, so a plan or detail screen goes before the host that
        // started it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        ShadowLooper.idleMainLooper();
        UserBll.getInstance().clearMyUserInfo();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        field.set(null, savedClient);
        // Clears the host-domain property and applies a null domain, so no domain carries over
        // into the next test.
        System.clearProperty(AppConfig.HOST_DOMAIN_PROPERTY);
        AppConfig.applyHostDomain(null);
        server.close();
    }

    @Test
    public void plansAreListedAPlanOpensItsDetailAndATaskOpensItsModule() throws Exception {
        PlanActivityV2 plans = openPlans();
        RecyclerView list = plans.findViewById(R.id.rv_plan);
        // The low-storage warning follows the storage's free space as its file system reports it.
        long freeMb = android.os.Environment.getExternalStorageDirectory().getUsableSpace() / 1024 / 1024;
        assertTrue("the storage reports its free space", freeMb > 0);
        assertEquals(freeMb < 500, org.robolectric.shadows.ShadowToast.showedToast("当前手机可用内存不足，为了更好体验建议你清理手机内存"));
        // Waits for at least two rows and then asserts exactly two, so a longer list would still
        // fail the check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("/icenter-go/App/StudyCenter/MyPlans/planListV2")));
        layout(list);
        // A plan row only has to contain the name, so a text view that adds more around it still
        // matches.
        assertNotNull("the first plan is shown", findText(list, "分数的加法", true));

        // The first plan opens its detail through the router.
        list.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent, so each start is read exactly once.
        Intent detailIntent = shadowOf(plans).getNextStartedActivity();
        assertNotNull("a plan opens its detail", detailIntent);
        assertEquals(PlanDetailActivityV2.class.getName(), detailIntent.getComponent().getClassName());
        // The planId extra is the planId of the first plan in PLANS.
        assertEquals("p1", detailIntent.getStringExtra("planId"));

        ActivityController<PlanDetailActivityV2> detailController = Robolectric.buildActivity(PlanDetailActivityV2.class, detailIntent).setup();
        controllers.add(detailController);
        PlanDetailActivityV2 detail = detailController.get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> findText(root, "课堂标记", false) != null);
        TextView task = findText(root, "课堂标记", false);
        assertNotNull("the plan's tasks are listed", task);
        ((View) task.getParent()).performClick();
        Intent moduleIntent = shadowOf(detail).getNextStartedActivity();
        assertNotNull("a task opens its module", moduleIntent);
        assertEquals(LiveBackPointActivity.class.getName(), moduleIntent.getComponent().getClassName());
        // The module's JSON extra carries the planId from the task action's encoded d parameter.
        assertEquals("p1", new JSONObject(moduleIntent.getStringExtra("extrakey_jsonparam")).getString("planId"));

        // The reward entry of the plan list shows the encouragement dialog.
        waitFor(() -> plans.findViewById(R.id.encourageLayout).getVisibility() == View.VISIBLE);
        assertEquals("the course's rewards show their entry", View.VISIBLE, plans.findViewById(R.id.encourageLayout).getVisibility());
        // The click goes to encourageConLayout, which is only tried once its enclosing
        // encourageLayout has become visible.
        plans.findViewById(R.id.encourageConLayout).performClick();
        ShadowLooper.idleMainLooper();
        Fragment dialog = plans.getSupportFragmentManager().findFragmentByTag("encourageDialog");
        assertTrue("the encouragement dialog is shown", dialog instanceof EncourageDialog && dialog.isAdded());
        // The claimed box shows the coins of the served reward.
        View boxes = dialog.getView();
        // The layout pass runs inside the poll, so boxes bound after the dialog's view exists are
        // measured before each search.
        waitFor(() -> {
            layout(boxes);
            return findText(boxes, "+12", false) != null;
        });
        TextView coins = findText(boxes, "+12", false);
        assertNotNull("the claimed reward's coins are shown", coins);
        // A non-zero width and height show that the coin text has room on screen.
        assertTrue(coins.getWidth() > 0 && coins.getHeight() > 0);
    }

    @Test
    public void aPackageCoursesPlansAreListedUnderItsHeaderALockedOneWithItsLock() throws Exception {
        // The top-level list is empty, and the package has one course. That course has hasDel 1
        // with a delTip, and one plan whose prompt has type 6 and tip 未解锁.
        server.answer("/MyPlans/planListV2", body -> "{\"stat\":1,\"data\":{\"courseInfo\":{\"curCourseId\":\"c1\","
                + "\"courseName\":\"数学思维\",\"subjectId\":\"2\",\"stuCouId\":\"s1\"},\"secondary\":[],\"list\":[],"
                + "\"package\":{\"isShow\":1,\"position\":0,\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"list\":[{\"courseInfo\":"
                + "{\"courseName\":\"数学思维\",\"termName\":\"春季\",\"curCourseId\":\"c1\",\"stuCouId\":\"s1\",\"position\":\"0\","
                + "\"hasDel\":\"1\",\"delTip\":\"该课程已删除\"},"
                + "\"list\":[{\"planId\":\"p1\",\"planName\":\"分数的加法\",\"planNum\":\"1\",\"stuCouId\":\"s1\",\"courseId\":\"c1\","
                + "\"type\":\"1\",\"day\":\"3月1日\",\"prompt\":{\"type\":\"6\",\"tip\":\"未解锁\"}}]}]}}}");
        RecyclerView list = openPlans().findViewById(R.id.rv_plan);
        // the course's header, then its plan, then the tip that the course was deleted
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layout(list);
        assertNotNull("the package's plan is shown", findText(list, "分数的加法", true));
        // iv_lock is the lock of the plan whose prompt type is 6.
        assertTrue("the locked plan shows its lock", list.findViewById(R.id.iv_lock).isShown());
        // the header and the tip hold their words, without blank lines
        assertTrue(list.getChildAt(0).getHeight() < 3 * findText(list.getChildAt(0), "数学思维", true).getHeight());
        assertTrue(list.getChildAt(2).getHeight() < 2 * findText(list.getChildAt(2), "该课程已删除", false).getHeight());
    }

    /** A package's plan shows its quick-finish button, and its tasks when it has only other tasks. */
    @Test
    public void aPackagePlanShowsItsQuickButtonAndItsOtherTasks() throws Exception {
        // One package course with one plan. The plan has a quick block with show 2 and button 去完成,
        // and a studyTask that holds only an "other" task, 课后作业.
        server.answer("/MyPlans/planListV2", body -> "{\"stat\":1,\"data\":{\"courseInfo\":{\"curCourseId\":\"c1\","
                + "\"courseName\":\"数学思维\",\"subjectId\":\"2\",\"stuCouId\":\"s1\"},\"secondary\":[],\"list\":[],"
                + "\"package\":{\"isShow\":1,\"position\":0,\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"list\":[{\"courseInfo\":"
                + "{\"courseName\":\"数学思维\",\"termName\":\"春季\",\"curCourseId\":\"c1\",\"stuCouId\":\"s1\",\"position\":\"0\"},"
                + "\"list\":[{\"planId\":\"p1\",\"planName\":\"分数的加法\",\"planNum\":\"1\",\"stuCouId\":\"s1\",\"courseId\":\"c1\","
                + "\"type\":\"1\",\"quick\":{\"show\":\"2\",\"buttonText\":\"去完成\",\"status\":\"2\"},"
                + "\"studyTask\":{\"other\":[{\"name\":\"课后作业\",\"status\":\"2\",\"code\":\"5\"}]}}]}]}}}");
        RecyclerView list = openPlans().findViewById(R.id.rv_plan);
        // The two rows are the course header and its plan.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(list);
        assertNotNull("the package's plan is shown", findText(list, "分数的加法", true));
        assertNotNull("the plan's quick-finish button shows", findText(list, "去完成", false));
        assertNotNull("the plan's other task shows", findText(list, "课后作业", false));
    }

    /** A course of the package that comes without its course info still lists its plans. */
    @Test
    public void aPackageCourseWithoutItsInfoStillListsItsPlans() throws Exception {
        // The second package course has only a list: it has no courseInfo, and its plan p2 belongs
        // to stuCouId s2 and course c2.
        server.answer("/MyPlans/planListV2", body -> "{\"stat\":1,\"data\":{\"courseInfo\":{\"curCourseId\":\"c1\","
                + "\"courseName\":\"数学思维\",\"subjectId\":\"2\",\"stuCouId\":\"s1\"},\"secondary\":[],\"list\":[],"
                + "\"package\":{\"isShow\":1,\"position\":0,\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"list\":["
                + "{\"courseInfo\":{\"courseName\":\"数学思维\",\"termName\":\"春季\",\"curCourseId\":\"c1\",\"stuCouId\":\"s1\",\"position\":\"0\"},"
                + "\"list\":[{\"planId\":\"p1\",\"planName\":\"分数的加法\",\"planNum\":\"1\",\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"type\":\"1\"}]},"
                + "{\"list\":[{\"planId\":\"p2\",\"planName\":\"通分\",\"planNum\":\"2\",\"stuCouId\":\"s2\",\"courseId\":\"c2\",\"type\":\"1\"}]}]}}}");
        RecyclerView list = openPlans().findViewById(R.id.rv_plan);
        // each course's header, then its plan
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertNotNull("the plans are listed", list.getAdapter());
        assertEquals(4, list.getAdapter().getItemCount());
        layout(list);
        // The plan of the course without info is matched by containment, the same way as the first
        // course's plan.
        assertNotNull("the plan of the course without info is shown", findText(list, "通分", true));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void onTheLandscapeListAPlansCardIsReadAndAFingerOnItOpensItsDetail() throws Exception {
        // PLANS with isSmallLowFullLinkTwo 1 inserted, served while the test runs with the
        // landscape qualifiers of its Config annotation.
        server.answer("/MyPlans/planListV2", body -> PLANS.replace("\"secondary\"", "\"isSmallLowFullLinkTwo\":1,\"secondary\""));
        PlanActivityV2 plans = openPlans();
        View root = plans.getWindow().getDecorView();
        waitFor(() -> findText(root, "分数的加法", false) != null);
        TextView name = findText(root, "分数的加法", false);
        // The card must give the name a non-zero size, or a tap on it could not reach the card.
        assertTrue("the plan's name is read on its card", name.getHeight() > 0 && name.getWidth() > 0);
        com.evrirex.base.live.framework.live.LiveRoomServer.tap(plans, name);
        ShadowLooper.idleMainLooper();
        // The detail intent is read from the plan-list activity, because that is the screen the
        // tap was made on.
        Intent detail = shadowOf(plans).getNextStartedActivity();
        assertNotNull("a finger on the plan opens its detail", detail);
        assertEquals(PlanDetailActivityV2.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aLandscapePlanOpensATasksSubCatalogInItsPopup() throws Exception {
        // SUB_CATALOG replaces the default detail answer for plan p3.
        server.answer("/MyPlans/planDetail", body -> SUB_CATALOG);
        PlanDetailActivityV2 detail = openPlanDetail("p3").get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> detail.findViewById(R.id.layoutCoursePlan) != null);
        // The whole window is laid out at exactly 1080 by 1920 before the taps.
        layout(root);
        View subCatalog = detail.findViewById(R.id.layoutCoursePlan);
        assertNotNull("the landscape plan lists its tasks", subCatalog);
        assertEquals(View.VISIBLE, subCatalog.getVisibility());
        // the first-use guide lies over the plan until a finger on its 跳过 takes it away
        com.evrirex.base.live.framework.live.LiveRoomServer.tap(detail, findText(root, "跳过", false));
        ShadowLooper.idleMainLooper();
        // After 跳过, the guide's root view is GONE rather than only covered.
        assertEquals(View.GONE, detail.findViewById(R.id.guideRootView).getVisibility());
        com.evrirex.base.live.framework.live.LiveRoomServer.tap(detail, subCatalog);
        ShadowLooper.idleMainLooper();
        // The popup is a fragment found by the tag "CoursePlanPopup".
        Fragment popup = detail.getSupportFragmentManager().findFragmentByTag("CoursePlanPopup");
        assertTrue("the sub-catalog popup is shown", popup instanceof com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.CoursePlanPopup);
        View content = popup.getView();
        assertNotNull(content);
        layout(content);
        RecyclerView sections = content.findViewById(R.id.rvSubCatalog);
        // The two sections are 第一节 and 第二节 from SUB_CATALOG's subCatalog.
        assertEquals("its sections are listed", 2, sections.getAdapter().getItemCount());
        layout(sections);
        // The group name joins the section name and the teacher with " · ". 第二节 has no
        // teacherName, so the other test expects only "第二节".
        assertEquals("第一节 · 李老师", ((TextView) sections.getChildAt(0).findViewById(R.id.tvGroupName)).getText().toString());
        // a section's time and its content lie one under the other
        assertTrue(findText(sections, "朗读", false).getTop() >= findText(sections, "00:00-05:00", false).getBottom());
    }

    /** A type 10 landscape plan lists a done task whose answer has no live status (rstatus). */
    @Test
    public void aType10PlansDoneTaskWithoutALiveStatusIsListed() throws Exception {
        // String.replace changes every occurrence. SUB_CATALOG has one "type" and one "status", so
        // the plan becomes type 10 and its one task status 3.
        server.answer("/MyPlans/planDetail", body -> SUB_CATALOG.replace("\"type\":\"1\"", "\"type\":\"10\"")
                .replace("\"status\":\"2\"", "\"status\":\"3\""));
        PlanDetailActivityV2 detail = openPlanDetail("p3").get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> findText(root, "课后练习", false) != null);
        assertNotNull("the done task is listed", findText(root, "课后练习", false));
    }

    /** A landscape plan's study card that is finished but comes without its action takes a finger without harm. */
    @Test
    public void aFinishedStudyCardWithoutItsActionTakesAFinger() throws Exception {
        // A liveTask list with a 课后练习 task and a study card, 学习卡. The card has status 3, code card
        // and 5 of 5 finished, and no action.
        server.answer("/MyPlans/planDetail", body -> "{\"stat\":1,\"data\":{\"planId\":\"p3\",\"planName\":\"古诗\","
                + "\"planNum\":\"3\",\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"subjectId\":\"1\",\"type\":\"1\","
                + "\"planVersion\":\"1\",\"isSmallLowFullLink\":1,\"tasks\":{\"liveTask\":{\"list\":[{\"name\":\"课后练习\",\"status\":\"2\",\"code\":\"5\"},"
                + "{\"name\":\"学习卡\",\"status\":\"3\",\"code\":\"card\",\"finishNum\":\"5\",\"totalNum\":\"5\"}]}}}}");
        PlanDetailActivityV2 detail = openPlanDetail("p3").get();
        View root = detail.getWindow().getDecorView();
        // Waits until the card's view exists and is visible before laying out the window.
        waitFor(() -> detail.findViewById(R.id.cardContent) != null && detail.findViewById(R.id.cardContent).getVisibility() == View.VISIBLE);
        layout(root);
        // The guide may or may not be shown, so 跳过 is tapped only when it is found.
        if (findText(root, "跳过", false) != null) {
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(detail, findText(root, "跳过", false));
            ShadowLooper.idleMainLooper();
        }
        View card = detail.findViewById(R.id.cardContent);
        assertTrue("the study card shows", card.isShown());
        com.evrirex.base.live.framework.live.LiveRoomServer.tap(detail, card);
        ShadowLooper.idleMainLooper();
        // The tap must neither throw nor finish the activity.
        assertTrue("the page stays", !detail.isFinishing());
    }

    /** On landscape phones a finger opens a task's 课程目录 twice: its two sections are on the popup's screen, and its close button closes it. */
    @Test
    public void aTasksSectionsShowInItsPopupEachTimeAndItsCloseButtonClosesIt() throws Exception {
        server.answer("/MyPlans/planDetail", body -> SUB_CATALOG);
        // Two landscape sizes, 640 and 780 dp wide. setQualifiers applies to the activity built
        // next, so each pass opens a new detail screen.
        for (String phone : new String[] {"w640dp-h360dp-land", "w780dp-h360dp-land"}) {
            org.robolectric.RuntimeEnvironment.setQualifiers(phone);
            PlanDetailActivityV2 detail = openPlanDetail("p3").get();
            View root = detail.getWindow().getDecorView();
            waitFor(() -> detail.findViewById(R.id.layoutCoursePlan) != null);
            if (findText(root, "跳过", false) != null) {
                com.evrirex.base.live.framework.live.LiveRoomServer.tap(detail, findText(root, "跳过", false));
                ShadowLooper.idleMainLooper();
            }
            // Each phone opens the popup twice, so the second open is checked after a close.
            for (int open = 0; open < 2; open++) {
                com.evrirex.base.live.framework.live.LiveRoomServer.tap(detail, detail.findViewById(R.id.layoutCoursePlan));
                // The time of the tap is taken at once, so the wait below counts the double-tap
                // delay from the tap itself.
                long tapped = System.currentTimeMillis();
                ShadowLooper.idleMainLooper();
                androidx.fragment.app.DialogFragment popup = (androidx.fragment.app.DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CoursePlanPopup");
                View window = popup.getDialog().getWindow().getDecorView();
                android.graphics.Rect shown = new android.graphics.Rect();
                for (String section : new String[] {"第一节 · 李老师", "第二节", "背诵"}) {
                    TextView text = findText(window, section, false);
                    // getGlobalVisibleRect must return true, and the visible height must be at
                    // least the view's full height, so no line is clipped by the popup's window.
                    assertTrue(phone + ": " + section, text != null && text.getGlobalVisibleRect(shown) && shown.height() >= text.getHeight());
                }
                // The close button is looked up in the dialog window's decor view, because it is
                // not in the activity's views.
                com.evrirex.base.live.framework.live.LiveRoomServer.tap(popup.getDialog(), window.findViewById(R.id.ivClose));
                ShadowLooper.idleMainLooper();
                assertTrue("a finger on the close button closes the popup", detail.getSupportFragmentManager().findFragmentByTag("CoursePlanPopup") == null);
                // the list takes a second tap only after its double-tap delay
                waitFor(() -> System.currentTimeMillis() - tapped >= com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener.DEFAULT_DELAY);
            }
        }
    }

    /** The plan list, opened by the course card's action: act 4 names a module by a scheme with the list's route. */
    private PlanActivityV2 openPlans() throws Exception {
        ActivityController<Activity> homeController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(homeController);
        Activity home = homeController.get();
        Action action = new Action();
        action.setAct("4");
        // Act 4 with a target of the list's route and a d parameter holding URL-encoded JSON,
        // whose "p" object carries stuCouId, courseId and code.
        action.setTarget("xrs://xrsApp?m=/studycenter/PlanActivity/xrsmodule&d="
                + Uri.encode("{\"p\":{\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"code\":\"1\"}}"));
        // The action is started from the bare host activity with the course JSON as its third
        // argument.
        MoudleActionMgr.start(action, home, "{\"courseId\":\"c1\"}");
        Intent planIntent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the course's action opens a screen", planIntent);
        assertEquals(PlanActivityV2.class.getName(), planIntent.getComponent().getClassName());
        // The plan intent's JSON extra carries the stuCouId taken from the action's "p" object.
        assertEquals("s1", new JSONObject(planIntent.getStringExtra("extrakey_jsonparam")).getString("stuCouId"));
        ActivityController<PlanActivityV2> planController = Robolectric.buildActivity(PlanActivityV2.class, planIntent).setup();
        controllers.add(planController);
        return planController.get();
    }

    /** Back from a classroom task, the plan asks the growth system for the mission's reward and shows it. */
    @Test
    public void backFromAClassroomTaskShowsTheMissionsReward() throws Exception {
        // A plan with one liveTask, 直播课堂, with code 2, button 去上课 and an act-4 action.
        server.answer("/MyPlans/planDetail", body -> "{\"stat\":1,\"data\":{\"planId\":\"p1\",\"planName\":\"分数的加法\","
                + "\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"type\":\"1\",\"tasks\":{\"liveTask\":{\"list\":[{\"name\":\"直播课堂\","
                + "\"status\":\"2\",\"code\":\"2\",\"buttonText\":\"去上课\",\"action\":{\"act\":\"4\",\"target\":"
                + "\"xrs://xrsApp?m=studycenter/livebackpoint&d=%7B%22p%22%3A%7B%22planId%22%3A%22p1%22%7D%7D\"}}]}}}}");
        // The mission-toast answer whose text the test then expects as the latest toast.
        server.answer("/usergrowth/v1/mission/toast", body -> "{\"stat\":1,\"data\":{\"toast\":\"完成课堂，成长值+10\"}}");
        ActivityController<PlanDetailActivityV2> controller = openPlanDetail("p1");
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> findText(root, "直播课堂", false) != null);
        View task = findText(root, "直播课堂", false);
        // Climbs from the label to its enclosing StudyTaskItemView, which is the view that takes
        // the click.
        while (!(task instanceof StudyTaskItemView)) {
            task = (View) task.getParent();
        }
        task.performClick();
        assertNotNull("the classroom task opens its module", shadowOf(controller.get()).getNextStartedActivity());

        // Pausing, stopping, restarting and resuming stands for the pupil returning from the
        // started module.
        controller.pause().stop().restart().resume();
        waitFor(() -> !server.bodiesTo("/usergrowth/v1/mission/toast").isEmpty());
        List<String> sent = server.bodiesTo("/usergrowth/v1/mission/toast");
        // Exactly one mission request is expected. The full request list is the failure message.
        assertEquals(server.getRequests().toString(), 1, sent.size());
        // The body must carry mission_id=8.
        assertTrue(sent.get(0), sent.get(0).contains("mission_id=8"));
        waitFor(() -> "完成课堂，成长值+10".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("完成课堂，成长值+10", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An unlocked box of the plan list's rewards is claimed: the claim goes to the server and the
     * box's coin animation (the gold one, level 3) shows over the boxes with the reward's coins.
     */
    @Test
    public void anUnlockedRewardBoxIsClaimedAndItsCoinsShow() throws Exception {
        // One box for p1 at level 3 with status 2 and 11 coins.
        server.answer("/encourage/list", body -> "{\"stat\":1,\"data\":[{\"planId\":\"p1\",\"planIndex\":1,\"level\":3,"
                + "\"status\":2,\"encourageList\":[{\"type\":1,\"coinCount\":11}]}]}");
        ActivityController<Activity> homeController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(homeController);
        Action action = new Action();
        action.setAct("4");
        action.setTarget("xrs://xrsApp?m=/studycenter/PlanActivity/xrsmodule&d="
                + Uri.encode("{\"p\":{\"stuCouId\":\"s1\",\"courseId\":\"c1\",\"code\":\"1\"}}"));
        MoudleActionMgr.start(action, homeController.get(), "{\"courseId\":\"c1\"}");
        ActivityController<PlanActivityV2> planController = Robolectric.buildActivity(PlanActivityV2.class,
                shadowOf(homeController.get()).getNextStartedActivity()).setup();
        controllers.add(planController);
        PlanActivityV2 plans = planController.get();
        // The reward entry is clicked only after encourageLayout has become visible.
        waitFor(() -> plans.findViewById(R.id.encourageLayout).getVisibility() == View.VISIBLE);
        plans.findViewById(R.id.encourageConLayout).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's view is found by the tag "encourageDialog" and laid out so its first box
        // row exists.
        View boxes = plans.getSupportFragmentManager().findFragmentByTag("encourageDialog").getView();
        layout(boxes);
        ((RecyclerView) boxes.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.ivBox).performClick();
        // The coin animation comes over the boxes at once and plays until its end takes it away.
        LottieAnimationView coins = boxes.findViewById(R.id.lv_study_center_lottie_view);
        assertNotNull("the claim shows the coin animation", coins);
        assertTrue(coins.isShown());
        // The composition loads after the click, so the test waits for it before reading its
        // layers.
        waitFor(() -> coins.getComposition() != null);
        assertNotNull("the gold box's animation is there", coins.getComposition());
        assertTrue("the animation holds the coins' text", coins.getComposition().getLayers().stream()
                .anyMatch(layer -> layer.getLayerType() == com.airbnb.lottie.model.layer.Layer.LayerType.Text));
        // The text delegate maps "*{text1}" to the coins with a plus sign: a coinCount of 11 gives
        // "+11".
        assertEquals("+11", ((LottieDrawable) coins.getDrawable()).getTextDelegate().getTextInternal("*{text1}"));
        // The claim is sent to /encourage/add, and its body names planId p1.
        waitFor(() -> !server.bodiesTo("/encourage/add").isEmpty());
        assertTrue(server.bodiesTo("/encourage/add").get(0), server.bodiesTo("/encourage/add").get(0).contains("planId=p1"));
    }

    /** A plan whose type the server left out still shows its detail. */
    @Test
    public void aPlanWithoutATypeShowsItsDetail() throws Exception {
        // Removing the type also removes its trailing comma, so the answer stays valid JSON.
        server.answer("/MyPlans/planDetail", body -> DETAIL.replace("\"type\":\"1\",", ""));
        PlanDetailActivityV2 detail = openPlanDetail("p1").get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> findText(root, "课堂标记", false) != null);
        assertNotNull("the plan's tasks are listed", findText(root, "课堂标记", false));
    }

    /** A plan's detail, opened through the router as a plan link opens it. */
    private ActivityController<PlanDetailActivityV2> openPlanDetail(String planId) {
        // The host is only there to start the route, and it is recorded for teardown like every
        // other screen.
        ActivityController<Activity> homeController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(homeController);
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", "s1");
        bundle.putString("planId", planId);
        bundle.putString("code", "1");
        // The bundle holds the stuCouId, the requested planId and code 1 of a plan link, and
        // startModule routes it to the detail screen.
        com.evrirex.lib.xesrouter.route.EvriRexRouter.startModule(homeController.get(), "/studycenter/PlanDetailActivity/xrsmodule", bundle);
        Intent intent = shadowOf(homeController.get()).getNextStartedActivity();
        assertNotNull(intent);
        // The detail screen is built from the routed intent and recorded, and the controller is
        // returned so a test can drive its lifecycle.
        ActivityController<PlanDetailActivityV2> controller = Robolectric.buildActivity(PlanDetailActivityV2.class, intent).setup();
        controllers.add(controller);
        return controller;
    }


    /**
     * Both dimensions are exact here, so every view is laid out at a full 1080 by 1920.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only TextViews that are shown can match, so anything under a hidden parent is skipped.
     * contains chooses between substring and exact matching, and the search returns the first
     * depth-first match.
     */
    private static TextView findText(View view, String text, boolean contains) {
        if (view instanceof TextView && view.isShown()) {
            String shown = ((TextView) view).getText().toString();
            if (contains ? shown.contains(text) : shown.equals(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text, contains);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 30 ms for up to ten seconds, idling the main looper between checks. It returns
     * quietly on timeout after one last idle, so the assertions after it report any failure.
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
