/*
 * Builds the live room's settings panel. The constructor stores the room provider and stream mode,
 * then fills a row list from shared data, an app switch and the grade-based projection guide
 * config, and hands a copy of that list to LiveBusinessSettingAdapter. Item taps, mode taps and
 * direction lock toggles come back from the adapter: item and mode taps go on to listeners set on
 * this view, and lock toggles are logged here. Tapping the blank area removes the panel from the
 * room, and setSelectFlowVisible adds or drops the mode row at the top.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.entity.MiracastHelpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.entity.SettingItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log.LiveSettingLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log.MoresetLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置弹窗
 */
public class LiveBusinessSettingView extends BaseLivePluginView {

    private ConstraintLayout setContentLayout;
    private RecyclerView mRecyclerView;
    private LiveBusinessSettingAdapter mAdapter;
    private LiveBusinessSettingAdapter.OnItemClickListener mOnItemClickListener;
    private LiveBusinessSettingAdapter.OnStreamModeClickListener mOnStreamModeClickListener;
    private List<SettingItemEntity> list = new ArrayList<>();
    private View viewBlank;
    private int currentMode = 1;
    private ILiveRoomProvider mLiveRoomProvider;
    private boolean isShowFlow;
    private int mPattern;

    public LiveBusinessSettingView(Context context, ILiveRoomProvider liveRoomProvider, int currentMode, boolean isShowFlow, int pattern) {
        super(context);
        mLiveRoomProvider = liveRoomProvider;
        this.currentMode = currentMode;
        this.isShowFlow = isShowFlow;
        this.mPattern = pattern;
        // Records the constructor arguments under LiveSettingLogUtil.TAG through the Context-based
        // channel.
        LiveSettingLogUtil.log2HuaTuo(mContext,LiveSettingLogUtil.TAG,"pattern="+pattern+",currentMode="+currentMode+",isShowFlow"+isShowFlow);
        // initAdapter uses mRecyclerView, so the views must already be bound by the time the
        // constructor reaches this call.
        initAdapter();
    }

