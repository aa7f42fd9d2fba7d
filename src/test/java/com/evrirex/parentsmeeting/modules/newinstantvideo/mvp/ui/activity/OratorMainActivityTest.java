/*
 * Runs the plan page, the record page, the preview and the upload service together against the
 * shared local server. The main test loads the plan, checks its title and the query sent, and taps
 * record. It then calls the surface callbacks by hand so the camera opens, records with a
 * registered 720p front-camera profile, and creates the video file itself. Last, it follows the
 * preview's upload through the service to the submit call. The other tests open the page with an
 * upload waiting in the cache, or from an app link. Each activity controller goes into started so
 * the @After hook can destroy any left alive, and waitFor polls the main looper for up to 5 s.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.business.JumpBll;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2.RecordVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamcorderProfile;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The plan page loads the plan from the app host, shows its topic and opens the camera page,
 * which records on the host's camera and recorder; the preview hands the video to the upload and
 * the plan page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OratorMainActivityTest {

    /**
     * Every screen a test builds is kept here, so finishScreens can tear down ones left open when
     * an assertion fails part way.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void finishScreens() {
        for (ActivityController<?> controller : started) {
            // Screens that already finished and were destroyed are skipped, so destroy does not
            // run twice on them.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void loadsThePlanAndRecords() throws Exception {
        // planSortName and planName are expected to be joined with a space in the plan line
        // checked below.
        LocalServer server = LocalServer.shared().reset().answer("/speecher/task/status",
                "{\"hasSubmit\":0,\"title\":\"我的家乡\",\"planSortName\":\"第3讲\",\"planName\":\"演讲\",\"planSort\":\"3\","
                        + "\"taskInfo\":{\"record_time\":60}}").pointAppAtIt();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, OratorMainActivity.class).putExtra("ORATOR_JSON_ARGS_KEY",
                "{\"stuId\":\"1001\",\"originPlanId\":\"77\",\"courseId\":\"c9\",\"stuCouId\":\"s9\",\"mid\":\"m1\",\"classId\":\"k5\"}");
        ActivityController<OratorMainActivity> main = Robolectric.buildActivity(OratorMainActivity.class, intent);
        // The controller is added to started before any assertion can fail; setup runs create,
        // start and resume.
        started.add(main.setup());
        TextView title = main.get().findViewById(R.id.tv_orator_unrecord_title);
        // The title fills only after the status answer arrives, so the test waits for it.
        waitFor(() -> "我的家乡".equals(title.getText().toString()));
        assertEquals("我的家乡", title.getText().toString());
        assertEquals(View.VISIBLE, ((View) title.getParent()).getVisibility());
        assertEquals("第3讲 演讲", ((TextView) main.get().findViewById(R.id.tv_orator_unrecord_plan)).getText().toString());
        // bodiesTo lists what was sent to that path; the first is the plan load, which carries
        // originPlanId 77 as planId.
        String sent = server.bodiesTo("/speecher/task/status").get(0);
        assertTrue(sent, sent.contains("planId=77") && sent.contains("stuId=1001"));

        // Permissions are granted right before the record tap, whose handling opens the camera
        // page.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.get().findViewById(R.id.tv_orator_unrecord_record).performClick();
        Intent record = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(OratorVideoRecordActivity.class.getName(), record.getComponent().getClassName());

        ActivityController<OratorVideoRecordActivity> recorder = Robolectric.buildActivity(OratorVideoRecordActivity.class, record);
        started.add(recorder.setup());
        RecordVideoView recordView = recorder.get().findViewById(R.id.orator_activity_record_recordview);
        // the window system makes the preview surface: the camera opens and the controls enable
        SurfaceView surface = (SurfaceView) recordView.getChildAt(0);
        // Robolectric never creates a real surface, so each callback registered on the fake holder
        // is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ControllerView controls = recordView.getControllerView();
        assertTrue(controls.isEnabled());
        // the front camera records 720p; four seconds pass, then pause and finish
        ShadowCamcorderProfile.addProfile(Camera.CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));
        // Child 2 toggles between recording and pause, so the same child is tapped twice.
        controls.getChildAt(2).performClick();
        assertEquals(ControllerView.RecordState.Recording, controls.getRecordState());
        // Four seconds of looper time pass between starting and pausing the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        controls.getChildAt(2).performClick();
        assertEquals(ControllerView.RecordState.Pause, controls.getRecordState());
        // the device's encoder is not here: the file it writes is
        File video = new File(recorder.get().getExternalFilesDir("orator"), "k5_c9_77_orator_record.mp4");
        // createNewFile returns false if the file already exists, so this also fails if a file is
        // left from an earlier run.
        assertTrue(video.createNewFile());
        // Child 3 ends the recording and starts the preview.
        controls.getChildAt(3).performClick();
        Intent preview = shadowOf(recorder.get()).getNextStartedActivity();
        String previewJson = preview.getStringExtra(OratorVideoPreviewActivity.EXTRA_PREVIEW_PARAMS);
        assertTrue(previewJson, previewJson.contains("\"videoUrl\":\"" + video.getAbsolutePath() + "\"")
                && previewJson.contains("\"videoType\":\"RECORD\"") && previewJson.contains("\"classId\":\"k5\""));

        // uploading from the preview closes the record page; the plan page shows the upload
        ActivityController<OratorVideoPreviewActivity> previewPage = Robolectric.buildActivity(OratorVideoPreviewActivity.class, preview);
        started.add(previewPage.setup());
        previewPage.get().findViewById(R.id.tv_orator_preview_upload).performClick();
        // The upload starts as a service, which the test reads back to run by hand.
        Intent upload = shadowOf(previewPage.get()).getNextStartedService();
        // The preview's result code is handed back to the record page for the preview request, and
        // that result is what finishes the record page.
        shadowOf(recorder.get()).receiveResult(preview, shadowOf(previewPage.get()).getResultCode(), null);
        assertTrue(recorder.get().isFinishing());
        ServiceController<OratorUploadService> service = Robolectric.buildService(OratorUploadService.class, upload);
        // Creating the service and then calling startCommand with flags 0 and start id 1 runs the
        // upload as a real start would.
        service.create().startCommand(0, 1);
        // Pausing and resuming the plan page makes it read its state again, now with the upload
        // running.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.orator_layout_plan_record_root).getVisibility());
        assertEquals("视频上传中，点击取消", ((TextView) main.get().findViewById(R.id.tv_orator_record_upload_state)).getText().toString());
        // The submit call comes from the upload's background work, so the test waits for it before
        // destroying the service.
        waitFor(() -> !server.bodiesTo("/speecher/video/submit").isEmpty());
        service.destroy();
        String uploaded = server.bodiesTo("/speecher/video/submit").get(0);
        assertTrue(uploaded, uploaded.contains("1001") && uploaded.contains("77") && uploaded.contains("RECORD"));
    }

    /**
     * A plan whose video is still on its way (its upload waits in the cache) opens on the result
     * page, which asks for the plan again after 5 s while the plan has no submission yet.
     */
    @Test
    public void theResultPageOfAVideoOnItsWayAsksForThePlanAgain() throws Exception {
        LocalServer server = LocalServer.shared().reset().answer("/speecher/task/status",
                "{\"hasSubmit\":0,\"title\":\"我的家乡\",\"taskInfo\":{\"record_time\":60}}").pointAppAtIt();
        // An upload for the same student and plan is cached before the page opens, so the page
        // finds a video on its way.
        OratorUploadParam waiting = new OratorUploadParam();
        waiting.setStuId("1001");
        waiting.setPlanId("77");
        OratorUploadCacheUtils.saveCache(waiting);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OratorMainActivity.class).putExtra("ORATOR_JSON_ARGS_KEY",
                "{\"stuId\":\"1001\",\"originPlanId\":\"77\",\"courseId\":\"c9\",\"stuCouId\":\"s9\",\"mid\":\"m1\",\"classId\":\"k5\"}");
        ActivityController<OratorMainActivity> main = Robolectric.buildActivity(OratorMainActivity.class, intent);
        started.add(main.setup());
        // The record root becoming visible is the sign that the page chose its result view.
        waitFor(() -> main.get().findViewById(R.id.orator_layout_plan_record_root).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.orator_layout_plan_record_root).getVisibility());
        // Only the first status request has been sent by now, so the next one counted is the
        // delayed repeat.
        assertEquals(1, server.bodiesTo("/speecher/task/status").size());

        // Advancing 5 s of looper time fires the delayed repeat; the wait then lets its HTTP call
        // reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> server.bodiesTo("/speecher/task/status").size() >= 2);
        assertEquals(2, server.bodiesTo("/speecher/task/status").size());
        // The page stays open while it asks again, since hasSubmit is still 0.
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void aLinkOpensThePlanPageWithItsParameters() throws Exception {
        LocalServer.shared().reset().answer("/speecher/task/status",
                "{\"hasSubmit\":0,\"title\":\"我的家乡\",\"planSortName\":\"第3讲\",\"planName\":\"演讲\"}").pointAppAtIt();
        // A bare activity gives JumpBll a context whose started activities can be read back.
        ActivityController<android.app.Activity> host = Robolectric.buildActivity(android.app.Activity.class);
        started.add(host.setup());
        // The link names the page class in m and carries its parameters as URL-encoded JSON under
        // d, in its p object; this JSON has no classId or mid.
        JumpBll.getInstance(host.get()).startMoudle(Uri.parse("xrsapp://xrsApp?m=" + OratorMainActivity.class.getName()
                + "&d=" + Uri.encode("{\"p\":{\"stuId\":\"1001\",\"originPlanId\":\"77\",\"courseId\":\"c9\",\"stuCouId\":\"s9\"}}")));
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(OratorMainActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<OratorMainActivity> main = Robolectric.buildActivity(OratorMainActivity.class, intent);
        started.add(main.setup());
        // The page is still open right after setup, with parameters that came only from the link.
        assertFalse(main.get().isFinishing());
        TextView title = main.get().findViewById(R.id.tv_orator_unrecord_title);
        waitFor(() -> "我的家乡".equals(title.getText().toString()));
        assertEquals("我的家乡", title.getText().toString());
    }

    /**
     * Each pass runs the due main-looper tasks, then sleeps 20 ms so background threads can post
     * results; after 5 s it gives up without failing and leaves the check to the caller.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs tasks posted during the final sleep, so the caller's assertions see
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
