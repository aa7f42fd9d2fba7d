package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import static org.junit.Assert.assertFalse;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game courseware (a base business of the big-class room): the room's topic that starts a
 * multi-evaluation game (state 0) asks the pupil's cards, answer history and the class's users at
 * the addresses of modules 1024 and loads the game page over the class; its end (state 3) closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCourseWareRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void gameTopicLoadsTheGameAndItsEndClosesIt() throws Exception {
        String base = room.server.base();
        room.server.answer("/game/cards", "[{\"cardId\":\"c7\",\"cardName\":\"Ball\",\"fightingPoint\":\"30\",\"cardLevel\":\"1\",\"used\":0}]");
        room.enter("4561", "{\"moduleId\":1024,\"pluginName\":\"game\",\"properties\":{"
                + "\"cardList\":\"" + base + "/game/cards\",\"historyAnswers\":\"" + base + "/game/answers\","
                + "\"userList\":\"" + base + "/game/users\"}}");
        room.business(GameCourseWareDriver.class);
        assertFalse(loaded());
        String game = "\"testinfo\":{\"interactId\":\"g1\",\"templateId\":\"5\",\"packageId\":\"2\","
                + "\"coursewareId\":\"3\",\"pageIds\":\"9\",\"url\":\"" + base + "/game/index.html\"}";
        room.topic("{\"multi_evaluation\":{\"state\":0," + game + "}}");
        // The page stays hidden until the game reports that it has loaded.
        OldLiveRoom.waitFor(() -> loaded() && room.server.asked.contains("/game/cards")
                && room.server.asked.contains("/game/answers") && room.server.asked.contains("/game/users"));

        room.topic("{\"multi_evaluation\":{\"state\":3," + game + "}}");
        OldLiveRoom.waitFor(() -> !loaded());
    }

    /** Whether the game page sits in the room. */
    private boolean loaded() {
        android.view.View web = room.room.findViewById(R.id.wv_livevideo_subject_web);
        return web != null && web.isAttachedToWindow();
    }
}
