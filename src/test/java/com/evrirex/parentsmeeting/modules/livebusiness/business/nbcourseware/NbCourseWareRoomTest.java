/*
 * Each test enters a room, adds the NB courseware driver and feeds it teacher notices of type 116,
 * where pub true opens an experiment and pub false ends it. The experiment page's back button
 * serves as the sign that the page is up. Two tests follow one experiment's open and close, and
 * one checks that a later experiment's page survives the earlier one's close. The last gives the
 * module a login address and waits for the room to request it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver.NbCourseWareLiveDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The NB experiment courseware (a base business of the big-class room): the teacher's experiment
 * notice (116) opens the experiment page over the class, and its end closes it after the pupil's
 * data is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class NbCourseWareRoomTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own room and
     * server.
     */
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void freeExperimentOpensAndEndsWithTheTeacher() throws Exception {
        room.enter("4551", "");
        room.business(NbCourseWareLiveDriver.class);
        // Before any notice arrives, the experiment page is not yet shown.
        assertFalse(room.shown(R.id.live_business_nb_iv_livevideo_subject_back));
        // Both notices share this body, so the closing notice names the same interactId as the
        // opening one.
        String experiment = "\"experiType\":1,\"resourceIds\":\"r1,r2\",\"interactId\":\"n1\"";
        room.notice("{\"type\":116,\"pub\":true," + experiment + "}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_nb_iv_livevideo_subject_back));
        room.notice("{\"type\":116,\"pub\":false," + experiment + "}");
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_nb_iv_livevideo_subject_back));
    }

    /** An experiment the teacher starts right after ending one stays open past the ended one's close. */
    @Test
    public void nextExperimentOutlastsTheEndedOnesClose() throws Exception {
        room.enter("4553", "");
        room.business(NbCourseWareLiveDriver.class);
        String first = "\"experiType\":1,\"resourceIds\":\"r1\",\"interactId\":\"n1\"";
        room.notice("{\"type\":116,\"pub\":true," + first + "}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_nb_iv_livevideo_subject_back));
        // The close of n1 and the open of n2 are sent back to back, with no wait in between.
        room.notice("{\"type\":116,\"pub\":false," + first + "}");
        room.notice("{\"type\":116,\"pub\":true,\"experiType\":1,\"resourceIds\":\"r2\",\"interactId\":\"n2\"}");
        // A one-element array lets the lambda change a captured count.
        long[] clock = {0};
        // The predicate only counts its own polls: it turns true on the 438th poll (438 × 16 =
        // 7008, past 7000), which gives the ended experiment's close time to run.
        OldLiveRoom.waitFor(() -> (clock[0] += 16) > 7000);
        assertTrue(room.shown(R.id.live_business_nb_iv_livevideo_subject_back));
    }

    @Test
    public void experimentLogsInToTheExperimentServer() throws Exception {
        // Module 69 carries the nbLogin property, pointing at the test server's login path.
        room.enter("4552", "{\"moduleId\":69,\"pluginName\":\"nb\",\"properties\":{"
                + "\"nbLogin\":\"" + room.server.base() + "/nb/login\"}}");
        room.business(NbCourseWareLiveDriver.class);
        room.notice("{\"type\":116,\"pub\":true,\"experiType\":0,\"resourceIds\":\"r1\",\"interactId\":\"n2\"}");
        // The test passes once that login path has been requested.
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/nb/login"));
    }
}
