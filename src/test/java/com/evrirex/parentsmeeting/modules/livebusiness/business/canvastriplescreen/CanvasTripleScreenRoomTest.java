package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.painted;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.ChatUpStageDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.entity.WXChatUpDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseDriver;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.HistoryBinaryMessageFetcher;
import com.tencent.smtt.sdk.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The canvas triple screen of the big-class room (plugin 1012): the teacher's courseware switch
 * (the room topic's canvas_switch_courseware) shows that page's picture in the courseware area, in
 * the playback each page of the metadata's courseware points shows once the video reaches its
 * time, and the big test topic (slide_bigtest), or in the playback the metadata's big test at its
 * time, opens the question picture over it. In the RTC class (pattern 13), whose course preload
 * names a signal (web) courseware, a page with a signal loads the courseware's web page and the
 * page's bridge hands it the teacher's signal, and the whiteboard's binary messages reach the room's
 * businesses (the teacher's praise, a classmate's message put up on the page).
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasTripleScreenRoomTest {
    private static final String CANVAS = "{\"moduleId\":1012,\"pluginName\":\"canvas\",\"properties\":{}}";

    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void teacherSwitchShowsThePageInTheCoursewareArea() throws Exception {
        room.server.answerFile("/cw/p1.png", png());
        room.enter("4581", CANVAS);
        room.business(CanvasTripleScreenLiveDriver.class);
        assertTrue(page() == null || page().getDrawable() == null);
        room.topic(switchTo("p1", room.server.base() + "/cw/p1.png"));
        OldLiveRoom.waitFor(() -> page() != null && page().getDrawable() != null && page().isShown());
        assertTrue(room.server.asked.contains("/cw/p1.png"));
        assertFalse(room.shown(R.id.live_business_canvas_triple_screen_retry_tv));
    }

    @Test
    public void aPageThatDoesNotLoadOffersARetry() throws Exception {
        room.enter("4582", CANVAS);
        room.business(CanvasTripleScreenLiveDriver.class);
        // nothing answers at the picture's address
        int closed;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        room.topic(switchTo("p2", "http://127.0.0.1:" + closed + "/cw/p2.png"));
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_canvas_triple_screen_retry_tv));
    }

    @Test
    public void bigTestTopicShowsTheQuestionAndHidesIt() throws Exception {
        room.server.answerFile("/q/q1.png", png());
        room.enter("4583", CANVAS);
        room.business(CanvasTripleScreenLiveDriver.class);
        String question = "\"interactId\":\"i1\",\"pageId\":\"7\",\"dotId\":\"3\",\"imgUrl\":\"" + room.server.base() + "/q/q1.png\"";
        // a published question without its picture is not shown
        room.topic("{\"slide_bigtest\":{\"pub\":true,\"interactId\":\"i0\",\"pageId\":\"6\",\"imgUrl\":\"\"}}");
        room.topic("{\"slide_bigtest\":{\"pub\":true," + question + "}}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.iv_show_question_pic));
        assertTrue(room.server.asked.contains("/q/q1.png"));
        room.topic("{\"slide_bigtest\":{\"pub\":false," + question + "}}");
        OldLiveRoom.waitFor(() -> !room.shown(R.id.iv_show_question_pic));
    }

    @Test
    public void playbackShowsEachPageAtItsCoursewarePointTime() throws Exception {
        // the two pages: a wide picture, then a square one
        room.server.answerFile("/cw/p3.png", png(160, 90));
        room.server.answerFile("/cw/p4.png", png(90, 90));
        room.server.answer("/metadata", "{\"event\":[" + point("p3", 1) + "," + point("p4", 3000) + "]}");
        // the recording: a 60-second video that the player plays by itself
        String video = room.server.base() + "/video/4584.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        room.enterPlayback("4584", CANVAS, video);
        room.playbackLoads(CanvasTripleScreenLiveBackDriver.class);
        OldLiveRoom.waitFor(() -> shows(room.playback(), false));
        // the second page once the video is past its point (3 s)
        OldLiveRoom.waitFor(() -> shows(room.playback(), true));
    }

    @Test
    public void playbackShowsTheQuestionPictureForItsSpan() throws Exception {
        room.server.answerFile("/q/q5.png", png());
        // a big test of the metadata (category 110, which the big question module 62 asks for) from 1 s to 3 s
        room.server.answer("/metadata", "{\"event\":[{\"category\":110,\"beginTime\":1,\"endTime\":3,"
                + "\"properties\":{\"dotId\":\"5\",\"imgUrl\":\"" + room.server.base() + "/q/q5.png\"}}]}");
        String video = room.server.base() + "/video/4585.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        room.enterPlayback("4585", CANVAS + ",{\"moduleId\":62,\"pluginName\":\"bigQuestion\",\"properties\":{}}", video);
        room.playbackLoads(CanvasTripleScreenLiveBackDriver.class);
        OldLiveRoom.waitFor(() -> room.playbackShown(R.id.iv_show_question_pic));
        assertTrue(room.server.asked.contains("/q/q5.png"));
        // closed once the video is past the question's end
        OldLiveRoom.waitFor(() -> !room.playbackShown(R.id.iv_show_question_pic));
    }

    @Test
    public void signalCoursewarePageLoadsAndTheBridgeAnswersIt() throws Exception {
        StaticWeb page = enterSignalCourseware("4586");
        // the page's template is in: the bridge hands the page the teacher's page signal
        page.postMessage("{\"type\":\"tplLoadComplete\"}", "");
        OldLiveRoom.waitFor(() -> ("javascript:transmitToCourseware(" + SIGNAL + ")").equals(lastLoaded()));
        // the page has turned: the web page shows it, not the picture
        page.postMessage("{\"type\":\"changePageComplete\"}", "");
        OldLiveRoom.waitFor(() -> page() != null && !page().isShown());
        assertTrue(webView().isShown());
        assertFalse(room.server.asked.contains("/cw/p9.png"));
    }

    @Test
    public void aSignalPageThatFailsFallsBackToThePicture() throws Exception {
        room.server.answerFile("/cw/p9.png", png());
        StaticWeb page = enterSignalCourseware("4587");
        page.postMessage("{\"type\":\"tplLoadComplete\"}", "");
        page.postMessage("{\"type\":\"changePageFail\"}", "");
        OldLiveRoom.waitFor(() -> page() != null && page().getDrawable() != null && page().isShown());
        assertFalse(webView().isShown());
        assertTrue(room.server.asked.contains("/cw/p9.png"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast ->
                toast.getView() != null && OldLiveRoom.findText(toast.getView(), "动效加载失败，已切换为图片。") != null));
    }

    @Test
    public void whiteboardPraiseMessageShowsThePraise() throws Exception {
        room.preloadBeforeRtcClass("{}");
        room.enter(13, false, "4588", CANVAS);
        room.business(CanvasTripleScreenLiveDriver.class);
        room.business(YWPraiseDriver.class);
        assertFalse(room.shown(R.id.live_business_lottie));
        // the teacher's praise on the whiteboard
        room.binary("cw1_p1", OldLiveRoom.whiteboardPraise("cw1_p1"));
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_lottie));
    }

    /**
     * On a landscape phone a classmate's message put up on the page shows on its dark plate inside
     * the room: the avatar, the name beside it and the message under them, in light texts.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void classmatesUpStageMessageShowsOnThePage() throws Exception {
        room.server.answerFile("/cw/p6.png", png());
        enterPageWithClassmatesMessages("4589", "p6");
        // a classmate's message goes up on the page (business 2 of the whiteboard)
        room.binary("l1_cw1_p6", upStage("l1_cw1_p6", "我会了"));
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "我会了"));
        TextView message = (TextView) OldLiveRoom.findText(window, "我会了");
        View item = (View) message.getParent();
        Rect plate = shownRect(item);
        Rect avatar = shownRect(item.findViewById(R.id.iv_item_chat_msg_avatar));
        Rect name = shownRect(OldLiveRoom.findText(window, "小明"));
        Rect text = shownRect(message);
        assertTrue(plate + " " + avatar + " " + name + " " + text, new Rect(0, 0, window.getWidth(), window.getHeight()).contains(plate)
                && plate.contains(avatar) && plate.contains(name) && plate.contains(text)
                && avatar.right <= name.left && Math.max(avatar.bottom, name.bottom) <= text.top);
        String painted = painted(item);
        int colour = (int) Long.parseLong(painted.substring(painted.indexOf('#') + 1, painted.indexOf('#') + 9), 16);
        assertTrue(painted, Color.luminance(colour) < 0.2 && Color.luminance(message.getCurrentTextColor()) > 0.5);
    }

    /** Two classmates' messages put up on the page one right after the other both show. */
    @Test
    public void twoClassmatesMessagesPutUpTogetherBothShow() throws Exception {
        enterPageWithClassmatesMessages("4591", "p7");
        room.binary("l1_cw1_p7", upStage("l1_cw1_p7", "u1", "我会了"));
        room.binary("l1_cw1_p7", upStage("l1_cw1_p7", "u2", "我也会"));
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "我也会"));
        assertTrue(OldLiveRoom.shows(window, "我会了"));
    }

    /** The playback lays the layer of classmates' messages into the room once its canvas is in. */
    @Test
    public void playbackLaysTheClassmatesMessagesLayer() throws Exception {
        room.enterPlayback("4590", CANVAS);
        room.playbackLoads(CanvasTripleScreenLiveBackDriver.class);
        OldLiveRoom.waitFor(() -> room.playback().findViewById(R.id.live_business_vb_up_stage) == null);
    }

    /**
     * Enters the RTC class (pattern 13) with the whiteboard's history on this server and the
     * classmates' messages business, and has the teacher turn to this page of courseware cw1,
     * whose whiteboard history (key l1_cw1_page) the room fetches.
     */
    private void enterPageWithClassmatesMessages(String planId, String pageId) throws Exception {
        String base = room.server.base();
        room.server.answer("/wb/history", "{\"key\":\"l1_cw1_" + pageId + "\",\"msgs\":[]}");
        room.preloadBeforeRtcClass("{}");
        room.enter(13, false, planId, "{\"moduleId\":1012,\"pluginName\":\"canvas\",\"properties\":{"
                + "\"useHTTPHistory\":\"1\",\"historyMsgUrl\":\"" + base + "/wb/history\"}}");
        room.business(CanvasTripleScreenLiveDriver.class);
        room.business(ChatUpStageDriver.class);
        room.topic("{\"canvas_switch_courseware\":{\"currentCourseWare\":{\"specificLiveKey\":\"l1\",\"courseWareId\":\"cw1\","
                + "\"pageId\":\"" + pageId + "\",\"timeStamp\":1000,\"imgUrl\":\"" + base + "/cw/" + pageId + ".png\"}}}");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/wb/history"));
    }

    /** A classmate's message put up on the whiteboard page of this key, at the top left of the page. */
    private static byte[] upStage(String pageKey, String text) {
        return upStage(pageKey, "u1", text);
    }

    /** As {@link #upStage(String, String)}, the message of this up-stage id. */
    private static byte[] upStage(String pageKey, String id, String text) {
        WXChatUpDataOuterClass.WXChatUpData data = WXChatUpDataOuterClass.WXChatUpData.newBuilder()
                .setChatUpStageInfo(WXChatUpDataOuterClass.WXChatUpStageInfo.newBuilder()
                        .setUpStageId(id).setName("小明").setClassId("78").setContent(text)
                        .addLocations(WXChatUpDataOuterClass.WXChatUpPoint.newBuilder().setX(0.1f).setY(0.1f))
                        .addLocations(WXChatUpDataOuterClass.WXChatUpPoint.newBuilder().setX(0.5f).setY(0.3f)))
                .build();
        WXWBAction action = new WXWBAction(WXWBAction.TYPE_BUSINESS, pageKey, 1000);
        action.setBusiness(ChatUpStageDriver.BUSINESS_TYPE_CHAT_UP_STAGE, data.toByteArray());
        return action.toByteArray();
    }

    /**
     * Enters the RTC class (pattern 13), whose course preload names a signal courseware page on this
     * server, and has the teacher switch to a page with its signal; returns the bridge of the web
     * page once it has loaded, which the page calls as "xesApp".
     */
    private StaticWeb enterSignalCourseware(String planId) throws Exception {
        String base = room.server.base();
        room.preloadBeforeRtcClass("{\"hosts\":{\"cdns\":[\"" + base + "\"]},\"lists\":[{\"planId\":" + planId + ","
                + "\"coursewares\":[{\"coursewareId\":\"cw9\",\"projectUrl\":\"/cw9/project.json\","
                + "\"jssdk\":{\"htmlUrl\":\"/jssdk/index.html\"}}],\"infos\":[{\"signalling\":1,\"pageIndex\":1}]}]}");
        room.enter(13, false, planId, CANVAS);
        room.business(CanvasTripleScreenLiveDriver.class);
        room.topic("{\"canvas_switch_courseware\":{\"currentCourseWare\":{\"courseWareId\":\"cw9\",\"pageId\":\"p9\","
                + "\"timeStamp\":1000,\"imgUrl\":\"" + base + "/cw/p9.png\",\"signal\":" + SIGNAL + "}}}");
        String address = base + "/jssdk/index.html?fileJson=" + base + "/cw9/project.json&env=0&cw_platform=android";
        OldLiveRoom.waitFor(() -> webView() != null && address.equals(webView().getUrl()));
        return (StaticWeb) shadowOf((android.webkit.WebView) webView().getView()).getJavascriptInterface("xesApp");
    }

    private static final String SIGNAL = "{\"type\":\"changePage\",\"data\":{\"pageIdx\":1}}";

    /** The web page of the signal courseware in the courseware area. */
    private WebView webView() {
        ViewGroup area = room.room.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        for (int i = 0; area != null && i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof WebView) {
                return (WebView) area.getChildAt(i);
            }
        }
        return null;
    }

    private String lastLoaded() {
        return shadowOf((android.webkit.WebView) webView().getView()).getLastLoadedUrl();
    }

    /** Whether the courseware area shows a page picture, square or wide. */
    private static boolean shows(android.app.Activity activity, boolean square) {
        ImageView page = page(activity);
        if (page == null || !page.isShown() || page.getDrawable() == null) {
            return false;
        }
        int width = page.getDrawable().getIntrinsicWidth();
        int height = page.getDrawable().getIntrinsicHeight();
        return square ? width == height : width > height;
    }

    /** A courseware point of the playback's metadata (category 50) at the lesson time in ms. */
    private String point(String pageId, long time) {
        return "{\"category\":50,\"beginTime\":0,\"properties\":{\"courseWareId\":\"cw1\",\"pageId\":\"" + pageId
                + "\",\"timeStamp\":" + time + ",\"imgUrl\":\"" + room.server.base() + "/cw/" + pageId + ".png\"}}";
    }

    private static String switchTo(String pageId, String imgUrl) {
        return "{\"canvas_switch_courseware\":{\"currentCourseWare\":{\"courseWareId\":\"cw1\",\"pageId\":\""
                + pageId + "\",\"timeStamp\":1000,\"imgUrl\":\"" + imgUrl + "\"}}}";
    }

    /** The picture of the native courseware view in the courseware area. */
    private ImageView page() {
        return page(room.room);
    }

    private static ImageView page(android.app.Activity activity) {
        ViewGroup area = activity.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        return area == null ? null : firstImage(area);
    }

    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The playback's history fetcher, asked again for a page from where its last fetch ended,
     * answers with the page's actions that it holds (read from the page's graffiti file here).
     */
    @Test
    public void historyAskedAgainFromItsEndAnswersWithTheHeldActions() throws Exception {
        File file = new File(CourseResourceUtil.getGraffitiFileByKey("4599", "page1"));
        Files.write(file.toPath(), "{\"content\":\"AQ==\"}\n".getBytes(StandardCharsets.UTF_8));
        WXWBAction action = new WXWBAction();
        action.setMsgId(5);
        HistoryBinaryMessageFetcher.HistoryBinaryMsgFetcherHandler fetcher = new HistoryBinaryMessageFetcher
                .HistoryBinaryMsgFetcherHandler(null, "", "page1", "4599", 0, standIn(IDataProvider.class, null));
        fetcher.setEngine(standIn(WXTGraffitiEngine.class, action));
        List<List<?>> answers = new CopyOnWriteArrayList<>();
        AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                answers.add(new ArrayList<>((List<?>) ((Pair<?, ?>) objData[0]).second));
            }
        };
        fetcher.fetch(0, 10, callBack);
        OldLiveRoom.waitFor(() -> answers.size() == 1);
        fetcher.fetch(5, 10, callBack);
        OldLiveRoom.waitFor(() -> answers.size() == 2);
        assertEquals(Collections.singletonList(action), answers.get(1));
    }

    /** A stand-in of the interface whose every call answers the given value. */
    @SuppressWarnings("unchecked")
    private static <T> T standIn(Class<T> type, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> answer);
    }

    private static byte[] png() throws Exception {
        return png(160, 90);
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
