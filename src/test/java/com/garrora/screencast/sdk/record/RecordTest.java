/*
 * Records through a camera preview and checks that completion is reported with the file the
 * request named. Recording is started and stopped with bounded polling, because isRecord and the
 * completion callback change after a delay. The main looper is idled while waiting for completion,
 * and the record is released before the path is compared.
 */
package com.garrora.screencast.sdk.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garrora.screencast.opengl.CameraPreviewView;
import com.garrora.screencast.sdk.preview.PreviewRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** A camera recording and its output file. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /** The recording ends in the file the request names. */
    @Test
    public void recordingCompletesInTheRequestedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File out = new File(app.getCacheDir(), "talk.mp4");
        // The encoders' stand-ins write nothing; the file is there as a written one would be.
        assertTrue(out.createNewFile());
        // The output path and the 1280 by 720 size are the same as those given to the preview
        // request.
        RecordRequest request = new RecordRequest(app, out.getPath(), 1280, 720, true, 0, 0f, 0f, null);
        Record record = new Record(new PreviewRequest(new CameraPreviewView(app), 1280, 720, true), request);
        // A one-slot array lets the anonymous listener store the file it receives.
        final File[] completed = new File[1];
        record.onCompleted(new OnRecordListener() {
            @Override
            public void onCompleted(File file) {
                completed[0] = file;
            }

            @Override
            public void onError(String message) {
            }
        });

        record.start();
        // Waits up to 500 rounds of 10 ms, about 5 s, for the recording to start before stopping
        // it.
        for (int i = 0; i < 500 && !record.isRecord(); i++) {
            Thread.sleep(10);
        }
        assertTrue(record.isRecord());
        record.stop();
        for (int i = 0; i < 500 && completed[0] == null; i++) {
            Thread.sleep(10);
            // Each round also runs the tasks queued on the main looper, so a completion delivered
            // there can reach the listener.
            ShadowLooper.idleMainLooper();
        }
        record.release();

        // A missing completion compares as null, so the failure shows the expected path instead of
        // throwing.
        assertEquals(out.getAbsolutePath(), completed[0] == null ? null : completed[0].getAbsolutePath());
    }
}
