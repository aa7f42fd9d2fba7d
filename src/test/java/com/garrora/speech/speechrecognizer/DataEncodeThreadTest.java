/*
 * Checks that losing the online session's web socket ends both the encoder thread and its
 * executor. A loopback ServerSocket accepts the thread's connection and then closes it before any
 * socket handshake. The listener's error result releases a latch, and the thread and its executor
 * are then awaited with time limits.
 */
package com.garrora.speech.speechrecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** The online evaluation's encoder thread and the session's web socket. */
@RunWith(RobolectricTestRunner.class)
public class DataEncodeThreadTest {

    /** Once the session's socket is gone, the encoder thread and its sender thread end. */
    @Test
    public void socketEndEndsTheSessionThreads() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        final int[] errorNo = new int[1];
        // Port 0 picks a free port, the backlog is 1 and only the loopback address is bound;
        // try-with-resources closes the server at the end.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Map<String, String> params = new HashMap<>();
            params.put("pid", "1103801");
            params.put("assess_ref", "apple");
            // Points the session's socket URL at the local server's port.
            params.put("extra_url", "ws://127.0.0.1:" + server.getLocalPort() + "/");
            DataEncodeThread thread = new DataEncodeThread(params, new EvaluatorListener() {
                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onResult(ResultEntity result) {
                    errorNo[0] = result.getErrorNo();
                    failed.countDown();
                }

                @Override
                public void onVolumeUpdate(int volume) {
                }
            }, 1024);
            // One task is queued before start; accept then blocks until the thread connects.
            thread.addTask(1, System.currentTimeMillis());
            thread.start();
            Socket accepted = server.accept();
            // The second task and the stop are sent after the connection exists, so the thread is
            // busy when the connection drops.
            thread.addTask(2, System.currentTimeMillis());
            thread.sendStopMessage();

            // The server drops the connection before the socket opens.
            accepted.close();
            assertTrue(failed.await(5, TimeUnit.SECONDS));
            // The failure is expected to carry error number 1133.
            assertEquals(1133, errorNo[0]);
            thread.join(5000);
            assertFalse(thread.isAlive());
            // The executor is a private field, so it is read through reflection; awaitTermination
            // returns true only once it has shut down and its tasks have finished.
            Field field = DataEncodeThread.class.getDeclaredField("mExecutorService");
            field.setAccessible(true);
            assertTrue(((ExecutorService) field.get(thread)).awaitTermination(5, TimeUnit.SECONDS));
        }
    }
}
