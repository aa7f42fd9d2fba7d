/*
 * Robolectric tests of the login-choice screen, opened the way the app opens it. openSplash starts
 * a plain host activity, calls SplashActivity.openActivity on it, and takes the resulting intent
 * from the application's queue of started activities. It then builds the splash from that intent.
 * nextStarted reads the same application-wide queue, so it sees starts made by any activity. Each
 * read consumes the intent, which is why the quick-login intent is read off first. tearDown
 * destroys the controllers in reverse order and clears the tourist flag and grade the first test
 * sets.
 */
package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.fusionlogin.view.impl.TransLoginActivity;
import com.evrirex.common.login.LoginActionEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash (login choice) screen that the launch opens when nobody is logged in: it offers the
 * quick login at once, its tourist entry goes home through EnterHomeManager, and a finished login
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private LocalServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
    }

    @After
    public void tearDown() throws Exception {
        // Reverse order ends the splash before the host that started it.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        AppBll.getInstance().saveShowLookAroud(false);
        XesGradeUtils.saveTouristGradeId("");
        server.close();
    }

    @Test
    public void touristEntryGoesHomeOnTheCourseTab() {
        // These two settings are the state under which the tourist entry is tested: the
        // look-around flag on and a tourist grade of "3".
        AppBll.getInstance().saveShowLookAroud(true);
        XesGradeUtils.saveTouristGradeId("3");
        Activity splash = openSplash();
        // the quick login is offered at once
        assertEquals(TransLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        View tourist = splash.findViewById(R.id.rl_splash_tourist);
        // the entry shows once the login button has faded in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, tourist.getVisibility());
        tourist.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = nextStarted();
        assertEquals(HomeV2Activity.class.getName(), home.getComponent().getClassName());
        // The home intent names the course tab through its "tabTip" extra.
        assertEquals(HomeV2Activity.TAB_TAG_SEL_COURSE, home.getStringExtra("tabTip"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlyAFinishedLoginClosesTheSplash() {
        Activity splash = openSplash();
        // The asserts follow each post with no looper idle, so the splash must handle the event as
        // it is posted. Only the true event closes it.
        EventBus.getDefault().post(new LoginActionEvent(false));
        assertFalse(splash.isFinishing());
        EventBus.getDefault().post(new LoginActionEvent(true));
        assertTrue(splash.isFinishing());
    }

    private Activity openSplash() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        started.add(host);
        SplashActivity.openActivity(host.get());
        Intent intent = nextStarted();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        started.add(splash);
        return splash.get();
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
