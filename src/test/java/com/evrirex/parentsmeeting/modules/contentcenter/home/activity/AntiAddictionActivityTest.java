/*
 * Tests for the anti-addiction prompt, each started through an ActivityController with the level
 * in the TAG_AA_TYPE extra. Every controller goes through track, so the @After method drives any
 * screen that is still alive through pause, stop and destroy. The first two tests first store a
 * configuration with reminders on under "antiAddiction". Level 3 is checked for its texts and its
 * confirm button, and level 1 for its settings button. A launch without any level must close at
 * once.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.ArrayList;

/**
 * The anti-addiction prompt shows the text of its level and closes on confirm or on its settings
 * button.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionActivityTest {

    /** The screens this test started, finished after it. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Records the controller and returns it unchanged, so it can wrap a build chain inline.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        started.add(controller);
        return controller;
    }

    @After
    public void finishScreens() {
        for (ActivityController<?> controller : started) {
            // A screen that has already been destroyed is left alone.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void showsTheNightPromptAndClosesOnConfirm() {
        // the configuration as the app's config centre stores it: reminders on
        ShareDataManager.getInstance().put("antiAddiction", "{\"supportAntiAddi\":1}", 2);
        // Level 3 is expected to show 好好睡一觉吧 with a 好的 button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntiAddictionActivity.class)
                .putExtra(AntiAddictionActivity.TAG_AA_TYPE, 3);
        ActivityController<AntiAddictionActivity> controller =
                track(Robolectric.buildActivity(AntiAddictionActivity.class, intent).setup());
        AntiAddictionActivity activity = controller.get();
        // Setup must leave the prompt open before the click.
        assertFalse(activity.isFinishing());
        assertEquals("好好睡一觉吧", ((TextView) activity.findViewById(R.id.tv_tiltle)).getText().toString());
        TextView confirm = activity.findViewById(R.id.tv_comfirm);
        assertEquals("好的", confirm.getText().toString());
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }

    /** 防沉迷设置 hands its route to the router (its screen is not in the project) and closes the prompt. */
    @Test
    public void theSettingsButtonSendsItsRouteAndCloses() {
        ShareDataManager.getInstance().put("antiAddiction", "{\"supportAntiAddi\":1}", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntiAddictionActivity.class)
                .putExtra(AntiAddictionActivity.TAG_AA_TYPE, 1);
        AntiAddictionActivity activity =
                track(Robolectric.buildActivity(AntiAddictionActivity.class, intent).setup()).get();
        // Clearing the log first means that only messages written by the click are searched.
        ShadowLog.clear();
        activity.findViewById(R.id.tv_antiSettings).performClick();
        // The router logs "no route for" followed by the route under the tag EvriRexRouter, and
        // this checks the settings route it was given.
        assertTrue(ShadowLog.getLogsForTag("EvriRexRouter").stream()
                .anyMatch(l -> l.msg.equals("no route for /contentbase/antiAddiction/settings/xrsmodule")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutALevel() {
        // This intent has no level extra, and this test stores no configuration.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntiAddictionActivity.class);
        ActivityController<AntiAddictionActivity> controller =
                track(Robolectric.buildActivity(AntiAddictionActivity.class, intent).setup());
        // The prompt must already be finishing right after setup.
        assertTrue(controller.get().isFinishing());
    }
}
