package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.liveBll;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.loaded;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.page;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shown;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.AnswerResultBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.classreport.ClassReportBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.classreport.ClassReportResultLottie;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGamePresenter;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallBackDriver;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallDriver;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBackBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.BigQuestionLiveModule;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLiveModule;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens the English 1v2 group class (pattern 8) the way its callers do: the room loads the
 * group-class businesses of its plugin (200), the sub-group driver opens the team video once the
 * class is on, and when the teacher's server pairs a partner with the student (notice 10142) the
 * video names the partner; when the teacher starts a group game, its page opens. Its playback
 * loads the playback businesses of the same plugin, its roll call among them.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClass1v2RoomTest {
    /** The courseware of a group game that the server gives. */
    private static final String GAME_COURSEWARE = "{\"isAnswer\":0,\"source\":1,\"pageList\":[{\"id\":3,"
            + "\"sourceId\":1,\"sourceType\":1,\"version\":1,\"previewPath\":\"\","
            + "\"prefetchJson\":\"{\\\"totalTime\\\":30,\\\"answers\\\":[]}\"}]}";
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = OldLiveRoom.signIn(server);
    }

    @After
    public void tearDown() {
        OldLiveRoom.signOut(server, oldHost);
    }

    @Test
    public void groupClassPairsAPartnerIntoTheTeamVideo() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(8, "4381")
                .replace("\"startStampTime\":0", "\"startStampTime\":" + (now - 60)));
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":{}}]}");
        BigLiveVideoActivity room = enterRoom();
        LiveBll2 liveBll = liveBll(room);
        waitFor(() -> loaded(liveBll.getBusinessBlls(), SubgroupDriver.class));
        assertTrue(loaded(liveBll.getBusinessBlls(), RTCVideoBll.class));
        assertTrue(loaded(liveBll.getBusinessBlls(), GroupClassGamePresenter.class));
        assertTrue(loaded(liveBll.getBusinessBlls(), AnswerResultBll.class));

        View window = room.getWindow().getDecorView();
        // The teacher's notices come through the room's chat.
        ChatClient teacher = new ChatClient();
        teacher.init(room, 2);
        teacher.login("t", "");
        teacher.getRoomManager().joinChatRooms(java.util.Collections.singletonList("#room1"));
        // The student is alone in the group at first; then the partner joins.
        teacher.getRoomManager().sendRoomMessage(java.util.Collections.singletonList("#room1"), "{\"type\":10142,\"groupId\":7,\"list\":["
                + "{\"stuId\":1001,\"index\":1,\"extra\":{\"englishName\":\"Mia\"}}]}", 1, null);
        teacher.getRoomManager().sendRoomMessage(java.util.Collections.singletonList("#room1"), "{\"type\":10142,\"groupId\":7,\"list\":["
                + "{\"stuId\":1001,\"index\":1,\"extra\":{\"englishName\":\"Mia\"}},"
                + "{\"stuId\":1002,\"index\":2,\"extra\":{\"englishName\":\"Lily\"}}]}", 1, null);
        waitFor(() -> shows(window, "Lily"));
        assertTrue(ShadowToast.showedToast("有新队员加入"));

        // The teacher starts the hot-air balloon game: its page opens over the class with the
        // courseware the server gives.
        server.answer("/live/v1/student/courseware/page/get", GAME_COURSEWARE);
        assertFalse(shown(window, R.id.wv_livevideo_subject_web));
        teacher.getRoomManager().sendRoomMessage(java.util.Collections.singletonList("#room1"), "{\"type\":-10000,\"events\":{\"beginTime\":0,"
                + "\"properties\":{\"packageAttr\":15,\"interactionId\":\"i9\",\"date\":\"[]\"}}}", 1, null);
        waitFor(() -> server.asked.contains("/live/v1/student/courseware/page/get"));
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertTrue(shown(window, R.id.wv_livevideo_subject_web));
        teacher.logout("end");
        room.finish();
    }

    /**
     * When the teacher stops the virtual classmate's video (-10003) the class adds the gold that
     * the server gives and shows the result; the teacher's stop of the question (1105) takes the
     * result away.
     */
    @Test
    public void theTeachersStopOfTheQuestionTakesTheResultAway() throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(8, "4386").replace("\"startStampTime\":0",
                "\"startStampTime\":" + (System.currentTimeMillis() / 1000 - 60)));
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":"
                + "{\"oneV2AddGoldUrl\":\"" + server.base() + "/gold\"}}]}");
        server.answer("/gold", "{\"gold\":5}");
        BigLiveVideoActivity room = OldLiveRoom.openOnMobileData("4386");
        waitFor(() -> loaded(liveBll(room).getBusinessBlls(), AnswerResultBll.class));
        View window = room.getWindow().getDecorView();
        ChatClient teacher = OldLiveRoom.teacher(room);
        OldLiveRoom.send(teacher, "{\"type\":-10003,\"events\":{\"properties\":{\"interactionId\":\"v9\"}}}");
        waitFor(() -> shown(window, R.id.tv_groupclass_answer_result_title));
        OldLiveRoom.send(teacher, "{\"type\":1105}");
        waitFor(() -> !shown(window, R.id.tv_groupclass_answer_result_title));
        teacher.logout("end");
        room.finish();
    }

    /**
     * The class opened from LiveVideoEnter asks its timeline at the address that its group-class
     * module (200) gives: the hot-air balloon game under way opens its page over the class.
     */
    @Test
    public void timelineOpensTheGameUnderWay() throws Exception {
        openTheGameUnderWay("4384").finish();
    }

    /** In landscape the game's page fills the area it is added to, and a finger reaches the game. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theGamePageFillsItsAreaAndAFingerReachesTheGame() throws Exception {
        BigLiveVideoActivity room = openTheGameUnderWay("4387");
        View window = room.getWindow().getDecorView();
        View game = window.findViewById(R.id.wv_livevideo_subject_web);
        View area = window.findViewById(R.id.rl_course_video_live_question_content);
        assertEquals(area.getWidth(), game.getWidth());
        assertEquals(area.getHeight(), game.getHeight());
        boolean[] reached = {false};
        ((View) game.getParent()).setOnTouchListener((view, event) -> reached[0] = true);
        LiveRoomServer.tap(room.getWindow().getCallback(), area);
        assertTrue(reached[0]);
        room.finish();
    }

    /**
     * With a recorded partner (the enter answer's partner type 2), back in the middle of the class
     * asks before leaving, and back near its end shows the class report the server gives.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void withARecordedPartnerBackAsksBeforeLeavingAndShowsTheClassReport() throws Exception {
        BigLiveVideoActivity room = enterWithARecordedPartner("4388", 500);
        View window = room.getWindow().getDecorView();
        room.onBackPressed();
        waitFor(() -> shown(window, R.id.tv_groupclass_class_report_exit_tips));
        assertTrue(((TextView) window.findViewById(R.id.tv_groupclass_class_report_exit_tips)).getText().toString().startsWith("距离完课只差8分钟"));
        assertFalse(room.isFinishing());
        LiveRoomServer.tap(room.getWindow().getCallback(), window.findViewById(R.id.iv_groupclass_class_report_exit_confirm));
        waitFor(room::isFinishing);

        server.answer("/www/v2/onev2/getClassReport", "{\"participationRate\":\"80\",\"rightRate\":\"90\",\"gold\":12}");
        BigLiveVideoActivity ending = enterWithARecordedPartner("4389", 950);
        View endingWindow = ending.getWindow().getDecorView();
        ending.onBackPressed();
        waitFor(() -> shown(endingWindow, R.id.lav_groupclass_class_report_result)
                && server.asked.contains("/www/v2/onev2/getClassReport"));
        assertTrue(server.bodies.get(server.asked.indexOf("/www/v2/onev2/getClassReport")).contains("4389"));
        waitFor(() -> shows(endingWindow, "5s后关闭"), 100);
        assertFalse(ending.isFinishing());
        ending.finish();
    }

    /**
     * With a recorded partner, the class entered as the app enters it asks the plan's virtual
     * classmate: paired with it, the classmate's recorded video plays in the team video when the
     * teacher starts the cleaner game, and its answers in the game are sent as the lesson reaches them.
     */
    @Test
    public void withARecordedPartnerTheVirtualClassmatesVideoPlaysAndItsAnswersAreSentInTheGame() throws Exception {
        // the classmate's answer in each second of the game's first five minutes
        StringBuilder answers = new StringBuilder();
        for (int second = 0; second < 300; second++) {
            answers.append(second == 0 ? "" : ",").append("{\"second\":").append(second)
                    .append(",\"wordId\":5,\"pageId\":3,\"stuId\":2002,\"score\":90,\"voiceTime\":2}");
        }
        String video = server.base() + "/tom.mp4";
        server.answer("/www/v2/onev2/getVirtualStuData", "{\"virStuInfo\":{\"stuId\":2002,\"index\":2,\"extra\":{\"englishName\":\"Tom\"}},"
                + "\"dataJson\":{\"i9\":[" + answers + "]},\"videoJson\":{\"i9\":\"" + video + "\"},"
                + "\"videoPathJson\":{\"i9\":{\"hlsUrl\":\"" + video + "\"}}}");
        server.answer("/robot", "{\"groupId\":7,\"list\":[{\"stuId\":1001,\"index\":1},"
                + "{\"stuId\":2002,\"index\":2,\"extra\":{\"englishName\":\"Tom\"}}]}");
        server.answer(LiveInterConfig.LIVE_ENTER, withARecordedPartner("4390", 60));
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":"
                + "{\"groupingRobotUrl\":\"" + server.base() + "/robot\"}}]}");
        server.answer("/live/v1/student/courseware/page/get", GAME_COURSEWARE);
        BigLiveVideoActivity room = OldLiveRoom.dispatchOnMobileData("4390");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "Tom"), 100);
        assertTrue(server.bodies.get(server.asked.indexOf("/www/v2/onev2/getVirtualStuData")).contains("4390"));

        ChatClient teacher = OldLiveRoom.teacher(room);
        OldLiveRoom.send(teacher, "{\"type\":-10000,\"events\":{\"beginTime\":0,\"endTime\":3600,"
                + "\"properties\":{\"packageAttr\":16,\"interactionId\":\"i9\",\"date\":\"[]\"}}}");
        List<View> videos = new ArrayList<>();
        waitFor(() -> {
            videos.clear();
            LiveRoomServer.collect(window, VideoView.class, videos);
            return videos.stream().anyMatch(View::isShown);
        });
        String hit = "/live/v1/student/groupclass/game/grab/hit";
        waitFor(() -> server.asked.contains(hit), 100);
        assertTrue(server.bodies.get(server.asked.indexOf(hit)).contains("\"isRobot\":true,\"robotId\":2002"));
        teacher.logout("end");
        room.finish();
    }

    /**
     * Back in the cleaner game of three words whose last one the partner hit before, the pupil's
     * hit makes two of three: the game goes on.
     */
    @Test
    public void backInTheCleanerGameTheHitsBeforeCountAsHits() throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(8, "4391").replace("\"startStampTime\":0",
                "\"startStampTime\":" + (System.currentTimeMillis() / 1000 - 60)));
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":"
                + "{\"puzzleGetGrabSceneUrl\":\"" + server.base() + "/grab/scene\",\"puzzleStopUrl\":\"" + server.base() + "/stop\"}}]}");
        server.answer("/grab/scene", "{\"finish\":false,\"scenes\":[{\"score\":90,\"stuId\":1002,\"wordId\":2}]}");
        server.answer("/live/v1/student/courseware/page/get", GAME_COURSEWARE.replace("\\\"totalTime\\\":30,\\\"answers\\\":[]",
                "\\\"totalTime\\\":600,\\\"answers\\\":[{\\\"id\\\":1,\\\"text\\\":\\\"apple\\\"},"
                + "{\\\"id\\\":2,\\\"text\\\":\\\"pear\\\"},{\\\"id\\\":3,\\\"text\\\":\\\"plum\\\"}]"));
        BigLiveVideoActivity room = enterRoom();
        View window = room.getWindow().getDecorView();
        ChatClient teacher = OldLiveRoom.teacher(room);
        // the sub-group driver hears the pairing once the room's modules are in
        waitFor(() -> OldLiveRoom.modulesIn(room));
        OldLiveRoom.send(teacher, "{\"type\":10142,\"groupId\":7,\"list\":["
                + "{\"stuId\":1001,\"index\":1,\"extra\":{\"englishName\":\"Mia\"}},"
                + "{\"stuId\":1002,\"index\":2,\"extra\":{\"englishName\":\"Lily\"}}]}");
        waitFor(() -> shows(window, "Lily"));
        OldLiveRoom.send(teacher, "{\"type\":-10000,\"events\":{\"beginTime\":0,\"endTime\":3600,"
                + "\"properties\":{\"packageAttr\":16,\"interactionId\":\"i9\",\"date\":\"[]\"}}}");
        waitFor(() -> shown(window, R.id.wv_livevideo_subject_web) && server.asked.contains("/grab/scene"));
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        ((com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb) shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) window
                .findViewById(R.id.wv_livevideo_subject_web)).getView()).getJavascriptInterface("xesApp"))
                .postMessage("{\"type\":\"loadComplete\"}", "");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        hit(teacher, 0);
        long waited = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > waited, 100);
        assertFalse(server.asked.contains("/stop"));
        hit(teacher, 1);
        waitFor(() -> server.asked.contains("/stop"), 100);
        teacher.logout("end");
        room.finish();
    }

    /** The teacher's server tells the pupil of the pupil's hit on the word. */
    private static void hit(ChatClient teacher, int wordId) {
        teacher.getPeerManager().sendPeerMessage(java.util.Collections.singletonList(ChatClient.getInstance().getUser()),
                "{\"type\":10143,\"wordId\":" + wordId + ",\"pageId\":3,\"stuId\":1001,\"score\":90,\"combo\":1}", 1, null);
    }

    /**
     * On a 16:9 phone and on a wider one, the class report draws its gold, voice score, two rates
     * and line each whole: the image each is drawn into holds its text on one line at the text
     * size the report takes from the image's height, and shows within the screen, apart from the
     * others.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theClassReportShowsItsFiguresWhole() throws Exception {
        server.answer("/www/v2/onev2/getClassReport", "{\"participationRate\":\"46\",\"rightRate\":\"38\",\"gold\":9,"
                + "\"voiceHighest\":77,\"finishedPlanNum\":4}");
        List<String> images = Arrays.asList("img_2.png", "img_3.png", "img_4.png", "img_5.png", "img_8.png");
        List<String> figures = Arrays.asList("+9", "77分", "38%", "46%", "已完成4节外教课哦，宝贝棒棒哒！");
        for (String phone : new String[]{"w640dp-h360dp-land", "w780dp-h360dp-land"}) {
            RuntimeEnvironment.setQualifiers(phone);
            BigLiveVideoActivity room = enterWithARecordedPartner(phone.substring(1, 4), 950);
            View window = room.getWindow().getDecorView();
            room.onBackPressed();
            waitFor(() -> shows(window, "5s后关闭"), 100);
            LottieAnimationView report = window.findViewById(R.id.lav_groupclass_class_report_result);
            LottieDrawable drawable = (LottieDrawable) report.getDrawable();
            JSONObject animation = new JSONObject(new ClassReportResultLottie(room, null).getJsonStrFromAssets(room));
            JSONArray assets = animation.getJSONArray("assets");
            JSONArray layers = animation.getJSONArray("layers");
            float unit = drawable.getIntrinsicWidth() / (float) animation.getInt("w");
            List<Rect> placed = new ArrayList<>();
            for (int i = 0; i < assets.length(); i++) {
                int figure = images.indexOf(assets.getJSONObject(i).getString("p"));
                String id = assets.getJSONObject(i).getString("id");
                for (int j = 0; j < layers.length() && figure >= 0; j++) {
                    JSONObject layer = layers.getJSONObject(j).getJSONObject("ks");
                    if (!id.equals(layers.getJSONObject(j).optString("refId"))) {
                        continue;
                    }
                    // the image holds its figure on one line at the report's text size (at most
                    // 1.1 times the image's height); one of digits keeps its foot off the last row
                    String text = figures.get(figure);
                    Bitmap drawn = drawable.getImageAsset(id);
                    Paint paint = new Paint();
                    paint.setTextSize(drawn.getHeight() * 1.1f);
                    assertTrue(phone + " " + text, paint.measureText(text) <= drawn.getWidth());
                    for (int x = 0; x < drawn.getWidth() && text.matches("[+0-9%]+"); x++) {
                        assertEquals(phone + " " + text, 0, Color.alpha(drawn.getPixel(x, drawn.getHeight() - 1)));
                    }
                    // its place on the screen, off the other figures
                    float left = layer.getJSONObject("p").getJSONArray("k").getInt(0) * unit;
                    float top = layer.getJSONObject("p").getJSONArray("k").getInt(1) * unit;
                    float scale = layer.getJSONObject("s").getJSONArray("k").getInt(0) / 100f * unit;
                    RectF at = new RectF(left, top, left + drawn.getWidth() * scale, top + drawn.getHeight() * scale);
                    report.getImageMatrix().mapRect(at);
                    Rect shown = BusinessRooms.shownRect(report);
                    Rect figureAt = new Rect((int) at.left + shown.left, (int) at.top + shown.top,
                            (int) Math.ceil(at.right) + shown.left, (int) Math.ceil(at.bottom) + shown.top);
                    assertTrue(phone + " " + text + " " + figureAt,
                            new Rect(0, 0, window.getWidth(), window.getHeight()).contains(figureAt));
                    for (Rect other : placed) {
                        assertFalse(phone + " " + text + " " + figureAt, Rect.intersects(figureAt, other));
                    }
                    placed.add(figureAt);
                }
            }
            assertEquals(figures.size(), placed.size());
            room.finish();
        }
    }

    /** The enter answer of the class of 1000 s, these seconds on, that gives a recorded partner. */
    private String withARecordedPartner(String planId, long on) {
        long now = System.currentTimeMillis() / 1000;
        return server.enterData(8, planId)
                .replace("\"planInfo\":{", "\"extraInfo\":{\"recordStandlive\":{\"partnerType\":2}},\"planInfo\":{")
                .replace("\"startStampTime\":0,\"endStampTime\":0", "\"startStampTime\":" + (now - on)
                        + ",\"endStampTime\":" + (now - on + 1000));
    }

    /** Enters the class of 1000 s, these seconds on, whose enter answer gives a recorded partner. */
    private BigLiveVideoActivity enterWithARecordedPartner(String planId, long on) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, withARecordedPartner(planId, on));
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":{}}]}");
        BigLiveVideoActivity room = OldLiveRoom.openOnMobileData(planId);
        waitFor(() -> loaded(liveBll(room).getBusinessBlls(), ClassReportBll.class));
        // The class's clock tells the businesses its progress.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return room;
    }

    private BigLiveVideoActivity openTheGameUnderWay(String planId) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(8, planId).replace("\"startStampTime\":0",
                "\"startStampTime\":" + (System.currentTimeMillis() / 1000 - 60)));
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":"
                + "{\"getMetadataUrl\":\"" + server.base() + "/timeline\"}}]}");
        server.answer("/timeline", "{\"event\":[{\"category\":2000,\"beginTime\":0,\"endTime\":3600,"
                + "\"properties\":{\"packageAttr\":15,\"interactionId\":\"i9\",\"date\":\"[]\"}}]}");
        server.answer("/live/v1/student/courseware/page/get", GAME_COURSEWARE);
        BigLiveVideoActivity room = OldLiveRoom.dispatchOnMobileData(planId);
        waitFor(() -> shown(room.getWindow().getDecorView(), R.id.wv_livevideo_subject_web));
        return room;
    }

    /**
     * Beside its group-class businesses the class loads the group class's roll call and class
     * report, the businesses of its modules and those it always loads; the teacher's packet (105),
     * question (110) and courseware voice question (112) reach the pupil.
     */
    @Test
    public void groupClassLoadsItsModulesBusinessesAndTheTeachersNoticesReachThePupil() throws Exception {
        BigLiveVideoActivity room = enterWithModules("4384");
        LiveBll2 liveBll = liveBll(room);
        for (Class<?> business : new Class<?>[]{RollCallDriver.class, ClassReportBll.class, RedPackageDriver.class,
                QuestionLiveModule.class, BigQuestionLiveModule.class, SpeechAssessDriver.class,
                FutureCourseWareDriver.class, ResultViewDriver.class}) {
            assertTrue(business.getName(), loaded(liveBll.getBusinessBlls(), business));
        }
        View window = room.getWindow().getDecorView();
        ChatClient teacher = OldLiveRoom.teacher(room);
        OldLiveRoom.send(teacher, "{\"type\":105,\"isRob\":0,\"interactId\":\"rp9\"}");
        waitFor(() -> shown(window, R.id.lv_live_busi_red_pack_light));
        OldLiveRoom.send(teacher, "{\"type\":110,\"pub\":true,\"interactId\":\"q9\",\"testIds\":[\"55\"],\"gold\":2,\"time\":60}");
        waitFor(() -> shown(window, R.id.rvQuestionOption)
                && ((ViewGroup) window.findViewById(R.id.rvQuestionOption)).getChildCount() == 3);
        OldLiveRoom.send(teacher, "{\"type\":112,\"pub\":true,\"loadType\":1,\"interactId\":\"c9\",\"coursewareId\":3,"
                + "\"packageId\":4,\"pageIds\":\"5\",\"dotId\":7,\"time\":60}");
        waitFor(() -> shown(window, R.id.rl_live_business_voice_answer_control));
        assertTrue(server.bodies.get(server.asked.indexOf("/bigq/courseware")).contains("c9"));
        teacher.logout("end");
    }

    /**
     * The teacher's reading (115) in the 1v2 group class: the room asks for the reading, and its page
     * takes the group class's form, where the big room's card with the text and the microphone's
     * row would cover the team's video.
     */
    @Test
    public void groupClassReadingLeavesTheTeamVideoInSight() throws Exception {
        BigLiveVideoActivity room = enterWithModules("4385");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = OldLiveRoom.teacher(room);
        OldLiveRoom.send(teacher, "{\"type\":115,\"pub\":true,\"interactId\":\"s9\",\"coursewareId\":3,"
                + "\"packageId\":4,\"pageIds\":\"5\",\"time\":60}");
        waitFor(() -> window.findViewById(R.id.live_business_tv_livevideo_speecteval_content) != null);
        assertTrue(server.bodies.get(server.asked.indexOf("/speech/courseware")).contains("s9"));
        assertFalse(shown(window, R.id.iv_live_business_speech_assets_bg));
        assertFalse(shows(window, "Good morning, teacher"));
        assertFalse(shown(window, R.id.live_business_rl_live_roleplayer_speech_volumewave_main));
        teacher.logout("end");
    }

    /**
     * Enters the class (on, the teacher in class) whose modules are the group class (200),
     * sign-in (1), packet (2), question (3), big question (62: a voice question), reading (65) and
     * video (235), their questions served.
     */
    private BigLiveVideoActivity enterWithModules(String planId) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(8, planId)
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\"")
                .replace("\"startStampTime\":0", "\"startStampTime\":" + (now - 60)));
        server.answer("/question/get", "{\"testId\":\"55\",\"isAnswered\":0,\"testTitle\":\"1+1\","
                + "\"testType\":1,\"testOption\":[\"A\",\"B\",\"C\"],\"rightAnswer\":{\"1\":\"B\"}}");
        server.answer("/bigq/courseware", "{\"packageAttr\":8,\"isAnswer\":0,\"pageList\":[{\"id\":5,"
                + "\"voiceTest\":{\"type\":1,\"assessRef\":\"{\\\"options\\\":[{\\\"option\\\":\\\"A\\\","
                + "\\\"content\\\":[\\\"apple\\\"]},{\\\"option\\\":\\\"B\\\",\\\"content\\\":[\\\"pear\\\"]}],"
                + "\\\"answer\\\":[\\\"A\\\"]}\"},"
                + "\"interactList\":[{\"id\":7,\"type\":2,\"choiceType\":1,\"num\":2}]}]}");
        server.answer("/speech/courseware", "{\"pageList\":[{\"id\":5,\"sourceIds\":\"9\","
                + "\"speechContent\":\"Good morning, teacher\"}]}");
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":{}},"
                + "{\"moduleId\":1,\"properties\":{}},{\"moduleId\":2,\"properties\":{}},"
                + "{\"moduleId\":3,\"properties\":{\"getQuestion\":\"" + server.base() + "/question/get\"}},"
                + "{\"moduleId\":62,\"properties\":{\"getCourseWare\":\"" + server.base() + "/bigq/courseware\",\"disablePaas\":\"0\"}},"
                + "{\"moduleId\":65,\"properties\":{\"getCourseWare\":\"" + server.base() + "/speech/courseware\"}},"
                + "{\"moduleId\":235,\"properties\":{}}]}");
        BigLiveVideoActivity room = OldLiveRoom.openOnMobileData(planId);
        waitFor(() -> OldLiveRoom.modulesIn(room));
        return room;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void beforeClassTheCountdownShowsThePairedPartnerAndTheirFingersReachItsButtons() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(8, "4383")
                .replace("\"startStampTime\":0", "\"startStampTime\":" + (now + 100)));
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":{}}]}");
        BigLiveVideoActivity room = OldLiveRoom.openOnMobileData("4383");
        View window = room.getWindow().getDecorView();
        // The class starts in 100 s: the page counts down its minutes and seconds side by side.
        waitFor(() -> shown(window, R.id.rl_groupclass_live_countdown_time));
        TextView min = window.findViewById(R.id.tv_groupclass_live_countdown_min);
        TextView sec = window.findViewById(R.id.tv_groupclass_live_countdown_sec);
        assertEquals("01", min.getText().toString());
        int[] minAt = new int[2];
        int[] secAt = new int[2];
        min.getLocationInWindow(minAt);
        sec.getLocationInWindow(secAt);
        assertEquals(minAt[1], secAt[1]);
        assertTrue(minAt[0] + min.getWidth() <= secAt[0]);

        // The teacher's server pairs a partner: the page names both once its reveal plays.
        ChatClient teacher = OldLiveRoom.teacher(room);
        OldLiveRoom.send(teacher, "{\"type\":10142,\"groupId\":7,\"list\":["
                + "{\"stuId\":1001,\"index\":1,\"extra\":{\"englishName\":\"Mia\"}},"
                + "{\"stuId\":1002,\"index\":2,\"extra\":{\"englishName\":\"Lily\"}}]}");
        waitFor(() -> shows(window, "Mia") && shows(window, "Lily") && shows(window, "确定"));
        LiveRoomServer.tap(room.getWindow().getCallback(), OldLiveRoom.findText(window, "确定"));
        waitFor(() -> !shows(window, "Mia") && shown(window, R.id.rl_groupclass_live_countdown_time));

        // The start button shows the pair again.
        LiveRoomServer.tap(room.getWindow().getCallback(), window.findViewById(R.id.btn_start));
        waitFor(() -> shows(window, "Mia") && shows(window, "Lily"));
        teacher.logout("end");
        room.finish();
    }

    @Test
    public void playbackOfTheGroupClassLoadsItsBusinesses() throws Exception {
        BigLiveBackVideoActivity room = openPlayback("4382");
        waitFor(() -> {
            android.app.Fragment page = room.getFragmentManager().findFragmentByTag("liveVideo");
            if (page == null) {
                return false;
            }
            Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
            field.setAccessible(true);
            List<?> businesses = ((LiveBackBll) field.get(page)).getLiveBackBaseBlls();
            return loaded(businesses, RTCVideoBackBll.class) && loaded(businesses, RollCallBackDriver.class);
        });
        room.finish();
    }

    @Test
    public void aGameTheStudentSkipsInThePlaybackIsNotOfferedAgainWithinItsTime() throws Exception {
        // The playback's metadata: a hot-air balloon game published from second 10 to second 100.
        server.answer("/metadata", "{\"event\":[{\"category\":2000,\"beginTime\":10,\"endTime\":100,"
                + "\"properties\":{\"packageAttr\":15,\"interactionId\":\"g1\"}}]}");
        BigLiveBackVideoActivity room = openPlayback("4383");
        Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
        field.setAccessible(true);
        // The playback clock reaches second 12: the game is offered.
        waitFor(() -> {
            android.app.Fragment page = room.getFragmentManager().findFragmentByTag("liveVideo");
            if (page == null || field.get(page) == null) {
                return false;
            }
            ((LiveBackBll) field.get(page)).onPlayerPositionChanged(12000);
            ShadowLooper.idleMainLooper();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "老师发布了课件，是否参与互动？");
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        // The student skips it; the clock reads second 13 before the skip's seek lands.
        OldLiveRoom.findText(offer.getWindow().getDecorView(), "取消").performClick();
        ShadowLooper.idleMainLooper();
        LiveBackBll backBll = (LiveBackBll) field.get(room.getFragmentManager().findFragmentByTag("liveVideo"));
        backBll.onPlayerPositionChanged(13000);
        ShadowLooper.idleMainLooper();
        assertFalse(offer.isShowing());
        assertSame(offer, ShadowDialog.getLatestDialog());
        room.finish();
    }

    /** Opens the group class's playback of the plan from the study centre. */
    private BigLiveBackVideoActivity openPlayback(String planId) {
        String data = server.enterData(8, planId).replace("\"configs\":{", "\"configs\":{\"fileId\":\"f-" + planId + "\",");
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, data);
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200,\"pluginName\":\"groupclass\",\"properties\":{}}]}");
        return BusinessRooms.openPlayback(planId).get();
    }

    private BigLiveVideoActivity enterRoom() throws Exception {
        return OldLiveRoom.openOnMobileData("4381");
    }
}
