/*
 * Builds a RecyclerView on a started FragmentActivity with a LooperRecyclerAdapter over an empty
 * list and 0 as its second argument, lays it out at 320 by 200 px, and requires that no child view
 * was laid out.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The famous-teacher carousel's endless pages. */
@RunWith(RobolectricTestRunner.class)
public class LooperRecyclerAdapterTest {

    /** A section without items lays out no page. */
    @Test
    public void anEmptySectionLaysOutNoPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView pages = new RecyclerView(activity);
        pages.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets an empty item list, 0 as its second argument and the activity.
        pages.setAdapter(new LooperRecyclerAdapter(new ArrayList<>(), 0, activity));
        pages.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 320, 200);
        // An adapter with no pages must leave the list without child views after layout.
        assertEquals(0, pages.getChildCount());
    }
}
