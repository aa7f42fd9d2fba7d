package com.evrirex.common.activitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    @Test
    public void tracksTopActivityAndFrontState() {
        ActivityManager manager = ActivityManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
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
        assertFalse(manager.isFront());
        assertEquals(2, changes.size());
        assertTrue(changes.get(0));
        assertFalse(changes.get(1));

        first.destroy();
        assertNull(manager.getTopActivity(true));
        manager.unRegisterAppFrontCallback(callback);
    }
}
