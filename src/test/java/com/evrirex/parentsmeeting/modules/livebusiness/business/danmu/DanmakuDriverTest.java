package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.enterLive;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.liveBusiness;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.notice;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.teacher;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.waitFor;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver.DanmakuDriver;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The big class with the barrage (plugin 214): the classmates' barrage that the teacher's server
 * sends (notice 10118) scrolls over the video; the student's own, which the room already shows, is
 * not shown twice.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuDriverTest {
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setTalToken("token-1001");
        UserBll.getInstance().saveMyUserInfo(user);
        // Frames come at the vsync cadence as the clock moves: the barrage scrolls without end.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        UserBll.getInstance().clearMyUserInfo();
        server.stop();
    }

    @Test
    public void classmatesBarrageScrollsOverTheVideo() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4393", "[{\"moduleId\":214}]");
        waitFor(() -> liveBusiness(room, DanmakuDriver.class) != null);
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);
        notice(teacher, "{\"type\":10118,\"stuId\":1001,\"stuName\":\"我\",\"message\":\"我的弹幕\"}");
        notice(teacher, "{\"type\":10118,\"stuId\":1002,\"stuName\":\"小红\",\"message\":\"老师讲得好\"}");
        waitFor(() -> shows(window, "老师讲得好"));
        assertFalse(shows(window, "我的弹幕"));
        teacher.logout("end");
        room.finish();
    }
}
