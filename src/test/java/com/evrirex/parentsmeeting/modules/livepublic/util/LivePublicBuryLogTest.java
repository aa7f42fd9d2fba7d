/*
 * Checks that two LivePublicBuryLog classes log the avatar click the same way. The test gives each
 * class's default instance a LiveGetInfo built over an empty LiveTopic, fires click_08_12_002 on
 * each, and keeps only the events with that id from Bury's store.
 */
package com.evrirex.parentsmeeting.modules.livepublic.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.xrs.bury.Bury;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** The lecture rooms' tracking events. */
@RunWith(RobolectricTestRunner.class)
public class LivePublicBuryLogTest {
    /**
     * The creator avatar's click is logged as a click, with the video type as module type and the
     * room type as screen id.
     */
    @Test
    public void avatarClickLogsVideoTypeThenRoomType() {
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication());
        LiveGetInfo info = new LiveGetInfo(new LiveTopic());
        // Bury's event store is reached statically, so clearing it first makes the count below
        // belong to this test alone.
        Bury.clearEvents();
        LivePublicBuryLog.getDefault(context).setLiveGetInfo(info);
        LivePublicBuryLog.getDefault(context).click_08_12_002("300811414");
        // The livevideo.utils class of the same name gets the same info and the same click, so
        // both log paths must produce identical parameters.
        com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog.getDefault(context).setLiveGetInfo(info);
        com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog.getDefault(context).click_08_12_002("300811414");
        List<Bury.Event> clicks = Bury.getEvents().stream()
                .filter(e -> e.eventId.equals("click_08_12_002")).collect(Collectors.toList());
        // Exactly one event is expected from each class. A missing or a duplicated log changes
        // this count.
        assertEquals(2, clicks.size());
        for (Bury.Event click : clicks) {
            assertEquals("click", click.kind);
            assertEquals("4", click.params.get("p3"));
            assertEquals("1", click.params.get("p5"));
        }
    }
}
