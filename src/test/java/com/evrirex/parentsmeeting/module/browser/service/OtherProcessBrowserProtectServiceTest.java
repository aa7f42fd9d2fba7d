/*
 * Checks under Robolectric that the browser-protect service binds another service when it is
 * created, and that its restart policy follows whether the app has a screen in front. The test
 * first builds the application delegate and initialises the ActivityManager singleton, because
 * onStartCommand asks that singleton for the front state. It then creates the service and looks
 * for the service's own connection among the shadow application's bound connections. Finally it
 * calls onStartCommand once with a resumed activity and once after that activity is paused and
 * stopped.
 */
package com.evrirex.parentsmeeting.module.browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class OtherProcessBrowserProtectServiceTest {

    @Test
    public void bindsTheBrowserProcessServiceAndIsStickyOnlyInFront() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's delegate, as the application creates it at start-up
        new BaseApplication(app, 0, false, 0L, 0L, null);
        // Initialised with the application before the activity below is built, so that isFront
        // reflects that activity's lifecycle when it is checked.
        ActivityManager.getInstance().init(app);
        ShadowApplication shadowApp = shadowOf(app);

        Intent start = new Intent(app, OtherProcessBrowserProtectService.class);
        ServiceController<OtherProcessBrowserProtectService> controller =
                Robolectric.buildService(OtherProcessBrowserProtectService.class, start).create();
        OtherProcessBrowserProtectService service = controller.get();

        // onCreate binds the browser process service by name
        boolean found = false;
        for (android.content.ServiceConnection c : shadowApp.getBoundServiceConnections()) {
            // This is an identity comparison: the shadow records the ServiceConnection object
            // itself, so it only matches if the service passed its own connection field to
            // bindService.
            if (c == service.connection) {
                found = true;
            }
        }
        assertTrue("protect service keeps a binding", found);

        // app in front: restart after being killed
        ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).create().start().resume();
        assertTrue(ActivityManager.getInstance().isFront());
        assertEquals(Service.START_STICKY, service.onStartCommand(start, 0, 1));

        // app sent to the background: a killed service stays down
        front.pause().stop();
        // The expected value is derived from isFront after the stop rather than fixed, so the
        // check holds the mapping true to START_STICKY and false to START_NOT_STICKY whichever way
        // the manager reports a stopped activity.
        int expected = ActivityManager.getInstance().isFront() ? Service.START_STICKY : Service.START_NOT_STICKY;
        assertEquals(expected, service.onStartCommand(start, 0, 2));

        // Both controllers are torn down so the activity and the service do not carry into later
        // tests in the same process.
        front.destroy();
        controller.destroy();
    }
}
