package com.evrirex.parentsmeeting.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.common.manager.AntiAddictionManager;
import com.evrirex.common.widget.navigation.AnimTitleBottomItem;
import com.evrirex.common.widget.navigation.BottomNavigation;
import com.evrirex.common.widget.navigation.IBaseBottomItem;
import com.evrirex.parentsmeeting.module.business.HomeBll;
import com.evrirex.parentsmeeting.module.manager.HomeShareConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.home.activity.AntiAddictionActivity;
import com.evrirex.parentsmeeting.share.business.home.HomeAction;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;
import com.evrirex.parentsmeeting.share.business.home.HomeTip;

import org.json.JSONObject;

import java.util.List;

/**
 * The home of a user who has consented: a page container over the bottom navigation, whose tabs
 * {@link HomeNavigationHelper} builds (the server's tabs that TabBll cached, else its defaults).
 * The "tabTip" extra names the tab to show; a link that waits in JumpBll is opened once home is
 * up. The home is the tab pages' {@link HomeEnvironment}, and reminds of the time of use.
 */
public class HomeV2Activity extends XesActivity implements HomeEnvironment, HomeAction, HomeTip {

    /**
     * Values of the "tabTip" extra that name a home tab; MainEnter reads them by reflection.
     */
    public static final String TAB_TAG_SEL_COURSE = "TAB_TAG_SEL_COURSE";
    public static final String TAB_TAG_STUDY = "TAB_TAG_STUDY";
    public static final String TAB_TAG_MINE = "TAB_TAG_MINE";

    /** How often the time of use is checked against the anti-addiction levels. */
    private static final long ANTI_ADDICTION_CHECK_MS = 60 * 1000L;

    private BottomNavigation bottomNavigation;
    private HomeNavigationHelper navigationHelper;
    private HomeTab selectedTab;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long startTime = SystemClock.elapsedRealtime();
    private int antiAddictionLevel;

    private final Runnable antiAddictionCheck = new Runnable() {
        @Override
        public void run() {
            checkAntiAddiction();
            handler.postDelayed(this, ANTI_ADDICTION_CHECK_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_v2);
        AppCacheData.setHomeActivity(this);
        bottomNavigation = findViewById(R.id.bn_home_v2_navigation);
        navigationHelper = new HomeNavigationHelper(this, R.id.fl_home_v2_content, bottomNavigation);
        navigationHelper.setOnItemCheckedListener(new HomeNavigationHelper.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int key, IBaseBottomItem item) {
                onTabChecked(navigationHelper.getFragmentByKey(key));
            }
        });
        navigationHelper.init();
        onTabsBuilt(tabKey(getIntent()));

        new HomeBll(this).getAlertAdvertisement(this, getIntent().getIntExtra("isFirstRegister", 0), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
            }
        });
        // a link that came before home (from outside, or before the login) opens now
        JumpBll.getInstance(this).jump2TargetActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!TextUtils.isEmpty(tabTip(intent))) {
            selectTab(tabKey(intent));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the tabs are built again when the study tab's switch has changed since
        int key = navigationHelper.getCurrentTabKey();
        navigationHelper.init();
        if (bottomNavigation.getCheckedItem() == null) {
            onTabsBuilt(key);
        }
        navigationHelper.onResume();
        handler.postDelayed(antiAddictionCheck, ANTI_ADDICTION_CHECK_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(antiAddictionCheck);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(antiAddictionCheck);
        navigationHelper.onDestroy();
        if (AppCacheData.getHomeActivity() == this) {
            AppCacheData.setHomeActivity(null);
        }
        super.onDestroy();
    }

    /** Hands the new pages the home environment, then shows the tab of the key. */
    private void onTabsBuilt(int key) {
        selectedTab = null;
        for (Fragment fragment : navigationHelper.getFragments()) {
            if (fragment instanceof HomeTab) {
                ((HomeTab) fragment).setHomeEnvironment(this);
            }
        }
        selectTab(key);
    }

    /** Shows the tab of the key, or the first page when there is no such tab. */
    private void selectTab(int key) {
        List<Integer> keys = navigationHelper.getKeys();
        if (keys.isEmpty()) {
            return;
        }
        navigationHelper.setCurrentTabByKey(keys.contains(key) ? key : keys.get(0));
    }

    private void onTabChecked(Fragment fragment) {
        if (selectedTab != null && selectedTab != fragment) {
            selectedTab.onTabSelect(false);
        }
        selectedTab = fragment instanceof HomeTab ? (HomeTab) fragment : null;
        if (selectedTab != null) {
            selectedTab.onTabSelect(true);
        }
    }

    /** The tab that the "tabTip" extra names, or that of a link's parameters; the main tab else. */
    private static int tabKey(Intent intent) {
        String tabTip = tabTip(intent);
        if (TAB_TAG_STUDY.equals(tabTip) || "study".equals(tabTip)) {
            return HomeShareConfig.HOME_TAB_STUDY;
        }
        if (TAB_TAG_MINE.equals(tabTip) || "mine".equals(tabTip)) {
            return HomeShareConfig.HOME_TAB_MINE;
        }
        return HomeShareConfig.HOME_TAB_MAIN;
    }

    private static String tabTip(Intent intent) {
        String tabTip = intent.getStringExtra("tabTip");
        String json = intent.getStringExtra("extrakey_jsonparam");
        if (TextUtils.isEmpty(tabTip) && !TextUtils.isEmpty(json)) {
            try {
                tabTip = new JSONObject(json).optString("tabTip");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tabTip;
    }

    /** Opens the anti-addiction reminder once for each level the time on home reaches. */
    private void checkAntiAddiction() {
        long minutes = (SystemClock.elapsedRealtime() - startTime) / 60000;
        int level = AntiAddictionManager.getInstance().getLevel(minutes);
        if (level > antiAddictionLevel) {
            antiAddictionLevel = level;
            Intent intent = new Intent(this, AntiAddictionActivity.class);
            intent.putExtra(AntiAddictionActivity.TAG_AA_TYPE, level);
            startActivity(intent);
        }
    }

    @Override
    public <T> T get(Class<T> clazz) {
        return clazz.isInstance(this) ? clazz.cast(this) : null;
    }

    @Override
    public HomeAction getHomeAction() {
        return this;
    }

    @Override
    public void switchTab(int position) {
        bottomNavigation.setCheckedItemByIndex(position);
    }

    @Override
    public void showLiveNoticeClock(boolean show) {
        IBaseBottomItem study = navigationHelper.getBottomItemByKey(HomeShareConfig.HOME_TAB_STUDY);
        if (study instanceof AnimTitleBottomItem) {
            ((AnimTitleBottomItem) study).setInfinityIconState(show);
        }
    }
}
