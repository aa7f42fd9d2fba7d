/*
 * Drives the landscape recording page against the shared local server, which answers the task
 * status call. The first test waits for the record controls and taps record. It then answers the
 * capture request with OK and checks the capture service that starts. Finally it returns an upload
 * result from a preview request and expects the result fragment. The second test answers the
 * status without task info and waits until the plan's title shows and the controls are visible.
 * Both poll the main looper for up to 5 s of real time with 20 ms sleeps, so work on background
 * threads can post back.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.fragment.RecordResultFragment;
import com.evrirex.parentsmeeting.modules.newinstantvideo.service.ScreenRecordService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The landscape recording page asks for the screen capture and opens the preview through its
 * activity: the capture answer must reach the page, which starts the capture service with it, and
 * an upload from the preview brings the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class LandRecordMainActivityTest {

    @Test
    public void theCaptureAnswerReachesThePageAndAnUploadShowsTheResult() throws Exception {
        // reset drops what earlier tests set on the shared server before this status answer is
        // registered and the app is pointed at the server.
        LocalServer.shared().reset().answer("/speecher/task/status",
                "{\"hasSubmit\":0,\"title\":\"我的家乡\",\"taskInfo\":{\"record_time\":60}}").pointAppAtIt();
        Application app = RuntimeEnvironment.getApplication();
        // Camera, audio and storage are granted before the page starts, so its permission checks
        // pass without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page reads its student, plan and course ids from this JSON extra.
        Intent intent = new Intent(app, LandRecordMainActivity.class).putExtra("ORATOR_JSON_ARGS_KEY",
                "{\"stuId\":\"1001\",\"originPlanId\":\"77\",\"courseId\":\"c9\"}");
        ActivityController<LandRecordMainActivity> controller = Robolectric.buildActivity(LandRecordMainActivity.class, intent).setup();
        LandRecordMainActivity activity = controller.get();
        ControllerView controls = null;
        // The controls appear only after the status answer comes back, so the loop idles and looks
        // them up again; if they never appear, the click below fails with a null pointer.
        for (long end = System.currentTimeMillis() + 5000; controls == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            controls = activity.findViewById(R.id.cv_record);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer together are dropped
        // Child 2 of the controls is the button tapped to record; the capture request it makes
        // comes back as the next started activity.
        controls.getChildAt(2).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // An OK result with an empty data intent is enough for the page to start the service.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), service.getComponent().getClassName());
        // RESULT_OK is -1, so finding it under "code" rather than the default 0 shows the result
        // code was passed on to the service.
        assertEquals(Activity.RESULT_OK, service.getIntExtra("code", 0));

        // the preview, opened through the activity, hands the video to the upload: the result page shows
        activity.startActivityForResult(new Intent(activity, OratorVideoPreviewActivity.class), 1003);
        // The intent just started for request 1003 is answered with RESULT_FIRST_USER (1) and no
        // data, which the page takes as an upload.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_FIRST_USER, null);
        // The fragment change is committed through the main looper, so it is drained before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.orator_land_main_container) instanceof RecordResultFragment);
        controller.pause().stop().destroy();
    }

    /** A plan that comes without its task info opens the recording page with its title. */
    @Test
    public void aPlanWithoutTaskInfoOpensTheRecordingPage() throws Exception {
        // The status answer has only hasSubmit and the title, with no taskInfo object.
        LocalServer.shared().reset().answer("/speecher/task/status",
                "{\"hasSubmit\":0,\"title\":\"我的家乡\"}").pointAppAtIt();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LandRecordMainActivity.class).putExtra("ORATOR_JSON_ARGS_KEY",
                "{\"stuId\":\"1001\",\"originPlanId\":\"77\",\"courseId\":\"c9\"}");
        ActivityController<LandRecordMainActivity> controller = Robolectric.buildActivity(LandRecordMainActivity.class, intent).setup();
        LandRecordMainActivity activity = controller.get();
        // the recording page takes the plan: its title shows
        TextView title = null;
        // The loop waits for both the view and its text, since the view can exist before the title
        // is filled in.
        for (long end = System.currentTimeMillis() + 5000; (title == null || !"我的家乡".contentEquals(title.getText()))
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // The plan title is read from the view with id tv_student_name.
            title = activity.findViewById(R.id.tv_student_name);
        }
        assertEquals("我的家乡", title.getText().toString());
        // isShown is true only if the view and all its ancestors are visible.
        assertTrue(activity.findViewById(R.id.cv_record).isShown());
        controller.pause().stop().destroy();
    }
}
