package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.page;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in of the big live room (SignInDriver, plugin 1): before the class starts the room asks
 * the sign-in state at the module's address; while sign-in is open the sign-in page shows, the
 * pupil signs in, the request goes to the module's sign-in address and, signed in, the button goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRoomTest extends BigLiveRoom {

    @Test
    public void pupilSignsInBeforeTheClass() throws Exception {
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si1\"}");
        server.answer("/sign/in", "{\"isSupportClassPk\":false,\"name\":\"stu\",\"signMessage\":\"进入教室\"}");
        // The class starts in ten minutes.
        long start = System.currentTimeMillis() / 1000 + 600;
        room = BigLiveRoom.enter(server, 1, "4431", "{\"plugins\":[{\"moduleId\":1,\"properties\":{"
                + "\"getSignStatus\":\"" + server.base() + "/sign/state\",\"signIn\":\"" + server.base() + "/sign/in\"}}]}",
                start);
        waitFor(() -> server.asked.contains("/sign/state"));
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "签到"));
        findText(window, "签到").performClick();
        waitFor(() -> server.asked.contains("/sign/in"));
        String body = server.bodies.get(server.asked.indexOf("/sign/in"));
        assertTrue(body, body.contains("4431"));
        // The server signs the pupil in: the sign-in button goes.
        waitFor(() -> !shows(window, "签到"));
    }

    /** A pupil in the room 40 minutes before the class is asked to sign in half an hour before it. */
    @Test
    public void pupilWhoEntersEarlyIsAskedToSignInHalfAnHourBefore() throws Exception {
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si2\"}");
        long start = System.currentTimeMillis() / 1000 + 2400;
        room = BigLiveRoom.enter(server, 1, "4432", "{\"plugins\":[{\"moduleId\":1,\"properties\":{"
                + "\"getSignStatus\":\"" + server.base() + "/sign/state\"}}]}", start);
        waitFor(() -> server.asked.contains("/sign/state"));
        View window = room.getWindow().getDecorView();
        // 600 to 660 s of the room's clock
        waitFor(() -> shows(window, "签到"), 30000);
    }
}
