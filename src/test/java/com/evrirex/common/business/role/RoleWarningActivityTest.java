/*
 * Builds the prompt with a bare intent that carries no extras, checks the title and subtitle it
 * fills in by default, and taps the negative button to confirm that the page finishes itself.
 */
package com.evrirex.common.business.role;

import android.content.Intent;
import android.widget.TextView;

import com.evrirex.parentsmeeting.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The role-switch prompt opened as a route page (its parameters in "extrakey_jsonparam"): it shows
 * the built-in question when no configuration overrides it, and "cancel" closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleWarningActivityTest {

    @Test
    public void showsTheQuestionAndCancelCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleWarningActivity.class);
        // setup runs create, start, postCreate, resume and visible, so the views hold their text
        // before the lookups below.
        ActivityController<RoleWarningActivity> controller = Robolectric.buildActivity(RoleWarningActivity.class, intent).setup();
        RoleWarningActivity page = controller.get();
        assertEquals("检测到当前账号为学生身份，是否需要切换至家长身份", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("切换家长身份后将直接进入旁听直播间", ((TextView) page.findViewById(R.id.tv_subtitle)).getText().toString());
        page.findViewById(R.id.btn_negative).performClick();
        assertTrue(page.isFinishing());
        // The remaining lifecycle steps run so the page is torn down before the next test.
        controller.pause().stop().destroy();
    }
}
