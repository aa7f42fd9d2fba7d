package com.evrirex.parentsmeeting.modules.livebusiness.business;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A student (1001) signed in, the rooms' server on 127.0.0.1, and frames at the vsync cadence as
 * the clock moves (the barrage and the room's animations run without end).
 */
public abstract class BusinessRoomTest {
    protected LiveRoomServer server;
    private String oldHost;

    @Before
    public void signIn() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setTalToken("token-1001");
        UserBll.getInstance().saveMyUserInfo(user);
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void signOut() {
        // A finished room that is never destroyed keeps its businesses registered in the
        // process's managers, where the next room's businesses would reach them.
        BusinessRooms.destroyOpened();
        LiveInterConfig.HTTP_HOST = oldHost;
        UserBll.getInstance().clearMyUserInfo();
        server.stop();
    }
}
