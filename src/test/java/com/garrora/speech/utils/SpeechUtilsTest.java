/*
 * Robolectric test that fakes the binding of SpeechService and checks that calls made on
 * SpeechUtils before the connection arrives still reach the service. The test registers a
 * FakeService as the binder for the service intent. It then calls prepar and startRecog while the
 * main looper is paused, idles the looper so the connection is delivered, and waits on two latches
 * that the fake's overrides count down. forget clears the static singleton and the static service
 * reference before and after each test, because both persist across tests in the same process.
 */
package com.garrora.speech.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garrora.speech.service.SpeechService;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.IOnFileDownloadProgress;
import com.garrora.speech.speechrecognizer.IOnFileSuccess;
import com.garrora.speech.speechrecognizer.IRecogCallback;
import com.garrora.speech.speechrecognizer.ISpeechRecogInterface;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Commands asked for before the speech service is bound are all sent once it is. */
@RunWith(RobolectricTestRunner.class)
public class SpeechUtilsTest {

    @Before
    public void setUp() throws Exception {
        // Clears static state left by an earlier test, so getInstance builds a new helper and no
        // service is already connected.
        forget();
    }

    @After
    public void tearDown() throws Exception {
        // Clears again so that later tests in the same process do not see this test's fake
        // service.
        forget();
    }

    @Test
    public void prepareAndStartBeforeBindingBothReachTheService() throws Exception {
        // Each latch starts at 1 and is counted down by the matching override; await returns true
        // only if that method ran.
        final CountDownLatch prepared = new CountDownLatch(1);
        final CountDownLatch started = new CountDownLatch(1);
        // Only the two methods under test are overridden; every other call lands on the empty
        // FakeService bodies.
        ISpeechRecogInterface.Stub service = new FakeService() {
            @Override
            public void initLanguage(int language, String tag, IOnFileSuccess callback) {
                prepared.countDown();
            }

            @Override
            public void startRecog(SpeechParamEntity param, IRecogCallback callback) {
                started.countDown();
            }
        };
        // Robolectric hands the fake service only to a bindService call whose intent equals this
        // one, action included; with any other intent there is no connection and both awaits fail
        // after 5 seconds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechService.class)
                .setAction("START_SPEECH_RECOG_SERVICE");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), SpeechService.class), service);

        SpeechUtils speechUtils = SpeechUtils.getInstance(RuntimeEnvironment.getApplication());
        // Called before the looper is idled, so the service is not connected yet; these are the
        // commands that have to be held until binding.
        speechUtils.prepar();
        speechUtils.startRecog(new SpeechParamEntity(), new EvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onResult(ResultEntity result) {
            }

            @Override
            public void onVolumeUpdate(int volume) {
            }
        });
        // Runs the tasks posted to the main looper, which in Robolectric include the
        // onServiceConnected delivery; the queued calls can reach the fake only after this.
        shadowOf(Looper.getMainLooper()).idle();

        // The awaits check that both calls arrived, not the order in which they arrived.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(prepared.await(5, TimeUnit.SECONDS));
    }

    /** The helper and its service stay for the process; each test starts without them. */
    private static void forget() throws Exception {
        // The singleton field is private, so it is cleared by reflection; mSpeechRecogInter is
        // reachable from this package and is set directly.
        Field field = SpeechUtils.class.getDeclaredField("speechUtils");
        field.setAccessible(true);
        field.set(null, null);
        SpeechUtils.mSpeechRecogInter = null;
    }

    /**
     * The abstract Stub requires every method; here the bodies do nothing and the boolean queries
     * give false.
     */
    private static class FakeService extends ISpeechRecogInterface.Stub {
        @Override
        public void initLanguage(int language, String tag, IOnFileSuccess callback) {
        }

        @Override
        public void setProgressListener(IOnFileDownloadProgress listener) {
        }

        @Override
        public void startRecog(SpeechParamEntity param, IRecogCallback callback) {
        }

        @Override
        public void transferData(byte[] data, int size) {
        }

        @Override
        public void cancel() {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isRecogOfflineSuccess() {
            return false;
        }

        @Override
        public boolean isOfflineFail() {
            return false;
        }

        @Override
        public boolean isOfflineSuccess() {
            return false;
        }

        @Override
        public void setPause(boolean pause) {
        }

        @Override
        public void reSubmit() {
        }

        @Override
        public void checkRecogCPUPerformance(IRecogCallback callback) {
        }
    }
}
