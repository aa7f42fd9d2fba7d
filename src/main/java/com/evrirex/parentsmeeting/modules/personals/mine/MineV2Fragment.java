/*
 * Drives a tab page built from a header view, a navigation bar, a gold-mall view and a
 * RecyclerView list, all filled from data held by MineV2Manager. onCreateView inflates the layout
 * only once, creates the manager, and then wires views, user data and listeners in that order.
 * Selecting the tab (onTabSelect, or onResume while selected) goes through onRealTabSelect: it
 * pushes cached data, asks the manager for fresh data and starts page-view tracking. Deselecting
 * ends tracking, pauses animations and releases the player. The tabSelect flag is shared by the
 * lifecycle methods, the EventBus handlers and the two red-point observers, and it gates most UI
 * updates.
 */
package com.evrirex.parentsmeeting.modules.personals.mine;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.RedPointObserver;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.action.UpdateUserEvent;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineV2Adapter;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineOperationViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;
import com.evrirex.parentsmeeting.modules.personals.mine.view.MineGoldMallView;
import com.evrirex.parentsmeeting.modules.personals.mine.view.MineNavigationView;
import com.evrirex.parentsmeeting.modules.personals.mine.view.MineUserInfoView;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的 Fragment
 *
 */
public class MineV2Fragment extends Fragment implements HomeTab, OnUpdateMineListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set in onAttach and later used to build the manager and the layout manager and to look up
     * tracking strings, so it must not be read before the fragment is attached.
     */
    private Context mContext;
    private ScrollView scrollView;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout ctlToolbarLayout;
    private MineUserInfoView mMineUserInfoView;
    private MineGoldMallView mineGoldMallView;
    private TextView roleChangeNoticeTv;

    private MineNavigationView mNavigationView;
    private RecyclerView mRvList;
    private MineV2Adapter mineV2Adapter;

    private View mMineGroupView;
    /**
     * Released and set to null by videoPlayRelease on deselect and in onStop, so a second release
     * does nothing.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Item stored under the key "growth" in the manager; refreshed on each setMinePageData call
     * and passed to the header view.
     */
    private MineV2ItemEntity.ItemDataEntity growthData;

    /**
     * Records the latest onTabSelect value even before the view exists; red-point updates, page
     * data pushes, onResume/onPause work and the global-layout removal all check it.
     */
    private boolean tabSelect = false;
    /**
     * Reset to false on every selection so that onUpdate sends its exposure events once per
     * selection, not once per data update.
     */
    private boolean userInfoShow = false;
    /**
     * Sent as "resource_type" with the exposure event in onUpdate; nothing in this class changes
     * it from "1".
     */
    private String bgResourceType = "1";
    public static float startAlpha = 0.6f;

    private MineV2Manager mineV2Manager;

    /**
     * 工具红点观察者
     */
    private RedPointObserver mToolRedPointObserver = new RedPointObserver() {
        @Override
        public void onRedPointUpdate(final List<ObserverData> redList) {
            super.onRedPointUpdate(redList);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Data is forwarded to the manager only when the fragment is both user-visible
                    // and the selected tab; in any other case the update is dropped.
                    boolean onCreate = getUserVisibleHint() && tabSelect;
                    if (onCreate) {
                        mineV2Manager.setRedPointData(redList);
                    }
                }
            });
        }
    };

    /**
     * 消息红点采集
     */
    private RedPointObserver mMsgRedPointObserver = new RedPointObserver() {
        // Registered under "119". The message count uses only visibility, while the message shape
        // also requires the tab to be selected.
        @Override
        public void onRedPointUpdate(final List<ObserverData> redList) {
            super.onRedPointUpdate(redList);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean onCreate = getUserVisibleHint();

                    /*
                     *  根据接口返回信息逻辑
                     *  如果系统消息和订单消息都没有那么直接设置到不展示
                     *  如果有订单消息设置订单消息的值
                     *  如果没有订单消息设置系统消息的值
                     */
                    ObserverData orderMessage = DigitRedPointMsgManager.getInstance().getShowMsgData(redList, 3);
                    ObserverData systemMessage = DigitRedPointMsgManager.getInstance().getShowMsgData(redList, 4);
                    if (orderMessage == null && systemMessage == null) {
                        mNavigationView.setMessageCount(onCreate, null);
                    } else if (orderMessage != null) {
                        mNavigationView.setMessageCount(onCreate, orderMessage);
                    } else {
                        mNavigationView.setMessageCount(onCreate, systemMessage);
                    }
                    // A missing entry clears the shape even while hidden, but an existing entry is
                    // shown only when the fragment is visible and selected, so stale shapes never
                    // linger.
                    ObserverData data = DigitRedPointMsgManager.getInstance().getShowMsgData(redList, 7);
                    if (data == null) {
                        // 没有数据则清除提示
                        mNavigationView.setMessageShape(null);
                    } else {
                        // 可见且选中时展示
                        if (onCreate && tabSelect) {
                            mNavigationView.setMessageShape(data);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the login and user events reach this
        // fragment for its whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached, so a second onCreateView returns the same hierarchy without
        // building a new manager or registering observers again.
        if (mMineGroupView != null) {
            return mMineGroupView;
        }

        mMineGroupView = inflater.inflate(R.layout.fragment_mine_v2, container, false);

        // The manager must exist before initUserData and initListener, which both call into it.
        mineV2Manager = new MineV2Manager(this.mContext, this);

        initView();
        initUserData();
        initListener();

        return mMineGroupView;
    }


    /**
     * Set in onViewCreated. Until then onTabSelect only records tabSelect, and the selection is
     * applied later through onResume.
     */
    private boolean isViewCreated = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mAppBarLayout = (AppBarLayout) mMineGroupView.findViewById(R.id.abl_mine_bar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null outline provider removes the outline-based shadow under the app bar.
            mAppBarLayout.setOutlineProvider(null);
        }

        mMineUserInfoView = (MineUserInfoView) mMineGroupView.findViewById(R.id.muiv_minev2_user_view);
        scrollView = (ScrollView) mMineGroupView.findViewById(R.id.sv_mine_view);
        mNavigationView = (MineNavigationView) mMineGroupView.findViewById(R.id.mnv_user_navigation_view);
        mineGoldMallView = (MineGoldMallView) mMineGroupView.findViewById(R.id.mg_mall_glod);
        mRvList = (RecyclerView) mMineGroupView.findViewById(R.id.rv_minev2_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvList.setLayoutManager(mLayoutManager);
        mineV2Adapter = new MineV2Adapter(getActivity());

        // The list uses its own pool, and view type 9 may keep up to 10 recycled holders.
        mRvList.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRvList.getRecycledViewPool().setMaxRecycledViews(9, 10);

        mRvList.setAdapter(mineV2Adapter);
        // The adapter reports back through this fragment's OnUpdateMineListener methods, such as
        // onUpdate and updatePage.
        mineV2Adapter.setOnUpdateMineListener(this);


        roleChangeNoticeTv = (TextView) mMineGroupView.findViewById(R.id.tv_role_change_notice);

        // 点击关闭当前横条
        mNavigationView.setSettingClick(new MineNavigationView.SettingClick() {
            @Override
            public void onHideRole() {
                // Stores false under "sp_role_change_tip_show" so that showChangeRoleTip keeps the
                // notice hidden from then on.
                ShareDataManager.getInstance().put("sp_role_change_tip_show", false, 1);
                roleChangeNoticeTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true only when the growth item exists and its URL is non-empty; a null item or an
     * empty URL gives false.
     */
    private boolean hasGrowthScheme() {
        if (growthData == null) {
            return false;
        }

        return !TextUtils.isEmpty(growthData.getUrl());
    }

    // 初始化监听
    private void initListener() {

        // Only on API 23 and above; older devices never switch the navigation background on
        // scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Any scroll away from the top, even 1 pixel, turns the navigation background
                    // on; returning to exactly 0 turns it off.
                    if (scrollY != 0) {
                        mNavigationView.setScrollViewBackGroud(true);
                    } else {
                        mNavigationView.setScrollViewBackGroud(false);
                    }
                }
            });
        }

        // A new gold total goes to the gold-mall view and, when set, also to the adapter's own
        // iUpdateInfo, so both places show the same figure.
        mineV2Manager.setiUpdateInfo(new MineV2Manager.IUpdateInfo() {
            @Override
            public void updateGoldSum(String curSum) {
                mineGoldMallView.setGoldSum(curSum);
                if (mineV2Adapter != null && mineV2Adapter.iUpdateInfo != null) {
                    mineV2Adapter.iUpdateInfo.updateGoldSum(curSum);
                }
            }
        });

        // These keys must match the ones removed in onDestroy, or the observers stay registered
        // after destruction.
        DigitRedPointMsgManager.getInstance().addRedPointObserver("-1004", mToolRedPointObserver);
        DigitRedPointMsgManager.getInstance().addRedPointObserver("119", mMsgRedPointObserver);
    }

    @Override
    public void onGlobalLayout() {
        // The listener stays registered across layout passes until one happens while the tab is
        // selected; then it removes itself.
        if (!tabSelect) {
            return;
        }
        mMineUserInfoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (tabSelect) {
            // When the red-point manager reports isRequest, fresh data is requested for key
            // "1004"; otherwise the existing observers are notified again.
            if (DigitRedPointMsgManager.getInstance().isRequest()) {
                DigitRedPointMsgManager.getInstance().updateRequest(false, false, new String[]{"1004"});
            } else {
                DigitRedPointMsgManager.getInstance().notifyObserver();
            }

            onRealTabSelect(true);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onTabClick() {
    }

    @Override
    public void onTabSelect(boolean select) {
        // The flag is stored first so that onResume can apply the selection when the view is not
        // yet created.
        tabSelect = select;
        if (isViewCreated) {
            onRealTabSelect(select);
        }
    }

    /**
     * On selection: resets exposure tracking, reloads data, starts page-view tracking and asks for
     * app-review info. On deselection: ends tracking, clears a message shape that is not a
     * long-shown one, pauses animations and releases the player.
     */
    private void onRealTabSelect(boolean select) {
        if (select) {
            userInfoShow = false;
            request();
            onPvStart();

            if (mineV2Manager != null) {
                mineV2Manager.requestAppReviewInfo(requireActivity());
            }
        } else {
            XrsBury.onFragmentPvEnd(MineV2Fragment.class);
            if (mNavigationView != null) {
                if (!mNavigationView.lastShapeIsLongShow()) {
                    mNavigationView.setMessageShape(null);
                }
            }
            pauseClassCarousel();
            videoPlayRelease();
        }
    }

    @Override
    public void setHomeEnvironment(HomeEnvironment homeEnvironment) {
    }

    private void request() {
        if (mineV2Manager == null) {
            return;
        }
        // Order matters: exposure state is cleared first, then cached data is pushed so the page
        // shows something at once, then the network request starts.
        clearItemBury();
        setMinePageData();
        mineV2Manager.request();
        // The gold mall is shown only when the stored switch equals "2"; the default "0" and any
        // other value hide it.
        String switchStr = ShareDataManager.getInstance().getString("sp_gold_mall_switch", "0", 2);
        if (TextUtils.equals("2", switchStr)) {
            mineGoldMallView.setVisibility(View.VISIBLE);
        } else {
            mineGoldMallView.setVisibility(View.GONE);
        }
    }

    /**
     * 清除卡片埋点状态
     */
    private void clearItemBury() {
        if (mineV2Adapter != null) {
            mineV2Adapter.clearBuryMap();
        }
    }

    /**
     * The notice is shown only for a logged-in user whose stored flag is still true (the default);
     * logged-out users never see it.
     */
    private void showChangeRoleTip() {
        boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (alreadyLogin) {
            boolean show = ShareDataManager.getInstance().getBoolean("sp_role_change_tip_show", true, 1);
            roleChangeNoticeTv.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            roleChangeNoticeTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the selected tab was tracking and animating, so only then are these stopped here.
        if (tabSelect) {
            pauseClassCarousel();
            XrsBury.onFragmentPvEnd(MineV2Fragment.class);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, whether or not the tab is selected, so no player survives the
        // fragment leaving the screen.
        videoPlayRelease();
    }

    /**
     * 暂停 公开课轮播 Lottie
     */
    private void pauseClassCarousel() {
        // List index i is used as the adapter position, which relies on the adapter showing
        // entities in the same order; if no entity is loaded yet, nothing happens.
        MineV2Entity mineV2Entity = mineV2Manager.getMineV2Entity();
        if (mineV2Entity == null) {
            return;
        }

        List<MineV2ItemEntity> data = mineV2Entity.getData();
        for (int i = 0; i < data.size(); i++) {
            MineV2ItemEntity entity = data.get(i);
            if (entity != null) {
                if (entity.getTemplateId() == 1) {
                } else if (entity.getTemplateId() == 2) {
                    // Only holders that are currently bound are found; off-screen positions return
                    // null and are skipped.
                    RecyclerView.ViewHolder viewHolder = mRvList.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null && viewHolder instanceof MineOperationViewHolder) {
                        MineOperationViewHolder holder = (MineOperationViewHolder) viewHolder;
                        holder.pauseLottieAnim();
                    }
                }
            }
        }
    }


    private void onPvStart() {
        // Any exception from the tracking calls is swallowed so that selecting the tab keeps
        // working.
        try {
            XrsBury.onFragmentPvStart(MineV2Fragment.class);
            if (mNavigationView != null) {
                mNavigationView.xrsShowBury();
            }

            XrsBury.showBury(mContext.getString(R.string.show_05_01_029));
        } catch (Exception e) {

        }
    }


    /**
     * 初始化用户数据
     */
    private void initUserData() {
        // Rebuilds the manager's data and the header and navigation user info. Every call adds the
        // global-layout listener again, so login and user events register it anew.
        mineV2Manager.createMineData();
        if (mMineUserInfoView != null) {
            mMineUserInfoView.initUserData();
            mMineUserInfoView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        // 更新用户信息
        if (mNavigationView != null) {
            mNavigationView.initNavigationUser();
        }
    }

    /**
     * 注解用户登录状态变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginActionEvent event) {
        // 初始化用户变化
        if (mineV2Manager != null) {
            // After a login change the data is rebuilt and pushed to the page if selected, and the
            // gold sum shows "-" until the manager reports a new total.
            mineV2Manager.createMineData();
            setMinePageData();
            mineGoldMallView.setGoldSum("-");
        }
        initUserData();
    }


    /**
     * 设置 MinePageData
     * <p>
     * 1. 设置 MineV2 Data
     * 2. 设置 MineUserInfo Data
     */
    private void setMinePageData() {
        // Does nothing while unselected; the request path in onRealTabSelect calls it again once
        // the tab is selected.
        if (!tabSelect) {
            return;
        }

        if (mineV2Adapter == null || mineV2Manager == null) {
            return;
        }
        MineV2Entity mineV2Entity = mineV2Manager.getMineV2Entity();
        mineV2Adapter.setMineV2Entity(mineV2Entity);


        // 更新 我的 收藏及成长数据
        growthData = mineV2Manager.getItemData("growth");
        // The header gets both the growth item and the collect-count entity from the same
        // MineV2Entity that was just given to the adapter.
        mMineUserInfoView.setInfoData(growthData, mineV2Entity.getCollectNumEntity());
    }

    private void updatePageData() {
        // Asks the manager to refresh the entity with "other" and hands the result to the adapter
        // without touching the header.
        MineV2Entity mineV2Entity = mineV2Manager.updateEntity("other");
        mineV2Adapter.setMineV2Entity(mineV2Entity);
    }

    @Subscribe
    public void subUpdateUserEvent(UpdateUserEvent updateUserEvent) {
        initUserData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup is wrapped so that one failing removal is printed instead of thrown; a failure
        // skips the removals after it.
        try {
            if (mMineUserInfoView != null) {
                mMineUserInfoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            EventBus.getDefault().unregister(this);
            DigitRedPointMsgManager.getInstance().removeRedPointObserver("-1004");
            DigitRedPointMsgManager.getInstance().removeRedPointObserver("119");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate() {
        setMinePageData();
        // Exposure events fire on the first update after each selection; later updates only
        // refresh page data.
        if (!userInfoShow) {
            userInfoShow = true;
            HashMap<String, String> map = new HashMap<>();
            XrsBury.showBury4id("show_05_01_017", map);
            XrsBury.showBury4id("show_05_01_018", map);
            XrsBury.showBury4id("show_05_01_019", map);

            XrsBury.showBury4id("show_05_148_002", map);
            XrsBury.showBury4id("show_05_148_003", map);
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("resource_type", bgResourceType);
            XrsBury.showBury4id("show_05_148_001", map1);
        }
    }


    @Override
    public void updatePage() {
        updatePageData();
    }


    private void videoPlayRelease() {
        if (mPlayer != null) {
            // Stops, releases and clears the player so that a later call finds it null.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


    @Override
    public void onClickMineTool(int tag) {


    }


    @Override
    public void onMineToolView(final View convertView, final int position, final MineToolEntity entity) {


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to the Sensors analytics helper for page tracking.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(MineV2Fragment.this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the analytics helper; the red-point observers read this
        // same hint through getUserVisibleHint.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(MineV2Fragment.this, isVisibleToUser);
    }
}
