package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall;

import static com.evrirex.base.live.framework.live.LiveRoomServer.tap;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    /**
     * On a landscape phone the wall's 开始拍照 lies at its foot and takes the finger; the camera then
     * fills the page, 拍照/翻转 at its foot over the bottom bar, the countdown and close under the
     * room's top bar, and a finger on close brings 开始拍照 back.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void wallLiesOverThePageAndItsButtonsTakeTheFinger() throws Exception {
        room.enter("4641", "");
        room.business(PhotoWallDriver.class);
        room.notice("{\"type\":136,\"interactId\":\"pw1\",\"pub\":true,\"time\":60,\"gold\":3}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_start) && room.shown(R.id.tv_cutdown_time));
        View window = room.room.getWindow().getDecorView();
        Rect start = shownRect(room.room.findViewById(R.id.tv_start));
        assertTrue(start.toString(), start.top > window.getHeight() / 2 && start.bottom <= window.getHeight());
        tap(room.room, room.room.findViewById(R.id.tv_start));
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_take_photo));
        Rect camera = shownRect(room.room.findViewById(R.id.camera_photo_container));
        Rect take = shownRect(room.room.findViewById(R.id.tv_take_photo));
        Rect turn = shownRect(room.room.findViewById(R.id.tv_overturn));
        Rect close = shownRect(room.room.findViewById(R.id.iv_close_photo));
        Rect time = shownRect(room.room.findViewById(R.id.tv_cutdown_time));
        Rect topBar = shownRect(room.room.findViewById(R.id.rl_video_mediacontroller_info_panel));
        Rect bottomBar = shownRect(room.room.findViewById(R.id.live_business_shape_mediactr_bg_rl));
        assertTrue(camera + " " + take + " " + turn + " " + close + " " + time, camera.width() == window.getWidth()
                && camera.height() == window.getHeight() && take.top > camera.centerY() && take.bottom <= bottomBar.top
                && take.right <= turn.left && close.top >= topBar.bottom && time.top >= topBar.bottom && close.bottom < camera.centerY());
        tap(room.room, room.room.findViewById(R.id.iv_close_photo));
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_start) && !room.shown(R.id.tv_take_photo));
    }
}