    /**
     * Keeps this view's copy of the mode and recolors the adapter's rows; call it when the mode
     * changes, because mode taps only notify the listener.
     */
    public void updateStreamMode(int currentMode) {
        this.currentMode = currentMode;
        if(mAdapter != null){
            mAdapter.updateStreamMode(currentMode);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setContentLayout = findViewById(R.id.setContentLayout);
        viewBlank = findViewById(R.id.viewBlank);
        mRecyclerView = findViewById(R.id.recycler);
        // Tapping the blank area outside the content dismisses the panel by removing this view
        // from the room.
        viewBlank.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.removeView(LiveBusinessSettingView.this);
                }
            }
        });
    }

    /**
     * 动态调整
     */
    public void setViewWidth() {
        // Sets the content width to 31% of the width of the room's "all" anchor rect, truncated;
        // e.g. a 1920px rect gives 595px. A result of zero or less leaves the layout width
        // unchanged, and setContentLayout must already be bound by initViews.
        if (mLiveRoomProvider != null) {
            ViewGroup.LayoutParams layoutParams = setContentLayout.getLayoutParams();
            Rect rect = mLiveRoomProvider.getAnchorPointViewRect("all");
            final int dp_w = (int) (rect.width() * 0.31);
            if(dp_w > 0){
                layoutParams.width = dp_w;
                setContentLayout.setLayoutParams(layoutParams);
            }
        }
    }

    private void initAdapter() {
        updateData();
        // updateData runs while mAdapter is still null, so it only fills list. The adapter is then
        // built on a copy of it, since the adapter's updateData clears its own list before adding.
        mAdapter = new LiveBusinessSettingAdapter(new ArrayList<>(list),currentMode);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter always gets a non-null wrapper here, so every icon row binds a click
        // handler; the wrapper reads this view's listener at tap time and drops taps while that
        // listener is null.
        mAdapter.setOnItemClickListener(itemEntity -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(itemEntity);
            }
        });
        // Mode taps are forwarded unchanged; the view's listener is read at tap time, so it may be
        // set after construction.
        mAdapter.setOnStreamModeClickListener(mode -> {
            if (mOnStreamModeClickListener != null) {
                mOnStreamModeClickListener.OnStreamMode(mode);
            }
        });
        // The adapter has already applied the toggle; any exception from the provider or the
        // logger is printed and dropped, so logging cannot block or undo it.
        mAdapter.setmOnDirectionLockClicklistener(new LiveBusinessSettingAdapter.OnDirectionLockClicklistener() {
            @Override
            public void onItemClick(boolean isOpen) {
                try {
                    if (isOpen) {
                        MoresetLog.openSteeringLock(mLiveRoomProvider.getDLLogger());
                    } else {
                        MoresetLog.secureSteeringLock(mLiveRoomProvider.getDLLogger());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void updateData() {
        // Rebuilds the rows from scratch in this order: direction lock (type 2), then projection
        // guide (type 3). Clearing also drops any mode row added by setSelectFlowVisible.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        String directionLock = ShareDataManager.getInstance().
                getString("directionLock","false",2);
        XesLog.i("方向所功能-directionLock："+directionLock);
        // The lock row appears when the stored directionLock value is the string "true" (it
        // defaults to "false" when absent); otherwise it appears only if the directionLockWhite
        // app switch matches.
        if(!TextUtils.isEmpty(directionLock) && directionLock.equals("true")){
            //显示方向锁
            XesLog.i("方向所功能-显示方向锁");
            list.add(new SettingItemEntity("方向锁", 2));
        }else{
            //判断白名单
            boolean isContain = PzcenterBll.getInstance().matchedForAppSwitchWithKey("directionLockWhite");
            XesLog.i("方向所功能-isContain："+isContain);
            if(isContain){
                //命中白名单，显示方向锁
                XesLog.i("方向所功能-命中白名单-显示方向锁");
                list.add(new SettingItemEntity("方向锁", 2));
            }
        }
        if(mLiveRoomProvider != null) {
            // The guide row shows by default. Only when the config, data storage and plan info all
            // exist does the grade's school stage decide, and a grade in none of the three stages
            // keeps the default.
            boolean isShowProjectionGuide = true;
            PzcenterBll pzcenterBll = PzcenterBll.getInstance();
            MiracastHelpConfig miracastHelpConfig = pzcenterBll.getObjectConfigure("miracastHelpConfig", MiracastHelpConfig.class);
            if(miracastHelpConfig != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getPlanInfo() != null){
                int grade = mLiveRoomProvider.getDataStorage().getPlanInfo().getGrade();
                if(XesGradeUtils.isPrimary(grade)){
                    isShowProjectionGuide = miracastHelpConfig.isPrimarySchool();
                }else if(XesGradeUtils.isJunior(grade)){
                    isShowProjectionGuide = miracastHelpConfig.isJuniorHighSchool();
                }else if(XesGradeUtils.isSenior(grade)){
                    isShowProjectionGuide = miracastHelpConfig.isSeniorHighSchool();
                }
            }
            if(isShowProjectionGuide) {
                list.add(new SettingItemEntity("投屏指南", 3));
            }
        }
        // During construction mAdapter is still null, so this call only fills list.
        if (mAdapter != null) {
            mAdapter.updateData(list);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_set;
    }

    /**
     * Receives taps on rows other than the direction lock; it may be set at any time, because the
     * adapter's wrapper reads it at tap time.
     */
    public void setOnItemClickListener(LiveBusinessSettingAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnStreamModeClickListener(LiveBusinessSettingAdapter.OnStreamModeClickListener listener) {
        this.mOnStreamModeClickListener = listener;
    }
    /**
     * 是否显示 模式选择
     */
    public void setSelectFlowVisible(boolean visible) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Any type 1 row is removed. A new one is added at the top whenever visible is true, so
        // calling with true while the row is present keeps it.
        boolean reomve = false;
        for (int i = 0; i < list.size(); i++) {
            SettingItemEntity itemEntity = list.get(i);
            if(itemEntity != null){
                if (itemEntity.getType() == 1) {
                    list.remove(itemEntity);
                    reomve = true;
                }
            }
        }
        // Example: with rows [lock, guide], true gives [mode, lock, guide] and false leaves [lock,
        // guide].
        if (visible) {
            list.add(0, new SettingItemEntity("模式", 1));
        }
        // The adapter copies list into its own list, so later edits to list appear only after
        // another updateData.
        if (mAdapter != null) {
            mAdapter.updateData(list);
        }
    }
}
