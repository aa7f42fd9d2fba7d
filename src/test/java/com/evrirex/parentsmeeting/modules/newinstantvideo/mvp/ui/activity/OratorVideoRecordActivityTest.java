/*
 * Builds the recording screen with a study plan whose JSON gives planId 77 and a 60 s record
 * length. It then feeds the screen two gallery picks through the gallery intent it starts, each as
 * a LocalMedia result. The 10 s pick must raise a tip dialog and start nothing. The 20 s pick,
 * made after the picker's tap guard has passed, must start the preview screen. That preview's JSON
 * must carry the gallery type, the plan id and the path of a copy holding the content Uri's bytes.
 * The pick helper resets the dialog shadow first, so each call reads only its own tip.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2.RecordVideoView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A gallery video is checked against the plan's length, then copied from its content Uri (the
 * served picture selector gives no getUri) and previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class OratorVideoRecordActivityTest {

    @Test
    public void refusesTooShortAndCopiesAGalleryVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera, audio and storage permissions are granted on the application before the
        // activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OratorParams params = new OratorParams();
        params.setStuId("1001");
        // Two extras: the serialized params holding stuId 1001, and a JSON string whose planId 77
        // must come back in the preview's JSON.
        Intent intent = new Intent(app, OratorVideoRecordActivity.class).putExtra("ORATOR_COMMON_ARGS_KEY", params)
                .putExtra("ORATOR_JSON_ARGS_KEY", "{\"planId\":\"77\",\"recordDuration\":60}");
        ActivityController<OratorVideoRecordActivity> controller = Robolectric.buildActivity(OratorVideoRecordActivity.class, intent).setup();
        OratorVideoRecordActivity activity = controller.get();
        RecordVideoView recordView = activity.findViewById(R.id.orator_activity_record_recordview);
        Uri content = Uri.parse("content://media/external/video/media/5");
        // Registering a stream on the shadow resolver makes the content Uri readable; its five
        // bytes "video" are what the copied file must hold later.
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream("video".getBytes()));

        // The 10_000 ms pick is refused: the tip's title is returned, and the next assertion shows
        // no other screen was started.
        assertEquals("视频时长不能超过1分钟", pick(activity, recordView, content, 10_000));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Thread.sleep(1000); // the picker drops a second tap within 800 ms
        assertNull(pick(activity, recordView, content, 20_000));
        Intent preview = null;
        // Polls for up to 5 s, idling the main looper every 20 ms until the preview intent
        // appears. If it never does, preview stays null and the next line fails with a
        // NullPointerException rather than an assertion.
        for (long end = System.currentTimeMillis() + 5000; preview == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(activity).getNextStartedActivity();
        }
        String json = preview.getStringExtra(OratorVideoPreviewActivity.EXTRA_PREVIEW_PARAMS);
        assertTrue(json, json.contains("\"videoType\":\"GALLERY\"") && json.contains("\"planId\":\"77\""));
        // The regex keeps only the videoUrl value from the preview JSON. The copy is named a.mp4,
        // the file name of the real path, while its content comes from the registered content Uri.
        File copy = new File(json.replaceAll(".*\"videoUrl\":\"([^\"]*)\".*", "$1"));
        assertEquals("a.mp4", copy.getName());
        assertEquals("video", new String(Files.readAllBytes(copy.toPath())));
        controller.pause().stop().destroy();
    }

    /** Picks a video in the gallery; the title of the tip shown, or null. */
    private static String pick(Activity activity, RecordVideoView recordView, Uri content, long duration) {
        // Clears earlier dialogs so getLatestDialog can only return a tip raised by this pick.
        ShadowDialog.reset();
        recordView.action(ControllerView.ActionType.Gallery);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        LocalMedia media = new LocalMedia();
        // The path is the content Uri and the real path points at a storage file that does not
        // exist, so the bytes can only come through the content resolver.
        media.setPath(content.toString());
        media.setRealPath("/storage/emulated/0/DCIM/a.mp4");
        media.setDuration(duration);
        // Delivers the chosen media to the activity as if the gallery intent it just started had
        // returned RESULT_OK.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no dialog was shown; otherwise the tip's title view text is returned.
        return ShadowDialog.getLatestDialog() == null ? null
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_orator_dialog_title)).getText().toString();
    }
}
