/*
 * Robolectric tests that drive the app's start from the launcher intent and check where it leads,
 * using only process-wide state. Each test first sets the stored consent value, a stored user via
 * logIn, the process-finish flag and the LocalServer answers. It then builds LaunchActivity
 * through launch(), idles the main looper, and reads the next started intent and the finishing
 * state. Some tests follow on into GradeProvinceActivity or SplashActivity. Every controller goes
 * into started so tearDown can destroy it. tearDown also resets the grade, login and finish-flag
 * state, because those live in singletons and shared data that outlive one test. await polls for
 * results that the local server delivers asynchronously.
 */
package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.R;
import com.evrirex.parentsmeeting.XesApplication;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.WHostsHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page.GradeProvinceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as the manifest joins it: the application class, then the activity that answers the
 * launcher intent, on a fresh install (no consent stored, nobody logged in).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private LocalServer server;
    /**
     * Holds every controller made by launch() and start(), in creation order, so tearDown can end
     * them all. A test may launch more than once, as the consent test does.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server per test. Answers registered with answer() therefore last only until
        // tearDown closes it.
        server = new LocalServer().pointAppAtIt();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the screens, so that no process-wide state (started screens) reaches the next test.
        for (ActivityController<? extends Activity> controller : started) {
            // Takes the controllers through the lifecycle in order from resumed state, since
            // setup() left each one resumed.
            controller.pause().stop().destroy();
        }
        // the grade choice lives in the shared data and in UserBll
        UserBll.getInstance().saveGradeList(null);
        XesGradeUtils.clearXesSelectGradeId();
        XesGradeUtils.saveTouristGradeId("");
        XesGradeUtils.saveSelectGradeEntity("");
        // the stored user lives in a process-wide singleton
        AppBll.getInstance().loginOut(0);
        // The finish flag decides whether a stored login counts as completed (compare the two
        // logged-in tests). Left true, it would send the next test's stored user straight home.
        ShareDataManager.getInstance().put("process_finish_tag_key", false, 2);
        server.close();
    }

    @Test
    public void freshInstallShowsThePrivacyLayer() {
        // Shows the manifest's application class is the one Robolectric created for the test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof XesApplication);
        Activity launch = launch();

        // With no consent value stored, the launch shows its privacy layer instead of moving on.
        View layer = launch.findViewById(R.id.stub_launch_privacy_layout);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("用户隐私协议", text(launch, com.evrirex.parentsmeeting.base.R.id.tv_xes_common_privacy_title));
        assertTrue(text(launch, com.evrirex.parentsmeeting.base.R.id.tv_spash_privacy_message).contains("《用户个人信息保护政策》"));
    }

    @Test
    public void theUserAgreementOnThePrivacyLayerIsALinkAsThePrivacyPolicy() {
        TextView message = launch().findViewById(com.evrirex.parentsmeeting.base.R.id.tv_spash_privacy_message);
        Spanned text = (Spanned) message.getText();
        for (String name : new String[]{XesPrivacyConfig.XES_PRIVACY_USER_NAME, XesPrivacyConfig.XES_PRIVACY_NAME}) {
            // at > 0 rejects both a missing name (-1) and a name at the very start, where it would
            // not be part of the message sentence.
            int at = text.toString().indexOf(name);
            assertTrue(name, at > 0);
            // Exactly one clickable span must cover the name's characters; two overlapping links
            // would both fire on a tap.
            ClickableSpan[] links = text.getSpans(at, at + name.length(), ClickableSpan.class);
            assertEquals(name, 1, links.length);
            // Captured so that assertNotSame proves the click opened a new dialog, rather than
            // finding a dialog left from the previous name.
            Dialog before = ShadowDialog.getLatestDialog();
            links[0].onClick(message);
            ShadowLooper.idleMainLooper();
            // online, the agreement is offered to open in the browser
            Dialog asked = ShadowDialog.getLatestDialog();
            assertNotSame(name, before, asked);
            assertTrue(name, asked.isShowing());
            // Dismissed so the next loop pass starts with this dialog as its "before".
            asked.dismiss();
        }
    }

    @Test
    public void agreeThenConfirmStoresConsentAndTheNextLaunchSkipsTheLayer() {
        Activity launch = launch();
        // The verify button does not store consent directly; it first opens the dialog titled
        // 温馨提示, which must be accepted.
        launch.findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_verify).performClick();
        ShadowLooper.idleMainLooper();

        View younger = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertNotNull(findText(younger, "温馨提示"));
        // findText matches the whole text, so "同意" finds only that button and never "不同意" or
        // "仍不同意".
        findText(younger, "同意").performClick();
        ShadowLooper.idleMainLooper();

        // 2 is the value the accept path writes; afterConsent tests pre-store it to skip the
        // layer.
        assertEquals(2, ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2));
        // A second launch in the same test reads the stored value, and the layer no longer shows.
        assertNotEquals(View.VISIBLE, launch().findViewById(R.id.stub_launch_privacy_layout).getVisibility());
    }

    @Test
    public void declineOpensTheTourDialog() {
        Activity launch = launch();
        launch.findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_cancel).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog tour = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tour.isShowing());
        View root = tour.getWindow().getDecorView();
        assertNotNull(findText(root, "温馨提示"));

        // refusing again opens the home screen without consent and leaves the launch open
        findText(root, "仍不同意").performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeV3Activity.class.getName(), next.getComponent().getClassName());
        assertFalse(launch.isFinishing());
        // Going on without consent must not write the accepted value.
        assertNotEquals(2, ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2));
    }

    @Test
    public void refusingTheYoungerDialogAsksOnceMoreThenClosesTheLaunch() {
        Activity launch = launch();
        launch.findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_verify).performClick();
        ShadowLooper.idleMainLooper();

        // Whole-text matching picks "不同意" here, not the "仍不同意" button of the later dialog.
        findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "不同意").performClick();
        ShadowLooper.idleMainLooper();
        // The first refusal keeps the launch open and puts up a second dialog instead.
        assertFalse(launch.isFinishing());

        View second = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        findText(second, "仍不同意").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(launch.isFinishing());
    }

    @Test
    public void afterConsentNobodyLoggedInGoesToSplash() {
        // Pre-storing the accepted value skips the privacy layer entirely.
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        Activity launch = launch();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // the splash screen that the intent names starts from the manifest
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        assertTrue(splash.get().getWindow().getDecorView().isShown());
        splash.pause().stop().destroy();
    }

    @Test
    public void loggedInUserWhoseLoginFinishedGoesHome() {
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        // A non-empty grade code, so no grade choice is needed.
        logIn("10086", "3");
        // Marks the stored login as completed; without it the launch discards the user, as the
        // next test shows.
        ShareDataManager.getInstance().put("process_finish_tag_key", true, 2);
        Activity launch = launch();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeV2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        assertTrue(AppBll.getInstance().isAlreadyLogin());
    }

    @Test
    public void storedLoginWhoseProcessNeverFinishedIsLoggedOutAndGoesToSplash() {
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        // tearDown left the finish flag false, so this stored login counts as unfinished.
        logIn("10086", "3");
        Activity launch = launch();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppBll.getInstance().isAlreadyLogin());
    }

    @Test
    public void loggedInUserWithoutGradeChoosesOneThenGoesHome() {
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        // An empty grade code sends a logged-in user to the grade choice instead of home.
        logIn("10086", "");
        ShareDataManager.getInstance().put("process_finish_tag_key", true, 2);
        // the launch refreshes the user's data from the account server; it has no grade either
        server.answer("/v1/user/info", "{\"user_id\":\"10086\",\"sex\":\"1\",\"nickname\":\"小明\",\"province_id\":\"1\"}");
        Activity launch = launch();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GradeProvinceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // "小明" comes only from the server's answer, so this waits for the refresh to land in
        // UserBll.
        await(() -> "小明".equals(UserBll.getInstance().getMyUserInfoEntity().getNickName()));

        // no grade list stored by the login: the screen asks the server for the province's grades
        server.answer("/grade/listByProvince", "{\"gradeList\":[{\"gradeId\":\"1\",\"name\":\"小学\",\"child\":["
                + "{\"id\":\"2\",\"name\":\"一年级\"},{\"id\":\"3\",\"name\":\"二年级\"}]}]}");
        Activity grade = start(GradeProvinceActivity.class, next);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // One top-level entry, holding the two child grades of the answer.
        assertEquals(1, UserBll.getInstance().getGradeList().size());

        // The child "二年级" has id "3". Choosing it stores "3" as the user's grade code, the login
        // grade id and the selected grade, as the asserts below check.
        findText(choice.getWindow().getDecorView(), "二年级").performClick();
        ShadowLooper.idleMainLooper();

        Intent home = shadowOf(grade).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("3", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        assertEquals("3", XesGradeUtils.getLoginGradeId());
        assertEquals("3", XesGradeUtils.getSelectGradeEntity().getGradeId());
        assertEquals(HomeV2Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(grade.isFinishing());
    }

    @Test
    public void aGradeOfTheHighSchoolAppIsNotStoredAndTheChoiceOpensAgain() {
        // No consent value and no launch: the grade screen is opened on its own with an empty
        // intent.
        logIn("10086", "");
        GradeEntity senior = new GradeEntity();
        senior.setGradeId("3");
        senior.setName("高中");
        GradeEntity.Grade app = new GradeEntity.Grade();
        app.setId("13");
        app.setName("高三");
        // The grade marked to jump is the high-school-app entry. The test shows that choosing it
        // stores nothing and opens the choice again.
        app.setShouldJump(true);
        GradeEntity.Grade first = new GradeEntity.Grade();
        first.setId("11");
        first.setName("高一");
        senior.setChild(Arrays.asList(first, app));
        // the grade list as the login stores it: no request for grades
        UserBll.getInstance().saveGradeList(Collections.singletonList(senior));

        Activity grade = start(GradeProvinceActivity.class, new Intent());
        ShadowLooper.idleMainLooper();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // With a grade list already stored, no request for the province's grades may be sent.
        for (String request : server.getRequests()) {
            assertFalse(request, request.contains("listByProvince"));
        }

        findText(choice.getWindow().getDecorView(), "高三").performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getGradeCode()));
        assertTrue(TextUtils.isEmpty(XesGradeUtils.getLoginGradeId()));
        assertFalse(grade.isFinishing());
        // Nothing is started after the refused choice; the screen stays open.
        assertNull(shadowOf(grade).getNextStartedActivity());

        // the choice opens again, and a grade of this app is stored
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        findText(again.getWindow().getDecorView(), "高一").performClick();
        ShadowLooper.idleMainLooper();
        // "11" is the id of "高一".
        assertEquals("11", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        assertEquals(HomeV2Activity.class.getName(), shadowOf(grade).getNextStartedActivity().getComponent().getClassName());
    }

    /** The browser's host list is the one the server gives as the app starts. */
    @Test
    public void theServersHostListAskedAtTheStartIsTheOneTheBrowserChecks() throws Exception {
        // PzcenterBll keeps the storage of the application it was made with, as a fresh start makes it
        Field instance = Class.forName(PzcenterBll.class.getName() + "$Intance").getDeclaredField("student");
        instance.setAccessible(true);
        Constructor<PzcenterBll> fresh = PzcenterBll.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        instance.set(null, fresh.newInstance());
        // A page on the local server's own host. It counts as loading only once that host is in
        // the list.
        String page = "http://127.0.0.1:" + server.getPort() + "/h5/course.html";
        assertFalse(BrowserBll.isLoading(page));
        // The config carries the host list as a JSON string nested in the data, hence
        // JSONObject.quote to escape it.
        server.answer("/appbaseapi/v1/app/config", "{\"data\":{\"config\":{\"configdata\":{\"data\":"
                + JSONObject.quote("{\"whost\":[\"127.0.0.1\"],\"jmpWhost\":[]}") + "}}}}");
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        try {
            launch();
            // The config answer arrives asynchronously after the launch, so the check is polled.
            await(() -> BrowserBll.isLoading(page));
            assertArrayEquals(new String[]{"127.0.0.1"}, WHostsHelper.getWHost());
        } finally {
            WHostsHelper.setWHost(null);
        }
    }

    /** Stores a user the way the login does (UserBll keeps it in the shared data). */
    private static void logIn(String stuId, String gradeCode) {
        // A token of "token-" plus the id is enough here; for "10086" it is "token-10086".
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId(stuId);
        user.setTalToken("token-" + stuId);
        user.setGradeCode(gradeCode);
        // Per-user storage is set up for this id before the user is saved into it.
        AppBll.getInstance().initUserSp(stuId);
        UserBll.getInstance().saveMyUserInfo(user);
    }

    /** Creates and resumes the activity that answers the launcher intent. */
    private Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved from the manifest, so the test fails if another activity takes the launcher
        // intent.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(LaunchActivity.class.getName(), found.get(0).activityInfo.name);
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        // setup() creates, starts and resumes the activity, so its first screen is already laid
        // out.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        started.add(controller);
        return controller.get();
    }

    /** Creates and resumes a screen with the intent that opened it. */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the answers of the local server have made the condition true. */
    private static void await(BooleanSupplier condition) {
        // 100 passes with a 50 ms sleep each give roughly the 5 s named in the error. Idling comes
        // first, so a condition already true returns without sleeping.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag but keeps looping; the deadline still ends the wait.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("not reached in 5 s");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text view showing the whole text, under the view. */
    static View findText(View view, String text) {
        // contentEquals compares the full text, including spanned text, so only an exact match
        // counts and a longer label holding the words is skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order; the first match wins, so a repeated label returns its
            // earliest view.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
