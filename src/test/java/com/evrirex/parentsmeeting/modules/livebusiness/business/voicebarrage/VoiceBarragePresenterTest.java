package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.enterLive;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.liveBusiness;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.teacher;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.waitFor;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRoomTest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarragePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view.VoiceBarrageView;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The big class with the voice barrage (plugin 7): the teacher's notice (107) opens the barrage
 * input over the class (the speech engine is a stand-in, so the input falls back to the keyboard).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceBarragePresenterTest extends BusinessRoomTest {

    @Test
    public void teachersNoticeOpensTheVoiceBarrage() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4396", "[{\"moduleId\":7}]");
        waitFor(() -> liveBusiness(room, VoiceBarragePresenter.class) != null);
        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":107,\"from\":\"t_9\",\"status\":\"1\",\"interactId\":\"v1\"}");
        waitFor(() -> barrage(room) != null && barrage(room).isShown());
        teacher.logout("end");
        room.finish();
    }

    /** The voice barrage's view, once the presenter has made it. */
    private static View barrage(BigLiveVideoActivity room) throws Exception {
        VoiceBarragePresenter presenter = liveBusiness(room, VoiceBarragePresenter.class);
        Field field = VoiceBarragePresenter.class.getDeclaredField("voiceBarragView");
        field.setAccessible(true);
        VoiceBarrageView view = (VoiceBarrageView) field.get(presenter);
        return view == null ? null : view.getRootView();
    }
}
