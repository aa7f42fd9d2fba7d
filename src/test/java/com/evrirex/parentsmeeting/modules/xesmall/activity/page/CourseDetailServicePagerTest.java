/*
 * Checks the course-service popup: the rows it lists from the given service items, and that its
 * close button dismisses it. The popup is shown over a FrameLayout that is set as the activity's
 * content, and it is checked through the pager's mPopup field from the same package.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseServiceItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailServicePagerTest {

    /**
     * Builds a service item from a name and a description; an empty description is the case in
     * which the row hides its description text.
     */
    private static CourseServiceItemEntity item(String name, String desc) {
        CourseServiceItemEntity e = new CourseServiceItemEntity();
        e.setName(name);
        e.setDesc(desc);
        return e;
    }

    @Test
    public void listsTheServicesAndClosesThePopup() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Setting the anchor as the activity's content attaches it to a window, so show(anchor)
        // has something to attach to.
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);

        List<CourseServiceItemEntity> services = new ArrayList<>();
        services.add(item("直播回放", "课后可看回放"));
        services.add(item("班主任答疑", ""));
        CourseDetailServicePager pager = new CourseDetailServicePager(activity, services);
        pager.setCourseTitle("课程服务");

        View root = pager.getRootView();
        assertEquals("课程服务", ((TextView) root.findViewById(R.id.tv_course_service_title)).getText().toString());
        ListView list = root.findViewById(R.id.lv_coursedetail_service_description);
        assertEquals(2, list.getAdapter().getCount());
        // Asks the adapter for row 1 directly, so no list layout is needed to read the row's
        // views.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("班主任答疑", ((TextView) row.findViewById(R.id.tv_xesmall_course_service_item_name)).getText().toString());
        // The second item has an empty description, so its description view is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.tv_xesmall_course_service_item_desc).getVisibility());

        pager.show(anchor);
        ShadowLooper.idleMainLooper();
        assertTrue(pager.mPopup.isShowing());
        // The close button dismisses the popup; the idle after it lets the dismissal finish before
        // the check.
        root.findViewById(R.id.imgbtn_course_service_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pager.mPopup.isShowing());
    }
}
