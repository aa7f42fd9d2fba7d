package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5Driver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The common H5 drivers of the big-class room: the new one (a base business) opens and closes the
 * teacher's H5 page on notice 172; the old one (module 112) opens its page on notice 137, and an
 * exam (h5Type 1) in the vertical exam screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonH5RoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void publishedH5OpensAndClosesThePage() throws Exception {
        room.enter("4521", "");
        room.business(NewLiveCommonH5Driver.class);
        assertFalse(room.shown(R.id.live_business_live_commonh5_webview_container));
        String page = "\"h5Type\":12,\"h5Url\":\"" + room.server.base() + "/h5/index.html\",\"interactId\":\"i1\"";
        room.notice("{\"type\":172,\"pub\":true," + page + "}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_live_commonh5_webview_container));
        room.notice("{\"type\":172,\"pub\":false," + page + "}");
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_live_commonh5_webview_container));
    }

    @Test
    public void oldDriverOpensItsPageAndTheExamScreen() throws Exception {
        room.enter("4522", "{\"moduleId\":112,\"pluginName\":\"commonh5\",\"properties\":{\"h5TimeoutMS\":\"5000\"}}");
        room.business(LiveCommonH5Driver.class);
        room.notice("{\"type\":137,\"pub\":true,\"h5Type\":2,\"h5Url\":\"" + room.server.base()
                + "/game/index.html\",\"interactId\":\"g1\"}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_live_commonh5_webview_container));

        room.notice("{\"type\":137,\"pub\":true,\"h5Type\":1,\"h5Url\":\"" + room.server.base()
                + "/exam/index.html\",\"interactId\":\"e1\",\"ratio\":1}");
        Intent[] exam = new Intent[1];
        OldLiveRoom.waitFor(() -> (exam[0] = shadowOf(room.room).getNextStartedActivity()) != null
                && ExamVerticalActivity.class.getName().equals(exam[0].getComponent().getClassName()));
        assertEquals("e1", exam[0].getStringExtra("interactId"));
        assertEquals(5000, exam[0].getIntExtra("h5TimeoutMS", 0));
        assertEquals("4522", exam[0].getStringExtra("planId"));
        ExamVerticalActivity screen = Robolectric.buildActivity(ExamVerticalActivity.class, exam[0]).setup().get();
        assertFalse(screen.isFinishing());
        screen.finish();
    }
}
