/*
 * Draws the non-interactive 3v3 group-class frame: three student views for the user's group and
 * three for the rival group, each group's energy total with a lead, draw or behind badge, and a
 * compact bar holding a read-only seekbar and the user's own gold and energy. Events on the
 * "group_frame_event" bus drive it: "business_interactive" detaches the pager or asks for a
 * collapse, and "expand_group" attaches it if needed and calls toggleExpandState, which shows and
 * binds the frame and slides the panels in or out. Energy updates from IRC and from the user
 * change myGroupCount and otherGroupCount, which updatePkEnergyProgress and setPkStatus turn into
 * the bar and the badges. Entering "in-class" mode schedules an automatic collapse after 5
 * seconds. onDestroy unregisters the bus listener, cancels that callback and dismisses the popups
 * and the monitor window.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3FrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.ui.MonitorCtrlWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UnInteractivePager extends GroupClassRTCPager<Student3v3FrameView> implements Observer<PluginEventData> {
    private LinearLayout otherGroupLayout;
    private ImageView ivMyGroupIcon;
    private ImageView ivOtherGroupIcon;
    private TextView tvMyGroupPkStatus;
    private TextView tvOtherGroupPkStatus;
    private SmoothAddView tvOtherGroupEnergy;
    private SmoothAddView tvMyGroupEnergy;
    private SmoothAddView tvSimplePkMyCount;
    private SmoothAddView tvSimplePkOtherCount;
    private SmoothAddView tvSimpleMyGold;
    private SmoothAddView tvSimpleMyEnergy;
    /**
     * The three my-group student views in layout order, filled by initViews; index 0 is the same
     * view as myStudentView.
     */
    private List<Student3v3FrameView> myGroup;
    private List<Student3v3FrameView> otherGroup;
    /**
     * Cached team energy totals, compared by setPkStatus and fed to updatePkEnergyProgress; they
     * are reloaded from mGroupsInfo in bindData and changed by the energy update methods.
     */
    private int myGroupCount = 0;
    private int otherGroupCount;
    private boolean tipsShown = false;
    /**
     * The last expand state reported to the message layout by checkMsgStatus; it starts false
     * while expand starts true, so the first check always reports the expanded position.
     */
    private boolean msgPagerMoved = false;

    /**
     * Current panel state as last set by an "expand_group" event; toggleAnimation and the
     * gold-location action read it.
     */
    private boolean expand = true;
    private Button toggleButton;
    private LinearLayout myGroupLayout;
    private View myGroupRootInner;
    private View simpleRoot;
    private AppCompatSeekBar simplePkSeekbar;
    private TextView myContributeEnergyView;

    /**
     * Set by "business_interactive" events; while true, "expand_group" events do not re-add or
     * animate the frame and the delayed auto-collapse does nothing.
     */
    private boolean isInteractive;
    private MonitorCtrlWindow monitorCtrlWindow;
    private RelativeLayout monitorView;
    private boolean isEnergyShow;
    private boolean mIsPadMode;
    private boolean isPlayback;
    /**
     * Raw pattern from the plan info, used only through getPattern to build the guide key; it
     * stays 0 when the provider, data storage or plan info is missing.
     */
    private int mPattern;

    private PopupWindow tipsWindow;

    public UnInteractivePager(GroupClassFrameBll groupClassBll, Context context, ILiveRoomProvider liveRoomProvider,
                              BaseLivePluginDriver pluginDriver, DLLoggerToDebug logToFile, GroupHonorGroups3v3 groups) {
        super(groupClassBll, context, liveRoomProvider, pluginDriver, logToFile, groups, R.layout.page_group3v3_class_new);
        if (liveRoomProvider != null) {
            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null) {
                    mPattern = planInfo.getPattern();
                }
            }
        }
        // Subscribes onChanged to the "group_frame_event" channel; onDestroy unregisters with the
        // same key.
        PluginEventBus.register(pluginDriver, "group_frame_event", this);
        // Needs myStudentView and myGroupLayout to be set before it runs, because it hands both to
        // the monitor window; hasFaceDetect is passed as false.
        initMonitorComponent(false);

        // Answers "group_action" queries. For the parameter "group_action_my_gold" while the frame
        // is expanded, it returns the in-region x and y and the width and height of the coin icon
        // on the first my-group view, under the keys mygoldx, mygoldy, mygoldw and mygoldh. In
        // every other case, including a collapsed frame, an empty group list or a missing icon, it
        // returns null.
        liveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData data) {
                if ("group_action_my_gold".equals(data.getParamName()) && expand) {
                    if (myGroup.size() > 0) {
                        ImageView iv = myGroup.get(0).getTvCoin().getImageView();
                        if (iv != null) {
                            // getViewInRegion gives the icon position in the live region's
                            // coordinates, so the caller can place things relative to it; index 0
                            // is x and index 1 is y.
                            int[] location = liveRoomProvider.getViewInRegion(iv);
                            PluginActionData pluginActionData = PluginActionData.obtainData(data.getActionName());
                            pluginActionData.putInt("mygoldx", location[0]);
                            pluginActionData.putInt("mygoldy", location[1]);
                            pluginActionData.putInt("mygoldw", iv.getWidth());
                            pluginActionData.putInt("mygoldh", iv.getHeight());
                            return pluginActionData;
                        }
                    }
                }
                return null;
            }

            @Override
            public String getActionName() {
                return "group_action";
            }
        });
    }

    @Override
    public void initViews() {
        // Binds the layout views and fills the two group lists. The null checks let the lists be
        // created lazily here, but each call appends three more views.
        myGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_my_group_student_container);
        otherGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_other_group_student_container);
        myGroupLayout = (LinearLayout) findViewById(R.id.ll_group3v3_my_group_layout);
        myGroupRootInner = findViewById(R.id.ll_group3v3_my_group_layout_inner);
        otherGroupLayout = (LinearLayout) findViewById(R.id.ll_group3v3_other_group_layout);
        ivMyGroupIcon = (ImageView) findViewById(R.id.iv_group3v3_my_group_icon);
        ivOtherGroupIcon = (ImageView) findViewById(R.id.iv_group3v3_other_group_icon);
        tvMyGroupPkStatus = (TextView) findViewById(R.id.tv_group3v3_my_group_pk_status);
        tvOtherGroupPkStatus = (TextView) findViewById(R.id.tv_group3v3_other_group_pk_status);
        tvMyGroupEnergy = (SmoothAddView) findViewById(R.id.tv_group3v3_my_group_energy);
        tvOtherGroupEnergy = (SmoothAddView) findViewById(R.id.tv_group3v3_other_group_energy);
        myStudentView = (Student3v3FrameView) findViewById(R.id.fl_group3v3_my_group_student_1);
        // Only the user's own view gets the camera area shown.
        myStudentView.showCameraRL();
        if (myGroup == null) {
            myGroup = new ArrayList<>(3);
        }
        if (otherGroup == null) {
            otherGroup = new ArrayList<>(3);
        }
        myGroup.add((Student3v3FrameView) findViewById(R.id.fl_group3v3_my_group_student_1));
        myGroup.add((Student3v3FrameView) findViewById(R.id.fl_group3v3_my_group_student_2));
        myGroup.add((Student3v3FrameView) findViewById(R.id.fl_group3v3_my_group_student_3));

        otherGroup.add((Student3v3FrameView) findViewById(R.id.fl_group3v3_other_group_student_1));
        otherGroup.add((Student3v3FrameView) findViewById(R.id.fl_group3v3_other_group_student_2));
        otherGroup.add((Student3v3FrameView) findViewById(R.id.fl_group3v3_other_group_student_3));

        simpleRoot = findViewById(R.id.group3v3_simple_layout_root);
        simplePkSeekbar = (AppCompatSeekBar) findViewById(R.id.energy_progress_seek_bar);
        myContributeEnergyView = (TextView) findViewById(R.id.tv_my_contribute_energy);
        tvSimplePkMyCount = (SmoothAddView) findViewById(R.id.group3v3_simple_pk_my_energy_count);
        tvSimplePkOtherCount = (SmoothAddView) findViewById(R.id.group3v3_simple_pk_other_energy_count);
        // The prefix is set on the rival count view, whose text updatePkEnergyProgress then
        // formats with the same leading word.
        tvSimplePkOtherCount.setPreFix("对手 ");
        tvSimpleMyGold = (SmoothAddView) findViewById(R.id.group3v3_simple_gold_count);
        tvSimpleMyEnergy = (SmoothAddView) findViewById(R.id.group3v3_simple_energy_count);
        simplePkSeekbar.setFocusable(false);
        // Returning true consumes every touch, so the seekbar can't be dragged; it only displays
        // the energy split.
        simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        fillViewList();
    }

    /**
     * Builds the monitor control window for the user's own view and hooks its mute and permission
     * callbacks into groupClassBll.
     */
    private void initMonitorComponent(boolean hasFaceDetect) {
        monitorView = (RelativeLayout) findViewById(R.id.rl_camera_acknowledge);

        // If room data is missing, this logs and returns before monitorCtrlWindow is created,
        // which is why every later use null-checks it.
        RoomData roomData = liveRoomProvider.getDataStorage().getRoomData();
        if (roomData == null) {
            loggerToDebug.e("initMonitorComponent RoomData is null", new LiveException("Group1v6ClassRTCPager"));
            return;
        }
        mIsPadMode = roomData.isPadMode();
        // Assigns isPlayback and tests it in one step; the playback flag is also part of the guide
        // key in toggleExpandState.
        if (isPlayback = roomData.isPlayback()) {
            log2Debug("回放模式, 无监课->监课相关UI不展示");
        }

        monitorCtrlWindow = new MonitorCtrlWindow(mContext, mIsPadMode, MonitorCtrlWindow.ClassType.TYPE_3V3, loggerToDebug, myUserRtcStatus, hasFaceDetect, liveRoomProvider, myStuId);
        monitorCtrlWindow.initView();
        monitorCtrlWindow.setMonitorView3v3(monitorView, myGroupLayout);
        // The monitor view starts invisible; the monitor window receives it through
        // setMonitorView3v3 above.
        monitorView.setVisibility(View.INVISIBLE);
        monitorCtrlWindow.setExtraFunction(new MonitorCtrlWindow.IExtraFunction() {
            @Override
            public void muteSelf(AbsStudentView<? extends UserRTCStatus> studentView, boolean mute, int mediaType) {
                if (groupClassBll != null) {
                    groupClassBll.muteSelf(mediaType, mute, studentView);
                }
            }

            @Override
            public void muteSelfExcludeNetStream(AbsStudentView<? extends UserRTCStatus> studentView, boolean mute, int mediaType) {
                if (groupClassBll != null) {
                    groupClassBll.muteSelfExcludeNetStream(mediaType, mute, studentView);
                }
            }

            @Override
            public void showConfirmDialog(AbsStudentView<? extends UserRTCStatus> studentView, boolean mute, int mediaType) {

            }

            @Override
            public void checkPermissionTips() {
                // Permission checks run only while the pager is active, so a hidden frame does not
                // trigger them.
                if (null != groupClassBll && isActive()) {
                    groupClassBll.permissionCheck();
                }
            }
        });
        monitorCtrlWindow.setListener3v3(myStudentView);
    }

    @Override
    public void hideMonitorWindow() {
        if (null != monitorCtrlWindow) {
            monitorCtrlWindow.hideCtrlWindow();
        }
    }

    @Override
    protected void userClick(GroupClassUserRtcStatus userRtcStatus, AbsStudentView<? extends GroupClassUserRtcStatus> castedView) {
        super.userClick(userRtcStatus, castedView);
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (mGroupsInfo != null) {
            // A missing self or rival group counts as 0 energy, so the bar and badges still
            // render.
            myGroupCount = mGroupsInfo.getSelfGroup() == null ? 0 : mGroupsInfo.getSelfGroup().getGroupEnergy();
            otherGroupCount = mGroupsInfo.getRival() == null ? 0 : mGroupsInfo.getRival().getGroupEnergy();
            if (mGroupsInfo.getSelfGroup() != null) {
                GroupHonorInfo3v3 selfGroup = mGroupsInfo.getSelfGroup();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(selfGroup.getGroupNameIcon())
                        .into(ivMyGroupIcon);
                tvMyGroupEnergy.setText(myGroupCount + "");
                // The badge for each side gets the rival's total minus its own; with 30 for us and
                // 10 for them, our badge gets -20 and shows a lead, and theirs gets 20 and shows
                // behind.
                setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
            }
            if (mGroupsInfo.getRival() != null) {
                GroupHonorInfo3v3 rival = mGroupsInfo.getRival();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(rival.getGroupNameIcon())
                        .into(ivOtherGroupIcon);
                tvOtherGroupEnergy.setText(otherGroupCount + "");
                setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
            }
            updatePkEnergyProgress(myGroupCount, otherGroupCount);
            // The compact bar's gold and energy come from the user's own GroupHonorStudent and are
            // left unchanged when it is null.
            GroupHonorStudent groupHonorStudent = myUserRtcStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                tvSimpleMyGold.setText(String.valueOf(groupHonorStudent.getGold()));
                tvSimpleMyEnergy.setText(String.valueOf(groupHonorStudent.getEnergy()));
            }
        }
    }

    /**
     * Writes both totals into the compact bar and sets the seekbar to the rival's share of the
     * sum. It stores only myGroupCount back into the field, so callers must keep otherGroupCount
     * current themselves.
     */
    public void updatePkEnergyProgress(int myGroupCount, int otherGroupCount) {
        if (tvSimplePkOtherCount != null) {
            tvSimplePkOtherCount.setText(String.format(Locale.CHINA, "对手 %d", otherGroupCount));
        }

        if (tvSimplePkMyCount != null) {
            tvSimplePkMyCount.setText(String.format(Locale.CHINA, "%d 本队", myGroupCount));
        }
        this.myGroupCount = myGroupCount;

        if (simplePkSeekbar != null) {
            // For 30 vs 10, max is 40 and progress is 10, so the rival's quarter fills from the
            // start. When both totals are 0, max 2 with progress 1 puts the thumb in the middle
            // instead of dividing by an empty range.
            int max = myGroupCount + otherGroupCount;
            if (max == 0) {
                simplePkSeekbar.setMax(2);
                simplePkSeekbar.setProgress(1);
            } else {
                simplePkSeekbar.setMax(max);
                simplePkSeekbar.setProgress(otherGroupCount);
            }
        }
    }

    /**
     * 根据分差设置 PK 状态：小于 0 为领先，等于 0 为平局，否则为落后
     */
    private void setPkStatus(int progress, TextView mTvPkStatus) {
        if (progress < 0) {
            mTvPkStatus.setText(mContext.getResources().getString(R.string.group3v3_pk_win));
            mTvPkStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            mTvPkStatus.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);

        } else if (progress == 0) {
            mTvPkStatus.setText(mContext.getResources().getString(R.string.group3v3_pk_draw));
            mTvPkStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            mTvPkStatus.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);

        } else {
            mTvPkStatus.setText(mContext.getResources().getString(R.string.group3v3_pk_lose));
            mTvPkStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_9BEDFF));
            mTvPkStatus.setBackgroundResource(R.drawable.bg_group3v3_group_pk_lose);
        }
    }

    /**
     * Marks tips as shown, reveals the toggle button on the media controller top and drops a 105
     * by 29 dp popup under it; the popup is dismissed when the controller hides or an
     * "expand_group" event arrives. Nothing happens unless both the controller and the button are
     * found.
     */
    private void showTips() {
        tipsShown = true;
        BaseLiveMediaControllerTop controllerTop = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerTop.class);
        if (null != controllerTop) {

            toggleButton = (Button) controllerTop.findViewById(R.id.bt_group3v3_toggle_groups);
            if (null != toggleButton) {
                controllerTop.setStateChangeListener(new BaseLiveMediaControllerTop.StateChangeListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onHide() {
                        if (tipsWindow != null) {
                            tipsWindow.dismiss();
                        }
                    }
                });
                // The controller is shown first so that the toggle button exists on screen as the
                // popup's anchor.
                controllerTop.show();
                toggleButton.setVisibility(View.VISIBLE);
                @SuppressLint("InflateParams") View tipContentView = View.inflate(mContext, R.layout.pop_group3v3_layout_mainclass_tips, null);
                int tipWidth = XesDensityUtils.dp2px(105);
                int tipHeight = XesDensityUtils.dp2px(29);


                tipsWindow = new PopupWindow(tipContentView, tipWidth, tipHeight, false);
                tipsWindow.setOutsideTouchable(false);
                tipsWindow.setFocusable(false);

                tipsWindow.setContentView(tipContentView);
                tipsWindow.showAsDropDown(toggleButton);
            }
        }
    }

    private PopupWindow guideWindow;

    /**
     * Shows a full-screen, non-focusable follow guide anchored to this pager, at most one at a
     * time because a non-null guideWindow skips creation.
     */
    private void showGuide() {
        if (myStudentView == null) {
            return;
        }
        if (null == guideWindow) {
            @SuppressLint("InflateParams") View tipContentView = View.inflate(mContext, R.layout.pop_group3v3_layout_follow_guide, null);
            TextView tvKnow = (TextView) tipContentView.findViewById(R.id.tv_know);
            // The guide body's click listener only records the click, so taps on the guide are
            // consumed without closing it.
            tipContentView.findViewById(R.id.cl_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tvKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nulling guideWindow after dismissing lets a later showGuide build a fresh
                    // window.
                    if (guideWindow != null) {
                        guideWindow.dismiss();
                        guideWindow = null;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // -1 is MATCH_PARENT for both width and height, so the guide covers the whole screen.
            guideWindow = new PopupWindow(tipContentView, -1, -1, false);
            guideWindow.setOutsideTouchable(false);
            guideWindow.setFocusable(false);

            guideWindow.setContentView(tipContentView);
            guideWindow.showAsDropDown(this);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            // Entering interactive mode removes the frame from the room; leaving it asks for the
            // groups to be collapsed rather than showing them directly.
            case "business_interactive":
                isInteractive = pluginEventData.getBoolean("interactive");
                if (isInteractive) {
                    liveRoomProvider.removeView(this);
                } else {
                    GroupClassActionBridge.expandGroup(getClass(), false);
                }
                break;
            case "expand_group":
                expand = pluginEventData.getBoolean("expand");
                // Any expand change dismisses the toggle-button tip popup.
                if (null != tipsWindow) {
                    tipsWindow.dismiss();
                }
                if (!isInteractive) {
                    // The frame is added back under "frame_view" across the "all" region only when
                    // it has no parent, which avoids adding the same view twice after an
                    // interactive phase removed it.
                    if (getRootView().getParent() == null) {
                        liveRoomProvider.addView(pluginDriver, this, "frame_view", new LiveViewRegion("all"));
                    }
                    toggleExpandState(expand);
                }
                break;
            case "enable_video_audio":
                if (monitorCtrlWindow != null) {
                    // The refresh is posted to the main handler so the window's UI is updated on
                    // the main thread.
                    LiveMainHandler.post(() -> monitorCtrlWindow.refreshCtrlWindowUI());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows and rebinds the frame, cancels the pending auto-collapse so it can't undo this change,
     * then animates. On expand it shows the follow guide once per pattern and playback flag,
     * remembered through ShareDataManager.
     */
    private void toggleExpandState(boolean expand) {
        show();
        LiveMainHandler.removeCallbacks(initHiddenAndTips);
        toggleAnimation();
        if (expand) {
            // With a raw pattern of 16 outside playback, getPattern returns 14 and the key is
            // "guide_follow_pattern__14_2"; the double underscore comes from the prefix's trailing
            // underscore plus the format's separator.
            String guideShowKey = String.format(Locale.getDefault(), "%s_%s_%s", "guide_follow_pattern_",
                    getPattern(), isPlayback ? "1" : "2");
            // 回放模式为 1，非回放模式为 2
            if (!ShareDataManager.getInstance().getBoolean(guideShowKey, false, 1)) {
                showGuide();
                ShareDataManager.getInstance().put(guideShowKey, true, 1);
            }
        }
    }

    @Override
    public void show() {
        // While the room mode is "in-training" the frame is never shown, so the data binding and
        // message-layout check are skipped too.
        if (dataStorage.getRoomData() != null && "in-training".equals(dataStorage.getRoomData().getMode())) {
            loggerToDebug.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        getInflateView().setVisibility(View.VISIBLE);
        // Data is rebound on every show, so totals and badges reflect mGroupsInfo at that moment.
        bindData();
        checkMsgStatus();
    }

    @Override
    public void hide() {
        // Only hides the inflated view; the monitor window itself is left as it is.
        getInflateView().setVisibility(View.GONE);
        loggerToDebug.d("进入互动态，monitorCtrlWindow关闭");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("group_frame_event", this);
        // Cancels the 5-second auto-collapse so it can't run on a destroyed pager.
        LiveMainHandler.removeCallbacks(initHiddenAndTips);
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
        if (guideWindow != null) {
            guideWindow.dismiss();
            guideWindow = null;
        }
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.onDestroy();
        }
    }


    @Override
    public void updateEneryByIrc(int stuId, int energy, int energyType) {
        if (1 != energyType && stuId != myStuId) {
            Student3v3FrameView infoViewByUid = getInfoViewByUid(stuId);
            if (infoViewByUid != null) {
                infoViewByUid.smoothAddEnergyNum(energy);
            }
            // A student not on the user's team updates the rival total only when a rival group
            // exists.
            if (BusinessDataUtil.isMyTeamByUid(mGroupsInfo, stuId)) {
                myGroupCount = mGroupsInfo.getSelfGroup().getGroupEnergy();
                tvMyGroupEnergy.setText(myGroupCount + "");
            } else if (mGroupsInfo.getRival() != null) {
                otherGroupCount = mGroupsInfo.getRival().getGroupEnergy();
                tvOtherGroupEnergy.setText(otherGroupCount + "");
            }
            updatePkEnergyProgress(myGroupCount, otherGroupCount);
            setPkStatus();
        }
    }

    @Override
    public void updateEnergy(int energyType, int energy) {
        super.updateEnergy(energyType, energy);
        // The user's own gain is added directly to the cached team total; for 30 plus 5, the label
        // and bar show 35.
        myGroupCount += energy;
        tvMyGroupEnergy.setText(myGroupCount + "");
        updatePkEnergyProgress(myGroupCount, otherGroupCount);
        setPkStatus();
    }

    @Override
    public void updateTitleByIrc(final int stuId, final String title) {
        if (title != null) {
            // post runs the title change on the view's UI thread, so the update works whichever
            // thread delivers the IRC message.
            post(new Runnable() {
                @Override
                public void run() {
                    Student3v3FrameView infoViewByUid = getInfoViewByUid(stuId);
                    if (infoViewByUid != null) {
                        infoViewByUid.updateTitle(title);
                    }
                }
            });
        }
    }

    @Override
    public void displayGold(int pluginId, int goldStatus) {
        // The same gold status goes both to the compact bar and to the user's own student view.
        tvSimpleMyGold.setText(goldStatus + "");
        myStudentView.displayGold(pluginId, goldStatus);
    }

    @Override
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> incitementPacketDetailList) {

    }

    @Override
    public void hideAllCompletedView() {

    }

    /**
     * Refreshes both badges from the cached totals, each with the opposite side's lead or deficit,
     * in the same way as bindData.
     */
    private void setPkStatus() {
        setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
        setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
    }


    /**
     * Runs on the main handler. Collapsing slides my group right by its width and the rival group
     * left by its width, and expanding returns both to 0. Groups wait 200 ms on expand while the
     * compact bar waits 200 ms on collapse, so the two motions happen one after the other.
     */
    public void toggleAnimation() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the animation until initViews has created the views it moves.
                if (myGroupRoot == null || otherGroup == null || simpleRoot == null) {
                    return;
                }
                otherGroupLayout.clearAnimation();
                myGroupLayout.clearAnimation();
                simpleRoot.clearAnimation();

                float targetX = expand ? 0 : myGroupLayout.getWidth();
                float otherTargetX = expand ? 0 : -otherGroupLayout.getWidth();
                ObjectAnimator otherAnimator = ObjectAnimator.ofFloat(otherGroupLayout, "translationX", otherGroupLayout.getTranslationX(), otherTargetX);
                ObjectAnimator myAnimator = ObjectAnimator.ofFloat(myGroupLayout, "translationX", myGroupLayout.getTranslationX(), targetX);
                otherAnimator.setDuration(300);
                myAnimator.setDuration(300);
                // setAutoCancel stops any running animator on the same view and property when a
                // new one starts, so fast toggles don't fight each other.
                otherAnimator.setAutoCancel(true);
                myAnimator.setAutoCancel(true);
                otherAnimator.setStartDelay(expand ? 200 : 0);
                myAnimator.setStartDelay(expand ? 200 : 0);
                otherAnimator.start();
                myAnimator.start();

                if (isEnergyShow) {
                    simpleRoot.setVisibility(View.VISIBLE);
                    // Before layout the height is 0, so the current upward offset is reused as the
                    // bar's height, which keeps the target position from collapsing to 0.
                    int h = simpleRoot.getHeight();
                    if (h == 0) {
                        h = (int) -simpleRoot.getTranslationY();
                    }
                    // When expanded, the bar is lifted by its own height plus 14 dp; when
                    // collapsed it returns to its resting position.
                    float targetY = expand ? -h - XesDensityUtils.dp2px(14) : 0;
                    ObjectAnimator simpleAnimator = ObjectAnimator.ofFloat(simpleRoot, "translationY", simpleRoot.getTranslationY(), targetY);
                    simpleAnimator.setDuration(300);
                    simpleAnimator.setAutoCancel(true);
                    simpleAnimator.setStartDelay(expand ? 0 : 200);
                    simpleAnimator.start();
                }

                checkMsgStatus();
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.groupExpandChange(myGroupLayout, expand);
                }
            }
        });
    }

    /**
     * Tells the message layout to move only when the expand state has changed since the last
     * report, passing 1 for expanded and 2 for collapsed along with my group's current width.
     */
    private void checkMsgStatus() {
        if (msgPagerMoved != expand) {
            msgPagerMoved = expand;
            MessageActionBridge.moveMsgLayout(getClass(), expand ? 1 : 2, myGroupRoot.getWidth());
        }
    }

    /**
     * Scheduled by onModeChange; it collapses the groups unless interactive mode has started in
     * the meantime.
     */
    private final Runnable initHiddenAndTips = new Runnable() {
        @Override
        public void run() {
            if (!isInteractive) {
                narrow();
            }
        }
    };

    /**
     * Asks through GroupClassActionBridge for a collapse, only while expanded, and drops any
     * pending auto-collapse.
     */
    public void narrow() {
        if (expand) {
            GroupClassActionBridge.expandGroup(getClass(), !expand);
            LiveMainHandler.removeCallbacks(initHiddenAndTips);
        }
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        if ("in-class".equals(mode)) {
            // Entering "in-class" schedules an auto-collapse after 5000 ms; toggleExpandState,
            // narrow and onDestroy cancel it.
            LiveMainHandler.postDelayed(initHiddenAndTips, 5000);
        }
    }

    private int getPattern() {
        // Maps raw pattern 16 to 14 and 15 to 11 and returns other values unchanged, so those
        // pairs share one guide key.
        if (mPattern == 16) {
            return 14;
        } else if (mPattern == 15) {
            return 11;
        }
        return mPattern;
    }

    @Override
    protected int getTeamIndex(boolean isMyGroup, int size, int index) {
        // Students keep the position they arrive with, whatever the group or group size.
        return index;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }
}
