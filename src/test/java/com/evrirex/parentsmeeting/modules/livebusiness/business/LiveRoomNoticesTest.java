package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.page;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shown;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The big live room (pattern 1) with the teacher's notices sent through the room's chat: the
 * businesses of the room's lists react on screen, as their drivers' notice filters say.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomNoticesTest extends BigLiveRoom {
    @Test
    public void emergencyNoticeShowsItsDialog() throws Exception {
        room = BigLiveRoom.enter(server, 1, "4401", "{\"plugins\":[]}");
        teacher = OldLiveRoom.teacher(room);
        send(teacher, "{\"type\":10133,\"title\":\"停课通知\",\"content\":\"老师网络中断，请稍候\",\"cancelable\":true,"
                + "\"verifyText\":\"退出\",\"cancelText\":\"等一等\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "老师网络中断，请稍候"));
        findText(dialog, "等一等").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(room.isFinishing());
    }

    @Test
    public void voteSendsThePupilsChoice() throws Exception {
        room = BigLiveRoom.enter(server, 1, "4402", "{\"plugins\":[{\"moduleId\":5,\"properties\":"
                + "{\"voteSend\":\"" + server.base() + "/vote/send\"}}]}");
        teacher = OldLiveRoom.teacher(room);
        server.answer("/vote/send", "{}");
        send(teacher, "{\"type\":108,\"pub\":true,\"interactId\":\"v1\",\"options\":{\"1\":{\"option\":\"A\"},"
                + "\"2\":{\"option\":\"B\"}}}");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "B"));
        findText(window, "B").performClick();
        waitFor(() -> server.asked.contains("/vote/send"));
        String body = server.bodies.get(server.asked.indexOf("/vote/send"));
        assertTrue(body, body.contains("\"option\":\"B\""));
        assertTrue(body, body.contains("v1"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aFingerOnTheThirdOptionSendsTheVote() throws Exception {
        fingerSendsTheVote("4406", "C");
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void aFingerOnTheSecondOptionSendsTheVote() throws Exception {
        fingerSendsTheVote("4407", "B");
    }

    /** The teacher's vote of three options: a finger on this option sends it. */
    private void fingerSendsTheVote(String planId, String option) throws Exception {
        room = BigLiveRoom.enter(server, 1, planId, "{\"plugins\":[{\"moduleId\":5,\"properties\":"
                + "{\"voteSend\":\"" + server.base() + "/vote/send\"}}]}");
        teacher = OldLiveRoom.teacher(room);
        server.answer("/vote/send", "{}");
        send(teacher, "{\"type\":108,\"pub\":true,\"interactId\":\"v2\",\"options\":{\"1\":{\"option\":\"A\"},"
                + "\"2\":{\"option\":\"B\"},\"3\":{\"option\":\"C\"}}}");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, option));
        // once the bar that shows as the room opens, over the options' row, has hidden
        waitFor(() -> !room.findViewById(R.id.live_business_shape_mediactr_bg_rl).isShown());
        LiveRoomServer.tap(room, findText(window, option));
        waitFor(() -> server.asked.contains("/vote/send"));
        String body = server.bodies.get(server.asked.indexOf("/vote/send"));
        assertTrue(body, body.contains("\"option\":\"" + option + "\""));
    }

    @Test
    public void feedbackOnTheTeacherIsAskedForAfterTenSeconds() throws Exception {
        server.answer("/feedback/rule", "{\"isTrigger\":1,\"app\":{\"highSchool\":\"" + server.base() + "/fb\"}}");
        room = BigLiveRoom.enter(server, 1, "4403", "{\"plugins\":[{\"moduleId\":151,\"properties\":"
                + "{\"getRule\":\"" + server.base() + "/feedback/rule\"}}]}");
        assertFalse(server.asked.contains("/feedback/rule"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> server.asked.contains("/feedback/rule"));
        assertTrue(server.bodies.get(server.asked.indexOf("/feedback/rule")).contains("plan_id=4403"));
        // The server asks for it: the page is built and the room is marked as asked.
        waitFor(() -> "4403".equals(room.getSharedPreferences("feedbackTeacher", Context.MODE_PRIVATE)
                .getString("isTrigger", null)));
    }

    /**
     * On a landscape phone the gold microphone shows on the video above its bottom edge; once the
     * pupil speaks (the microphone allowed, no RTC from module 153) its close button shows beside it
     * after a minute, and a finger on that closes it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void collectiveSpeechShowsTheMicrophoneUntilThePupilClosesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server.answer("/speech/token", "{\"getRTCStatus\":0}");
        room = BigLiveRoom.enter(server, 1, "4404", "{\"plugins\":[{\"moduleId\":153,\"properties\":"
                + "{\"getRTCToken\":\"" + server.base() + "/speech/token\"}}]}");
        teacher = OldLiveRoom.teacher(room);
        View window = room.getWindow().getDecorView();
        send(teacher, "{\"type\":133,\"pub\":true,\"interactId\":\"c1\",\"from\":\"t_9\"}");
        waitFor(() -> shown(window, R.id.layout_livevideo_gold_microphone));
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        Rect video = new Rect(point.x2, point.y2, point.x3, point.y4);
        Rect microphone = new Rect();
        assertTrue(window.findViewById(R.id.iv_livebusiness_gold_microphone_bg).getGlobalVisibleRect(microphone));
        float density = window.getResources().getDisplayMetrics().density;
        assertTrue(microphone + " in " + video, video.contains(microphone) && microphone.width() >= 84 * density);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        View close = window.findViewById(R.id.iv_livevideo_gold_microphone_cancel);
        waitFor(() -> close.getWidth() > 0);
        Rect closeAt = new Rect();
        assertTrue(close.getGlobalVisibleRect(closeAt) && video.contains(closeAt) && closeAt.width() >= 32 * density);
        LiveRoomServer.tap(room, close);
        waitFor(() -> !shown(window, R.id.layout_livevideo_gold_microphone));
        // The closed interaction stays closed when the teacher publishes it again.
        send(teacher, "{\"type\":133,\"pub\":false,\"interactId\":\"c1\",\"from\":\"t_9\"}");
        send(teacher, "{\"type\":133,\"pub\":true,\"interactId\":\"c1\",\"from\":\"t_9\"}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(shown(window, R.id.layout_livevideo_gold_microphone));
    }

    @Test
    public void teachersTextReminderShowsUntilThePupilAnswers() throws Exception {
        room = BigLiveRoom.enter(server, 1, "4405", "{\"plugins\":[]}");
        teacher = OldLiveRoom.teacher(room);
        View window = room.getWindow().getDecorView();
        send(teacher, "{\"type\":10131,\"contentType\":1,\"content\":\"认真听讲哦\",\"panelId\":\"p1\"}");
        waitFor(() -> shows(window, "认真听讲哦"));
        View feedback = window.findViewById(R.id.tv_feedback);
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(feedback.getGlobalVisibleRect(seen) && seen.width() == feedback.getWidth());
        LiveRoomServer.tap(room, feedback);
        waitFor(() -> !shows(window, "认真听讲哦"));
    }

    /**
     * On a landscape phone (640x360) the teacher's video (the topic's media_video) covers the
     * courseware; when it cannot play its words read white over 重试, which a finger reaches and
     * which opens it again, 视频加载中 on the black plate until it plays.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teachersVideoCoversTheCoursewareAndItsRetryTakesAFinger() throws Exception {
        room = BigLiveRoom.enter(server, 1, "4408", "{\"plugins\":[]}");
        View window = room.getWindow().getDecorView();
        String url = server.base() + "/v.mp4";
        BusinessRooms.topic((BigLiveVideoActivity) room, "{\"mode\":\"in-class\",\"media_video\":{\"pub\":1,\"videoUrl\":\"" + url + "\"}}");
        waitFor(() -> window.findViewById(R.id.lvv_video_plugin) != null);
        SurfaceView video = window.findViewById(R.id.lvv_video_plugin);
        // the device makes the video's surface once it is shown
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        waitFor(() -> shows(window, "视频播放错误"));
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        Rect plate = new Rect();
        window.findViewById(R.id.fl_live_business_video_plugin_bg).getGlobalVisibleRect(plate);
        assertEquals(new Rect(point.x2, point.y2, point.x3, point.y4), plate);
        Rect shown = new Rect();
        video.getGlobalVisibleRect(shown);
        assertTrue(shown.toString(), plate.contains(shown) && shown.width() * 2 > plate.width());
        int colour = ((TextView) findText(window, "视频播放错误")).getCurrentTextColor();
        assertTrue(Color.red(colour) > 0xC0 && Color.green(colour) > 0xC0 && Color.blue(colour) > 0xC0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LiveRoomServer.tap(room, window.findViewById(R.id.btn_live_business_video_plugin_retry));
        waitFor(() -> shows(window, "视频加载中") && !shows(window, "视频播放错误")
                && !shown(window, R.id.btn_live_business_video_plugin_retry));
        // once it plays, the plate and its words are gone and the video shows
        waitFor(() -> !shows(window, "视频加载中"), 500);
        assertTrue(video.isShown());
    }

    /**
     * A lesson opened as the app opens it, on a landscape phone: the teacher's thumbs-up (10112)
     * shows its animation in the middle of the dimmed room with the text that names the pupil,
     * light on the dark, and goes three seconds later.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teachersThumbsUpShowsWithTheTextNamingThePupil() throws Exception {
        enterFromTheEnter("4409", "");
        View window = room.getWindow().getDecorView();
        send(teacher, "{\"type\":10112,\"interactId\":\"z1\",\"showType\":3,\"text\":\"{stuName}同学，老师给你点赞啦\"}");
        waitFor(() -> shows(window, "stu同学，老师给你点赞啦"));
        TextView text = (TextView) findText(window, "stu同学，老师给你点赞啦");
        com.airbnb.lottie.LottieAnimationView thumbsUp = window.findViewById(R.id.live_business_vote_lottie);
        Rect inWindow = new Rect(0, 0, window.getWidth(), window.getHeight());
        Rect animation = BusinessRooms.shownRect(thumbsUp);
        Rect textAt = BusinessRooms.shownRect(text);
        assertTrue(animation + " " + textAt + " in " + inWindow, inWindow.contains(animation) && inWindow.contains(textAt)
                && !Rect.intersects(animation, textAt) && Math.abs(animation.centerY() - inWindow.centerY()) <= 1);
        assertTrue(thumbsUp.getComposition() != null && BusinessRooms.draws(thumbsUp));
        assertTrue(Color.luminance(text.getCurrentTextColor()) > 0.8f);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(shows(window, "stu同学，老师给你点赞啦") || shown(window, R.id.live_business_vote_lottie));
    }

    /**
     * On a wide phone the teacher's praise (10128) plays the thumbs-up animation with the teacher's
     * words naming the pupil; the encouragement of a business (10136) plays its own with its words.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void teachersPraiseAndEncouragementPlayWithTheirWords() throws Exception {
        enterFromTheEnter("4410", "");
        View window = room.getWindow().getDecorView();
        send(teacher, "{\"type\":10128,\"interactId\":\"p1\",\"praiseStat\":1,\"redPackPraiseMsg\":\"s%同学，回答正确\"}");
        assertPlaysTheWords(window, "stu同学，回答正确");
        send(teacher, "{\"type\":10136,\"interactId\":\"p2\",\"business\":\"quiz\",\"praiseStatStr\":\"encourage\","
                + "\"praiseTextType\":\"encourage\"}");
        assertPlaysTheWords(window, "stu同学，要继续努力哦");
    }

    /** The praise animation plays within the window, its text layer holding the words. */
    private static void assertPlaysTheWords(View window, String words) throws Exception {
        waitFor(() -> {
            com.airbnb.lottie.LottieAnimationView praise = window.findViewById(R.id.live_business_lottie);
            return praise != null && praise.isShown() && praise.getComposition() != null && words.equals(
                    ((com.airbnb.lottie.LottieDrawable) praise.getDrawable()).getTextDelegate().getTextInternal("${text}"));
        });
        com.airbnb.lottie.LottieAnimationView praise = window.findViewById(R.id.live_business_lottie);
        assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(BusinessRooms.shownRect(praise)));
        assertTrue(BusinessRooms.draws(praise));
    }

    /**
     * In the minutes after the class starts, the course switched before class (10157) reloads the
     * courseware a while later: the module's questions and the course preload are asked again; the
     * same version sent again reloads nothing more.
     */
    @Test
    public void courseSwitchedBeforeClassReloadsTheCourseware() throws Exception {
        server.answer("/course/preload", "{}");
        com.evrirex.common.download.DownloadService downloads = OldLiveRoom.downloadService();
        try {
            reloadsAfterTheSwitch();
        } finally {
            downloads.onDestroy();
        }
    }

    private void reloadsAfterTheSwitch() throws Exception {
        enterFromTheEnter("4411", "{\"moduleId\":98,\"properties\":{\"preGetCourseware\":\"1\"}},"
                + "{\"moduleId\":99,\"properties\":{\"PreloadCourseware\":\"" + server.base() + "/course/preload\"}}");
        int questions = java.util.Collections.frequency(server.asked, QuestionManager.PATH_COURSEWARE_GET);
        send(teacher, "{\"type\":10157,\"versionString\":\"v2\"}");
        send(teacher, "{\"type\":10157,\"versionString\":\"v2\"}");
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitFor(() -> server.asked.contains("/course/preload") && server.asked.contains(QuestionManager.PATH_SELF_COURSEWARE_GET));
        assertEquals(questions + 1, java.util.Collections.frequency(server.asked, QuestionManager.PATH_COURSEWARE_GET));
    }

    /**
     * Opens a recorded half-body lesson (pattern 10, which LiveVideoEnter opens in the older big
     * room), in class for a minute, with these modules, the teacher in its chat.
     */
    private void enterFromTheEnter(String planId, String modules) throws Exception {
        room = BigLiveRoom.enterFromTheEnter(server, 10, planId, "{\"plugins\":[" + modules + "]}",
                System.currentTimeMillis() / 1000 - 60);
        teacher = OldLiveRoom.teacher(room);
    }
}
