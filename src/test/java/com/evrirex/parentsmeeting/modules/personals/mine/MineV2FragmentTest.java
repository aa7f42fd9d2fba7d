package com.evrirex.parentsmeeting.modules.personals.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evrirex.base.live.framework.live.LiveRoomServer.tap;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.EyeProtect;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.business.WHostsHelper;
import com.evrirex.parentsmeeting.module.home.HomeNavigationHelper;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.AboutActivity;
import com.evrirex.parentsmeeting.modules.personals.activity.MineBalanceActivity;
import com.evrirex.parentsmeeting.modules.personals.activity.MineInfoActivity;
import com.evrirex.parentsmeeting.modules.personals.mine.view.MineNavigationView;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;
import com.xrs.bury.Bury;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The home's navigation makes the mine tab through its route; selected, the tab shows the signed-in
 * user's profile and asks the report host for the collections block, whose growth section brings
 * the gold sum; tapping the user's name opens the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MineV2FragmentTest {
    private static final String COLLECTIONS = "{\"stat\":1,\"data\":["
            + "{\"key\":\"follow\",\"data\":{\"followNum\":\"7\",\"likeNum\":\"3\"}},"
            + "{\"key\":\"growth\",\"data\":{\"goldNum\":\"120\",\"url\":\"\",\"levelIcon\":\"\"}}]}";

    private LocalServer server;
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.shared().reset().answerWhole("/app/mine/collections", COLLECTIONS).pointAppAtIt();
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setRealName("王小明");
        user.setGradeName("三年级");
        UserBll.getInstance().saveMyUserInfo(user);
        // the app's one-click-per-interval guard keeps the last click of an earlier test, on its own clock
        org.robolectric.util.ReflectionHelpers.setField(com.evrirex.lib.framework.utils.InterceptFastClickSingleton.getInstance(), "lastClick", 0L);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserBll.getInstance().saveMyUserInfo(new MyUserInfoEntity());
    }

    /** The mine tab as the home's navigation makes it, added to a screen and selected. */
    private Fragment openMineTab() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.R.id.custom);
        activity.setContentView(container);

        Fragment fragment = new HomeNavigationHelper(activity, android.R.id.custom, null).getFragmentMine();
        assertTrue(fragment instanceof MineV2Fragment);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        ((HomeTab) fragment).onTabSelect(true);
        return fragment;
    }

    @Test
    public void mineTabShowsTheUserAndTheServersDataAndOpensTheProfile() {
        Fragment fragment = openMineTab();
        FragmentActivity activity = fragment.getActivity();

        TextView name = fragment.getView().findViewById(R.id.tv_mine2_user_name);
        assertEquals("王小明", name.getText().toString());
        TextView grade = fragment.getView().findViewById(R.id.tv_mine2_like_text);
        assertEquals("三年级", grade.getText().toString());

        TextView gold = fragment.getView().findViewById(R.id.tv_mall_glod);
        waitFor(() -> gold.getText().toString().startsWith("120"));
        assertEquals("120 金币", gold.getText().toString());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("/report/app/mine/collections")));
        RecyclerView list = fragment.getView().findViewById(R.id.rv_minev2_list);
        assertTrue(list.getAdapter().getItemCount() > 0);

        name.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MineInfoActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Leaving the tab clears its message bubble, which then no longer counts as the last one shown. */
    @Test
    public void leavingTheTabClearsTheMessageBubble() {
        Fragment fragment = openMineTab();
        MineNavigationView navigation = fragment.getView().findViewById(R.id.mnv_user_navigation_view);
        ((HomeTab) fragment).onTabSelect(false);
        assertFalse(navigation.lastShapeIsLongShow());
    }

    /**
     * On a phone the tab shows the pupil's avatar and name at its top under 设置 and 消息, and the
     * list's rows below them; a finger on her name opens her profile, one on 设置 the settings.
     */
    @Test
    public void aPhoneShowsThePupilAndTheRowsAndAFingerOpensProfileAndSettings() {
        Fragment fragment = openMineTab();
        FragmentActivity activity = fragment.getActivity();
        TextView gold = fragment.getView().findViewById(R.id.tv_mall_glod);
        waitFor(() -> gold.getText().toString().startsWith("120"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View avatar = fragment.getView().findViewById(R.id.sriv_mine2_user_img);
        View name = findText(fragment.getView(), "王小明");
        View setting = findText(fragment.getView(), "设置");
        View row = findText(fragment.getView(), "订单");
        for (View shown : new View[] {avatar, name, setting, findText(fragment.getView(), "消息"), row}) {
            Rect at = new Rect();
            assertTrue(shown + " lies on the screen", shown.isShown() && shown.getGlobalVisibleRect(at)
                    && at.height() >= 10 && at.bottom <= fragment.getView().getHeight());
        }

        tap(activity, name);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MineInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The gold mall switched on: the pupil's gold shows over 金币商城, and a finger on it says it is not open yet. */
    @Test
    public void theGoldMallShowsTheGoldAndAFingerOnItAnswers() {
        ShareDataManager.getInstance().put("sp_gold_mall_switch", "2", ShareDataManager.SHAREDATA_NOT_CLEAR);
        try {
            Fragment fragment = openMineTab();
            TextView gold = fragment.getView().findViewById(R.id.tv_mall_glod);
            waitFor(() -> gold.getText().toString().startsWith("120"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View mall = findText(fragment.getView(), "金币商城");
            Rect at = new Rect();
            assertTrue(gold.isShown() && gold.getGlobalVisibleRect(at) && at.height() >= 10 && at.bottom <= 470);
            assertTrue(mall.isShown() && mall.getGlobalVisibleRect(at) && at.height() >= 10 && at.bottom <= 470);
            tap(fragment.getActivity(), mall);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("尚未开放", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            ShareDataManager.getInstance().put("sp_gold_mall_switch", "0", ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
    }

    /** A card the server sends shows its banner and its mini card with their words; a finger on the mini card opens its page. */
    @Test
    public void aCardShowsItsBannerAndMiniCardAndAFingerOpensItsPage() {
        View tab = openWithSection("{\"key\":\"card\",\"data\":{\"cardEntity\":{\"banner\":{\"title\":\"暑期打卡\",\"subtitle\":"
                + "\"坚持21天\",\"showType\":2},\"miniCard\":{\"list\":[{\"title\":\"领取教材\",\"subtitle\":\"去看看\","
                + "\"showType\":2,\"colour\":\"#FFEAF4FF\",\"jumpUrl\":\"http://127.0.0.1/book\"}]}}}}", "领取教材");
        int lastBottom = 0;
        for (String words : new String[] {"暑期打卡", "坚持21天", "领取教材", "去看看"}) {
            Rect at = shownAt(tab, words);
            assertTrue(words, at.top >= lastBottom);
            lastBottom = at.bottom;
        }
        assertEquals("http://127.0.0.1/book", tapOpens(findText(tab, "领取教材")));
    }

    /** A mini card that comes without its colour still opens its own page under a finger. */
    @Test
    public void aMiniCardWithoutItsColourOpensItsPage() {
        View tab = openWithSection("{\"key\":\"card\",\"data\":{\"cardEntity\":{\"miniCard\":{\"list\":[{\"title\":\"领取教材\","
                + "\"subtitle\":\"去看看\",\"showType\":2,\"jumpUrl\":\"http://127.0.0.1/book\"}]}}}}", "领取教材");
        assertEquals("http://127.0.0.1/book", tapOpens(findText(tab, "领取教材")));
    }

    /** An invitation the server sends shows its title, words and button; a finger on the button opens its page. */
    @Test
    public void anInvitationShowsItsWordsAndAFingerOnItsButtonOpensItsPage() {
        View tab = openWithSection("{\"key\":\"invite\",\"data\":{\"type\":1,\"invite\":{\"title\":\"邀请好友\",\"subtitle\":"
                + "\"一起来上课\",\"buttonText\":\"去邀请\",\"jumpUrl\":\"http://127.0.0.1/invite\"}}}", "去邀请");
        shownAt(tab, "邀请好友");
        shownAt(tab, "一起来上课");
        shownAt(tab, "去邀请");
        assertEquals("http://127.0.0.1/invite", tapOpens(findText(tab, "去邀请")));
    }

    /** The pupil's class shows its name over its teacher's; a finger on it opens the class's page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aClassShowsItsNameAndTeacherAndAFingerOpensIt() {
        View tab = openWithSection("{\"key\":\"classes\",\"data\":{\"classes\":[{\"classId\":5,\"className\":\"三年级数学班\","
                + "\"creatorName\":\"李老师\",\"jumpUrl\":\"http://127.0.0.1/class\"}]}}", "三年级数学班");
        assertTrue(shownAt(tab, "三年级数学班").bottom <= shownAt(tab, "李老师").top);
        assertEquals("http://127.0.0.1/class", tapOpens(findText(tab, "三年级数学班")));
    }

    /** The classes section heads its list with its icon, a small picture at the start of the row above the class. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theClassesSectionShowsItsIconAboveTheClass() {
        View tab = openWithSection("{\"key\":\"classes\",\"data\":{\"classes\":[{\"classId\":5,\"className\":\"三年级数学班\","
                + "\"creatorName\":\"李老师\"}]}}", "三年级数学班");
        View section = findText(tab, "三年级数学班");
        while (section.findViewById(R.id.iv_mine2_node_icon) == null) {
            section = (View) section.getParent();
        }
        View icon = section.findViewById(R.id.iv_mine2_node_icon);
        Rect at = new Rect();
        assertTrue(icon.isShown() && icon.getGlobalVisibleRect(at) && at.height() >= 10);
        assertTrue(at.width() < tab.getWidth() / 2 && at.bottom <= shownAt(tab, "三年级数学班").top);
    }

    /**
     * An advert the server sends shows as a banner of its picture's proportions over the section
     * after it (not a screen's height); a finger on it opens its address.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anAdvertShowsAsABannerOfItsOwnHeightAndAFingerOpensIt() throws Exception {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(750, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        View tab = openWithSection("{\"key\":\"advert\",\"data\":{\"advert\":{\"detailList\":[{\"imageUrl\":\"data:image/png;base64,"
                + java.util.Base64.getEncoder().encodeToString(png.toByteArray()) + "\",\"actionUrl\":\"http://127.0.0.1/ad\"}]}}},"
                + "{\"key\":\"tools\",\"data\":{\"tplName\":\"学习工具\",\"list\":[]}}", "学习工具");
        View banner = tab.findViewById(R.id.sriv_mine2_advert_view);
        waitFor(() -> banner.getHeight() > 0);
        Rect at = new Rect();
        assertTrue(banner.isShown() && banner.getGlobalVisibleRect(at));
        assertEquals(1080 - 72, at.width());
        assertEquals(at.width() * 300 / 750, at.height(), 2);
        int below = shownAt(tab, "学习工具").top - at.bottom;
        assertTrue("the next section lies under the banner: " + below, below >= 0 && below < 100);
        assertEquals("http://127.0.0.1/ad", tapOpens(banner));
    }

    /** A finger on an advert that comes with its statistics data is counted as a click on it, not as a show. */
    @Test
    public void aFingerOnAnAdvertIsCountedAsAClick() {
        View tab = openWithSection("{\"key\":\"advert\",\"data\":{\"advert\":{\"advertUmsEntity\":{\"ad_id\":5},\"detailList\":"
                + "[{\"imageUrl\":\"http://127.0.0.1/ad.png\",\"actionUrl\":\"http://127.0.0.1/ad\"}]}}},"
                + "{\"key\":\"tools\",\"data\":{\"tplName\":\"学习工具\",\"list\":[]}}", "学习工具");
        Bury.clearEvents();
        tab.findViewById(R.id.sriv_mine2_advert_view).performClick();
        assertTrue(Bury.getEvents().toString(), Bury.getEvents().stream()
                .anyMatch(e -> "click".equals(e.kind) && "click_05_01_006".equals(e.eventId)));
    }

    /** A tool the server lists shows its name and words beside its 下载 button; a finger on the button opens its address. */
    @Test
    public void aToolShowsItsWordsAndAFingerOnItsButtonOpensIt() {
        View tab = openWithSection("{\"key\":\"tools\",\"data\":{\"tplName\":\"学习工具\",\"list\":[{\"name\":\"口算练习\","
                + "\"secondName\":\"每天十分钟\",\"jumpUrl\":\"http://127.0.0.1/tool\",\"showDic\":{},\"clickDic\":{}}]}}", "口算练习");
        Rect name = shownAt(tab, "口算练习");
        shownAt(tab, "每天十分钟");
        View button = tab.findViewById(R.id.tpb_nav_to_download);
        Rect at = new Rect();
        assertTrue(button.getGlobalVisibleRect(at) && at.height() >= 10 && at.left >= name.right);
        tap(controller.get(), button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/tool", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    /** A tool the server lists without its show dictionary shows like any other, with its 下载 button. */
    @Test
    public void aToolWithoutItsShowDictionaryStillShows() {
        View tab = openWithSection("{\"key\":\"tools\",\"data\":{\"tplName\":\"学习工具\",\"list\":[{\"name\":\"口算练习\","
                + "\"secondName\":\"每天十分钟\",\"jumpUrl\":\"http://127.0.0.1/tool\",\"clickDic\":{}}]}}", "口算练习");
        shownAt(tab, "学习工具");
        shownAt(tab, "口算练习");
        Rect at = new Rect();
        assertTrue(tab.findViewById(R.id.tpb_nav_to_download).getGlobalVisibleRect(at) && at.height() >= 10);
    }

    /** A tool whose address is one of the app's own links (its d's p names a url): a finger on 下载 opens the browser on that url. */
    @Test
    public void aToolWithAnAppLinkOpensTheBrowserOnItsUrl() throws Exception {
        String link = "evrirex://xrsApp?m=/module/Browser&d="
                + java.net.URLEncoder.encode("{\"p\":{\"url\":\"http://127.0.0.1/tool/units\"}}", "UTF-8");
        View tab = openWithSection("{\"key\":\"tools\",\"data\":{\"tplName\":\"学习工具\",\"list\":[{\"name\":\"口算练习\","
                + "\"jumpUrl\":\"" + link + "\",\"showDic\":{},\"clickDic\":{}}]}}", "口算练习");
        tap(controller.get(), tab.findViewById(R.id.tpb_nav_to_download));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        WHostsHelper.setWHost(java.util.Collections.singletonList("127.0.0.1"));
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, opened).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            com.tencent.smtt.sdk.WebView page = browser.get().findViewById(com.evrirex.parentsmeeting.module.browser.R.id.wv_browser);
            assertEquals("http://127.0.0.1/tool/units", shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());
        } finally {
            browser.pause().stop().destroy();
            WHostsHelper.setWHost(null);
        }
    }

    /** Of eight sections the page scrolls to the last two, 订单 and the tools under 好用的工具, and a finger on 下载 opens the tool. */
    @Test
    public void everySectionIsLaidOutAndThePageScrollsToTheToolsDownload() {
        View tab = openWithSection("{\"key\":\"follow\",\"data\":{\"followNum\":\"7\",\"likeNum\":\"3\"}},"
                + "{\"key\":\"growth\",\"data\":{\"goldNum\":\"120\",\"url\":\"\",\"levelIcon\":\"\"}},"
                + "{\"key\":\"card\",\"data\":{\"cardEntity\":{\"banner\":{\"title\":\"暑期打卡\",\"subtitle\":\"坚持21天\",\"showType\":2}}}},"
                + "{\"key\":\"invite\",\"data\":{\"type\":1,\"invite\":{\"title\":\"邀请好友\",\"subtitle\":\"一起来上课\",\"buttonText\":\"去邀请\"}}},"
                + "{\"key\":\"classes\",\"data\":{\"classes\":[{\"classId\":5,\"className\":\"三年级数学班\",\"creatorName\":\"李老师\"},"
                + "{\"classId\":6,\"className\":\"三年级语文班\",\"creatorName\":\"王老师\"}]}},"
                + "{\"key\":\"tools\",\"data\":{\"tplName\":\"好用的工具\",\"list\":[{\"name\":\"口算练习\",\"secondName\":\"每天十分钟\","
                + "\"jumpUrl\":\"http://127.0.0.1/tool\",\"showDic\":{},\"clickDic\":{}}]}}", "暑期打卡");
        RecyclerView list = tab.findViewById(R.id.rv_minev2_list);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("every section is laid out", 8, list.getChildCount());
        // a finger drags the page up to its end and holds still there before it lifts (no fling)
        long now = android.os.SystemClock.uptimeMillis();
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 400, 0}, {MotionEvent.ACTION_MOVE, 300, 100}, {MotionEvent.ACTION_MOVE, 0, 200},
                {MotionEvent.ACTION_MOVE, 0, 500}, {MotionEvent.ACTION_UP, 0, 600}}) {
            controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now + move[2], move[0], 160, move[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Rect screen = new Rect();
        tab.getGlobalVisibleRect(screen);
        for (String words : new String[] {"订单", "购物车", "好用的工具", "口算练习"}) {
            assertTrue(words, screen.contains(shownAt(tab, words)));
        }
        View button = tab.findViewById(R.id.tpb_nav_to_download);
        Rect at = new Rect();
        assertTrue(button.getGlobalVisibleRect(at) && at.height() >= 10 && screen.contains(at));
        tap(controller.get(), button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/tool", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    /**
     * The first row (orders, parcels, cart) shows its entries; an entry hands its route to the
     * router as the code sends it (the orders and parcel screens are not in the project, so the
     * router finds no class for them).
     */
    @Test
    public void highFrequencyRowShowsItsEntriesAndSendsTheirRoutes() {
        Fragment fragment = openMineTab();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_minev2_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        ViewGroup row = list.getChildAt(0).findViewById(R.id.ll_high_frequency);
        assertEquals(3, row.getChildCount());
        String[] titles = {"订单", "查快递", "购物车"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = row.getChildAt(i).findViewById(R.id.tv_mine_node_name);
            assertEquals(titles[i], title.getText().toString());
        }

        ShadowLog.clear();
        row.getChildAt(0).performClick();
        row.getChildAt(1).performClick();
        List<String> routed = ShadowLog.getLogsForTag("EvriRexRouter").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(routed.toString(), routed.contains("no route for /pcenter/orderList/xrsmodule"));
        assertTrue(routed.toString(), routed.contains("no route for /pcenter/expressQuery/xrsmodule"));
    }

    /** 设置 from the mine tab: 关于 shows the app's version, 护眼模式 switches on. */
    @Test
    public void settingsShowTheVersionAndSwitchEyeProtection() throws Exception {
        // Eye protection as this app's start leaves it (InitEyeProtectTask): listening for the
        // changes of the app's processes (the process keeps the one made at its first start).
        java.lang.reflect.Field instance = EyeProtect.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Object started = instance.get(null);
        instance.set(null, null);
        EyeProtect.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        Fragment fragment = openMineTab();
        fragment.getView().findViewById(R.id.iv_mine2_setting).performClick();
        Intent setting = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, setting).setup();
        try {
            RecyclerView list = settings.get().findViewById(R.id.rv_personal_setting_list);
            layout(list);

            View eye = row(list, "护眼模式");
            CompoundButton eyeSwitch = eye.findViewById(R.id.sw_personal_setting);
            assertTrue(!eyeSwitch.isChecked());
            eye.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            layout(list);
            assertTrue("the switch shows eye protection on",
                    ((CompoundButton) row(list, "护眼模式").findViewById(R.id.sw_personal_setting)).isChecked());
            assertTrue(AppBll.getInstance().getAppInfoEntity().isEyeProtectEnable());

            row(list, "关于").performClick();
            Intent about = shadowOf(settings.get()).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            ActivityController<AboutActivity> aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup();
            TextView version = aboutScreen.get().findViewById(R.id.tv_personal_about_version);
            assertEquals("当前版本 " + com.evrirex.parentsmeeting.BuildConfig.VERSION_NAME, version.getText().toString());
            aboutScreen.pause().stop().destroy();
        } finally {
            AppBll.getInstance().saveEyeProtectEnable(false);
            settings.pause().stop().destroy();
            instance.set(null, started);
        }
    }

    /** 余额 on the mine tab: a refused answer of the balance host shows the server's message. */
    @Test
    public void aRefusedBalanceShowsTheServersMessage() {
        server.answerWhole("/App/MyBalance/index", "{\"stat\":0,\"msg\":\"账户暂不可用\",\"data\":{}}");
        ShareDataManager.getInstance().put("tab_switch", 0, ShareDataManager.SHAREDATA_NOT_CLEAR);
        try {
            Fragment fragment = openMineTab();
            TextView gold = fragment.getView().findViewById(R.id.tv_mall_glod);
            waitFor(() -> gold.getText().toString().startsWith("120"));
            RecyclerView list = fragment.getView().findViewById(R.id.rv_minev2_list);
            layout(list);
            View balance = row(list, "余额");
            assertNotNull("the mine tab offers the balance", balance);
            View tap = findText(balance, "余额");
            while (!tap.hasOnClickListeners()) {
                tap = (View) tap.getParent();
            }
            tap.performClick();
            Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals(MineBalanceActivity.class.getName(), opened.getComponent().getClassName());
            ActivityController<MineBalanceActivity> balanceScreen = Robolectric.buildActivity(MineBalanceActivity.class, opened).setup();
            TextView tip = balanceScreen.get().findViewById(R.id.tv_personal_balance_tip);
            waitFor(() -> "账户暂不可用".contentEquals(tip.getText()));
            assertEquals("账户暂不可用", tip.getText().toString());
            assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("/App/MyBalance/index")));
            balanceScreen.pause().stop().destroy();
        } finally {
            ShareDataManager.getInstance().put("tab_switch", 1, ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
    }

    /**
     * The tab opened on a collections answer of this one section, a moment after its words show
     * (the cards ignore a tap within the app's click delay).
     */
    private View openWithSection(String section, String words) {
        server.answerWhole("/app/mine/collections", "{\"stat\":1,\"data\":[" + section + "]}");
        Fragment fragment = openMineTab();
        waitFor(() -> findText(fragment.getView(), words) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return fragment.getView();
    }

    /** Where the words show on the screen, at least 10 px high. */
    private static Rect shownAt(View tab, String words) {
        View shown = findText(tab, words);
        Rect at = new Rect();
        assertTrue(words, shown != null && shown.isShown() && shown.getGlobalVisibleRect(at) && at.height() >= 10);
        return at;
    }

    /** The address of the page that a finger on the view opens. */
    private String tapOpens(View view) {
        tap(controller.get(), view);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(controller.get()).getNextStartedActivity().getStringExtra("url");
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
