/*
 * Robolectric tests of GradeSwitchPager, each attached to a plain Activity tracked for teardown.
 * The first test feeds one group with two child grades, with the first grade as the current one.
 * It shows the pager, calls onItemClick for the second grade, lets 400 ms of main-looper time pass
 * and then checks the stored selection, the selected flags and the listener calls. The second test
 * shows an empty group list and expects the empty callback given to show to run.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.grade.XesGradeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grade switch lists the grade groups; a picked grade is stored as the selected grade, marked
 * selected in the list and reported to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GradeSwitchPagerTest {

    /** The screens this test started, finished after it. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Records the controller and returns it unchanged, so a build chain can be wrapped inline.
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
    public void storesTheChosenGrade() {
        Activity activity = track(Robolectric.buildActivity(Activity.class).setup()).get();
        XesGradeEntity first = new XesGradeEntity("一年级", "1");
        XesGradeEntity second = new XesGradeEntity("二年级", "2");
        // The group grade 小学 with id 100 holds the two child grades.
        XesGradeEntity primary = new XesGradeEntity("小学", "100");
        primary.setChildGradeList(new ArrayList<>(Arrays.asList(first, second)));
        List<XesGradeEntity> groups = new ArrayList<>();
        groups.add(primary);

        final List<XesGradeEntity> picked = new ArrayList<>();
        // One-element arrays let the anonymous listener and the lambdas change the counts.
        final int[] refreshed = {0};
        GradeSwitchPager pager = new GradeSwitchPager(activity);
        pager.setOnClickGradeListener(new GradeSwitchPager.OnClickGradeListener() {
            @Override
            public void onRefreshUI() {
                refreshed[0]++;
            }

            @Override
            public void onClickGrade(XesGradeEntity xesGradeEntity, boolean cancelable) {
                picked.add(xesGradeEntity);
            }

            @Override
            public void onGetHighSchoolApp(String gradeId) {
            }
        });
        // first is passed as the current grade and the second argument is null.
        pager.setData("选择年级", null, first, groups);
        final boolean[] empty = {false};
        // The third argument runs only when there is nothing to show, so it must not run with one
        // group.
        pager.show(true, false, () -> empty[0] = true);
        assertFalse(empty[0]);

        // what the grade grid calls when a grade is tapped
        pager.onItemClick(null, 1, second);
        // The assertions below hold only after 400 ms of main-looper time has passed since the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        // The picked grade 2 must be stored both as the selected entity and as the selected id.
        assertEquals("2", XesGradeUtils.getSelectGradeEntity().getGradeId());
        assertEquals("2", XesGradeUtils.getSelectGradeId());
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        // The listener must get exactly one onClickGrade with the same second object and exactly
        // one onRefreshUI.
        assertEquals(1, picked.size());
        assertSame(second, picked.get(0));
        assertEquals(1, refreshed[0]);
    }

    @Test
    public void anEmptyListIsReportedAndNotShown() {
        Activity activity = track(Robolectric.buildActivity(Activity.class).setup()).get();
        GradeSwitchPager pager = new GradeSwitchPager(activity);
        // An empty group list with no current grade.
        pager.setData("选择年级", null, null, new ArrayList<>());
        final boolean[] empty = {false};
        pager.show(true, false, () -> empty[0] = true);
        assertTrue(empty[0]);
    }
}
