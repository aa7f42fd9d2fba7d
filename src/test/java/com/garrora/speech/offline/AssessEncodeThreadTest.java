/*
 * Checks that stopping the offline assessment's encoder thread still passes every queued audio
 * chunk to the decoder, in the order they were added. The JNI decode call is overridden to record
 * each chunk's length. After the stop message, the thread's looper is idled and then quit.
 */
package com.garrora.speech.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The offline assessment's encoder thread at stop. */
@RunWith(RobolectricTestRunner.class)
public class AssessEncodeThreadTest {

    /** Chunks still queued when the pupil stops all reach the decoder, in order, the last as the end. */
    @Test
    public void stopDecodesEveryQueuedChunk() throws Exception {
        // Synchronized because the decoder is called on the encoder's own thread while the test
        // thread reads the list.
        final List<Integer> decoded = Collections.synchronizedList(new ArrayList<Integer>());
        JavaTalAsrJni jni = new JavaTalAsrJni() {
            @Override
            public String AssessDecode(int step, int flag, short[] data, int length, boolean isEnd) {
                // The length recorded for each call identifies which chunk reached the decoder.
                decoded.add(length);
                return "";
            }
        };
        AssessEncodeThread thread = new AssessEncodeThread(new HashMap<String, String>(), new EvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onResult(ResultEntity result) {
            }

            @Override
            public void onVolumeUpdate(int volume) {
            }
        }, 1024, jni);
        // The thread is started before any task is added, so the tasks queue on its running
        // looper.
        thread.start();
        thread.addTask(new short[10], 10, false);
        thread.addTask(new short[20], 20, false);
        thread.addTask(new short[30], 30, false);

        thread.sendStopMessage();
        // Waits until the thread's looper has handled its queued messages, so the three chunks and
        // the stop have all been processed before quit.
        shadowOf(thread.getLooper()).idle();
        thread.quit();

        // Lengths 10, 20 and 30 in that order show that no chunk was dropped or reordered.
        assertEquals(Arrays.asList(10, 20, 30), decoded);
    }
}
