/*
 * Builds the home screen's bottom navigation tabs and the fragment shown for each tab, from the
 * cached tab configuration in TabBll or, when that is absent or not usable, from a fixed default
 * set. The fragments, keys and bottomItems lists are filled together, and the fragment and key
 * lists stay index-aligned: position i in fragments is the tab whose key is keys.get(i).
 * FragmentSwitcher shows the fragments and names them through generateFragmentTag, which reads
 * keys. A bottom-bar check switches the fragment by key, a repeat check forwards a tab click to
 * the fragment, and a click-only item opens its scheme. Call init after construction and onDestroy
 * at the end to remove the registered app lifecycle observer.
 */
package com.evrirex.parentsmeeting.module.home;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.BottomItemEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.AppLifecycleObserver;
import com.evrirex.common.util.FragmentSwitcher;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.widget.navigation.AnimTitleBottomItem;
import com.evrirex.common.widget.navigation.BottomNavigation;
import com.evrirex.common.widget.navigation.IBaseBottomItem;
import com.evrirex.common.widget.navigation.RedPointBottomItem;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.business.TabBll;
import com.evrirex.parentsmeeting.module.entity.HomeTabNewEntity;
import com.evrirex.parentsmeeting.module.entity.HomeTabResultEntity;
import com.evrirex.parentsmeeting.share.business.follow.FollowTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HomeNavigationHelper {
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private final FragmentActivity activity;
    private final BottomNavigation bottomNavigation;
    private final int containerId;
    private final FragmentManager fragmentManager;
    private final FragmentSwitcher fragmentSwitcher;

    /**
     * Fragments shown by the switcher. Only built-in tabs (item type 0) add one, always together
     * with its key.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab key for each fragment at the same index. getFragmentByKey, onBottomItemChecked and the
     * tag generator all rely on this alignment.
     */
    private ArrayList<Integer> keys = new ArrayList<>();
    /**
     * Views added to the bottom bar. Operation items (item type 1) are here with no fragment or
     * key, so indexes in this list do not match fragments.
     */
    private ArrayList<IBaseBottomItem> bottomItems = new ArrayList<>();
    private OnItemCheckedListener onItemCheckedListener;
    //为true显示下线的学习tab，为false 隐藏下线的学习tab
    private boolean tabSwitchStatus = false;
    /**
     * Lets init skip a rebuild when the switch value has not changed. Until the first build
     * finishes it stays false, so the first call to init always builds.
     */
    private boolean tabHasInit = false;
    /**
     * Bury info of the last operation tab seen while parsing, because each later one overwrites
     * it. Used for both the show and click events, and cleared on every reset.
     */
    private HomeTabNewEntity.BuryInfoBean buryInfo;

    /**
     * When the app goes to the background, the tab configuration is loaded again through TabBll.
     * init reads it back through TabBll.getTabEntity on its next run.
     */
    private final AppLifecycleObserver lifecycleObserver = new AppLifecycleObserver() {
        @Override
        public void onAppInForeground() {

        }

        @Override
        public void onAppInBackground() {
            TabBll.getInstance().loadTabs();
        }
    };

    /**
     * These class names are passed as the default class argument of
     * EvriRexRouter.getSupportFragment next to each route path.
     */
    private static final String FRAGMENT_CLASS_BOOK = "com.evrirex.parentsmeeting.modules.contentcenter.home.BookFragment";

    private static final String FRAGMENT_CLASS_MAIN = "com.evrirex.parentsmeeting.modules.contentcenter.book.HomeFragment";

    private static final String FRAGMENT_CLASS_MINE = "com.evrirex.parentsmeeting.modules.personals.mine.MineV2Fragment";

    private static final String FRAGMENT_CLASS_STUDY = "com.evrirex.parentsmeeting.modules.studycenter.main.StudyCenterFragmentV2";

    private static final String FRAGMENT_CLASS_DISCOVERY = "com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment.FollowFragment";

    public HomeNavigationHelper(FragmentActivity activity, int containerId, BottomNavigation bottomNavigation) {
        this.activity = activity;
        this.bottomNavigation = bottomNavigation;
        this.containerId = containerId;

        fragmentManager = activity.getSupportFragmentManager();
        fragmentSwitcher = new FragmentSwitcher();
        // The tag generator must be set before setFragments, so that the switcher tags fragments
        // with the same key-based names that getFragment looks up.
        fragmentSwitcher.setGenerateFragmentTag(generateFragmentTag);
        // Registered for the life of this helper. onDestroy removes it.
        BaseApplication.getInstance().getSingleActivityManager().addAppLifecycleObserver(lifecycleObserver);
    }

    public void init() {
        // Only a stored value of 0 turns the study tab on. Any other value hides it.
        int showOrHide = ShareDataManager.getInstance().getInt("tab_switch", 1, 2);
        boolean showStatus = false;
        if (showOrHide == 0) {
            showStatus = true;
        }
        // Skips the rebuild only when the switch is unchanged and the tabs were already built. A
        // change in the switch always rebuilds.
        if (showStatus == tabSwitchStatus) {//与当前值相同，停止加载
            if (tabHasInit) {
                return;
            }
        }

        // Old item views and the checked state are dropped first, so a rebuild does not append a
        // second set of tabs.
        if (bottomNavigation != null) {
            bottomNavigation.resetCheckedItem();
            bottomNavigation.removeAllViews();
        }

        tabSwitchStatus = showStatus;
        // A null result means no cached configuration, so the default tabs are used.
        HomeTabResultEntity resultEntity = TabBll.getInstance().getTabEntity();
        if (resultEntity != null) {
            parsedCachedData(resultEntity);
        } else {
            generateDefaultData();
        }

        // Key 5 is the book tab, so its show event is logged whenever that tab is present.
        if (keys != null && keys.contains(5)) {
            XrsBury.showBury4id("show_01_01_08_01", new HashMap<>());
        }

        // The switcher takes the fragment list as it stands after parsing or after the defaults
        // are built.
        fragmentSwitcher.setFragments(fragments, fragmentManager, containerId);
        for (int index = 0; index < bottomItems.size(); index++) {
            bottomNavigation.addView((View) bottomItems.get(index));
        }
        // The three callbacks route to fragment switching, to a repeat click on the current tab,
        // and to a scheme jump.
        bottomNavigation.setOnBottomItemCheckedListener(new BottomNavigation.OnBottomItemCheckedListener() {
            @Override
            public void onChecked(int position, IBaseBottomItem item) {
                onBottomItemChecked(item);
            }

            @Override
            public void onRechecked(int position, IBaseBottomItem item) {
                onBottomItemRechecked(item);
            }

            @Override
            public void onClickedOnly(int position, IBaseBottomItem item) {
                jump(item);
            }
        });
        tabHasInit = true;
    }

    /**
     * Accepts only 3 to 5 entries. For example, a list of 6 or of 2 falls back to the defaults.
     * Any exception, including a NullPointerException from a null list, also falls back to the
     * defaults and is logged.
     */
    private void parsedCachedData(HomeTabResultEntity resultEntity) {
        try {
            List<HomeTabNewEntity> entityList = resultEntity.getList();
            // 大于2个，并且最多有五个选项
            if (entityList.size() > 2 && entityList.size() < 6) {

                // Clears the three lists and buryInfo before refilling them from the entries.
                resetFragmentsAndBottomItems();
                for (int index = 0; index < entityList.size(); index++) {
                    HomeTabNewEntity entity = entityList.get(index);
                    if (entity == null) {
                        continue;
                    }
                    //强制隐藏下线tab【学习】
                    if (entity.getItemId() == 2 && !tabSwitchStatus) {
                        continue;
                    }

                    // Drops operation tabs that are outside their time window and items of unknown
                    // type.
                    if (!checkHomeTabEntityEnabled(entity)) {
                        continue;
                    }

                    int key = getKeyByHomeTabEntity(entity);
                    Fragment fragment = getFragmentByHomeTabEntity(entity);
                    IBaseBottomItem bottomItem = getBottomItemByHomeTabEntity(entity);

                    // The key is added only together with a fragment, which keeps keys and
                    // fragments index-aligned. An operation entry adds only its bottom item.
                    if (fragment != null) {
                        keys.add(key);
                        fragments.add(fragment);
                    }

                    if (bottomItem != null) {
                        bottomItems.add(bottomItem);
                    }

                    cacheBuryInfo(entity);
                }
            } else {
                generateDefaultData();
            }
        } catch (Exception e) {
            generateDefaultData();
            logger.e(e);
        }
    }

    /**
     * The lists are first cleared in place and then replaced by new ones. A reference taken
     * earlier from getFragments or getKeys therefore ends up holding the old, now empty list.
     */
    private void generateDefaultData() {
        resetFragmentsAndBottomItems();

        fragments = generateDefaultFragments();
        bottomItems = generateDefaultBottomItems();
        keys = generateDefaultKeys();
    }

    private void resetFragmentsAndBottomItems() {
        if (fragments != null) {
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }

        if (bottomItems != null) {
            bottomItems.clear();
        } else {
            bottomItems = new ArrayList<>();
        }

        if (keys != null) {
            keys.clear();
        } else {
            keys = new ArrayList<>();
        }

        buryInfo = null;
    }

    private void onBottomItemChecked(IBaseBottomItem item) {
        if (item == null || item.getEntity() == null) {
            return;
        }

        logger.d("onChecked " + item.getEntity().getKey());
        // The switcher position is the key's index in keys. For example, with keys [0, 1, 5, 3],
        // checking the book item (key 5) selects position 2.
        fragmentSwitcher.setCurrentItem(keys.indexOf(item.getEntity().getKey()));

        if (onItemCheckedListener != null) {
            onItemCheckedListener.onItemChecked(item.getEntity().getKey(), item);
        }
    }

    private void onBottomItemRechecked(IBaseBottomItem item) {
        if (item == null || item.getEntity() == null) {
            return;
        }

        logger.d("onBottomItemRechecked " + item.getEntity().getKey());
        // A repeat check on the current tab is passed to the fragment only if it implements
        // HomeTab or FollowTab. Other fragments ignore it.
        Fragment fragment = getFragmentByKey(item.getEntity().getKey());

        if (fragment instanceof com.evrirex.parentsmeeting.share.business.home.HomeTab) {
            ((com.evrirex.parentsmeeting.share.business.home.HomeTab) fragment).onTabClick();
        } else if (fragment instanceof FollowTab) {
            ((FollowTab) fragment).onTabClick();
        }
    }

    /**
     * 跳转
     */
    private void jump(IBaseBottomItem item) {
        logger.d("onClickedOnly ");

        if (item == null || item.getEntity() == null) {
            return;
        }

        try {
            // Any exception while parsing the scheme or starting the module is logged and not
            // rethrown, so no click event is recorded in that case.
            JumpBll.getInstance(activity).startMoudle(Uri.parse(item.getEntity().getScheme()));
            // The click event uses the cached buryInfo from cacheBuryInfo, not the bury info on
            // this item.
            if (item.getEntity().getBuryInfo() instanceof HomeTabNewEntity.BuryInfoBean) {
                buryClick();
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * {@link BottomNavigation#setCheckedItemByIndex}
     */
    @Deprecated
    public void setCurrentTab(int tabIndex) {
        // The index counts bottom-bar items, which can include operation items, so it need not
        // match a fragment position.
        bottomNavigation.setCheckedItemByIndex(tabIndex);
    }

    /**
     * 当前选中项不是该key时才切换
     */
    public void setCurrentTabByKey(int key) {
        // Switches only when nothing is checked, the checked item has no entity, or another key is
        // checked, so the current tab is not checked again.
        if (bottomNavigation.getCheckedItem() == null || bottomNavigation.getCheckedItem().getEntity() == null ||
                bottomNavigation.getCheckedItem().getEntity().getKey() != key) {
            bottomNavigation.setCheckedItemByKey(key);
        }
    }

    /**
     * {@link BottomNavigation#getCheckedItemIndex()}
     */
    @Deprecated
    public int getCurrentTabIndex() {
        return bottomNavigation.getCheckedItemIndex();
    }

    public int getCurrentTabKey() {

        IBaseBottomItem bottomItem = bottomNavigation.getCheckedItem();
        if (bottomItem == null || bottomItem.getEntity() == null) {
            // Returns -1 when no item is checked or the checked item has no entity.
            return -1;
        }

        return bottomItem.getEntity().getKey();
    }

    public void laterInit() {
        fragmentSwitcher.laterInit();
    }

    public void setOnFragmentSelectedListener(FragmentSwitcher.OnFragmentSelectedListener listener) {
        fragmentSwitcher.setOnFragmentSelectedListener(listener);
    }

    /**
     * Returns the field itself, which init may clear or replace on its next rebuild.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    public Fragment getFragmentByKey(int tabNumber) {
        // indexOf gives -1 for a key that has no fragment, and the bounds check then turns that
        // into null.
        int index = keys.indexOf(tabNumber);
        if (index > -1 && index < fragments.size()) {
            return fragments.get(index);
        }
        return null;
    }

    public List<Integer> getKeys() {
        return keys;
    }

    public IBaseBottomItem getBottomItemByKey(int tabNumber) {
        // Searches the bar items by entity key rather than by index, because bar items and
        // fragments are not aligned.
        for (IBaseBottomItem itemBottom : bottomItems) {
            if (itemBottom != null && itemBottom.getEntity() != null) {
                if (itemBottom.getEntity().getKey() == tabNumber) {
                    return itemBottom;
                }
            }
        }

        return null;
    }

    //不强制的item 每次进入展示出来
    public void onResume() {
        // Logs the show event for the cached operation tab on every resume. Nothing is logged when
        // no operation tab was parsed.
        buryShow();
    }

    //判断非强制的item是否可展示
    private boolean checkHomeTabEntityEnabled(HomeTabNewEntity entity) {

        if (entity == null) {
            return false;
        }

        // Built-in tabs (type 0) are always shown. Any type other than 0 or 1 is never shown.
        if (entity.getItemType() == 0) {
            return true;
        }

        if (entity.getItemType() == 1) {
            // Start and end times are compared in whole seconds since the epoch. A value of 0 for
            // either one leaves that side of the window open. For example, start 0, end 1000 and
            // now 500 passes, while start 2000, end 0 and now 1500 fails.
            long nowTime = System.currentTimeMillis() / 1000;
            if (entity.getStartTime() <= nowTime && nowTime <= entity.getEndTime()) {
                return true;
            }
            if (entity.getStartTime() == 0 && entity.getEndTime() == 0) {
                return true;
            }
            if (entity.getStartTime() == 0 && nowTime <= entity.getEndTime()) {
                return true;
            }
            if (entity.getEndTime() == 0 && nowTime >= entity.getStartTime()) {
                return true;
            }
            if (entity.getStartTime() <= nowTime && nowTime <= entity.getEndTime()) {
                return true;
            }

        }

        return false;
    }

    private void cacheBuryInfo(HomeTabNewEntity entity) {
        if (entity == null) {
            return;
        }
        // Only operation entries (type 1) with item info carry bury info.
        if (entity.getItemType() == 1 && entity.getItemInfo() != null) {
            this.buryInfo = entity.getItemInfo().getBuryInfo();
        }
    }

    //打点 tab点击
    private void buryClick() {
        if (this.buryInfo != null) {
            XrsBury.clickBury4id(this.buryInfo.getBuryId(), GSONUtil.toJson(this.buryInfo.getBusiInfo()));
        }
    }

    //打点 tab展示
    private void buryShow() {
        if (this.buryInfo != null) {
            XrsBury.showBury4id(this.buryInfo.getShowBuryId(), GSONUtil.toJson(this.buryInfo.getBusiInfo()));
        }
    }

    //根据 HomeTabNewEntity 获取对应的 key
    private int getKeyByHomeTabEntity(HomeTabNewEntity tabEntity) {

        if (tabEntity == null) {
            return -1;
        }

        // The tab key is the server item id itself, so a configured tab and a default tab share
        // keys such as 5 for the book tab.
        return tabEntity.getItemId();
    }

    private Fragment getFragmentByHomeTabEntity(HomeTabNewEntity tabEntity) {

        // Only type 0 entries have fragments. Item ids other than 0, 1, 2, 3 and 5 give null, so
        // such an entry gets no fragment and no key.
        if (tabEntity == null || tabEntity.getItemType() != 0) {
            return null;
        }
        //type itemId  0 首页   1 发现  2 学习  3 我的  5 图书
        switch (tabEntity.getItemId()) {
            case 0:
                return getFragmentMain();
            case 1:
                return getFragmentDiscovery();
            case 2:
                return getFragmentStudy();
            case 3:
                return getFragmentMine();
            case 5:
                return getFragmentBook();
            default:
                break;
        }

        return null;
    }

    //根据 HomeTabNewEntity 获取对应的 BottomItem
    private IBaseBottomItem getBottomItemByHomeTabEntity(HomeTabNewEntity tabEntity) {

        if (tabEntity == null) {
            return null;
        }

        if (tabEntity.getItemType() == 0) {
            switch (tabEntity.getItemId()) {
                //首页
                case 0:
                    return getBottomItemMain();
                //发现
                case 1:
                    return getBottomItemDiscovery();
                //学习
                case 2:
                    return getBottomItemStudy();
                //我的
                case 3:
                    return getBottomItemMine();
                //图书
                case 5:
                    return getBottomItemBook();
                default:
                    return null;
            }
        } else if (tabEntity.getItemType() == 1) {
            // Operation entries get a bar item built from their item info. Without item info,
            // getBottomItemOperation returns null and nothing is added.
            return getBottomItemOperation(tabEntity);
        }

        return null;
    }

    private ArrayList<Fragment> generateDefaultFragments() {
        ArrayList<Fragment> generateFragments = new ArrayList<>();
        // The order here must match generateDefaultKeys and generateDefaultBottomItems: main,
        // discovery (not in subject apps), study (when switched on), book, then mine.
        generateFragments.add(getFragmentMain());
        // 行业应用不展示discovery(发现)
        if (!AppBaseInfo.isSubjectApp()) {
            generateFragments.add(getFragmentDiscovery());
        }
        if (tabSwitchStatus) {
            generateFragments.add(getFragmentStudy());
        }
        generateFragments.add(getFragmentBook());
        generateFragments.add(getFragmentMine());

        return generateFragments;
    }

    private ArrayList<Integer> generateDefaultKeys() {
        ArrayList<Integer> generateKeys = new ArrayList<>();
        generateKeys.add(0);
        if (!AppBaseInfo.isSubjectApp()) {
            generateKeys.add(1);
        }
        if (tabSwitchStatus) {
            generateKeys.add(2);
        }
        generateKeys.add(5);
        generateKeys.add(3);

        return generateKeys;
    }

    private ArrayList<IBaseBottomItem> generateDefaultBottomItems() {
        ArrayList<IBaseBottomItem> generateItems = new ArrayList<>();
        generateItems.add(getBottomItemMain());
        // 行业应用不展示discovery(发现)
        if (!AppBaseInfo.isSubjectApp()) {
            generateItems.add(getBottomItemDiscovery());
        }
        if (tabSwitchStatus) {
            generateItems.add(getBottomItemStudy());
        }
        generateItems.add(getBottomItemBook());
        generateItems.add(getBottomItemMine());
        return generateItems;
    }

    public Fragment getFragmentBook() {
        int key = 5;
        // The tag comes from the same scheme as generateFragmentTag, so getFragment finds a
        // fragment the switcher already added under this key.
        return getFragment("/contentcenter/book_fragment", makeFragmentTabByKey(containerId, key), FRAGMENT_CLASS_BOOK);
    }

    public Fragment getFragmentMain() {
        int key = 0;
        return getFragment("/contentcenter/home_fragment", makeFragmentTabByKey(containerId, key), FRAGMENT_CLASS_MAIN);
    }

    public Fragment getFragmentDiscovery() {
        int key = 1;
        return getFragment("/contentcenter/follow_fragment", makeFragmentTabByKey(containerId, key), FRAGMENT_CLASS_DISCOVERY);
    }

    public Fragment getFragmentStudy() {
        int key = 2;
        return getFragment("/studycenter/center_fragment", makeFragmentTabByKey(containerId, key), FRAGMENT_CLASS_STUDY);
    }

    public Fragment getFragmentMine() {
        int key = 3;
        return getFragment("/personals/mine_fragment", makeFragmentTabByKey(containerId, key), FRAGMENT_CLASS_MINE);
    }

    private Fragment getFragment(String routePath, String tag, String defaultFragmentClass) {

        // A fragment the FragmentManager already holds under this tag, for example one restored
        // after activity recreation, is reused rather than created again through the router.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = EvriRexRouter.getSupportFragment(activity, routePath, defaultFragmentClass);
        }
        return fragment;
    }

    private IBaseBottomItem getBottomItemBook() {

        AnimTitleBottomItem item = new AnimTitleBottomItem(activity);
        BottomItemEntity entity = new BottomItemEntity();
        entity.setTitle("图书");
        entity.setKey(5);
        // The checked icon comes from an asset directory and the unchecked icon from a drawable
        // resource.
        entity.setCheckedIconAssertDir("home_tab_book");
        entity.setUncheckedIconResId(R.drawable.iv_home_book_unselected);
        item.setEntity(entity);

        return item;
    }

    private IBaseBottomItem getBottomItemMain() {
        AnimTitleBottomItem item = new AnimTitleBottomItem(activity);
        BottomItemEntity entity = new BottomItemEntity();
        entity.setTitle("首页");
        entity.setKey(0);
        entity.setCheckedIconAssertDir("home_tab_first");
        entity.setUncheckedIconResId(R.drawable.iv_home_home_unselect);
        item.setEntity(entity);
        return item;
    }

    private IBaseBottomItem getBottomItemDiscovery() {
        // Discovery and mine use RedPointBottomItem. The other built-in tabs use
        // AnimTitleBottomItem.
        RedPointBottomItem item = new RedPointBottomItem(activity);
        BottomItemEntity entity = new BottomItemEntity();
        entity.setTitle("发现");
        entity.setKey(1);
        entity.setCheckedIconAssertDir("home_tab_discover");
        entity.setUncheckedIconResId(R.drawable.iv_home_follow_unselect);
        item.setEntity(entity);
        return item;
    }

    private IBaseBottomItem getBottomItemStudy() {
        AnimTitleBottomItem item = new AnimTitleBottomItem(activity);
        BottomItemEntity entity = new BottomItemEntity();
        entity.setTitle("学习");
        entity.setKey(2);
        entity.setCheckedIconAssertDir("home_tab_study");
        // The study tab's infinity icon starts hidden and is set to hide while the tab is checked.
        entity.setInfinityIconAssertDir("home_tab_study_clock");
        entity.setShowInfinityIcon(false);
        entity.setHideInfinityIconWhenChecked(true);
        entity.setUncheckedIconResId(R.drawable.iv_home_study_unselect);
        item.setEntity(entity);
        return item;
    }

    private IBaseBottomItem getBottomItemMine() {
        RedPointBottomItem item = new RedPointBottomItem(activity);
        BottomItemEntity entity = new BottomItemEntity();
        entity.setTitle("我的");
        entity.setKey(3);
        entity.setCheckedIconAssertDir("home_tab_mine");
        entity.setUncheckedIconResId(R.drawable.iv_home_person_unselect);
        item.setEntity(entity);
        return item;
    }

    private IBaseBottomItem getBottomItemOperation(HomeTabNewEntity tabEntity) {

        if (tabEntity == null || tabEntity.getItemInfo() == null) {
            return null;
        }

        AnimTitleBottomItem item = new AnimTitleBottomItem(activity);
        BottomItemEntity entity = new BottomItemEntity();
        entity.setTitle(tabEntity.getItemInfo().getTitle());
        // A title color that cannot be parsed becomes 0, which is fully transparent.
        entity.setUncheckedTitleColor(parseColor(tabEntity.getItemInfo().getTitleColor()));
        entity.setOperationIconUrl(tabEntity.getItemInfo().getImg());
        entity.setStyle(tabEntity.getItemInfo().getStyle());
        // Type 1 marks the item as an operation tab. No key is set here, so getCurrentTabKey and
        // getBottomItemByKey see whatever default key the entity holds.
        entity.setType(1);
        entity.setScheme(tabEntity.getItemInfo().getScheme());
        entity.setBuryInfo(tabEntity.getItemInfo().getBuryInfo());
        item.setEntity(entity);
        return item;
    }

    private int parseColor(String colorStr) {
        int result = 0;

        try {
            // Color.parseColor throws on strings it cannot parse. The catch keeps result at 0 in
            // that case.
            result = Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String makeFragmentTabByKey(int containerId, int key) {
        // Plain string concatenation. For example, containerId 100 and key 5 give "home_nav:1005".
        return "home_nav:" + containerId + key;
    }

    private final FragmentSwitcher.GenerateFragmentTag generateFragmentTag = new FragmentSwitcher.GenerateFragmentTag() {
        @Override
        public String generate(Fragment fragment, int containerId, int position) {
            // The random value is used only when keys is empty, and int addition here wraps on
            // overflow. Otherwise position must be below keys.size(). For example, keys [0, 1, 5,
            // 3] and position 2 give key 5.
            int randomInt = new Random().nextInt() + position;
            int keyByIndex = randomInt;

            if (!XesEmptyUtils.isEmpty(keys)) {
                keyByIndex = keys.get(position);
            }

            return makeFragmentTabByKey(containerId, keyByIndex);
        }
    };

    public void setOnItemCheckedListener(OnItemCheckedListener l) {
        onItemCheckedListener = l;
    }

    /**
     * Called after the switcher has moved to the checked tab's fragment. It receives that tab's
     * key and its bar item.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(int key, IBaseBottomItem item);
    }

    public void onDestroy() {
        // Removes the observer registered in the constructor. Without this call, backgrounding the
        // app keeps triggering tab loads for this helper.
        BaseApplication.getInstance().getSingleActivityManager().removeAppLifecycleObserver(lifecycleObserver);
    }

}
