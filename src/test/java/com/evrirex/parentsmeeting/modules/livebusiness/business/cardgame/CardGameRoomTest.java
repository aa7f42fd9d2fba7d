package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver.CardGameDriver;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The card game (a base business of the big-class room): the teacher's card notice (163) shows
 * the card in the middle of the room, and the pupil's finger on it claims it at the receive address that module 13 names.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    private void tapTheShownCard(String planId) throws Exception {
        View card = showTheCard(planId);
        LiveRoomServer.tap(room.room, card);
    }

    private View showTheCard(String planId) throws Exception {
        room.enter(planId, "{\"moduleId\":13,\"pluginName\":\"card\",\"properties\":"
                + "{\"cardReceive\":\"" + room.server.base() + "/card/receive\"}}");
        room.business(CardGameDriver.class);
        room.notice("{\"type\":163,\"interactId\":\"c1\"}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lv_card_start));
        // the card lies whole in the middle of the room, over its dimmed plate
        View window = room.room.getWindow().getDecorView();
        View card = room.room.findViewById(R.id.lv_card_start);
        Rect at = new Rect();
        assertTrue(card.getGlobalVisibleRect(at) && at.width() == card.getWidth() && at.height() == card.getHeight());
        assertTrue(at.toString(), at.height() > window.getHeight() / 2 && Math.abs(at.centerX() - window.getWidth() / 2) < 4
                && Math.abs(at.centerY() - window.getHeight() / 2) < 4 && room.shown(R.id.view_bg));
        return card;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void tappedCardIsClaimed() throws Exception {
        room.server.answer("/card/receive", "{\"cardId\":5,\"cardLevel\":2,\"cardName\":\"Dragon\",\"cardUrl\":\"\"}");
        tapTheShownCard("4511");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/card/receive"));
        JSONObject claim = new JSONObject(room.body("/card/receive"));
        assertEquals("c1", claim.getString("interactionId"));
        assertEquals(4511, claim.getInt("planId"));
        assertEquals(1001, claim.getInt("stuId"));
        assertEquals(0, claim.getInt("isPlayback"));
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void failedClaimPointsToThePlayback() throws Exception {
        tapTheShownCard("4512");
        OldLiveRoom.waitFor(() -> "卡牌领取失败，请在回放中领取".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(room.server.asked.contains("/card/receive"));
    }

    /**
     * Two cards the pupil leaves unclaimed wait in the small card at the room's right, its count 2
     * beside it: the first goes there as the second comes, the second when its time runs out.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void unclaimedCardsWaitInTheSmallCardWithTheirCount() throws Exception {
        showTheCard("4513");
        room.notice("{\"type\":163,\"interactId\":\"c2\"}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_card_num), 250);
        View window = room.room.getWindow().getDecorView();
        Rect card = BusinessRooms.shownRect(window.findViewById(R.id.iv_small_card));
        Rect count = BusinessRooms.shownRect(window.findViewById(R.id.tv_card_num));
        Rect near = new Rect(card);
        near.inset(-count.height(), -count.height());
        assertTrue(card + " " + count, "2".contentEquals(((TextView) window.findViewById(R.id.tv_card_num)).getText())
                && near.contains(count) && card.left > window.getWidth() / 2);
    }
}
