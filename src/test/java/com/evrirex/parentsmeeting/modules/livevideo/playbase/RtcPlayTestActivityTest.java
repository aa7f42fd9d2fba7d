package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.evrirex.parentsmeeting.modules.livevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The RTC play test screen, opened by its manifest entry: it shows the room/user/teacher form over
 * the play area, and its play button tells that playing here is no longer supported.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcPlayTestActivityTest {

    @Test
    public void playTellsItIsNoLongerSupported() {
        ActivityController<RtcPlayTestActivity> controller = Robolectric.buildActivity(RtcPlayTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RtcPlayTestActivity.class)).setup();
        RtcPlayTestActivity screen = controller.get();
        assertNotNull(screen.findViewById(R.id.test_roomid));
        assertNotNull(screen.findViewById(R.id.play_content));
        screen.findViewById(R.id.test_pause).performClick();
        screen.findViewById(R.id.test_play).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已不支持", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
