/*
 * Tests the super speaker plugin through the OldLiveRoom rule. open enters a class with the
 * plugin's properties, registers SuperSpeakerDriver and sends the teacher's notice, then waits for
 * the record start button and the camera report. The upload test builds RecordAndUploadService
 * itself and binds it into the application. run then feeds the service each intent the room
 * started, since Robolectric only queues those intents. The close test sends the unpublish notice
 * and checks that nothing was submitted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver.SuperSpeakerDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The super speaker (plugin 186) of the big live room: the teacher's notice opens the camera page;
 * the pupil records (the sound goes to the recognition, which gives no result here), submits, and
 * the recording service uploads the video and sends the scores, which stay at the base score, then
 * tells the gold won. The system's part, running the service, is played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperSpeakerRoomTest {
    @Rule
    public OldLiveRoom live = new OldLiveRoom();

    /** Enters the class with the super speaker and the teacher opens it: the camera page shows. */
    private void open(String planId) throws Exception {
        String base = live.server.base();
        // The scores are five weights of 20 each with a base score of 80. The upload test expects
        // a score of exactly 80, the base score, because recognition gives no result here.
        live.enter(planId, "{\"moduleId\":186,\"properties\":{\"speechSubmit\":\"" + base + "/speech/submit\","
                + "\"reportOpenCamera\":\"" + base + "/speech/camera\",\"maxVideoTime\":\"60\",\"baseScore\":\"80\","
                + "\"scoreWeight\":\"{\\\"fluentAiScore\\\":20,\\\"emotionAiScore\\\":20,\\\"meanAiScore\\\":20,"
                + "\\\"vocabAiScore\\\":20,\\\"logicAiScore\\\":20}\"}}");
        live.business(SuperSpeakerDriver.class);
        // The interactId "ss" plus the planId is what the submit body must carry back as
        // interactionId, for example "ss4461".
        live.notice("{\"type\":135,\"pub\":true,\"interactId\":\"ss" + planId + "\",\"coursewareId\":\"9\",\"packageId\":4,"
                + "\"pageIds\":\"8\",\"recordTime\":30,\"time\":40,\"gold\":3}");
        waitFor(() -> live.shown(R.id.iv_livevideo_super_speaker_record_video_start));
        // The camera report is requested only after the page opens, so this waits again rather
        // than asserting at once.
        waitFor(() -> live.server.asked.contains("/speech/camera"));
    }

    @Test
    public void recordingIsUploadedAndScored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        live.server.answer("/cloud/upload", "{\"url\":\"https://cdn/speech.mp4\"}");
        live.server.answer("/speech/submit", "{\"gold\":3}");
        XesCloudUploadBusiness.setUploadUrl(app, live.server.base() + "/cloud/upload");
        ServiceController<RecordAndUploadService> service = Robolectric.buildService(RecordAndUploadService.class).create();
        // Binding to this component returns this service's own binder, so the room talks to the
        // same instance that run later starts.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordAndUploadService.class),
                service.get().onBind(null));
        open("4461");
        live.room.findViewById(R.id.iv_livevideo_super_speaker_record_video_start).performClick();
        // The start click only queues a start intent. Without this run, the service never sees the
        // command and its state never reaches RECORDING.
        run(service);
        waitFor(() -> RecordAndUploadService.getState() != null
                && RecordAndUploadService.getState().name().equals("RECORDING"));
        // What the camera recorded.
        try (FileOutputStream out = new FileOutputStream(StorageUtils.getVideoPath())) {
            out.write(new byte[64]);
        }
        // Every media player now reports a duration of 4200 ms. The submitted answerTimeDuration
        // of 5 is checked against this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4200, 0));
        live.room.findViewById(R.id.iv_livevideo_super_speaker_record_video_stop).performClick();
        live.room.findViewById(R.id.iv_livevideo_super_speaker_record_video_submit).performClick();
        // The submit button hides before the second run, so the upload command is already queued.
        waitFor(() -> !live.shown(R.id.iv_livevideo_super_speaker_record_video_submit));
        // This second run delivers the commands that the stop and submit clicks queued.
        run(service);

        waitFor(() -> live.server.asked.contains("/speech/submit"));
        JSONObject sent = new JSONObject(live.body("/speech/submit"));
        assertEquals("ss4461", sent.getString("interactionId"));
        assertEquals("https://cdn/speech.mp4", sent.getString("videoUrl"));
        assertEquals(5, sent.getInt("answerTimeDuration"));
        assertEquals(80, sent.getInt("score"));
        assertTrue(live.server.asked.contains("/cloud/upload"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The 3 gold in the message comes from the answer given for /speech/submit.
        assertEquals("视频上传成功，获得 3 金币！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        service.destroy();
    }

    @Test
    public void teachersCloseEndsThePageUnrecorded() throws Exception {
        open("4465");
        // The same interactId with pub false closes the page the first notice opened.
        live.notice("{\"type\":135,\"pub\":false,\"interactId\":\"ss4465\"}");
        waitFor(() -> !live.shown(R.id.iv_livevideo_super_speaker_record_video_start));
        assertFalse(live.server.asked.contains("/speech/submit"));
    }

    /** Hands the service the commands the room sent it, as the system does. */
    private static void run(ServiceController<RecordAndUploadService> service) {
        Intent intent;
        // This loop drains the queue in the order the room started the service and stops at the
        // first null.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
    }
}
