/*
 * Drives two plain activities through their lifecycle under Robolectric and checks that the shared
 * ActivityManager reports the topmost live activity and fires its front/back callback once on
 * entering the foreground and once on leaving it.
 */
package com.evrirex.common.activitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    @Test
    public void tracksTopActivityAndFrontState() throws Exception {
        // the application's start task registers the manager's lifecycle callback; the singleton
        // outlives the screens other tests in this sandbox left started, so it starts as a fresh
        // process would
        ActivityManager manager = ActivityManager.getInstance();
        // The count, the flag and the list are reset together so that all three describe a process
        // with no started activity.
        setField(manager, "mActivityStartCount", 0);
        setField(manager, "front", false);
        setField(manager, "mActivityRefs", new ArrayList<>());
        List<Boolean> changes = new ArrayList<>();
        ActivityManager.ActivityFrontBackCallback callback = changes::add;
        manager.registerAppFrontCallback(callback);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start().resume();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start().resume();
        assertSame(second.get(), manager.getTopActivity(true));
        assertTrue(manager.isFront());

        // a finishing top activity is dropped and the one below it is the top again
        second.get().finish();
        assertSame(first.get(), manager.getTopActivity(true));

        second.pause().stop().destroy();
        first.pause().stop();
        // Both screens are now stopped, so the app counts as in the background. Exactly two
        // changes were reported, true and then false, so starting the second screen while already
        // in front reported nothing.
        assertFalse(manager.isFront());
        assertEquals(2, changes.size());
        assertTrue(changes.get(0));
        assertFalse(changes.get(1));

        first.destroy();
        // With the last screen destroyed, no activity is left to report, so the top is null.
        assertNull(manager.getTopActivity(true));
        manager.unRegisterAppFrontCallback(callback);
    }

    /**
     * getDeclaredField looks only at the target's own class, not its superclasses, so a field that
     * ActivityManager inherits would throw NoSuchFieldException here.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
