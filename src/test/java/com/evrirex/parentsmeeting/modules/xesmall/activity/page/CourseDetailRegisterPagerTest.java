/*
 * Checks the two registration sheets of the course detail under Robolectric. Each test builds a
 * pager on a bare activity that the @Before and @After methods open and tear down. Each callback
 * is written as a string into heard, so a whole run of picks and dismisses is compared in one
 * assertion, and an extra or a missing callback fails it. A sheet is found as the newest popup the
 * application has shown and is laid out at a fixed size so its list has rows. The main looper is
 * idled after each click so the dismissal has happened before isShowing is checked.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The registration sheets of the course detail: options listed, a pick reported once, cancels told apart. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailRegisterPagerTest {

    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity detail;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void openTheDetail() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        detail = controller.get();
    }

    @After
    public void closeTheDetail() {
        // Takes the activity through pause, stop and destroy, so no screen is left over for the
        // next test.
        controller.pause().stop().destroy();
    }

    /**
     * Builds one sheet option from four strings; an empty label is the case in which the new sheet
     * hides the row's tag.
     */
    private static CourseDialogEntity.PopInfoEntity option(String title, String sub, String label, String url) {
        CourseDialogEntity.PopInfoEntity e = new CourseDialogEntity.PopInfoEntity();
        e.setTitle(title);
        e.setSubTitle(sub);
        e.setLabelText(label);
        e.setUrl(url);
        return e;
    }

    /**
     * A RecyclerView creates its child rows only during layout, so getChildAt returns null without
     * this. The width is fixed at 1080, the height may grow up to 1920, and the measured height is
     * then used for the layout.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /**
     * Returns null while the application has shown no popup, which is how the empty-list case is
     * detected.
     */
    private static PopupWindow shownPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void newSheetReportsThePickedOptionAndTheCancelButton() {
        CourseDetailNewRegisterPager pager = new CourseDetailNewRegisterPager(detail, 3);
        CourseDetailNewRegisterPager.OnItemClickListener listener = new CourseDetailNewRegisterPager.OnItemClickListener() {
            @Override
            public void onClick(String title, int source, String url, int groupId) {
                heard.add("pick " + title + " " + source + " " + url + " " + groupId);
            }

            @Override
            public void onDismiss(String title, int source, int type) {
                heard.add("dismiss " + source + " " + type);
            }
        };
        // no options: no sheet
        pager.setDataAndShow(Collections.<CourseDialogEntity.PopInfoEntity>emptyList(), 3, 7, new HashMap<String, Object>(), listener);
        assertNull(shownPopup());

        pager.setTitle("选择报名方式");
        pager.setDataAndShow(Arrays.asList(option("单独报名", "", "", "xeswangxiao://order/1"),
                option("连报秋季", "", "立减200", "xeswangxiao://order/2")), 3, 7, new HashMap<String, Object>(), listener);
        // Runs the tasks queued on the main looper, so a show that was posted has happened before
        // the popup is looked up.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shownPopup();
        assertNotNull(popup);
        View sheet = popup.getContentView();
        layOut(sheet);
        assertEquals("选择报名方式", ((TextView) sheet.findViewById(R.id.tv_register_title)).getText().toString());
        RecyclerView list = sheet.findViewById(R.id.rv_register);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("立减200", ((TextView) second.findViewById(R.id.tv_tag)).getText().toString());
        // The first option's label is empty, so its tag is GONE, while the second row shows
        // "立减200".
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_tag).getVisibility());

        // A pick closes the sheet and reports only onClick: heard then holds exactly one entry,
        // and no dismiss is recorded.
        second.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        assertEquals(Collections.singletonList("pick 连报秋季 3 xeswangxiao://order/2 7"), heard);

        // A new show with one option reuses the same pager and listener; the earlier pick stays in
        // heard, so the later check expects two entries.
        pager.setDataAndShow(Collections.singletonList(option("单独报名", "", "", "xeswangxiao://order/1")), 3, 7,
                new HashMap<String, Object>(), listener);
        PopupWindow again = shownPopup();
        // The cancel view reports onDismiss with type 4, while a tap outside the old sheet reports
        // type 5.
        again.getContentView().findViewById(R.id.v_register_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(again.isShowing());
        assertEquals(Arrays.asList("pick 连报秋季 3 xeswangxiao://order/2 7", "dismiss 3 4"), heard);
    }

    @Test
    public void oldSheetShowsDiscountsAndReportsATapOutside() {
        // The old sheet's listener gets only the source and the url on a pick, and the source and
        // a type on a dismiss.
        CourseDetailRegisterPager pager = new CourseDetailRegisterPager(detail, 2);
        pager.setDataAndShow(Collections.singletonList(option("报名", "<b>优惠</b>50元", "", "xeswangxiao://order/3")), 2,
                new CourseDetailRegisterPager.OnItemClickListener() {
                    @Override
                    public void onClick(int source, String url) {
                        heard.add("pick " + source + " " + url);
                    }

                    @Override
                    public void onDismiss(int source, int type) {
                        heard.add("dismiss " + source + " " + type);
                    }
                });
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shownPopup();
        assertNotNull(popup);
        ViewGroup dim = (ViewGroup) popup.getContentView();
        layOut(dim);
        RecyclerView list = dim.findViewById(R.id.rv_register);
        View row = list.getChildAt(0);
        // The subtitle carries markup; its tags are not shown, which leaves "优惠50元" as the
        // discount text.
        assertEquals("优惠50元", ((TextView) row.findViewById(R.id.tv_register_discount_info)).getText().toString());
        // With a single row, the left divider is shown and the full-width divider is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_register_divider_left).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.v_register_divider).getVisibility());

        // a tap on the dimmed layer around the sheet
        dim.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        // The tap outside is reported once, with source 2 and type 5.
        assertEquals(Collections.singletonList("dismiss 2 5"), heard);
    }
}
