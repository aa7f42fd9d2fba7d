package com.evrirex.common.acc.inflate.parser;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Layouts inflated ahead of time for the class that will take them. */
@RunWith(RobolectricTestRunner.class)
public class InflateParserManagerTest {

    /** A page that takes its layout's model while the layout still inflates hears when it is inflated. */
    @Test
    public void pageWaitingOnItsLayoutHearsItInflated() throws Exception {
        InflateParserManager.getInstance().init(RuntimeEnvironment.getApplication());
        InflateParserManager.getInstance().inflate(new InflateMetadata(android.R.layout.simple_list_item_1, InflateParserManagerTest.class));
        View[] heard = new View[1];
        InflateViewManager.getInstance().getViewModel(InflateParserManagerTest.class)
                .setOnInflateFinishedListener((view, resid, parent) -> heard[0] = view);
        for (long end = System.currentTimeMillis() + 10000; heard[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(heard[0]);
    }
}
