package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.common.util.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Live rooms of several patterns (1v6 recorded, Youwang, lecture three-screen, English 1v2,
 * multi-mic, half body) read their plugin configuration and load, by reflection, the interaction
 * drivers it names: operation pages, red packages, voice barrage, knowledge marks, video plugins,
 * the teacher's own question and the team PK. Every such driver listed for the room is held by the
 * room after init-module.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomInteractionDriversTest {
    private static final String PLUGIN = "com.evrirex.parentsmeeting.modules.livebusiness.plugin.";
    private static final String[] DRIVERS = {"operationh5.OperationH5IRCDriver", "operationh5.OperationH5IRCDriver1v6",
            "redpackage.driver.RedPackageDriver", "redpackage.driver.RedPackage1v6Driver",
            "redpackage.driver.RedPackage1v2Driver", "redpackage.driver.LecRedPackageDriver",
            "voicebarrage.driver.VoiceBarrageDriver", "voicebarrage.driver.VoiceBarrage1v6Driver",
            "voicebarrage.driver.VoiceBarrageMultiDriver", "ywmark.driver.YwMarkDriver",
            "ywmark.driver.OtherMarkLiveDriver", "videoplugin.driver.VideoPluginDriver",
            "videoplugin.driver.SRVideoPluginDriver", "videoplugin.driver.SignalVideoPluginDriver",
            "selfquestion.driver.QuestionLiveDriver", "teakpk.driver.TeamPKDriver", "teakpk.driver.TeamPKHalfDriver"};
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
    public void roomsLoadTheInteractionDriversTheirPatternsList() throws Exception {
        Set<String> seen = new HashSet<>();
        for (int pattern : new int[]{16, 13, 51, 8, 53, 6}) {
            server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, "45" + pattern));
            server.answer("/initModule", "{\"modules\":[]}");
            Map<String, Object> params = new HashMap<>();
            params.put("planId", "45" + pattern);
            params.put("courseId", "55");
            params.put("stuCouId", "66");
            params.put("bizId", "3");
            params.put("enterTime", String.valueOf(System.currentTimeMillis()));
            params.put("pattern", String.valueOf(pattern));
            params.put("variety", "0");
            Bundle bundle = new Bundle();
            bundle.putString("liveParams", GsonUtils.toJson(params));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle);
            ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
            LiveActivity activity = controller.get();
            long end = System.currentTimeMillis() + 15000;
            while (activity.mLiveController.getActivePluginMap().isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
            Map<String, ?> active = activity.mLiveController.getActivePluginMap();
            for (PluginConfData conf : activity.mLiveController.getPluginConfList()) {
                for (String driver : DRIVERS) {
                    if (conf.getClassName().equals(PLUGIN + driver)) {
                        assertTrue(pattern + " " + driver, active.containsKey(PLUGIN + driver));
                        seen.add(driver);
                    }
                }
            }
            controller.pause().stop().destroy();
        }
        for (String driver : DRIVERS) {
            assertTrue(driver, seen.contains(driver));
        }
    }
}
