package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The yw room (pattern 13, entered on Wi-Fi, so without the mobile-data prompt) loads its yw
 * businesses (its courseware preload answer holds none to download); the yw mark's button is on,
 * and a mark before the class has started is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class YwMarkRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void markBeforeTheClassStartsIsRefused() throws Exception {
        // The yw room preloads its courseware before it builds the class: this class has none.
        room.server.answer("/studentlive/v1/student/courseware/preload", "{}");
        room.onWifi().enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enter("4661", "");
        room.business(YWPraiseDriver.class);
        room.business(YwMarkDriver.class);
        OldLiveRoom.waitFor(() -> room.room.findViewById(R.id.live_business_fl_mark_container) != null
                && room.room.findViewById(R.id.live_business_fl_mark_container).getVisibility() == View.VISIBLE);
        room.room.findViewById(R.id.live_business_fl_mark_container).performClick();
        OldLiveRoom.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && OldLiveRoom.findText(ShadowToast.getLatestToast().getView(), "还没有开始上课哦~") != null);
    }
}
