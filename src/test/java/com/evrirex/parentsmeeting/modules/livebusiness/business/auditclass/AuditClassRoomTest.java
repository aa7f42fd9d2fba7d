package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livevideo.R;

import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IPeerChatListener;
import com.tal100.chatsdk.PMDefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A parent auditing the pupil's RTC big class (pattern 13, opened with "isAudit"): the room enters
 * as an auditor, loads the audit businesses, asks the pupil's study info and shows it beside the
 * pupil's video.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditClassRoomTest {
    @Rule
    public OldLiveRoom live = new OldLiveRoom();

    /** The parent enters the pupil's RTC class to audit it. */
    private void audit(String planId) throws Exception {
        // No courseware to download before the RTC class.
        live.preloadBeforeRtcClass("{}");
        live.enter(13, true, planId, "");
        live.business(AuditClassDriver.class);
    }

    @Test
    public void auditModeShowsThePupilsStudyInfo() throws Exception {
        live.server.answer("/v1/parent/audit/studentStudyInfo", "{\"signTime\":\"19:02\","
                + "\"onlineStatus\":{\"studyTime\":\"35分钟\"},\"testRate\":\"80%\",\"myRank\":\"3\"}");
        audit("4464");
        waitFor(() -> live.shown(R.id.tv_livevideo_student_online));
        waitFor(() -> "35分钟".contentEquals(text(R.id.tv_livevideo_student_online)));
        assertEquals("19:02", text(R.id.tv_livevideo_student_check_time));
        assertEquals("80%", text(R.id.tv_livevideo_student_radio));
        assertEquals("3", text(R.id.tv_livevideo_auditclass_myrank));
        String asked = live.body("/v1/parent/audit/studentStudyInfo");
        assertTrue(asked, asked.contains("\"stuCouId\":\"66\"") && asked.contains("\"classId\":\"77\""));
        String enter = live.body(LiveInterConfig.LIVE_ENTER);
        assertTrue(enter, enter.contains("\"userType\":2"));
    }

    /** The audit mode's text live asks the teacher's text-live history and shows it. */
    @Test
    public void auditModeShowsTheTeachersTextLiveHistory() throws Exception {
        live.server.answer("/studentlive/v1/parent/audit/textLiveConfig", "{\"urls\":{\"durationPushUrl\":\"\"},\"welcome\":{}}");
        live.server.answer("/studentlive/v1/parent/audit/textLiveList", "{\"infos\":[{\"viewType\":1,\"timestamp\":1700000000,"
                + "\"params\":{\"text\":\"今天学习分数的加法\"}}]}");
        audit("4466");
        // The pane shows once the history and the config are in: the config it asks 5 s after
        // entering (the room hands it no user list).
        waitFor(() -> {
            View list = live.room.findViewById(R.id.rv_text_live_msg_list);
            return list != null && OldLiveRoom.shows(list, "今天学习分数的加法");
        }, 200);
        String asked = live.body("/studentlive/v1/parent/audit/textLiveList");
        assertTrue(asked, asked.contains("\"planId\":4466"));
    }

    /**
     * The pupil's client, asked by the audit room, answers that her camera is closed: the room shows
     * so beside her place instead of reporting her gone.
     */
    @Test
    public void auditModeShowsThePupilsClosedCamera() throws Exception {
        ChatClient pupil = new ChatClient();
        pupil.init(RuntimeEnvironment.getApplication(), 2);
        pupil.login("s_1001", "");
        pupil.getPeerManager().addListener(new IPeerChatListener() {
            @Override
            public void onRecvPeerMessage(PMDefs.PeerChatMessage message) {
                pupil.getPeerManager().sendPeerMessage(Collections.singletonList(message.fromUserId),
                        "{\"type\":171,\"status\":\"cameraclosed\"}", 99, null);
            }
        });
        // the parent's chat nick; the pupil's is s_1001
        live.enterChange("\"stuIrcId\":\"s_1001\"", "\"stuIrcId\":\"pt_1001\"");
        audit("4467");
        waitFor(() -> text(R.id.tv_livevideo_student_camera).endsWith("摄像头已关闭"), 200);
        pupil.logout("end");
    }

    private String text(int id) {
        return ((TextView) live.room.findViewById(id)).getText().toString();
    }
}
