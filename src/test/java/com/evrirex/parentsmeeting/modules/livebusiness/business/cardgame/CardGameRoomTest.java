package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver.CardGameDriver;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The card game (a base business of the big-class room): the teacher's card notice (163) shows
 * the card, and the pupil's tap claims it at the receive address that module 13 names.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    private void showCard(String planId) throws Exception {
        room.enter(planId, "{\"moduleId\":13,\"pluginName\":\"card\",\"properties\":"
                + "{\"cardReceive\":\"" + room.server.base() + "/card/receive\"}}");
        room.business(CardGameDriver.class);
        room.notice("{\"type\":163,\"interactId\":\"c1\"}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lv_card_start));
    }

    @Test
    public void tappedCardIsClaimed() throws Exception {
        room.server.answer("/card/receive", "{\"cardId\":5,\"cardLevel\":2,\"cardName\":\"Dragon\",\"cardUrl\":\"\"}");
        showCard("4511");
        room.room.findViewById(R.id.lv_card_start).performClick();
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/card/receive"));
        JSONObject claim = new JSONObject(room.body("/card/receive"));
        assertEquals("c1", claim.getString("interactionId"));
        assertEquals(4511, claim.getInt("planId"));
        assertEquals(1001, claim.getInt("stuId"));
        assertEquals(0, claim.getInt("isPlayback"));
    }

    @Test
    public void failedClaimPointsToThePlayback() throws Exception {
        showCard("4512");
        room.room.findViewById(R.id.lv_card_start).performClick();
        OldLiveRoom.waitFor(() -> "卡牌领取失败，请在回放中领取".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(room.server.asked.contains("/card/receive"));
    }
}
