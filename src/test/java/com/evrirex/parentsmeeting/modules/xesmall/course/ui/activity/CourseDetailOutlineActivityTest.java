/*
 * Checks that the course outline screen, opened through intentTo from another activity, lists the
 * chapters it was given. It captures the started intent, builds the outline activity from it, lays
 * out its list at a fixed size and reads a header row and a lesson row.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailOutlineActivityTest {

    /**
     * Builds one outline entry; item type 2 is shown by the test as a header row and item type 1
     * as a lesson row with its serial number as the index.
     */
    private static CourseOutlineEntity.OutlineChapterEntity chapter(int itemType, String serial, String name) {
        CourseOutlineEntity.OutlineChapterEntity e = new CourseOutlineEntity.OutlineChapterEntity();
        e.setItemType(itemType);
        e.setSerialNo(serial);
        e.setName(name);
        e.setTimeName("03月01日 19:00");
        return e;
    }

    @Test
    public void showsTheChaptersOpenedFromTheCourseDetail() {
        // A bare Activity is enough as the caller, since only the intent it starts is used.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        List<CourseOutlineEntity.OutlineChapterEntity> chapters = new ArrayList<>();
        chapters.add(chapter(2, "", "第一单元 分数"));
        chapters.add(chapter(1, "1", "分数的意义"));
        chapters.add(chapter(1, "2", "分数的加减"));

        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the caller's shadow.
        CourseDetailOutlineActivity.intentTo(detail, chapters, new HashMap<String, Object>());
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertNotNull(opened);

        // The outline is built from the captured intent, so it shows whatever intentTo put into
        // it.
        CourseDetailOutlineActivity outline =
                Robolectric.buildActivity(CourseDetailOutlineActivity.class, opened).setup().get();
        RecyclerView list = outline.findViewById(R.id.rv_course_detail_outline_container);
        assertNotNull(list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The list has no child rows until it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        TextView header = list.getChildAt(0).findViewById(R.id.tv_item_course_detail_outline_header_title);
        assertEquals("第一单元 分数", header.getText().toString());
        // Row 2 is the second lesson, whose serial number "2" is shown as its index.
        TextView index = list.getChildAt(2).findViewById(R.id.tv_item_course_detail_mall_outline_index);
        assertEquals("2", index.getText().toString());
    }
}
