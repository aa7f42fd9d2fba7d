package com.evrirex.parentsmeeting.modules.personals.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import com.evrirex.parentsmeeting.module.home.HomeNavigationHelper;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.AboutActivity;
import com.evrirex.parentsmeeting.modules.personals.activity.MineBalanceActivity;
import com.evrirex.parentsmeeting.modules.personals.activity.MineInfoActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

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
