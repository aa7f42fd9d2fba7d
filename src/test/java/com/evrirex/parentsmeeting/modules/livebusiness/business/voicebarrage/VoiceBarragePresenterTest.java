package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarrageBackPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarragePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view.VoiceBarrageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;

import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.ui.widget.DanmakuView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The big class with the voice barrage (plugin 7): the teacher's notice (107) opens the barrage
 * input over the class (the speech engine is a stand-in, so the input falls back to the keyboard);
 * its playback shows the barrage history at the times the classmates sent it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceBarragePresenterTest {
    @Rule
    public OldLiveRoom live = new OldLiveRoom();

    @Test
    public void teachersNoticeOpensTheVoiceBarrage() throws Exception {
        live.enter("4396", "{\"moduleId\":7}");
        VoiceBarragePresenter presenter = live.business(VoiceBarragePresenter.class);
        live.notice("{\"type\":107,\"from\":\"t_9\",\"status\":\"1\",\"interactId\":\"v1\"}");
        waitFor(() -> barrage(presenter) != null && barrage(presenter).isShown());
    }

    /**
     * On a landscape phone the barrage input that the teacher's notice opens (the keyboard: the
     * speech engine is a stand-in) lies at the foot of the room, its text and 发送 side by side
     * inside the window; the typed barrage goes to the room's upload address under a finger on 发送.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void barrageInputLiesAtTheFootAndSendsUnderAFinger() throws Exception {
        live.server.answer("/barrage/upload", "{\"energy\":1}");
        live.enter("4397", "{\"moduleId\":7,\"properties\":{\"barrageUpload\":\"" + live.server.base() + "/barrage/upload\"}}");
        live.business(VoiceBarragePresenter.class);
        live.notice("{\"type\":107,\"from\":\"t_9\",\"status\":\"1\",\"interactId\":\"v2\"}");
        waitFor(() -> live.shown(R.id.tv_livebusiness_voicebarrage_send));
        View window = live.room.getWindow().getDecorView();
        EditText input = live.room.findViewById(R.id.et_livebusiness_voicebarrage_input);
        View send = live.room.findViewById(R.id.tv_livebusiness_voicebarrage_send);
        Rect text = BusinessRooms.shownRect(input);
        Rect word = BusinessRooms.shownRect(send);
        assertTrue(text + " " + word, new Rect(0, 0, window.getWidth(), window.getHeight()).contains(word)
                && text.right <= word.left && text.top > window.getHeight() / 2);
        input.setText("加油");
        LiveRoomServer.tap(live.room, send);
        waitFor(() -> live.server.asked.contains("/barrage/upload"));
        String sent = java.net.URLDecoder.decode(live.body("/barrage/upload"), "UTF-8");
        assertTrue(sent, sent.contains("加油"));
    }

    @Test
    public void playbackShowsTheBarrageHistoryAtItsTime() throws Exception {
        live.server.answer("/barrage/history", "[{\"msgData\":[{\"stuId\":\"7\",\"msg\":\"加油\",\"relativeTime\":3,"
                + "\"name\":\"Mia\",\"headImgPath\":\"\"}]}]");
        // the recording: a 60-second video that the player plays by itself
        String video = live.server.base() + "/video/4781.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        live.enterPlayback("4781", "{\"moduleId\":7,\"properties\":{\"barrageHistory\":\""
                + live.server.base() + "/barrage/history\"}}", video);
        live.playbackLoads(VoiceBarrageBackPresenter.class);
        waitFor(() -> live.server.asked.contains("/barrage/history"));
        String asked = live.body("/barrage/history");
        assertTrue(asked, asked.contains("\"planId\":4781"));
        // Mia's barrage flies in once the video is at its time (3 s)
        DanmakuView danmaku = CoursewareRoom.find(live.playbackWindow(), DanmakuView.class);
        waitFor(() -> holds(danmaku, "Mia: 加油"));
        assertTrue(live.playbackBll().getvPlayer().getCurrentPosition() >= 3000);
    }

    /** The voice barrage's view, once the presenter has made it. */
    private static View barrage(VoiceBarragePresenter presenter) throws Exception {
        Field field = VoiceBarragePresenter.class.getDeclaredField("voiceBarragView");
        field.setAccessible(true);
        VoiceBarrageView view = (VoiceBarrageView) field.get(presenter);
        return view == null ? null : view.getRootView();
    }

    /** Whether the danmaku view holds a danmaku with the text. */
    private static boolean holds(DanmakuView view, String text) throws Exception {
        Field field = DanmakuView.class.getDeclaredField("items");
        field.setAccessible(true);
        List<?> items = (List<?>) field.get(view);
        synchronized (items) {
            for (Object item : items) {
                if (String.valueOf(((BaseDanmaku) item).text).contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
