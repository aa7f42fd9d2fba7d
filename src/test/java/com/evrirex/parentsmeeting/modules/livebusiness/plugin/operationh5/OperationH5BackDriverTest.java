/*
 * Checks that, in a playback room, the recording's metadata event opens the operation page only
 * once the player reaches its start. setUp points the static LiveInterConfig.HTTP_HOST at a local
 * LiveRoomServer, and tearDown puts the old host back and stops the server. The test first answers
 * /metadata and then opens the room. It waits for the metadata list, drives two play positions and
 * looks for OperationH5View in the window after each.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.base.live.framework.playback.LivePlayBackController;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager.OperationH5View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The operation page of a playback room (OperationH5BackDriver, in the playback common plugins):
 * the recording's shopping package (metadata 160, from 5 s) opens the module's operation page when
 * the player reaches it, not before.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationH5BackDriverTest {
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        // Saved so tearDown can restore the static host, which later tests also read.
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void shoppingPackageOpensThePageWhenPlayed() {
        // Answered before the room opens, so the room's metadata request gets this single
        // category-160 event, running from beginTime 5 to endTime 30.
        server.answer("/metadata", "{\"gotoClassTime\":0,\"event\":[{\"category\":160,\"ActionTs\":5,\"beginTime\":5,"
                + "\"endTime\":30,\"properties\":{\"active\":{\"active\":[{\"id\":1}]}}}]}");
        // true opens a playback room, and the module's lightliveTaichiMobile property is the
        // address the page must load.
        ActivityController<? extends BaseLiveActivity> room = CoursewareRoom.open(server, 2, true,
                "{\"moduleId\":\"operationh5.OperationH5Driver\",\"properties\":{\"lightliveTaichiMobile\":\""
                        + server.base() + "/shop.html\"}}");
        LivePlayBackController playback = (LivePlayBackController) CoursewareRoom.room(room.get());
        // Playing before the list arrives would match no event, so the later null check could pass
        // without testing the timing.
        CoursewareRoom.waitFor(() -> playback.getMetaDataList() != null);
        View window = room.get().getWindow().getDecorView();
        playback.doPlaying(3000, 60000);
        // Runs the queued main-thread work, so any page that position 3000 posted would already be
        // in the window.
        ShadowLooper.idleMainLooper();
        assertNull(CoursewareRoom.find(window, OperationH5View.class));

        playback.doPlaying(5000, 60000);
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, OperationH5View.class) != null);
        OperationH5View page = CoursewareRoom.find(window, OperationH5View.class);
        // The page's web view must hold exactly the module's configured address.
        assertEquals(server.base() + "/shop.html", CoursewareRoom.find(page, CacheWebView.class).getUrl());
        room.pause().stop().destroy();
    }
}
