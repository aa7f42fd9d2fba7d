package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.live.LiveRoomServer;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.driver.ClassPkDriver;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The class PK (a base business of the big-class room): the room asks the pupil's PK group at
 * module 113's address; in class the PK's standing shows, the teacher's PK notice (139) shows the
 * result ceremony and then the treasure chest, which opens with the gold of the box answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassPkRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void resultCeremonyThenTheChestOpensWithTheBoxGold() throws Exception {
        String base = room.server.base();
        room.server.answer("/pk/result", "{\"winStat\":1,\"stuInteractiveEnergy\":3,"
                + "\"groupInfo\":{\"name\":\"三班\",\"energy\":70},\"rivalGroupInfo\":{\"name\":\"四班\",\"energy\":30}}");
        room.server.answer("/pk/box", "{\"gold\":15,\"message\":\"再接再厉\","
                + "\"title\":[{\"name\":\"智多星\",\"style\":2,\"type\":1}]}");
        enterThePk("4601", "\"getPkResult\":\"" + base + "/pk/result\","
                + "\"getPkBox\":\"" + base + "/pk/box\",\"openPkBox\":\"" + base + "/pk/open\",", "");
        // In class the PK's standing from the server slides in under the top bar: both classes'
        // counts either side of the bar, their icons at the plate's ends, inside the window.
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> BusinessRooms.shows(window, "30对手") && OldLiveRoom.findText(window, "30对手").getWidth() > 0
                && drawnRect(OldLiveRoom.findText(window, "30对手")) != null);
        Rect own = drawnRect(OldLiveRoom.findText(window, "我班70"));
        Rect bar = drawnRect(room.room.findViewById(R.id.energy_progress_seek_bar_2));
        Rect other = drawnRect(OldLiveRoom.findText(window, "30对手"));
        Rect ownIcon = drawnRect(room.room.findViewById(R.id.iv_class_pk_mygroup));
        Rect otherIcon = drawnRect(room.room.findViewById(R.id.iv_class_pk_othergroup));
        assertTrue(ownIcon + " " + own + " " + bar + " " + other + " " + otherIcon, ownIcon.right <= own.left
                && own.right <= bar.left && bar.right <= other.left && other.right <= otherIcon.left
                && own.top >= 48 && other.centerY() == own.centerY() && otherIcon.right <= window.getWidth());
        JSONObject stat = new JSONObject(room.body("/pk/stat"));
        assertEquals(12, stat.getInt("rivalGroupId"));
        assertEquals(5, stat.getInt("pkId"));
        // The PK ends: the result ceremony of the PK's two classes plays over the room, from its top to its bottom.
        room.notice("{\"type\":139,\"step\":1}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_pk_ceremony));
        Rect ceremony = BusinessRooms.shownRect(room.room.findViewById(R.id.lav_pk_ceremony));
        assertTrue(ceremony.toString(), ceremony.left == 0 && ceremony.width() > room.room.getWindow().getDecorView().getWidth() / 2
                && ceremony.top == 0 && ceremony.bottom == room.room.getWindow().getDecorView().getHeight());
        JSONObject result = new JSONObject(room.body("/pk/result"));
        assertEquals(11, result.getInt("groupId"));
        assertEquals(4601, result.getInt("planId"));
        // The chest of the winning class: a tap opens it with the box's gold and message.
        room.notice("{\"type\":139,\"step\":2}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.treasure_chest_lottie_view));
        assertEquals(1, new JSONObject(room.body("/pk/box")).getInt("winStat"));
        // The chest shakes in the middle of the room and a finger on it opens it.
        LottieAnimationView shaking = room.room.findViewById(R.id.treasure_chest_lottie_view);
        OldLiveRoom.waitFor(() -> shaking.getComposition() != null);
        Rect chest = BusinessRooms.shownRect(shaking);
        assertTrue(chest.toString(), chest.width() > 100 && chest.top >= 48 && shaking.isAnimating()
                && new Rect(window.getWidth() / 3, window.getHeight() / 3, window.getWidth() * 2 / 3, window.getHeight() * 2 / 3)
                .contains(chest.centerX(), chest.centerY()));
        LiveRoomServer.tap(room.room, shaking);
        View warning = room.room.findViewById(R.id.tv_treasure_chest_warning);
        OldLiveRoom.waitFor(() -> BusinessRooms.shows(window, "恭喜你抽到15金币") && !warning.isLayoutRequested());
        assertTrue(BusinessRooms.shows(window, "再接再厉"));
        Rect opened = BusinessRooms.shownRect(room.room.findViewById(R.id.treasure_chest_open_lottie_view));
        Rect gold = BusinessRooms.shownRect(warning);
        assertTrue(gold + " " + opened, opened.equals(chest) && gold.top >= opened.bottom && gold.bottom <= window.getHeight());
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/pk/open"));
        JSONObject open = new JSONObject(room.body("/pk/open"));
        assertEquals(1, open.getInt("titleType"));
        assertEquals(2, open.getInt("titleStyle"));
    }

    /**
     * The entity class's PK (module 119, the sign-in's) in class on a landscape phone: the pupil's
     * energy shows on its plate on the courseware, under the top bar.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void entityClassPkShowsThePupilsEnergyOnTheCourseware() throws Exception {
        room.enter("4602", "{\"moduleId\":1,\"properties\":{}},{\"moduleId\":119,\"properties\":{}}");
        Rect energy = pupilsEnergy();
        LiveVideoPoint video = LiveVideoPoint.getInstance();
        assertTrue(energy + " " + video.x2 + "-" + video.x3, video.x2 <= energy.left && energy.right <= video.x3 && energy.top >= 48);
    }

    /** The half-body room (pattern 6) in class at 780x360: the entity class PK's energy shows on its plate under the top bar. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void halfBodyEntityClassPkShowsThePupilsEnergy() throws Exception {
        room.enter(6, false, "4603", "{\"moduleId\":1,\"properties\":{}},{\"moduleId\":119,\"properties\":{}}");
        Rect energy = pupilsEnergy();
        assertTrue(energy.toString(), energy.left > 0 && energy.right < room.room.getWindow().getDecorView().getWidth() && energy.top >= 48);
    }

    /**
     * A courseware question (module 59) in class on a landscape phone: once the pupil's answer is
     * in, the PK's standing in play slides in under the top bar, both classes' counts either side
     * of its bar inside the window.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void answeredCoursewareShowsTheStandingInPlay() throws Exception {
        String base = room.server.base();
        room.server.answer("/future/courseware", "{\"isAnswer\":0,\"packageId\":3,\"pageList\":[{\"id\":11,\"sourceIds\":\"11\","
                + "\"previewPath\":\"http://127.0.0.1/f/11.html\",\"interactList\":[{\"id\":1,\"type\":1,\"num\":3,\"choiceType\":1,\"answerType\":2}]}]}");
        room.server.answer("/future/submit", "{\"panelType\":1,\"gold\":2,\"pageResults\":[{\"isRight\":2,"
                + "\"userAnswer\":{\"1\":\"B\"},\"rightAnswer\":{\"1\":\"B\"}}]}");
        enterThePk("4604", "", ",{\"moduleId\":59,\"pluginName\":\"courseware\",\"properties\":{\"getCourseWare\":\"" + base + "/future/courseware\","
                + "\"submitCourseWareV2\":\"" + base + "/future/submit\"}}");
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> BusinessRooms.shows(window, "30对手"));
        room.notice("{\"type\":112,\"pub\":true,\"packageId\":3,\"pageIds\":\"11\",\"coursewareId\":7,\"time\":60,"
                + "\"interactId\":\"f1\",\"loadType\":1}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.rvQuestionOption) && OldLiveRoom.findText(room.room.findViewById(R.id.rvQuestionOption), "B") != null);
        // (the courseware's answer board, another part's, does not take fingers yet)
        OldLiveRoom.findText(room.room.findViewById(R.id.rvQuestionOption), "B").performClick();
        room.room.findViewById(R.id.bt_live_business_question_answer_submit).performClick();
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_live_business_answer_student));
        OldLiveRoom.waitFor(() -> standingInPlay(window) != null && standingInPlay(window).getWidth() > 0
                && drawnRect(standingInPlay(window)) != null);
        View standing = (View) standingInPlay(window).getParent();
        Rect own = drawnRect(OldLiveRoom.findText(standing, "我班70"));
        Rect bar = drawnRect(standingInPlay(window));
        Rect other = drawnRect(OldLiveRoom.findText(standing, "30对手"));
        assertTrue(own + " " + bar + " " + other, own.right <= bar.left && bar.right <= other.left && own.left >= 0
                && other.right <= window.getWidth() && own.top >= 48 && own.centerY() == other.centerY());
    }

    /** The shown bar of the PK's standing in play (its plate holds 我班70), or null. */
    private static View standingInPlay(View window) {
        View own = OldLiveRoom.findText(window, "我班70");
        View bar = own == null ? null : ((View) own.getParent().getParent()).findViewById(R.id.energy_progress_seek_bar);
        return bar != null && bar.isShown() ? bar : null;
    }

    /**
     * Enters a class whose PK (module 113, its other addresses given) groups the pupil's 三班 against
     * 四班 at 70 to 30 energy, with the other plugins given.
     */
    private void enterThePk(String planId, String addresses, String plugins) throws Exception {
        String base = room.server.base();
        room.server.answer("/pk/group", "{\"groupId\":11,\"pkId\":\"5\","
                + "\"myGroupInfo\":{\"groupId\":11,\"groupName\":\"三班\",\"list\":[{\"extra\":{\"winNum\":2}}]},"
                + "\"otherGroupInfo\":{\"groupId\":12,\"groupName\":\"四班\",\"list\":[{\"extra\":{\"winNum\":1}}]}}");
        room.server.answer("/pk/stat", "{\"winStat\":1,\"groupInfo\":{\"energy\":70},\"rivalGroupInfo\":{\"energy\":30}}");
        room.enterChange("\"courseInfo\":{", "\"courseInfo\":{\"courseId\":\"55\",");
        room.enter(planId, "{\"moduleId\":113,\"properties\":{\"pkGetGroup\":\"" + base + "/pk/group\","
                + "\"getPkStat\":\"" + base + "/pk/stat\"," + addresses
                + "\"getPkStatDelayMS\":\"100\",\"getPkStatMaxWaitMS\":\"200\"}}" + plugins);
        room.business(ClassPkDriver.class);
    }

    /**
     * Where a shown view is drawn in the window once the slides (held animations) of it and its
     * parents have ended, null while one runs: its place moved by where the slides hold it.
     */
    private static Rect drawnRect(View view) {
        Rect rect = BusinessRooms.shownRect(view);
        for (View each = view; each.getParent() instanceof View; each = (View) each.getParent()) {
            Animation slide = each.getAnimation();
            if (slide != null) {
                View parent = (View) each.getParent();
                if (!slide.isInitialized()) {
                    slide.initialize(each.getWidth(), each.getHeight(), parent.getWidth(), parent.getHeight());
                }
                Transformation held = new Transformation();
                if (slide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), held)) {
                    return null;
                }
                float[] values = new float[9];
                held.getMatrix().getValues(values);
                rect.offset(Math.round(values[Matrix.MTRANS_X]), Math.round(values[Matrix.MTRANS_Y]));
            }
        }
        return rect;
    }

    /** Waits for the entity class PK's energy (0 as the class starts) and returns where it lies. */
    private Rect pupilsEnergy() throws Exception {
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_achieve_energy));
        assertEquals("0", ((TextView) room.room.findViewById(R.id.tv_achieve_energy)).getText().toString());
        return BusinessRooms.shownRect(room.room.findViewById(R.id.tv_achieve_energy));
    }
}
