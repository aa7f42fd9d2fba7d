package com.evrirex.parentsmeeting.modules.livevideo.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cover over the live video while the teacher is not in the room. */
@RunWith(RobolectricTestRunner.class)
public class StandLiveVideoActionTest {

    /** After the class the cover is the after-class one, not the cover of the wait before it. */
    @Test
    public void teacherAbsentAfterClassShowsTheAfterClassCover() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        ImageView cover = new ImageView(activity);
        cover.setId(R.id.iv_course_video_teacher_notpresent);
        cover.setVisibility(View.GONE);
        root.addView(cover);
        new StandLiveVideoAction(activity, null, root, "4321").onTeacherNotPresent(false);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(0xFF5B6169, ((GradientDrawable) cover.getBackground()).getColor().getDefaultColor());
    }
}
