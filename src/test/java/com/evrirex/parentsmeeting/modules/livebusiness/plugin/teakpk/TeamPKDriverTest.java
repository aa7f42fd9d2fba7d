package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager.TeamCeremonyPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The team PK of a live room (TeamPKDriver, in the common plugins; pattern 13): a pupil who enters within the
 * grouping time before class is grouped and sees the welcome ceremony with its looping war
 * background; pausing and resuming the room only mutes and restores the PK sounds; the marquee's end
 * shows the start button, whose tap ends the ceremony.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPKDriverTest {
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void groupingOpensTheCeremonyWhoseSoundSurvivesPause() throws Exception {
        long start = System.currentTimeMillis() / 1000 + 60;
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(13, "4331").replace("\"startStampTime\":0",
                "\"startStampTime\":" + start));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"teakpk.TeamPKDriver\",\"properties\":{\"maxDelayMS\":\"1\","
                + "\"pkForceGroupUrl\":\"" + server.base() + "/forceGroup\"}}]}");
        server.answer("/forceGroup", "{\"groupId\":1,\"pkId\":7,\"groups\":[{\"groupId\":1,\"groupName\":\"red\","
                + "\"list\":[{\"extra\":{\"englishName\":\"Amy\"}}]},{\"groupId\":2,\"groupName\":\"blue\","
                + "\"list\":[{\"extra\":{\"englishName\":\"Bob\"}}]}]}");
        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4331");
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("pattern", "13");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        // frames move the clock only as the waits do (a running frame moves it 15 ms): the ceremony's
        // countdown closes it by that clock
        ShadowChoreographer.setPaused(true);
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle)).setup();
        View window = room.get().getWindow().getDecorView();
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, TeamCeremonyPager.class) != null);
        assertTrue(server.asked.contains("/forceGroup"));
        TeamCeremonyPager page = CoursewareRoom.find(window, TeamCeremonyPager.class);
        Field field = page.soundPoolHelper.getClass().getDeclaredField("mSoundPool");
        field.setAccessible(true);
        ShadowSoundPool sounds = Shadow.extract((SoundPool) field.get(page.soundPoolHelper));
        sounds.notifyResourceLoaded(R.raw.teampk_war_bg_new, true);

        room.pause();
        room.resume();
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.teampk_war_bg_new).size());
        assertEquals(-1, sounds.getResourcePlaybacks(R.raw.teampk_war_bg_new).get(0).loop);

        // the marquee's end shows the pupil's group and the start button, whose tap ends the ceremony
        View startPk = page.findViewById(R.id.btn_start_pk);
        CoursewareRoom.waitFor(() -> startPk.getVisibility() == View.VISIBLE);
        assertTrue(startPk.isShown() && OldLiveRoom.shows(page, "Amy"));
        startPk.performClick();
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, TeamCeremonyPager.class) == null);
        room.pause().stop().destroy();
    }
}
