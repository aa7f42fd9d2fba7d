package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo wall (a base business of the big-class room): the teacher's photo wall notice (136)
 * opens the wall with its countdown, the pupil's start opens the camera (a device stand-in, which
 * takes no picture), and the teacher's end closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void wallOpensTheCameraAndClosesWithTheTeacher() throws Exception {
        room.enter("4641", "");
        room.business(PhotoWallDriver.class);
        room.notice("{\"type\":136,\"interactId\":\"pw1\",\"pub\":true,\"time\":60,\"gold\":3}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_start) && room.shown(R.id.tv_cutdown_time));
        room.room.findViewById(R.id.tv_start).performClick();
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_take_photo));
        room.notice("{\"type\":136,\"interactId\":\"pw1\",\"pub\":false}");
        OldLiveRoom.waitFor(() -> !room.shown(R.id.tv_take_photo) && !room.shown(R.id.tv_cutdown_time));
    }
}
