package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.page;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static com.evrirex.base.live.framework.live.LiveRoomServer.tap;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.painted;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign-in of the big live room (SignInDriver, plugin 1): before the class starts the room asks
 * the sign-in state at the module's address; while sign-in is open the sign-in page shows, the
 * pupil signs in, the request goes to the module's sign-in address and, signed in, the button goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRoomTest extends BigLiveRoom {

    @Test
    public void pupilSignsInBeforeTheClass() throws Exception {
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si1\"}");
        server.answer("/sign/in", "{\"isSupportClassPk\":false,\"name\":\"stu\",\"signMessage\":\"进入教室\"}");
        // The class starts in ten minutes.
        long start = System.currentTimeMillis() / 1000 + 600;
        room = BigLiveRoom.enter(server, 1, "4431", "{\"plugins\":[{\"moduleId\":1,\"properties\":{"
                + "\"getSignStatus\":\"" + server.base() + "/sign/state\",\"signIn\":\"" + server.base() + "/sign/in\"}}]}",
                start);
        waitFor(() -> server.asked.contains("/sign/state"));
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "签到"));
        findText(window, "签到").performClick();
        waitFor(() -> server.asked.contains("/sign/in"));
        String body = server.bodies.get(server.asked.indexOf("/sign/in"));
        assertTrue(body, body.contains("4431"));
        // The server signs the pupil in: the sign-in button goes.
        waitFor(() -> !shows(window, "签到"));
    }

    /** A pupil in the room 40 minutes before the class is asked to sign in half an hour before it. */
    @Test
    public void pupilWhoEntersEarlyIsAskedToSignInHalfAnHourBefore() throws Exception {
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si2\"}");
        long start = System.currentTimeMillis() / 1000 + 2400;
        room = BigLiveRoom.enter(server, 1, "4432", "{\"plugins\":[{\"moduleId\":1,\"properties\":{"
                + "\"getSignStatus\":\"" + server.base() + "/sign/state\"}}]}", start);
        waitFor(() -> server.asked.contains("/sign/state"));
        View window = room.getWindow().getDecorView();
        // 600 to 660 s of the room's clock
        waitFor(() -> shows(window, "签到"), 30000);
    }

    /**
     * Signed in before the class, the pupil opens 我的班级 from the bar once the teacher turns to
     * training: each desk shows its two pupils apart, each head over its name; her own seat shows
     * her head inside the orange ring and her name in orange.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilOpensHerClassFromTheBar() throws Exception {
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si3\"}");
        server.answer("/sign/in", "{\"isSupportClassPk\":false,\"name\":\"小明\",\"signMessage\":\"进入教室\"}");
        server.answer("/entity/class", "{\"myInfo\":{\"name\":\"小明\"},\"stuList\":[{\"stuId\":1002,\"stuName\":\"小红\"},"
                + "{\"stuId\":1003,\"stuName\":\"小刚\"},{\"stuId\":1004,\"stuName\":\"小丽\"},{\"stuId\":1005,\"stuName\":\"小强\"}]}");
        room = BigLiveRoom.enter(server, 1, "4433", "{\"plugins\":[{\"moduleId\":1,\"properties\":{\"getSignStatus\":\""
                + server.base() + "/sign/state\",\"signIn\":\"" + server.base() + "/sign/in\",\"getEntityClassInfo\":\""
                + server.base() + "/entity/class\"}}]}", System.currentTimeMillis() / 1000 + 600);
        View window = room.getWindow().getDecorView();
        waitFor(() -> server.asked.contains("/entity/class") && shows(window, "签到"));
        tap(room, findText(window, "签到"));
        waitFor(() -> !shows(window, "签到"));
        openMyClassFromTheBar(window);
        waitFor(() -> shows(window, "小明"));
        for (String name : new String[]{"小红", "小刚", "小丽", "小强"}) {
            assertTrue(name, shows(window, name));
        }
        RecyclerView list = window.findViewById(R.id.rv_student);
        View desk = list.findViewHolderForAdapterPosition(0).itemView;
        Rect leftHead = shownRect(desk.findViewById(R.id.iv_entityclass_left_head));
        Rect rightHead = shownRect(desk.findViewById(R.id.iv_entityclass_right_head));
        Rect leftName = shownRect(findText(desk, "小红"));
        Rect rightName = shownRect(findText(desk, "小刚"));
        assertTrue(leftHead + " " + rightHead + " " + leftName + " " + rightName, leftHead.right <= rightHead.left
                && leftName.right <= rightName.left && leftHead.bottom <= leftName.top && rightHead.bottom <= rightName.top);
        View mine = list.findViewHolderForAdapterPosition(1).itemView;
        View ring = mine.findViewById(R.id.iv_entityclass_left_head_bg);
        Rect head = shownRect(mine.findViewById(R.id.iv_entityclass_left_head));
        assertTrue(shownRect(ring) + " " + head, shownRect(ring).contains(head) && shownRect(ring).width() > head.width());
        assertEquals("oval #FFFFA61C", painted(ring));
        assertEquals(0xFFFFA61C, ((TextView) findText(mine, "小明")).getCurrentTextColor());
    }

    /**
     * The pupil comes in after the lesson has begun, while the sign-in is still open: once the
     * teacher turns to training, 我的班级 on the bar opens her class page with the class's names.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilWhoComesAfterTheStartOpensHerClassFromTheBar() throws Exception {
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si5\"}");
        server.answer("/entity/class", "{\"myInfo\":{\"name\":\"小明\"},\"stuList\":[{\"stuId\":1002,\"stuName\":\"小红\"},"
                + "{\"stuId\":1003,\"stuName\":\"小刚\"}]}");
        long now = System.currentTimeMillis() / 1000;
        room = BigLiveRoom.enter(server, 1, "4435", "{\"plugins\":[{\"moduleId\":1,\"properties\":{\"getSignStatus\":\""
                + server.base() + "/sign/state\",\"signIn\":\"" + server.base() + "/sign/in\",\"getEntityClassInfo\":\""
                + server.base() + "/entity/class\"}}]}", now - 600, now + 3600);
        View window = room.getWindow().getDecorView();
        waitFor(() -> server.asked.contains("/sign/state"));
        openMyClassFromTheBar(window);
        waitFor(() -> server.asked.contains("/entity/class") && shows(window, "小红"));
        assertTrue(shows(window, "小刚"));
    }

    /**
     * The teacher turns to training: the bar holds 我的班级 now; once the bar has hidden itself, a
     * finger on the room brings it up and the pupil taps 我的班级.
     */
    private void openMyClassFromTheBar(View window) throws Exception {
        tap(room, findText(barInTraining(window), "我的班级"));
    }

    /** The teacher turns to training; once the bar has hidden itself, a finger brings it up: its 我的班级. */
    private View barInTraining(View window) throws Exception {
        BusinessRooms.topic((BigLiveVideoActivity) room, "{\"mode\":\"in-training\"}");
        View entry = window.findViewById(R.id.live_business_fl_entity_class);
        waitFor(() -> entry.getVisibility() == View.VISIBLE && !entry.isShown());
        tap(room, window);
        waitFor(entry::isShown);
        return entry;
    }

    /**
     * The half-body room in training at 640x360, the bar up with 我的班级: neither 我的班级 nor 截屏
     * lies over the chat's 说点什么 or its hot-word button, and a finger on 说点什么 opens the chat's
     * input, not the class page.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilInTrainingTypesOnTheChatWhileTheBarShows() throws Exception {
        View window = classPkLessonInTraining(6, "4442", "{}");
        // the tutor opens the chat
        BusinessRooms.topic((BigLiveVideoActivity) room, "{\"mode\":\"in-training\",\"openchat_f\":true}");
        View say = findText(window, "说点什么");
        for (int id : new int[]{R.id.live_business_fl_entity_class, R.id.live_business_fl_screen_shot_container}) {
            Rect bar = shownRect(window.findViewById(id));
            assertFalse(bar + " " + shownRect(say), Rect.intersects(bar, shownRect(say))
                    || Rect.intersects(bar, shownRect(window.findViewById(R.id.live_business_tv_hot_word))));
        }
        tap(room, say);
        waitFor(() -> window.findFocus() instanceof EditText && window.findFocus().isShown());
        assertFalse(server.asked.contains("/classpk/list"));
    }

    /**
     * In a class PK lesson under way, the pupil opens 我的班级 from the bar: the two classes' lists
     * show every pupil, each seat apart from the next, the head in its ring over the name and the
     * buff under it; her own seat, first in her class, shows her mark and her head in the yellow ring;
     * a finger on an energy's help icon shows its tip, white on a dark plate.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilOpensHerClassPkFromTheBar() throws Exception {
        View window = openHerClassPkFromTheBar(1, "4434", "{\"myInfo\":{\"stuId\":1001,\"stuName\":\"小明\",\"buff\":5},"
                + "\"ourClass\":{\"groupId\":1,\"className\":\"一班\",\"stuList\":[{\"stuId\":1002,\"stuName\":\"小红\","
                + "\"signed\":true,\"buff\":3},{\"stuId\":1003,\"stuName\":\"小刚\"}]},\"rivalClass\":{\"groupId\":2,"
                + "\"className\":\"二班\",\"stuList\":[{\"stuId\":2001,\"stuName\":\"小丽\",\"signed\":true},"
                + "{\"stuId\":2002,\"stuName\":\"小强\"}]}}");
        waitFor(() -> shows(window, "小明") && shows(window, "小强"));
        for (String name : new String[]{"小红", "小刚", "小丽"}) {
            assertTrue(name, shows(window, name));
        }
        RecyclerView mine = window.findViewById(R.id.rv_myclass_student);
        View me = mine.findViewHolderForAdapterPosition(0).itemView;
        View next = mine.findViewHolderForAdapterPosition(1).itemView;
        Rect ring = shownRect(me.findViewById(R.id.iv_entityclass_head_bg));
        Rect head = shownRect(me.findViewById(R.id.iv_entityclass_head));
        Rect name = shownRect(findText(me, "小明"));
        Rect buff = shownRect(me.findViewById(R.id.tv_entityclass_buff));
        assertTrue(ring + " " + head + " " + name + " " + buff, ring.contains(head) && ring.width() > head.width()
                && ring.bottom <= name.top && name.bottom <= buff.top && shownRect(me).right <= shownRect(next).left);
        assertEquals("oval #FFFFF500", painted(me.findViewById(R.id.iv_entityclass_head_bg)));
        assertTrue(me.findViewById(R.id.iv_my_bg).isShown());
        View rival = ((RecyclerView) window.findViewById(R.id.rv_otherclass_student)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(shownRect(mine).right <= shownRect(rival).left);
        // a finger on the attendance energy's help icon shows its tip, white on a dark plate
        tap(room, window.findViewById(R.id.myclass_attendance));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        TextView tip = (TextView) findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "根据出勤率增加相应能量");
        assertTrue(tip.getCurrentTextColor() == 0xFFFFFFFF && tip.getBackground() != null
                && tip.getBackground().getOpacity() != android.graphics.PixelFormat.TRANSPARENT);
    }

    /**
     * In the big class (pattern 1), the half-body room (6) and the 1v6 room (14), opened from the bar
     * with fingers, the class PK page closes with one finger on its ✕: the room's top bar that was up
     * to open it does not take that finger.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilClosesHerClassPkWithOneFinger() throws Exception {
        for (int pattern : new int[]{1, 6, 14}) {
            View window = openHerClassPkFromTheBar(pattern, String.valueOf(4435 + pattern), "{\"myInfo\":{\"stuId\":1001,"
                    + "\"stuName\":\"小明\"},\"ourClass\":{\"groupId\":1,\"className\":\"一班\",\"stuList\":[]},"
                    + "\"rivalClass\":{\"groupId\":2,\"className\":\"二班\",\"stuList\":[]}}");
            waitFor(() -> shows(window, "小明"));
            tap(room, window.findViewById(R.id.iv_entityclass_close));
            waitFor(() -> !window.findViewById(R.id.rv_entityclass_content).isShown());
            room.finish();
        }
    }

    /**
     * In class in a class PK lesson, in the big class (1), the half-body room (6) and the 1v6 room
     * (14), the bar brought up by a finger holds 班级PK: a finger on it opens the PK's statistics
     * with the two classes' scores from the server.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilOpensTheClassPkStatisticsFromTheBar() throws Exception {
        server.answer("/pk/group", "{\"groupId\":11,\"pkId\":5,\"myGroupInfo\":{\"groupId\":11},\"otherGroupInfo\":{\"groupId\":12}}");
        server.answer("/pk/rounds", "{\"pkScore\":3,\"rivalPkScore\":2,\"roundList\":[]}");
        for (int pattern : new int[]{1, 6, 14}) {
            long now = System.currentTimeMillis() / 1000;
            room = BigLiveRoom.enter(server, pattern, String.valueOf(4450 + pattern), "{\"plugins\":[{\"moduleId\":1,\"properties\":{}},"
                    + "{\"moduleId\":119,\"properties\":{\"pkType\":\"1\",\"pkGetGroup\":\"" + server.base() + "/pk/group\",\"getRoundList\":\""
                    + server.base() + "/pk/rounds\"}}]}", now - 600, now + 3600);
            View window = room.getWindow().getDecorView();
            waitFor(() -> findText(window, "班级PK") != null && !findText(window, "班级PK").isShown());
            tap(room, window);
            waitFor(() -> shows(window, "班级PK"));
            tap(room, findText(window, "班级PK"));
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "3")
                    && shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "2"));
            room.finish();
        }
    }

    /**
     * In a class PK lesson under way, in the room of the pattern, the pupil opens 我的班级 from the
     * bar; the list serves these classes.
     */
    private View openHerClassPkFromTheBar(int pattern, String planId, String classes) throws Exception {
        View window = classPkLessonInTraining(pattern, planId, classes);
        tap(room, findText(window.findViewById(R.id.live_business_fl_entity_class), "我的班级"));
        return window;
    }

    /** A class PK lesson under way in the room of the pattern, turned to training, its bar up. */
    private View classPkLessonInTraining(int pattern, String planId, String classes) throws Exception {
        server.answer("/classpk/list", classes);
        long now = System.currentTimeMillis() / 1000;
        room = BigLiveRoom.enter(server, pattern, planId, "{\"plugins\":[{\"moduleId\":1,\"properties\":{}},{\"moduleId\":119,"
                + "\"properties\":{\"classpkGetList\":\"" + server.base() + "/classpk/list\"}}]}", now - 600, now + 3600);
        View window = room.getWindow().getDecorView();
        barInTraining(window);
        return window;
    }

    /**
     * Before the class on a landscape phone, the sign-in card lies in the middle of the room, the
     * pupil's name, its words and 签到 white on its dark plate with its close at its corner; a finger
     * on the close closes the card.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilClosesTheSignInCardWithAFinger() throws Exception {
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si4\"}");
        room = BigLiveRoom.enter(server, 1, "4436", "{\"plugins\":[{\"moduleId\":1,\"properties\":{\"getSignStatus\":\""
                + server.base() + "/sign/state\"}}]}", System.currentTimeMillis() / 1000 + 600);
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "签到"));
        Rect card = centredCardShows(window, "签到进入教室");
        View close = window.findViewById(R.id.live_business_signin_close);
        assertTrue(card.contains(shownRect(close)) && shownRect(close).width() >= 24);
        tap(room, close);
        waitFor(() -> !shows(window, "签到"));
    }

    /**
     * In a class PK lesson before the class on a landscape phone, the sign-in card with the class's
     * buff lies in the middle of the room as the plain one does: the pupil's name, its buff and 签到
     * white on its dark plate, its buff tasks listed within it; a finger on 签到 signs her in and,
     * while the answer is on its way, a finger on the close at its corner closes the card.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilSignsInAndClosesTheClassPkBuffCardWithAFinger() throws Exception {
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si6\",\"totalBuff\":20,"
                + "\"buffTaskList\":[{\"status\":1,\"name\":\"课前预习\",\"num\":\"+5%\"}]}");
        server.hold("/sign/in");
        room = BigLiveRoom.enter(server, 1, "4437", "{\"plugins\":[{\"moduleId\":1,\"properties\":{\"getSignStatus\":\""
                + server.base() + "/sign/state\",\"signIn\":\"" + server.base() + "/sign/in\"}},{\"moduleId\":119,\"properties\":{\"pkType\":\"1\"}}]}",
                System.currentTimeMillis() / 1000 + 600);
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "课前预习"));
        Rect card = centredCardShows(window, "+20%");
        Rect task = shownRect(findText(window, "课前预习"));
        assertTrue(card + " " + task, card.contains(task) && task.height() >= 10);
        tap(room, findText(window, "签到"));
        waitFor(() -> server.asked.contains("/sign/in"));
        View close = window.findViewById(R.id.live_business_signin_close);
        assertTrue(card.contains(shownRect(close)) && shownRect(close).width() >= 24);
        tap(room, close);
        waitFor(() -> !shows(window, "签到"));
        server.release("/sign/in");
    }

    /**
     * Before the class, the teacher in training, a lesson whose sign-in takes a photo: on a landscape
     * phone the photo card lies in the middle of the room, its frame over 开始拍照, with 用头像签到 under
     * it, all below the room's top bar; a finger on 开始拍照 opens the camera (拍照 shows in its place),
     * a finger on 用头像签到 signs the pupil in and the card goes.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilSignsInWithHerHeadFromThePhotoCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        server.answer("/sign/state", "{\"status\":1,\"interactionId\":\"si7\"}");
        server.answer("/sign/in", "{\"isSupportClassPk\":false,\"name\":\"stu\"}");
        room = BigLiveRoom.enter(server, 1, "4438", "{\"plugins\":[{\"moduleId\":1,\"properties\":{\"enablePhotograph\":\"1\","
                + "\"getSignStatus\":\"" + server.base() + "/sign/state\",\"signIn\":\"" + server.base() + "/sign/in\"}}]}",
                System.currentTimeMillis() / 1000 + 600, 0, "in-training");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "开始拍照") && shows(window, "用头像签到"));
        Rect card = shownRect(window.findViewById(R.id.consLayout));
        Rect frame = shownRect(window.findViewById(R.id.camera_photo_contain));
        Rect start = shownRect(findText(window, "开始拍照"));
        Rect head = shownRect(findText(window, "用头像签到"));
        float density = window.getResources().getDisplayMetrics().density;
        assertTrue(card + " " + frame + " " + start + " " + head, Math.abs(card.centerX() - window.getWidth() / 2) <= 1
                && card.top >= 48 * density && head.bottom <= window.getHeight() && card.contains(frame) && card.contains(start)
                && frame.bottom <= start.top && card.bottom <= head.top && frame.width() >= 100 * density
                && ((TextView) findText(window, "开始拍照")).getCurrentTextColor() == 0xFFFFFFFF
                && ((TextView) findText(window, "用头像签到")).getCurrentTextColor() == 0xFFFFFFFF);
        tap(room, findText(window, "开始拍照"));
        waitFor(() -> shows(window, "拍照") && !shows(window, "开始拍照"));
        assertTrue(card.contains(shownRect(window.findViewById(R.id.tv_take_photo))));
        tap(room, findText(window, "用头像签到"));
        waitFor(() -> server.asked.contains("/sign/in"));
        assertTrue(server.bodies.get(server.asked.indexOf("/sign/in")).contains("4438"));
        waitFor(() -> !shows(window, "用头像签到"));
    }

    /** The sign-in card lies in the middle of the room, the pupil's name, these words and 签到 white within it. */
    private Rect centredCardShows(View window, String words) {
        Rect card = shownRect(window.findViewById(R.id.live_business_signin_background));
        assertTrue(card.toString(), Math.abs(card.centerX() - window.getWidth() / 2) <= 1 && Math.abs(card.centerY() - window.getHeight() / 2) <= 1);
        for (View view : new View[]{findText(window, "stu"), findText(window, words), findText(window, "签到")}) {
            assertTrue(card + " " + shownRect(view), card.contains(shownRect(view)) && ((TextView) view).getCurrentTextColor() == 0xFFFFFFFF);
        }
        return card;
    }
}
