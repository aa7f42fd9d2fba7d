package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.driver.TeamPKDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The team PK (a base business of the primary-school big-class room, module 100): the teacher's
 * class start (notice 101) puts the pupil into a team at module 100's address, shows the PK's
 * opponent and asks the two teams' energy.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPkRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void classStartGroupsThePupilAndShowsTheOpponent() throws Exception {
        startClass(1, "4631");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_teampk_inclass_duishou));
        assertEquals(4631, new JSONObject(room.body("/teampk/group")).getInt("planId"));
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/teampk/result"));
        JSONObject result = new JSONObject(room.body("/teampk/result"));
        assertEquals(21, result.getInt("groupId"));
        assertEquals(6, result.getInt("pkId"));
    }

    /**
     * The big room on a landscape phone: the opponent's reveal (the two teams' logos) plays in the
     * middle of the room with its countdown in white under it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void opponentRevealLiesInTheMiddleOfTheRoom() throws Exception {
        startClass(1, "4634");
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_teampk_inclass_duishou));
        Rect reveal = shownRect(room.room.findViewById(R.id.lav_teampk_inclass_duishou));
        android.widget.TextView countdown = room.room.findViewById(R.id.tdtx_teampk_inclass_duishou_countdown);
        OldLiveRoom.waitFor(() -> countdown.getText().toString().endsWith("s后关闭"));
        Rect under = shownRect(countdown);
        assertTrue(reveal + " " + under, new Rect(0, 0, window.getWidth(), window.getHeight()).contains(reveal)
                && reveal.centerX() == window.getWidth() / 2 && reveal.top > 0 && reveal.width() > window.getWidth() / 3
                && under.top >= reveal.bottom && under.bottom <= window.getHeight() && countdown.getCurrentTextColor() == 0xFFFFFFFF);
    }

    /**
     * The big room entered before class on a landscape phone: the pupil is grouped and the
     * choose-team ceremony plays over the room; at its end the partners' heads and names lie side by
     * side in the middle, the countdown above the start button 开始PK, and a finger on it ends the
     * ceremony.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void beforeClassTheCeremonyShowsThePartnersAndStartEndsIt() throws Exception {
        room.enterChange("\"startStampTime\":0", "\"startStampTime\":" + (System.currentTimeMillis() / 1000 + 60));
        enter(1, "4635");
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "开始PK") && OldLiveRoom.shows(window, "Bob"));
        Rect amy = shownRect(OldLiveRoom.findText(window, "Amy"));
        Rect bob = shownRect(OldLiveRoom.findText(window, "Bob"));
        Rect head = shownRect(((View) OldLiveRoom.findText(window, "Amy").getParent()).findViewById(R.id.iv_teampk_partner_img));
        Rect ceremony = shownRect(room.room.findViewById(R.id.lav_pk_ceremony));
        View start = room.room.findViewById(R.id.btn_start_pk);
        android.widget.TextView countdown = room.room.findViewById(R.id.tv_countdown);
        OldLiveRoom.waitFor(() -> "3s 后自动开始".contentEquals(countdown.getText()) && countdown.isShown());
        Rect button = shownRect(start);
        Rect under = shownRect(countdown);
        assertTrue(ceremony + " " + head + " " + amy + " " + bob + " " + under + " " + button,
                ceremony.width() > window.getWidth() / 2 && ceremony.height() == window.getHeight()
                && head.bottom <= amy.top && head.left < amy.left && amy.right < head.right && amy.right <= bob.left && amy.top == bob.top
                && amy.top > ceremony.top + ceremony.height() / 4 && amy.bottom < under.top
                && under.bottom <= button.top && button.bottom <= window.getHeight() && countdown.getCurrentTextColor() == 0xFFFFFFFF);
        LiveRoomServer.tap(room.room, start);
        OldLiveRoom.waitFor(() -> !room.shown(R.id.lav_pk_ceremony));
    }

    /**
     * The big room entered before class: a question comes while the pupil is still being grouped,
     * so its contributions show as the ceremony begins; when the teacher then starts the class, the
     * PK's opponent reveal shows.
     */
    @Test
    public void contributionsInTheCeremonyLeaveTheClassPkShown() throws Exception {
        room.enterChange("\"startStampTime\":0", "\"startStampTime\":" + (System.currentTimeMillis() / 1000 + 60));
        room.server.hold("/teampk/group");
        room.server.answer("/teampk/contribute", "{\"totalEnergy\":43,\"rivalTotalEnergy\":35,\"winStat\":1,\"rivalWinStat\":0}");
        enter(1, "4637");
        QuestionResultEvent question = new QuestionResultEvent();
        question.setInteractionId("q1");
        EventBus.getDefault().post(question);
        room.server.release("/teampk/group");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/teampk/contribute") && room.shown(R.id.rl_contributestar_layout));
        room.notice("{\"type\":101,\"open\":true}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_teampk_inclass_duishou));
    }

    /**
     * The half-body room in class on a landscape phone: once grouped, both teams' energy shows in
     * one row either side of the bar ("本队40", the bar, "35对手"); the energy tip waits for the
     * pupil's own energy (a vote's) and says it on its plate at the top, and a finger on the chat
     * button still opens the input.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyClassShowsBothTeamsEnergyBesideTheBar() throws Exception {
        startClass(6, "4632");
        View window = room.room.getWindow().getDecorView();
        assertTrue(energyRow(window).right <= window.getWidth());
        assertFalse(room.shown(R.id.ll_energy_top_tip));
        // the pupil's vote wins 3 energy: the tip says so on its plate at the top of the room
        room.notice("{\"type\":108,\"pub\":true,\"interactId\":\"v1\",\"options\":{\"1\":{\"option\":\"A\"},\"2\":{\"option\":\"B\"}}}");
        room.notice("{\"type\":103,\"open\":true,\"from\":\"t\"}");
        View chat = room.room.findViewById(R.id.bt_livevideo_message_open);
        // once the bar that shows as the room opens has hidden
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "A") && !chat.isShown());
        LiveRoomServer.tap(room.room, OldLiveRoom.findText(window, "A"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "我贡献了3个能量"));
        Rect plate = shownRect(room.room.findViewById(R.id.ll_energy_top_tip));
        assertTrue(plate.toString(), plate.contains(shownRect(OldLiveRoom.findText(window, "我贡献了3个能量")))
                && plate.centerX() == window.getWidth() / 2);
        // a finger on the room brings the bar up, and one on its chat button opens the input
        LiveRoomServer.tap(room.room, window);
        OldLiveRoom.waitFor(chat::isShown);
        LiveRoomServer.tap(room.room, chat);
        OldLiveRoom.waitFor(() -> room.shown(R.id.et_livevideo_message_content));
    }

    /**
     * The big room in class on a wide landscape phone: once grouped, both teams' energy shows in one
     * row either side of the bar ("本队40", the bar, "35对手"), on the courseware under the top bar.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void bigRoomClassShowsBothTeamsEnergyBesideTheBarOnTheCourseware() throws Exception {
        startClass(1, "4633");
        Rect row = energyRow(room.room.getWindow().getDecorView());
        LiveVideoPoint video = LiveVideoPoint.getInstance();
        assertTrue(row + " " + video.x2 + "-" + video.x3, video.x2 <= row.left && row.right <= video.x3 && row.top >= 48);
    }

    /**
     * The big room on a landscape phone: the teacher ends the class (notice 101 closed) and the
     * PK's final result plays in the middle of the room, both teams' energy ("40", the bar, "35")
     * on a plate under it, inside the window.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void classEndShowsTheFinalResultAndBothTeamsEnergyUnderIt() throws Exception {
        startClass(1, "4636");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_teampk_inclass_duishou));
        room.notice("{\"type\":101,\"open\":false}");
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_pk_end_result) && OldLiveRoom.shows(window, "35")
                && room.room.findViewById(R.id.tv_teampk_end_myteam_energy).getWidth() > 0);
        View own = room.room.findViewById(R.id.tv_teampk_end_myteam_energy);
        Rect result = shownRect(room.room.findViewById(R.id.lav_pk_end_result));
        Rect mine = shownRect(own);
        Rect bar = shownRect(room.room.findViewById(R.id.tpb_teampk_end_pkresult_pbbar));
        Rect other = shownRect(room.room.findViewById(R.id.tv_teampk_end_otherteam_energy));
        assertTrue(result + " " + mine + " " + bar + " " + other, "40".contentEquals(((android.widget.TextView) own).getText())
                && result.top >= 48 && result.left > 0 && result.width() >= 100 && result.bottom <= bar.top
                && mine.right <= bar.left && bar.right <= other.left && other.bottom <= window.getHeight() - 48
                && mine.centerY() == bar.centerY() && result.contains(bar.centerX(), result.centerY()));
    }

    /** Waits for both teams' energy either side of the bar, in one row ("本队40", the bar, "35对手"), and returns where the row lies. */
    private Rect energyRow(View window) throws Exception {
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "本队40") && OldLiveRoom.shows(window, "35对手"));
        Rect own = shownRect(OldLiveRoom.findText(window, "本队40"));
        Rect bar = shownRect(room.room.findViewById(R.id.energy_progress_seek_bar));
        Rect other = shownRect(OldLiveRoom.findText(window, "35对手"));
        assertTrue(own + " " + bar + " " + other, own.right <= bar.left && bar.right <= other.left
                && own.centerY() == bar.centerY() && other.centerY() == bar.centerY());
        return new Rect(own.left, bar.top, other.right, bar.bottom);
    }

    /** Enters a class of the pattern whose team PK groups the pupil (猛虎队 against 雄鹰队, 40 to 35 energy) as the teacher starts it. */
    private void startClass(int pattern, String planId) throws Exception {
        enter(pattern, planId);
        room.notice("{\"type\":101,\"open\":true}");
    }

    /** Enters a class of the pattern whose team PK groups the pupil into 猛虎队 (with Amy and Bob) against 雄鹰队. */
    private void enter(int pattern, String planId) throws Exception {
        String base = room.server.base();
        room.server.answer("/teampk/group", "{\"groupId\":21,\"pkId\":6,\"groups\":["
                + "{\"groupId\":21,\"groupName\":\"猛虎队\",\"list\":[{\"extra\":{\"englishName\":\"Amy\"}},{\"extra\":{\"englishName\":\"Bob\"}}]},{\"groupId\":22,\"groupName\":\"雄鹰队\",\"list\":[]}]}");
        room.server.answer("/teampk/result", "{\"totalEnergy\":40,\"rivalTotalEnergy\":35}");
        room.server.answer("/vote/send", "{\"option\":\"A\",\"energy\":3,\"answerStat\":1}");
        room.enterChange("\"configs\":{", "\"configs\":{\"skinType\":1,");
        room.enter(pattern, false, planId, "{\"moduleId\":100,\"properties\":{\"pkForceGroupUrl\":\"" + base + "/teampk/group\","
                + "\"getPKResult\":\"" + base + "/teampk/result\",\"getContributeStar\":\"" + base + "/teampk/contribute\","
                + "\"maxDelayMS\":\"10\"}},"
                + "{\"moduleId\":5,\"properties\":{\"voteSend\":\"" + base + "/vote/send\"}}");
        room.business(TeamPKDriver.class);
    }
}
