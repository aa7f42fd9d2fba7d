package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.LiveVoteIrcDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.SmoothChangeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The result view (a base business of the big-class room): the answer to the pupil's vote holds
 * the gold and energy won; when the teacher ends the vote (notice 108, not published) the result
 * view (its skin from module 145) shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultViewRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void voteAnswerShowsItsGoldAndEnergyWhenTheTeacherEndsTheVote() throws Exception {
        room.server.answer("/vote/send", "{\"option\":\"A\",\"gold\":5,\"energy\":3,\"answerStat\":1,"
                + "\"panel\":{\"pageStyle\":3,\"isComplete\":1,\"isRight\":1,"
                + "\"resultItems\":[{\"id\":1,\"name\":\"金币\",\"num\":5},{\"id\":2,\"name\":\"能量\",\"num\":3},"
                + "{\"id\":3,\"name\":\"助攻\",\"num\":2}]}}");
        room.enter("4651", "{\"moduleId\":5,\"properties\":{\"voteSend\":\"" + room.server.base() + "/vote/send\"}},"
                + "{\"moduleId\":145,\"properties\":{}}");
        room.business(LiveVoteIrcDriver.class);
        room.notice("{\"type\":108,\"pub\":true,\"interactId\":\"v1\","
                + "\"options\":{\"1\":{\"option\":\"A\"},\"2\":{\"option\":\"B\"}}}");
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.findText(window, "A") != null && OldLiveRoom.findText(window, "A").isShown());
        OldLiveRoom.findText(window, "A").performClick();
        // The answer marks the pupil's choice; the teacher ends the vote after it has come back.
        OldLiveRoom.waitFor(() -> OldLiveRoom.findText(window, "A").isSelected());
        assertTrue(room.body("/vote/send").contains("\"interactionId\":\"v1\""));
        // The result waits for the teacher's end of the vote.
        assertFalse(room.shown(R.id.rl_result_view));
        room.notice("{\"type\":108,\"pub\":false,\"interactId\":\"v1\"}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.rl_result_view) && BusinessRooms.shows(window, "5")
                && BusinessRooms.shows(window, "3"));
        // with three items the gold shows beside the small gold coin
        ImageView coin = window.findViewById(R.id.iv_icon_1);
        int gilt = ((GradientDrawable) coin.getDrawable()).getColor().getDefaultColor();
        assertTrue(Integer.toHexString(gilt), coin.isShown() && coin.getHeight() > 0 && Color.red(gilt) > 0xE0
                && Color.green(gilt) > 0xA0 && Color.blue(gilt) < 0x40);
    }

    /**
     * The pupil's finger on A answers the vote with this panel (gold 5, energy 3), and the teacher
     * ends it; returns the room's window.
     */
    private View fingerVotesAndTheTeacherEnds(String planId, String panel) throws Exception {
        room.server.answer("/vote/send", "{\"option\":\"A\",\"gold\":5,\"energy\":3,\"answerStat\":1,"
                + "\"panel\":" + panel + "}");
        room.enter(planId, "{\"moduleId\":5,\"properties\":{\"voteSend\":\"" + room.server.base() + "/vote/send\"}},"
                + "{\"moduleId\":145,\"properties\":{}}");
        room.business(LiveVoteIrcDriver.class);
        room.notice("{\"type\":108,\"pub\":true,\"interactId\":\"v" + planId + "\","
                + "\"options\":{\"1\":{\"option\":\"A\"},\"2\":{\"option\":\"B\"}}}");
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "A"));
        // once the bar that shows as the room opens, over the options' row, has hidden
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_shape_mediactr_bg_rl));
        LiveRoomServer.tap(room.room, OldLiveRoom.findText(window, "A"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.findText(window, "A").isSelected());
        room.notice("{\"type\":108,\"pub\":false,\"interactId\":\"v" + planId + "\"}");
        return window;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void voteResultReadsOnItsDarkPlateUnderItsTitle() throws Exception {
        View window = fingerVotesAndTheTeacherEnds("4652", "{\"pageStyle\":3,\"isComplete\":1,\"isRight\":1,"
                + "\"resultItems\":[{\"id\":1,\"name\":\"金币\",\"num\":5},{\"id\":2,\"name\":\"能量\",\"num\":3}]}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.rl_result_view) && BusinessRooms.shows(window, "5"));
        // the numbers are light on the plate's dark
        for (int id : new int[]{R.id.tv_num_1, R.id.tv_num_2}) {
            int colour = ((SmoothChangeView) window.findViewById(id)).getTextView().getCurrentTextColor();
            assertTrue(Integer.toHexString(colour), Color.red(colour) > 0xC0 && Color.green(colour) > 0xC0
                    && Color.blue(colour) > 0xC0);
        }
        // the title above them has a size of its own
        android.graphics.Rect title = BusinessRooms.shownRect(window.findViewById(R.id.iv_title));
        assertTrue(title.toString(), title.width() > 40 && title.height() > 20);
    }

    /**
     * A right answer's result (page style 1) on a landscape phone: its animation plays in the
     * middle of the window, the gold and energy won lie light on their dark plate within it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void rightAnswersAnimationShowsItsItemsInTheWindow() throws Exception {
        View window = fingerVotesAndTheTeacherEnds("4653", "{\"pageStyle\":1,\"isComplete\":1,\"isRight\":1,"
                + "\"resultItems\":[{\"id\":1,\"name\":\"金币\",\"num\":5},{\"id\":2,\"name\":\"能量\",\"num\":3}]}");
        Rect screen = BusinessRooms.shownRect(window);
        // the items grow in from nothing as the animation starts; it closes itself when it ends, so
        // the places are taken while it shows: the animation's, the items', the gold's
        Rect[] seen = new Rect[3];
        OldLiveRoom.waitFor(() -> {
            if (!room.shown(R.id.tv_num_1) || window.findViewById(R.id.rv_view_items).getScaleX() != 1f) {
                return false;
            }
            int[] ids = {R.id.lav_live_business_toast_reward_primary, R.id.rv_view_items, R.id.tv_num_1};
            for (int i = 0; i < ids.length; i++) {
                seen[i] = BusinessRooms.shownRect(window.findViewById(ids[i]));
            }
            int colour = ((SmoothChangeView) window.findViewById(R.id.tv_num_1)).getTextView().getCurrentTextColor();
            assertTrue(Integer.toHexString(colour), Color.red(colour) > 0xC0 && Color.green(colour) > 0xC0);
            return true;
        });
        assertTrue(seen[0] + " " + seen[1], seen[0].width() > 200 && screen.contains(seen[0])
                && seen[0].contains(seen[1]) && seen[1].contains(seen[2]));
    }
}
