/*
 * Shows the user's class groups in a two-column grid and watches for classes whose live session
 * has not yet started. When the list loads, a single class with a jump URL is opened directly and
 * this screen closes. Otherwise the adapter is built once, each class that has live info but is
 * not yet live is put in timerMap under its list position, and startLiveTimer begins ticking. Each
 * tick advances those entries' clocks; once an entry is live and on screen, the tick refreshes its
 * row and drops it from the map. onDestroy unregisters from EventBus and stops the timer.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupListEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.GridSpacingItemDecoration;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class ClassGroupListActivity extends XrsBaseFragmentActivity {
    private RecyclerView rvList;
    private RCommonAdapter<ClassGroupListEntity.ClassGroupEntity> rCommonAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Position-keyed live entries still waiting to go live; created lazily by addLive2TimerMap,
     * emptied as rows are refreshed, and cleared in onDestroy.
     */
    private Map<Integer, ClassGroupListEntity.LiveEntity> timerMap;
    /**
     * The one polling timer: startLiveTimer replaces any earlier one, and a tick that finds the
     * map empty cancels it.
     */
    private Timer safeCountDownTimer;

    private static final String TAG = "SafeTimer-TAG";

    /**
     * 网络数据回调处理
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            // The first result is read as a ClassGroupListEntity; a null entity or an empty class
            // list leaves the screen as it is, with no adapter built.
            ClassGroupListEntity classGroupListEntity = (ClassGroupListEntity) objData[0];
            if (classGroupListEntity == null) {
                return;
            }

            List<ClassGroupListEntity.ClassGroupEntity> classGroupEntities = classGroupListEntity.getClassGroupEntities();
            if (null == classGroupEntities || classGroupEntities.isEmpty()) {
                return;
            }

            //如果只有一个班级，直接进入班级
            if (classGroupEntities.size() == 1) {
                ClassGroupListEntity.ClassGroupEntity cge = classGroupEntities.get(0);
                // A single class without a jump URL falls through and is shown as a one-item grid
                // instead.
                if (null != cge && !TextUtils.isEmpty(cge.getJumpUrl())) {
                    StartPath.start(ClassGroupListActivity.this, cge.getJumpUrl());
                    // The fade replaces the default transition, and finish takes this list off the
                    // back stack, so going back skips it.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    ClassGroupListActivity.this.finish();
                    return;
                }
            }

            // Only the first load builds the adapter, decoration and timer; later loads just swap
            // the data, so timerMap is not rebuilt from the new list.
            if (null == rCommonAdapter) {
                rCommonAdapter = new RCommonAdapter<>(ClassGroupListActivity.this, classGroupEntities);
                gridLayoutManager = new GridLayoutManager(ClassGroupListActivity.this, 2);

                // The same 7 dp value is passed for both spacing arguments of the 2-column
                // decoration.
                int spacing = XesDensityUtils.dp2px(7.f);
                GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(2, spacing, spacing, false);
                rvList.addItemDecoration(spacingItemDecoration);
                RvClassGroupListItem rvClassGroupListItem = new RvClassGroupListItem();
                rCommonAdapter.addItemViewDelegate(rvClassGroupListItem);
                rvList.setLayoutManager(gridLayoutManager);
                rvList.setAdapter(rCommonAdapter);

                //倒计时直播
                for (int i = 0; i < classGroupEntities.size(); i++) {
                    ClassGroupListEntity.ClassGroupEntity cge = classGroupEntities.get(i);
                    // Only classes for which hasLiveOn is true reach getLiveEntity below.
                    if (null == cge || !cge.hasLiveOn()) {
                        continue;
                    }
                    ClassGroupListEntity.LiveEntity le = cge.getLiveEntity();
                    // Only entries whose LiveEntity is not yet live are tracked, keyed by their
                    // index in this list, which is also their adapter position.
                    if (!le.isLiveOn()) {
                        addLive2TimerMap(i, le);
                    }
                }
                // Returns at once when no class was added, so no timer is created.
                startLiveTimer();
            } else {
                rCommonAdapter.updateData(classGroupEntities);
            }
        }
    };

    /**
     * Order matters: rvList must be looked up before initData, whose callback writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_group_list);
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        mTitleBar = new AppTitleBar(this, "\u6211\u7684\u73ed\u7ea7");
        rvList = findViewById(R.id.rv_cg_list);
        mTitleBar.setTitleBackGround(ContextCompat.getColor(this, R.color.COLOR_FFFFFF));
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
    }

    private void initData() {
        ClassGroupBll classGroupBll = new ClassGroupBll(this);
        DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_class_group_loading, 1)
                .setDataIsEmptyTip(R.string.personal_cg_no_list)
                .setShowLoadingBackground(false)
                .setOverrideBackgroundColor();
        classGroupBll.getClassList(dataLoadEntity, dataCallBack);
    }

    /**
     * Left empty like the other base-class hooks below; setup runs through the private initViews,
     * initEvent and initData called from onCreate.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Enables the status bar and gives it the same white as the title bar background.
        if (statusBarConfig != null) {
            //设置状态栏字体与状态栏背景
            statusBarConfig.setEnableStatusBar(true);
            statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops further ticks; clearing the map makes any tick already posted to the
        // main thread cancel the timer and return.
        if (null != safeCountDownTimer) {
            safeCountDownTimer.cancel();
        }
        if (null != timerMap) {
            timerMap.clear();
        }
    }

    /**
     * Launches the list with no extras; all of its data comes from the network call in initData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ClassGroupListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The first entry for a position wins, and later adds for it are ignored. ConcurrentHashMap is
     * used because the timer task iterates and removes entries while other code adds or
     * clears them.
     */
    private void addLive2TimerMap(int pos, ClassGroupListEntity.LiveEntity liveEntity) {
        if (null == timerMap) {
            timerMap = new ConcurrentHashMap<>();
        }
        if (!timerMap.containsKey(pos)) {
            timerMap.put(pos, liveEntity);
        }
    }

    /**
     * Cancels any earlier timer so only one runs. The task runs at once, then every 2000 ms; the
     * Timer's own thread hands each tick to the main thread.
     */
    private void startLiveTimer() {
        // Nothing to watch, so no timer is started.
        if (null == timerMap || timerMap.isEmpty()) {
            return;
        }
        if (null != safeCountDownTimer) {
            safeCountDownTimer.cancel();
            safeCountDownTimer = null;
        }
        safeCountDownTimer = new Timer();
        safeCountDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                try {
                    // Once every pending entry has been refreshed the map is empty and the timer
                    // cancels itself.
                    if (null == timerMap || timerMap.isEmpty()) {
                        if (null != safeCountDownTimer) {
                            safeCountDownTimer.cancel();
                        }
                        return;
                    }

                    Set<Map.Entry<Integer, ClassGroupListEntity.LiveEntity>> entries = timerMap.entrySet();
                    if (entries.isEmpty()) {
                        return;
                    }

                    // With no layout manager both bounds stay -1, which is also what RecyclerView
                    // returns when nothing is visible; keys are positions from 0 up, so no row is
                    // refreshed or removed on such a tick.
                    int firstVisibleItem = -1;
                    int lastVisibleItem = -1;
                    if (null != gridLayoutManager) {
                        firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                        lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                        Log.d(TAG, "onTick: first: " + firstVisibleItem + " , last: " + lastVisibleItem);
                    }

                    Iterator<Map.Entry<Integer, ClassGroupListEntity.LiveEntity>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, ClassGroupListEntity.LiveEntity> entry = iterator.next();
                        ClassGroupListEntity.LiveEntity liveEntity = entry.getValue();
                        if (null == liveEntity) {
                            continue;
                        }

                        // Each entry carries its own clock. A positive nowtime gains 2 per tick to
                        // match the 2000 ms period, for example 100 becomes 102 and then 104; zero
                        // or negative values are left alone.
                        long nowtime = liveEntity.getNowtime();
                        Log.d(TAG, "onTick: " + nowtime);
                        if (nowtime > 0 && nowtime < Long.MAX_VALUE) {
                            liveEntity.setNowtime(nowtime + 2L);
                        }
                        // Example: with rows 0 to 3 on screen, an entry at key 5 keeps ticking and
                        // stays in the map, even once live, until it scrolls into view.
                        final int key = entry.getKey();
                        //刷新可见区间的直播item
                        if (key >= firstVisibleItem && key <= lastVisibleItem && liveEntity.isLiveOn()) {
                            // This code already runs on the main thread, so runOnUiThread runs the
                            // block at once; isLiveShowed skips the notify when the row's binding
                            // already marked the entry shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != rCommonAdapter && !liveEntity.isLiveShowed()) {
                                        liveEntity.setLiveShowed();
                                        rCommonAdapter.notifyItemChanged(key);
                                    }
                                }
                            });
                            // The entry is removed whether or not a notify happened, so each
                            // position is handled once; ConcurrentHashMap allows removal through
                            // its entry-set iterator.
                            iterator.remove();
                        }

                    }
                } catch (Exception e) {
                    // Any exception in a tick is printed and swallowed, so it does not escape the
                    // posted runnable.
                    e.printStackTrace();
                }
                    }
                });
            }
        }, 0L, 2000L);
    }
}
