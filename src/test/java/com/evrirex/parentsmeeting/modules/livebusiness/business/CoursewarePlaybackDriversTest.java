/*
 * Enters one big-class playback through the shared room rule, with a module list that names three
 * plugins, then checks each of nine business classes against that playback. The rule's state
 * carries from the entry to the checks, so the entry has to come first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business;

import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareLiveBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver.CardGameBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5BackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5BackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.OldCourseWareLiveBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationBackH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver.NbCourseWareBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.business.NBH5PlayBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBackModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The big-class playback loads the courseware and question businesses of its lists: the base
 * ones always, the question (3), old common H5 (112) and operation H5 (1005) ones when the
 * playback's module list holds their plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursewarePlaybackDriversTest {
    /**
     * Built fresh for each test by JUnit, it holds the playback the checks below read.
     */
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void playbackLoadsTheCoursewareBusinesses() throws Exception {
        // The plan id is "4571"; the second argument lists the module objects, joined by commas,
        // each with empty properties.
        room.enterPlayback("4571", "{\"moduleId\":3,\"pluginName\":\"question\",\"properties\":{}},"
                + "{\"moduleId\":112,\"pluginName\":\"commonh5\",\"properties\":{}},"
                + "{\"moduleId\":1005,\"pluginName\":\"operation\",\"properties\":{}}");
        // The last three classes come from the module list above; the rest are the base
        // businesses.
        for (Class<?> type : new Class<?>[]{AiCourseWareLiveBackDriver.class, CardGameBackDriver.class,
                NewLiveCommonH5BackDriver.class, NBH5PlayBackBll.class, NbCourseWareBackDriver.class,
                QuestionBackModule.class, LiveCommonH5BackDriver.class, OperationBackH5Bll.class,
                OldCourseWareLiveBackDriver.class}) {
            // Each class is checked in turn against the one playback entered above.
            room.playbackLoads(type);
        }
    }
}
