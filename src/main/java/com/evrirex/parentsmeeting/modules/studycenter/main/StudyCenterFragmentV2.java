/*
 * Builds the study-center home tab: it inflates the layout and wires a pull-to-refresh container,
 * a filter strip, a notification tip bar, a top row of entry shortcuts and a ViewPager whose
 * adapter comes from a StudyCenterFragmentLogic instance. Lifecycle and tab-selection events all
 * go through tryRefreshCurrentTabData. That method asks the logic object either for not-logged-in
 * advert data or for the current tab plus the entry configs. The logic object reports back through
 * the mStudyCenterFragmentCallBack field, which stops the refresh animation, switches the general
 * page view between loading, error and login states, and pushes data into the filter view, tip bar
 * and entry row. onCreateView must run its init steps in order, because listener setup uses the
 * views and the logic instance created during view setup.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.NotificationHelper;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.common.LiveNoticeManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfigsBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.GeneralPageClickCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.HidedCourseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.MyClassScheduleActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.PopupMenu;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview.FilterViewItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview.StudyCenterFilterView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ActivityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.share.business.home.HomeAction;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;
import com.evrirex.parentsmeeting.widget.NotificationTipsView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.xutils.common.util.DensityUtil;

/**
 * Implements HomeTab so the hosting home screen can hand in its environment and report when this
 * tab is selected or clicked.
 */
public class StudyCenterFragmentV2 extends Fragment implements HomeTab {

    // logger
    private Logger logger = LoggerFactory.getLogger("StudyCenterFragmentV2");
    // view
    private View mContainer;
    private AppBarLayout mAppBarLayout;
    /**
     * Built once in initTitle and toggled between shown and dismissed by the top-menu click
     * listener.
     */
    private PopupMenu mPopupMenu; // 显示 已隐藏课程的 popMenu
    // 课程表 & 任务中心
    private LinearLayout llTopContainer;
    // remote view
    private StudyCenterGeneralPageView mGeneralPageView;
    private StudyCenterFilterView mStudyCenterFilterView; // 筛选组件
    /**
     * One tip bar serves two purposes: the parent-role notice and the enable-notifications prompt.
     * updateCurrentTabNotificationTips decides which one appears, if any.
     */
    private NotificationTipsView notifyTipsView;
    /**
     * Used only for pull-to-refresh; load-more is switched off in initContainView.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Its adapter is owned by the logic object and is set again whenever the callback's reInitList
     * runs.
     */
    private ViewPager mVpStudyParentView;
    // logic
    private StudyCenterFragmentLogic mStudyCenterFragmentLogic;
    // action
    private HomeEnvironment homeEnvironment;
    private HomeAction homeAction;
    /**
     * Preference key read with a default of true; tapping either open or close on the prompt
     * stores false, after which this fragment keeps the prompt hidden.
     */
    private static final String SHOW_PUSH_BAR = "study_center_show_push_bar"; // 消息提醒 show 状态

