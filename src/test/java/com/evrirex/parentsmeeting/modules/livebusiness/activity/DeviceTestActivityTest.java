/*
 * Drives DeviceTestActivity through its speaker, microphone and camera steps by clicking its
 * buttons, and checks the views shown and the step and status stored in ShareDataManager. A static
 * ShadowAudioRecord source feeds every recorder read, and a shared thread reference with a latch
 * can park the recorder thread inside a read. The first test uses this to stop recording only
 * while no read is finishing. The second test seeds the stored step and status beforehand, then
 * checks that the activity opens straight on the result page. waitFor polls a condition while
 * running the main looper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The pre-class device test opened with the intent LiveVideoDispatcher builds: the speaker, the
 * microphone (AudioRecord, here fed by a talking source) and the camera (the recording SDK's
 * stand-in, which gives no picture) are checked step by step, and the result page shows the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestActivityTest {

    /**
     * Both tests open the activity with this intent, which carries the lesson's JSON (planId 4321,
     * pattern 1) under "extrakey_jsonparam".
     */
    private static Intent dispatched() {
        return new Intent(RuntimeEnvironment.getApplication(), DeviceTestActivity.class)
                .putExtra("extrakey_jsonparam", "{\"planId\":\"4321\",\"courseId\":\"55\",\"pattern\":1}");
    }

    @After
    public void quiet() {
        // The source is static on ShadowAudioRecord, so clearing it keeps the talking source from
        // feeding recorders in later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void checksTheMicrophoneAndCameraAndShowsTheOutcome() throws Exception {
        // going to class dispatches the lesson again: its requests stay on this machine
        LocalServer.shared().pointAppAtIt();
        // the app's one recorder as a fresh start has it, not as an earlier test's room left it
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the recorder can be held inside a read, so that no volume report is on its way as the test stops it
        java.util.concurrent.atomic.AtomicReference<Thread> held = new java.util.concurrent.atomic.AtomicReference<>();
        // Counted down from inside the hold loop, so awaiting it proves the recorder thread is
        // parked mid-read.
        java.util.concurrent.CountDownLatch holding = new java.util.concurrent.CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every byte set to 100 gives a steady nonzero signal, so the recorder has a
                // volume to report to the wave view.
                Arrays.fill(data, offset, offset + size, (byte) 100);
                try {
                    // Sleeping 40 ms per read paces the recorder thread instead of letting it spin
                    // through reads.
                    Thread.sleep(40);
                    // While held names this thread, the read does not return; it checks every 5
                    // ms, and setting held to null releases it.
                    while (held.get() == Thread.currentThread()) {
                        holding.countDown();
                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so that the recorder thread's own loop can still
                    // see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ActivityController<DeviceTestActivity> controller = Robolectric.buildActivity(DeviceTestActivity.class, dispatched()).setup();
        DeviceTestActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_play_sound).getVisibility());
        assertEquals(1, ShareDataManager.getInstance().getInt(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STEP, 0, 2));

        // microphone: the voice reaches the wave view
        activity.findViewById(R.id.tv_can_hear).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_record_sound).getVisibility());
        LineWaveVoiceView wave = activity.findViewById(R.id.lrvv_record_sound);
        waitFor(wave::isRecording);
        assertEquals(View.VISIBLE, wave.getVisibility());

        // camera: the preview surface is put up, but the stand-in camera sends no picture
        held.set(org.robolectric.util.ReflectionHelpers.getField(
                com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper.getInstance(), "audioRecordThread"));
        // Clicking tv_can_record only after the recorder is parked means the stop lands while no
        // volume report is under way; waiting more than 15 s fails the test.
        assertTrue(holding.await(15, java.util.concurrent.TimeUnit.SECONDS));
        activity.findViewById(R.id.tv_can_record).performClick();
        // Releasing after the click lets the parked read return into a recorder that is already
        // stopped.
        held.set(null);
        // Advances the main looper 200 ms so posted UI work runs before the recording flag is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> !wave.isRecording());
        android.view.ViewGroup window = activity.findViewById(R.id.rela_camera_window);
        assertTrue(window.getChildAt(0) instanceof GLSurfaceView);
        activity.findViewById(R.id.tv_cannot_camera).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cons_camera_error).getVisibility());
        activity.findViewById(R.id.tv_camera_ignore_test).performClick();

        TextView result = activity.findViewById(R.id.tv_network_select_success);
        // Marking the camera as failed and then ignoring it leads to the poor-device result and
        // stores status 2.
        assertEquals("设备检测不佳，建议调试后再上课", result.getText().toString());
        assertEquals(2, ShareDataManager.getInstance().getInt(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STATUS, 0, 2));
        TextView gotoClass = activity.findViewById(R.id.tv_goto_class);
        // Each poll moves the main looper on 500 ms, so the delayed bottom button can appear
        // within the 15 s limit.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity.findViewById(R.id.cons_network_result_bottom_3).getVisibility() == View.VISIBLE;
        });
        assertEquals("忽略，进入课堂", gotoClass.getText().toString());

        activity.findViewById(R.id.cons_network_result_bottom_3).performClick();
        // Going on to class stores step 3 and finishes the activity.
        assertEquals(3, ShareDataManager.getInstance().getInt(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STEP, 0, 2));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void aTestLeftAtTheResultPageResumesThereWithItsStoredFailure() {
        // Step 2 and status 2 stand for a check left on the result page with a failure.
        ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STEP, 2, 2);
        ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STATUS, 2, 2);
        DeviceTestActivity activity = Robolectric.buildActivity(DeviceTestActivity.class, dispatched()).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.cons_play_sound).getVisibility());
        assertEquals("设备检测不佳，建议调试后再上课",
                ((TextView) activity.findViewById(R.id.tv_network_select_success)).getText().toString());
        activity.finish();
    }

    /**
     * Fails with "timed out" after 15 s of wall time; between polls it runs the due main-looper
     * work and sleeps 20 ms so the recorder thread can progress.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
