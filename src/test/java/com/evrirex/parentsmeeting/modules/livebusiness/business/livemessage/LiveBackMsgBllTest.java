package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.openPlayback;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.playbackBusiness;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRoomTest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveBackVideoFragmentBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The playback of a big class (pattern 1, in class) loads its message list with its base
 * businesses: once the class start time is known from the metadata, the player's position asks
 * the chat record from the room's server and the messages show as the playback reaches their
 * times; an empty record is not asked again for half an hour.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBackMsgBllTest extends BusinessRoomTest {
    @Test
    public void playbackReplaysTheChatAtItsTimes() throws Exception {
        server.answer("/chatRecord", "{\"list\":["
                + "{\"sender\":\"t_9ab\",\"id\":5500000,\"text\":{\"msg\":\"同学们好\",\"type\":\"130\",\"name\":\"王老师\"}},"
                + "{\"sender\":\"s_1002ab\",\"id\":9000000,\"text\":{\"msg\":\"老师好\",\"type\":\"130\",\"name\":\"小红\"}}]}");
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback("4391");
        BigLiveBackVideoActivity room = controller.get();
        View window = room.getWindow().getDecorView();

        // The player reports its position: the chat record is asked from the class start on.
        VPlayerCallBack.VPlayerListener player = player(room);
        waitFor(() -> {
            player.onPlaying(5000_000, 60000_000);
            return shows(window, "同学们好");
        });
        // asked from the class start (1000 s) plus the position, on the scale of the message ids
        assertTrue(server.bodies.get(server.asked.indexOf("/chatRecord")).contains("\"time\":6000000"));
        assertFalse(shows(window, "老师好"));
        // The playback goes on, before the classmate's message: the teacher's stays a single line.
        player.onPlaying(5001_000, 60000_000);
        waitFor(() -> true);
        assertEquals(1, ((ListView) room.findViewById(R.id.lv_livevideo_message)).getAdapter().getCount());
        // The classmate's message shows when the playback reaches it.
        waitFor(() -> {
            player.onPlaying(9000_000, 60000_000);
            return shows(window, "老师好");
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyRecordIsNotAskedAgainAtOnce() throws Exception {
        server.answer("/chatRecord", "{\"list\":[]}");
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback("4392");
        VPlayerCallBack.VPlayerListener player = player(controller.get());
        waitFor(() -> {
            player.onPlaying(5000_000, 60000_000);
            return server.asked.contains("/chatRecord");
        });
        for (int second = 6; second < 10; second++) {
            player.onPlaying(second * 1000_000L, 60000_000);
            waitFor(() -> true);
        }
        assertEquals(1, server.asked.stream().filter("/chatRecord"::equals).count());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void onALandscapePhoneTheChatLiesBesideTheVideoBelowTheTopBar() throws Exception {
        chatLiesBesideTheVideoBelowTheTopBar("4393");
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void atSixteenToNineTheChatLiesBesideTheVideoBelowTheTopBar() throws Exception {
        chatLiesBesideTheVideoBelowTheTopBar("4394");
    }

    /** The primary-school playback (skin type 1) keeps its chat in the same place, its own list. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void primarySchoolPlaybacksChatLiesBesideTheVideoBelowTheTopBar() throws Exception {
        chatLiesBesideTheVideoBelowTheTopBar("4395", "\"skinType\":1,");
    }

    /**
     * The teacher's message shows in the chat's place beside the courseware (the rooms' video points:
     * from x3 to x4, from y3 down, below the top bar), apart from the room's back.
     */
    private void chatLiesBesideTheVideoBelowTheTopBar(String planId) throws Exception {
        chatLiesBesideTheVideoBelowTheTopBar(planId, "");
    }

    /** The same, the playback's configs beginning with these JSON members. */
    private void chatLiesBesideTheVideoBelowTheTopBar(String planId, String configs) throws Exception {
        server.answer("/chatRecord", "{\"list\":["
                + "{\"sender\":\"t_9ab\",\"id\":5500000,\"text\":{\"msg\":\"同学们好\",\"type\":\"130\",\"name\":\"王老师\"}}]}");
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback(planId, configs);
        BigLiveBackVideoActivity room = controller.get();
        View window = room.getWindow().getDecorView();
        VPlayerCallBack.VPlayerListener player = player(room);
        waitFor(() -> {
            player.onPlaying(5000_000, 60000_000);
            return shows(window, "同学们好");
        });
        ListView list = room.findViewById(R.id.lv_livevideo_message);
        Rect row = shownRect(list.getChildAt(0));
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        Rect place = new Rect(point.x3, point.y3, point.x4, window.getHeight());
        // the list fills the chat's width, whatever its first message's
        assertTrue(row + " in " + place + " of " + shownRect(list), point.x3 > 0 && place.contains(row)
                && shownRect(list).width() == place.width());
        assertFalse(Rect.intersects(row, shownRect(room.findViewById(R.id.iv_course_video_back))));
        controller.pause().stop().destroy();
    }

    /** Opens the playback, whose chat record and metadata (class start 1000 s) this server gives. */
    private ActivityController<BigLiveBackVideoActivity> enterPlayback(String planId) throws Exception {
        return enterPlayback(planId, "");
    }

    /** The same, its configs beginning with these JSON members. */
    private ActivityController<BigLiveBackVideoActivity> enterPlayback(String planId, String configs) throws Exception {
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, server.enterData(1, planId)
                .replace("\"configs\":{", "\"configs\":{" + configs + "\"fileId\":\"f-" + planId + "\",")
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\"")
                .replace("\"urls\":{", "\"urls\":{\"getChatRecordUrl\":\"" + server.base() + "/chatRecord\","));
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":233}]}");
        server.answer("/metadata", "{\"gotoClassTime\":1000,\"event\":[]}");
        ActivityController<BigLiveBackVideoActivity> controller = openPlayback(planId);
        waitFor(() -> playbackBusiness(controller.get(), LiveBackMsgBll.class) != null
                && server.asked.contains("/metadata"));
        return controller;
    }

    /** The listener through which the page's player reports its position. */
    private static VPlayerCallBack.VPlayerListener player(BigLiveBackVideoActivity room) throws Exception {
        Field field = LiveBackVideoFragmentBase.class.getDeclaredField("wrapListener");
        field.setAccessible(true);
        return (VPlayerCallBack.VPlayerListener) field.get(room.getFragmentManager().findFragmentByTag("liveVideo"));
    }
}