    // 是否展示顶部课程表 & 任务入口区域
    private boolean showTopCourse = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_study_center_v2, container, false);
        logger.d("onCreateView:homeEnvironment=" + homeEnvironment + ",this=" + this.hashCode());
        // Pads the root by the status-bar height so content starts below the bar;
        // setHomeEnvironment repeats this when the environment arrives after the view exists.
        if (XesBarUtils.supportStatusBar()) {
            int statusBarHeight = XesBarUtils.getStatusBarHeight(getContext());
            mContainer.setPadding(0, statusBarHeight, 0, 0);
        }
        logger.d("businessLineId = " + SDKInfo.businessLineId);
        // Passes homeAction to the notice manager, and homeAction is set only by
        // setHomeEnvironment, so it is null here unless the environment was supplied before the
        // view was created.
        initGlobalMoodle();
        // Order matters: initView finds every view that initListener attaches to and creates the
        // logic instance inside initViewPager. initData then runs last to trigger the first load.
        initView();
        initListener();
        initData();
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Resuming opens a page-view interval and re-requests data; for a logged-in user the
        // request is dropped inside tryRefreshCurrentTabData while the fragment is not visible.
        super.onResume();
        logger.d("onResume");
        setFragmentVisible(true);
        sendPVmsg(true);
        tryRefreshCurrentTabData();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger.d("onHiddenChanged:hidden=" + hidden);
        setFragmentVisible(!hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void setFragmentVisible(boolean visible) {
    }

    @Override
    public void onPause() {
        // Closes the page-view interval opened by onResume or onTabSelect.
        super.onPause();
        logger.d("onPause");
        setFragmentVisible(false);
        sendPVmsg(false);
    }

    @Override
    public void onDestroy() {
        // Releases the logic instance created in initLogic.
        super.onDestroy();
        unInitLogic();
    }

    @Override
    public void onTabSelect(boolean select) {
        sendPVmsg(select);
        if (select) {
            tryRefreshCurrentTabData();
        }
    }

    @Override
    public void onTabClick() {
    }

    private boolean isFragmentVisible() {
        // Fragment.isVisible is true only while the fragment is added, not hidden, and its view is
        // attached and visible, so it gates loading for logged-in users.
        return this.isVisible();
    }

    public StudyCenterFragmentLogic getStudyCenterFragmentLogic() {
        return mStudyCenterFragmentLogic;
    }

    public StudyCenterFilterView getStudyCenterFilterView() {
        return mStudyCenterFilterView;
    }

    /**
     * Start and end events are paired under the fixed page name "StudyCenterFragment", not this
     * class's name.
     */
    private void sendPVmsg(boolean isStart) {
        if (isStart) {
            XrsBury.onFragmentPvStart("StudyCenterFragment");
        } else {
            XrsBury.onFragmentPvEnd("StudyCenterFragment");
        }
    }

    @Override
    public void setHomeEnvironment(HomeEnvironment homeEnvironment) {
        this.homeEnvironment = homeEnvironment;
        this.homeAction = this.homeEnvironment.getHomeAction();
        logger.d("setHomeEnvironment:mContainer=" + mContainer + ",this=" + this.hashCode());
        if (mContainer != null && XesBarUtils.supportStatusBar()) {
            int statusBarHeight = XesBarUtils.getStatusBarHeight(mContainer.getContext());
            mContainer.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void initData() {
        tryRefreshCurrentTabData();
    }

    private void initView() {
        // initViewPager is called last because it creates the logic object, and nothing before it
        // needs that object.
        initTitle();
        initContainView();
        initOperation();
        initFilter();
        initNotification();
        initViewPager();
    }

    private void initFilter() {
        mStudyCenterFilterView = mContainer.findViewById(R.id.ll_study_filter);
    }

    private void initNotification() {
        notifyTipsView = mContainer.findViewById(R.id.rl_push_setting);
    }

    private View mTopMenu;
    /**
     * The more-menu icon and its popup are shown only when isMoreMenuVisible is true; that field
     * is set at declaration, before onCreateView runs.
     */
    private void initTitle() {
        mTopMenu = mContainer.findViewById(R.id.iv_top_menu);
        mTopMenu.setVisibility(isMoreMenuVisible ? View.VISIBLE : View.GONE);
        mPopupMenu = new PopupMenu(mContainer.getContext(), new PopMenuListener() {
            // Any click, whatever the position, logs the click and opens HidedCourseActivity, but
            // only while the fragment still has a container and the host activity is active.
            @Override
            public void onMenuClick(int position, OpFunctionEntity opFunctionEntity) {
                BuryUtil.click(R.string.click_03_01_015);
                if (mContainer != null) {
                    if (ActivityUtils.isActiveted(getActivity())) {
                        HidedCourseActivity.start(getActivity());
                    }
                }
            }
        });
        // The popup holds a single fixed entry built locally, so the position argument of
        // onMenuClick is never needed.
        List<OpFunctionEntity> list = new ArrayList<>();
        OpFunctionEntity opFunctionEntity = new OpFunctionEntity();
        opFunctionEntity.setCode(53);
        opFunctionEntity.setName("已隐藏课程");
        list.add(opFunctionEntity);
        mPopupMenu.updateData(list);
    }

    private void initOperation() {
        // Logs two exposure events when the view is built; the first carries the current user's
        // grade code.
        BuryUtil.show(R.string.show_03_92_006, "",
                "", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        BuryUtil.show(R.string.show_03_92_013);
        llTopContainer = mContainer.findViewById(R.id.ll_course_task_container);
        View llTopCourseGroup = mContainer.findViewById(R.id.ll_top_course_group);
        // showTopCourse defaults to true, so the schedule and task group is visible unless the
        // field changes before the view is built.
        llTopCourseGroup.setVisibility(showTopCourse ? View.VISIBLE : View.GONE);
    }

    private void initContainView() {
        mGeneralPageView = mContainer.findViewById(R.id.view_study_center_general);
        mSmartRefreshLayout = mContainer.findViewById(R.id.srl_study_center_refresh);
        // Nested scroll lets the refresh layout take part in the coordinator layout's scrolling
        // with the app bar.
        mSmartRefreshLayout.setEnableNestedScroll(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        CoordinatorLayout coordinatorLayout = mContainer.findViewById(R.id.apl_study_coordinatorlayout);
        coordinatorLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        mAppBarLayout = mContainer.findViewById(R.id.apl_study_appbarlayout);
        // A null outline provider gives the app bar no outline, so it casts no elevation shadow,
        // while the coordinator layout keeps a bounds outline.
        mAppBarLayout.setOutlineProvider(null);
    }

    private void initViewPager() {
        // The logic instance must exist before the adapter is read from it on the next lines.
        initLogic();
        mVpStudyParentView = mContainer.findViewById(R.id.vp_study_center_parent);
        if (getStudyCenterFragmentLogic() != null) {
            mVpStudyParentView.setAdapter(getStudyCenterFragmentLogic().getMyCoursePagerAdapter());
        }
    }

    private void initListener() {
        // Every listener here attaches to a view found in initView, so this method must run after
        // it.
        initMenuListener();
        initSmartRefreshViewListener();
        initOperationListener();
        initViewPagerListener();
        initGeneralViewListener();
        initEditorListener();
        initFilterListener();
    }

    private void initEditorListener() {

    }

    boolean isMoreMenuVisible = true;
    private void initMenuListener() {
        // With the flag false the icon is hidden in initTitle and gets no listener here.
        if (!isMoreMenuVisible) {
            return;
        }
        mTopMenu.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mPopupMenu != null) {
                    if (mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    } else {
                        // On pads the dropdown opens 140dp to the left of the anchor's left edge,
                        // so the menu stays on screen under a right-side icon; on phones it aligns
                        // with the anchor.
                        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(getActivity())) {
                            mPopupMenu.showAsDropDown(mTopMenu, -XesDensityUtils.dp2px(140), 0);
                        } else {
                            mPopupMenu.showAsDropDown(mTopMenu, 0, 0);
                        }
                        // The click event is logged only when the menu opens, not when it is
                        // dismissed.
                        BuryUtil.click(R.string.click_03_01_014);
                    }
                }
            }
        });
    }

    private void initSmartRefreshViewListener() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Content touch is disabled while refreshing and enabled again in the callback's
                // finishRefreshView.
                mSmartRefreshLayout.setDisableContentWhenRefresh(true);
                if (getStudyCenterFragmentLogic() != null) {
                    // One pull sends three requests: the global config for the update tag, the
                    // current tab's data and the schedule and task entry configs.
                    getStudyCenterFragmentLogic().loadingGlobalConfigForUpdateTag();
                    getStudyCenterFragmentLogic().RefreshCurrentTabData();
                    // 刷新 课程表 和 任务中心
                    getStudyCenterFragmentLogic().getEntryConfigs();
                }
            }
        });
    }

    private void initOperationListener() {
        if (!showTopCourse) {

        }
    }

    private void initGeneralViewListener() {
        mGeneralPageView.setGeneralPageClickCallback(new GeneralPageClickCallBack() {
            @Override
            public void showViewCallback(View v, int viewType, Object obj) {
            }

            @Override
            public void onErrorRetryClick() {
                if (getStudyCenterFragmentLogic() != null) {
                    getStudyCenterFragmentLogic().loadingGlobalConfigData();
                }
            }

            @Override
            public void onHasCourseClick() {
            }

            @Override
            public void onAdvertisementClick(StudyCenterResponse.Advert advert) {
            }
        });

    }

    private void initViewPagerListener() {
        mVpStudyParentView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each page change re-enables pull-to-refresh. switchTab then stores the new
                // position in the logic object before the refresh for that page is requested.
                mSmartRefreshLayout.setEnableRefresh(true);
                switchTab(position);
                tryRefreshCurrentTabData();
                // 加埋点
                doBury(position);
            }

            private void doBury(int position) {
                // If the filter view has no item at this position, nothing is logged; otherwise
                // the item's type is sent as tab_name.
                FilterViewItem tabItem = mStudyCenterFilterView.getTabItem(position);
                if (tabItem == null) {
                    return;
                }
                String type = tabItem.getType();
                Map<String, String> map = new HashMap<>(1);
                map.put("tab_name", type);
                BuryUtil.click4("click_03_92_018", map);
            }
        });
    }

    private void tryRefreshCurrentTabData() {
        // Guards against a tab selection that arrives before onCreateView has created the logic
        // object.
        if (getStudyCenterFragmentLogic() == null) {
            return;
        }
        // 处理未登录的场景
        if (!getStudyCenterFragmentLogic().isHasLogin()) {
            // 获取 休眠态 广告数据
            getStudyCenterFragmentLogic().getAdvertisingNoLogin();
            // 展示休眠态的 UI
            showLoginView();
        } else {
            if (!isFragmentVisible()) {
                return;
            }
            // 刷新当前 tab 的数据
            getStudyCenterFragmentLogic().tryRefreshCurrentTabData();
            // 获取 课程表 和 任务中心 等入口配置
            getStudyCenterFragmentLogic().getEntryConfigs();
        }
    }

    private void switchTab(int position) {
        logger.d("switchTab  position:" + position);
        // Stores the position in the logic object first, then updates the filter view with the
        // data of the tab the adapter now reports as current.
        if (getStudyCenterFragmentLogic() != null) {
            // 记录 VP 的切换位置
            getStudyCenterFragmentLogic().switchTab(position);
        }
        if (getStudyCenterFilterView() != null) {
            StudyCenterResponse response = null;
            // A null at any step of this chain, such as no current tab yet, is caught and leaves
            // response null; the filter view is still switched, just without data.
            try {
                if (getStudyCenterFragmentLogic() != null) {
                    response = getStudyCenterFragmentLogic().getMyCoursePagerAdapter().getCurrentTab().getData();
                }
            } catch (Exception e) {
            }
            getStudyCenterFilterView().switchTab(response, position);
        }
    }

    private void initLogic() {
        // Releasing any previous instance first means that when the view is recreated, the old
        // logic object is uninitialised before a new one is built. The new one gets the callback,
        // the current activity and whatever homeEnvironment is set at that moment.
        unInitLogic();
        mStudyCenterFragmentLogic = new StudyCenterFragmentLogic(mStudyCenterFragmentCallBack, getActivity(), homeEnvironment);
        getStudyCenterFragmentLogic().init();
    }

    private void unInitLogic() {
        if (getStudyCenterFragmentLogic() != null) {
            getStudyCenterFragmentLogic().unInit();
        }
    }

    private void initFilterListener() {
        if (getStudyCenterFilterView() == null) {
            return;
        }
        getStudyCenterFilterView().setFilterCallBack(new StudyCenterFilterView.FilterCallBack() {
            @Override
            public void onFilterItemClick(int type, String id) {
                // A filter click sends its type and id as a map to the logic object's filtered
                // course request; it is ignored until the logic object exists.
                if (getStudyCenterFragmentLogic() == null) {
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", type);
                map.put("id", id);
                getStudyCenterFragmentLogic().getFilterCourseList(map);
            }

            @Override
            public void onSwitchTab(int pos) {
                // This drives onPageSelected, which does the tab switch, the refresh and the
                // logging. Setting the page that is already current fires no page change, which is
                // why postMsgSwitchDefaultTab handles that case itself.
                mVpStudyParentView.setCurrentItem(pos);
            }
        });
    }

    private void initGlobalMoodle() {
        // Initialises the LiveNoticeManager singleton with this fragment's context and the current
        // homeAction.
        LiveNoticeManager.getInstance().init(getContext(), homeAction);
    }

    /**
     * Created during construction, so it exists when initLogic passes it to the logic object. Most
     * methods use view fields directly, so calls are only valid after onCreateView has run.
     */
    private IStudyCenterFragmentCallBack mStudyCenterFragmentCallBack = new IStudyCenterFragmentCallBack() {
        @Override
        public void startLoading() {
            onStartLoading();
        }

        @Override
        public void finishRefreshView() {
            // Enables content again, stops the pull animation and hides any loading, error or
            // login overlay.
            mSmartRefreshLayout.setDisableContentWhenRefresh(false);
            mSmartRefreshLayout.finishRefresh();
            mGeneralPageView.hideView();
        }

        @Override
        public void postMsgSwitchDefaultTab(int pos) {
            finishRefreshView();
            if (mVpStudyParentView != null && mVpStudyParentView.getCurrentItem() != pos) {
                mVpStudyParentView.setCurrentItem(pos);
            } else {
                switchTab(pos);
                tryRefreshCurrentTabData();
            }
        }

        @Override
        public void showLoginView() {
            StudyCenterFragmentV2.this.showLoginView();
        }

        @Override
        public boolean isFragmentVisible() {
            return StudyCenterFragmentV2.this.isFragmentVisible();
        }

        @Override
        public boolean isGeneralVisible() {
            return mGeneralPageView.isVisibility();
        }

        @Override
        public void onStudySuccess(StudyCenterResponse response, int position) {
            finishRefreshView();
            updateCurrentTabNotificationTips(response);
            if (response == null){
                return;
            }
            // 更新筛选组件的 筛选和筛选的数据
            updateFilterView(response, position);
        }

        @Override
        public void onStudyFailure(int statusCode, String msg) {
            // Status 0 replaces the content with the error overlay. Any other status only
            // re-evaluates the tip bar with no data and stops the refresh, so the existing content
            // stays on screen.
            if (statusCode == 0) {
                finishRefreshView();
                showErrorView();
            } else {
                updateCurrentTabNotificationTips(null);
                finishRefreshView();
            }
        }

        @Override
        public void hideGeneralView() {
            if (mGeneralPageView != null) {
                mGeneralPageView.hideView();
            }
        }

        @Override
        public void updateTab(List<StudyCenterResponse.Tag> tagList, int pos) {
            // Ignored when there are no tags or no filter view; otherwise the tag list and
            // selected position go straight to the filter view.
            if (tagList == null) {
                return;
            }
            if (getStudyCenterFilterView() == null) {
                return;
            }
            getStudyCenterFilterView().updateTags(tagList, pos);
        }

        @Override
        public void reInitTab() {
            getStudyCenterFilterView().reInitTab();
        }

        @Override
        public void reInitList() {
            // Sets the pager's adapter again from the logic object, so the pager shows whatever
            // adapter the logic object now holds.
            mVpStudyParentView.setAdapter(getStudyCenterFragmentLogic().getMyCoursePagerAdapter());
        }

        @Override
        public void onEntryConfigSuccess(EntryConfigsBean response) {
            updateEntryUI(response);
        }

        @Override
        public void onEntryConfigFailure(String msg) {
            // A failed request still rebuilds the entry row, which then holds only the two
            // built-in entries.
            updateEntryUI(null);
        }

        @Override
        public void onAdvertNoLoginSuccess(AdvertEntity response) {
            if (mGeneralPageView == null) {
                return;
            }
            mGeneralPageView.refreshNoLoginViewAds(response);
        }

        @Override
        public void onAdvertNoLoginFailure(String msg) {
            if (mGeneralPageView == null) {
                return;
            }
            // A failed advert request passes null, so the not-logged-in view refreshes without
            // advert data.
            mGeneralPageView.refreshNoLoginViewAds(null);
        }

    };

    /**
     * 加载数据，更新 任务中心 & 课程表 查看
     * @param response
     */
    private void updateEntryUI(EntryConfigsBean response) {
        // Returns when the fragment is detached, since inflation and navigation below need the
        // activity.
        if (getActivity() == null) {
            return;
        }
        // Clears the previous entries first, so repeated refreshes replace the row instead of
        // appending to it.
        llTopContainer.removeAllViews();
        List<EntryConfigsBean.EntryConfig> entryConfigList = new ArrayList<>();
        EntryConfigsBean.EntryConfig entryConfig = new EntryConfigsBean.EntryConfig();
        // The negative types mark the two built-in entries, schedule and task. Server entries are
        // appended after them, so the row always starts with these two.
        entryConfig.setType(-1);
        entryConfig.setName("课程表");
        EntryConfigsBean.EntryConfig entryConfig1 = new EntryConfigsBean.EntryConfig();
        entryConfig1.setType(-2);
        entryConfig1.setName("任务");
        entryConfigList.add(entryConfig);
        entryConfigList.add(entryConfig1);
        if (response != null) {
            if (response.getEntryConfigs() != null && response.getEntryConfigs().size() > 0) {
                entryConfigList.addAll(response.getEntryConfigs());
            }
        }
        // Null entries are skipped below but still counted in length, so they still affect the
        // icon size.
        final int length = entryConfigList.size();
        for (int i = 0; i < length; i++) {
            EntryConfigsBean.EntryConfig entryConfig2 = entryConfigList.get(i);
            // A null entry is skipped, so it gets no view of its own in the row.
            if (entryConfig2 == null) {
                continue;
            }
            View view = View.inflate(getActivity(), R.layout.study_center_entry, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every child shares the container's leftover space evenly between the
            // entries.
            layoutParams.weight = 1;
            view.findViewById(R.id.rootEntry).setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Type -1 opens the schedule activity and -2 routes to the task module. Every
                    // other type opens the entry's jump URL, and types 1 and 2 also log their own
                    // click events.
                    if (entryConfig2.getType() == -1) {
                        // 课程表
                        if (ActivityUtils.isActiveted(getActivity())) {
                            MyClassScheduleActivity.start(getActivity());
                            BuryUtil.click(R.string.click_03_92_006);
                        }
                    } else if (entryConfig2.getType() == -2) {
                        // 任务中心
                        BuryUtil.click(R.string.click_03_92_013);
                        EvriRexRouter.startModule("/studycenterUnfinishedTaskActivity/xrsmodule");
                    } else {
                        StartPath.start(getActivity(), entryConfig2.getJumpUrl());
                        if (entryConfig2.getType() == 1) {
                            BuryUtil.click4("click_03_92_014");
                        } else if (entryConfig2.getType() == 2) {
                            BuryUtil.click4("click_03_92_015");
                        }
                    }
                }
            });
            ImageView imageView = view.findViewById(R.id.ivIcon);
            // Example: two built-ins plus two server entries give length 4, so icons shrink to
            // 48x36dp; with no server entries length is 2 and icons are 60x46dp.
            if (length > 3) {
                (imageView.getLayoutParams()).width = DensityUtil.dip2px(48);
                (imageView.getLayoutParams()).height = DensityUtil.dip2px(36);
            } else {
                (imageView.getLayoutParams()).width = DensityUtil.dip2px(60);
                (imageView.getLayoutParams()).height = DensityUtil.dip2px(46);
            }
            TextView textView = view.findViewById(R.id.tvName);
            textView.setText(entryConfig2.getName());
            // Defaults to the schedule drawable, so any type not matched below also shows that
            // icon.
            int studyCenterIcon =  R.drawable.study_center_course_list;
            if (entryConfig2.getType() == -1) {
                // 课程表
                studyCenterIcon = R.drawable.study_center_course_list;
            } else if (entryConfig2.getType() == -2) {
                // 任务中心
                studyCenterIcon = R.drawable.study_center_task;
            } else if (entryConfig2.getType() == 1) {
                // 诊断报告
                studyCenterIcon = R.drawable.study_center_diagnosis;
            } else if (entryConfig2.getType() == 2) {
                // 错题本
                studyCenterIcon = R.drawable.study_center_wrong_book;
            }
            // Without an icon URL the local drawable is used; with one, the remote image loads
            // with the local drawable as both placeholder and error fallback.
            if (TextUtils.isEmpty(entryConfig2.getIcon())) {
                imageView.setImageResource(studyCenterIcon);
            } else {
                ImageLoader.with(ContextUtil.getContext())
                        .load(entryConfig2.getIcon())
                        .placeHolder(studyCenterIcon)
                        .error(studyCenterIcon)
                        .into(imageView);
            }
            llTopContainer.addView(view, layoutParams);
        }
    }

    private void updateFilterView(StudyCenterResponse response, int position) {
        if (response == null) {
            return;
        }
        if (getStudyCenterFilterView() == null) {
            return;
        }
        // Hands the response and its position to the filter view, which builds its filter options
        // from them.
        getStudyCenterFilterView().setData(response, position);
    }

    /**
     * Checks run in this order: an inactive context hides the bar. The parent role shows a red
     * notice with no close button. A stored dismissal or notifications already enabled hides the
     * bar. Banners present on a tab of type "1" hide the bar. Otherwise the orange enable prompt
     * is shown. Example: a response with banners hides the bar on a type "1" tab but shows the
     * prompt on any other tab.
     */
    public void updateCurrentTabNotificationTips(StudyCenterResponse response) {
        if (!ActivityUtils.isActiveted(getContext())) {
            notifyTipsView.setVisibility(View.GONE);
            return;
        }
        if (isParentRole()) {
            notifyTipsView.setTvTipsText(getContext().getString(R.string.parents_mode_tip))
                    .setTvTipsTextColor(R.color.COLOR_E02727)
                    .setTvClickText(getContext().getString(R.string.parents_mode_switch))
                    .setTvClickTextColor(R.color.COLOR_E02727)
                    .setVClickLineColor(R.color.COLOR_E02727)
                    .setNotificationTipBackgroundColor(R.color.COLOR_F7E5E5)
                    .setBtnCloseVisibility(View.GONE)
                    .setVisibility(View.VISIBLE);
            // The parent notice listener is set again on every call, so the newest listener always
            // handles clicks.
            notifyTipsView.setOnNotificationTipsListener(new NotificationTipsView.OnNotificationTipsListenerEx() {
                @Override
                public void onClickClose() { }

                @Override
                public void onClickOpen() {
                    // Delegates to onClickContainer, so both the link text and the whole bar open
                    // the role switch page.
                    onClickContainer();
                }

                @Override
                public void onClickContainer() {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "studycenter");
                    // Checks the activity again at click time, because the listener can fire long
                    // after this method has returned.
                    if (ActivityUtils.isActiveted(getContext())) {
                        EvriRexRouter.startModule(getContext(), "/fusionlogin/changerole", bundle);
                        BuryUtil.click4("click_03_01_019");
                    }
                }
            });
            return;
        }
        // The same third argument is used when the flag is written in the listener below, so the
        // read and the writes go to the same store.
        boolean showNotificationTips = ShareDataManager.getInstance().getBoolean(SHOW_PUSH_BAR, true, 2);
        if (!showNotificationTips || NotificationHelper.isEnableNotification(getContext())) {
            notifyTipsView.setVisibility(View.GONE);
            return;
        }
        if (!isBannerEmpty(response)) {
            // Reached only when banners exist; with no banners the prompt is shown whatever the
            // current tab is.
            boolean res = isTargetTab("1") ? true : false;
            if (res) {
                notifyTipsView.setVisibility(View.GONE);
                return;
            }
        }
        notifyTipsView.setTvTipsText("开启消息通知，及时获取课程信息")
                .setTvTipsTextColor(R.color.studycenter_color_e29a09)
                .setTvClickText("点击开启")
                .setTvClickTextColor(R.color.studycenter_color_e29a09)
                .setBtnCloseVisibility(View.VISIBLE)
                .setVClickLineColor(R.color.studycenter_color_e29a09)
                .setNotificationTipBackgroundColor(R.color.studycenter_color_FFF5E0)
                .setVisibility(View.VISIBLE);
        notifyTipsView.setOnNotificationTipsListener(new NotificationTipsView.OnNotificationTipsListener() {
            @Override
            public void onClickOpen() {
                // Open and close are logged with "1" and "2" respectively. Both store the
                // dismissal flag and hide the bar, so the prompt does not come back on later
                // loads.
                BuryUtil.click(R.string.click_03_131_001, "1");
                ShareDataManager.getInstance().put(SHOW_PUSH_BAR, false, 2);
                notifyTipsView.setVisibility(View.GONE);
            }

            @Override
            public void onClickClose() {
                BuryUtil.click(R.string.click_03_131_001, "2");
                ShareDataManager.getInstance().put(SHOW_PUSH_BAR, false, 2);
                notifyTipsView.setVisibility(View.GONE);
            }
        });
        // Logs an exposure event on every call that gets this far, which can happen on each tab
        // load.
        BuryUtil.show(R.string.show_03_131_001);
    }

    /**
     * 判断当前 banner 状态
     *
     * @param response StudyCenterResponse
     * @return true empty
     */
    private boolean isBannerEmpty(StudyCenterResponse response) {
        // A null response, a null head info or an empty banner list all count as empty.
        return response == null || response.getHeadInfo() == null || XesEmptyUtils.isEmpty(response.getHeadInfo().getBanners());
    }

    /**
     * @return true if parent role
     */
    private boolean isParentRole() {
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        // A missing user info entity is treated as a non-parent user.
        return myUserInfoEntity != null && myUserInfoEntity.isParentRole();
    }

    private boolean isTargetTab(String tabType) {
        // 判断当前位于哪一个 tab
        if (getStudyCenterFragmentLogic() == null) {
            // Returns false whenever any link in the chain to the current tab is missing, instead
            // of failing.
            return false;
        }
        if (getStudyCenterFragmentLogic().getMyCoursePagerAdapter() == null) {
            return false;
        }
        if (getStudyCenterFragmentLogic().getMyCoursePagerAdapter().getCurrentTab() == null) {
            return false;
        }
        // The comparison of the type string is left to the current tab object.
        return getStudyCenterFragmentLogic().getMyCoursePagerAdapter().getCurrentTab().isTargetTabType(tabType);
    }

    /**
     * 显示登录页面
     */
    private void showLoginView() {
        // The overlay stays up until finishRefreshView or hideGeneralView hides it, or until
        // another state replaces it.
        mGeneralPageView.showView(1);
    }

    /**
     * 错误页面 视图
     */
    private void showErrorView() {
        // A default config is passed, so the error overlay uses whatever content the page view
        // defines by default.
        GeneralPageConfig pageConfig = new GeneralPageConfig();
        mGeneralPageView.showView(2, pageConfig);
    }

    /**
     * 显示加载中页面
     */
    private void onStartLoading() {
        // Called through the callback's startLoading, so the logic object decides when the loading
        // overlay appears.
        mGeneralPageView.showView(6);
    }

    /**
     * Contract through which the logic object drives the UI; the fragment's implementation is the
     * mStudyCenterFragmentCallBack field.
     */
    public interface IStudyCenterFragmentCallBack {


        /**
         * 停止刷新动画，移除加载动画
         */
        void finishRefreshView();

        /**
         * post切换TAB
         */
        void postMsgSwitchDefaultTab(int position);

        /**
         * //显示登陆页面
         */
        void showLoginView();

        /**
         * 是否可见
         */
        boolean isFragmentVisible();
        /**
         * Reports whether the general page overlay is currently showing.
         */
        boolean isGeneralVisible();

        /**
         * 数据加载成功回调
         */
        void onStudySuccess(StudyCenterResponse response, int position);

        /**
         * 数据加载失败回调
         */
        void onStudyFailure(int requestType,String msg);

        /**
         * 加载loading
         */
        void startLoading();

        /**
         * Hides the general overlay without touching the refresh animation, unlike
         * finishRefreshView.
         */
        void hideGeneralView();

        /**
         * Pushes the tag list and the position to select into the filter view.
         */
        void updateTab(List<StudyCenterResponse.Tag>  tags, int position);

        //重新初始化StudyCenterFilterView
        void reInitTab();

        /**
         * Asks the fragment to set the pager adapter again from the logic object.
         */
        void reInitList();

        //获取操作运营位、任务中入口数据成功
        void onEntryConfigSuccess(EntryConfigsBean response);

        //获取操作运营位、任务中入口数据失败
        void onEntryConfigFailure(String msg);

        //休眠态服务，投放广告数据
        void onAdvertNoLoginSuccess(AdvertEntity advertEntity);

        /**
         * Called when the not-logged-in advert request fails; the fragment then refreshes the
         * advert area with no data.
         */
        void onAdvertNoLoginFailure(String msg);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to the analytics helper after the framework records it.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
