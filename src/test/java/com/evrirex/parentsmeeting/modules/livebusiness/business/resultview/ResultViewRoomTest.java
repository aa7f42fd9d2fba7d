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
     * A right answer's result (page style 1) on a landscape phone: its animation plays 240dp
     * square in the middle of the window, the plate of the items won (they grow in on it as the
     * animation starts) within it under its title.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void rightAnswersAnimationShowsItsItemsPlateInTheWindow() throws Exception {
        View window = fingerVotesAndTheTeacherEnds("4653", "{\"pageStyle\":1,\"isComplete\":1,\"isRight\":1,"
                + "\"resultItems\":[{\"id\":1,\"name\":\"金币\",\"num\":5},{\"id\":2,\"name\":\"能量\",\"num\":3}]}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_live_business_toast_reward_primary)
                && window.findViewById(R.id.lav_live_business_toast_reward_primary).getWidth() > 0);
        Rect screen = BusinessRooms.shownRect(window);
        Rect animation = BusinessRooms.shownRect(window.findViewById(R.id.lav_live_business_toast_reward_primary));
        // the plate as laid out, before its items' growing scale
        View plate = window.findViewById(R.id.rv_view_items);
        int[] at = new int[2];
        ((View) plate.getParent()).getLocationInWindow(at);
        Rect items = new Rect(at[0] + plate.getLeft(), at[1] + plate.getTop(), at[0] + plate.getRight(), at[1] + plate.getBottom());
        assertTrue(animation + " " + items, animation.width() >= 240 && screen.contains(animation)
                && Math.abs(animation.centerX() - screen.centerX()) < 4 && animation.contains(items)
                && items.width() >= 180 && items.centerY() > animation.centerY());
    }
}
