/*
 * Drives the mark list shown over video playback. It reads endpoint URLs and settings from a JSON
 * config, asks subclasses to fetch teacher and personal marks, and merges them with
 * knowledge-point marks parsed from courseware metadata before pushing them to the pager view.
 * Item clicks seek the player through event bridges, hide the list, and for teacher marks show a
 * timed tip banner. A position calculator, fed playback positions, calls back here to highlight
 * the current teacher mark, report watch counts and offer a "next" tip. Call initYwMarkListener,
 * setObserver and setExtraParamMap before showing the list or clicking items, because those paths
 * read the view, the observer and the extra parameters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.KnowledgeMarkLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.MarkPositionCalculator;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.MarkWheelPlayUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.MarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.YwCompleteTipView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list.YwMarkListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list.YwMarkListPagerView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放和回放标记列表基类
 */
public abstract class BaseMarkListBackBll implements MarkPositionCalculator.Listener {
    /**
     * Used to build the delete dialog and the tip view; the dialog also takes its application
     * context cast to Application.
     */
    private Context mContext;
    private DLLogger mLogger;
    /**
     * Assigned only in initYwMarkListener, so it stays null until then; most uses check for null
     * first.
     */
    protected YwMarkListPagerView mMarkListPagerView;
    protected YwMarkHttpManager mMarkHttpManager;
    /**
     * mPlanId stays 0 when the planId string passed to the constructor is empty.
     */
    protected int mBizId, mPlanId;

    /**
     * Set by subclasses after their requests; both flags go to the view, and
     * isTeacherRequestSuccess also decides whether courseware knowledge points refresh the list.
     */
    protected boolean isTeacherRequestSuccess, isMyRequestSuccess;
    // 接口地址
    private String mAddWatchTimeUrl;
    /**
     * Read by subclasses for fetching; like mDelUrl it has no fallback, so it is null when the
     * config lacks the key.
     */
    protected String mGetUrl;
    private String mDelUrl;
    /**
     * The locked-progress check on item clicks is on until setUseLockSeekBar turns it off.
     */
    private boolean isUseLockSeekBar = true;
    // 直播和回放公用字段
    protected final List<MarkItemEntityV2> mTeacherMarkList = new ArrayList<>();
    /**
     * Filled only from courseware metadata and shown in place of teacher marks while the teacher
     * list is empty.
     */
    private final List<MarkItemEntityV2> mKnowLedgeMarkList = new ArrayList<>();
    protected final List<MarkItemEntityV2> mMyMarkList = new ArrayList<>();
    // 是否显示标记类型，true的时候，showType有效
    protected boolean mShowLabel;
    /**
     * Its listener is this object, registered in the constructor.
     */
    private final MarkPositionCalculator markPositionCalculator = new MarkPositionCalculator();

    /**
     * Default 5, replaced by the autoMarkSpaceTime config value and passed to knowledge-list
     * parsing.
     */
    private int mAutoMarkSpaceTime = 5;
    private YwCompleteTipView completeTipsView;
    /**
     * Supplied through setExtraParamMap; the keys read are pageFrom, fromSubType, entryType and
     * isNew.
     */
    protected HashMap<String, String> mExtraParamMap;

    public BaseMarkListBackBll(Context context, String initModuleJsonStr, LiveHttpManager liveHttpManager,
                               DLLogger logger, String planId, int bizId) {
        this.mContext = context;
        this.mLogger = logger;

        markPositionCalculator.setListener(this);
        mMarkHttpManager = new YwMarkHttpManager(liveHttpManager);

        // Any failure here, such as malformed JSON or a non-numeric planId, is swallowed and
        // leaves defaults; for planId "abc" parseInt throws, so initData and the first request are
        // skipped.
        try {
            initializeDataInternal(initModuleJsonStr, planId, bizId);
        } catch (Exception e) {
            // 如果有异常，让插件什么都不做
        }
    }

    /**
     * 初始化JSON数据和接口地址
     *
     * @param initModuleJsonStr
     * @param planId
     * @param bizId
     * @throws JSONException
     */
    private void initializeDataInternal(String initModuleJsonStr, String planId, int bizId) throws JSONException {
        // Flattens the top-level keys into strings; optString turns nested objects and numbers
        // into their text form.
        HashMap<String, String> jsonObjectMap = new HashMap<>();
        final JSONObject allRuleObjectJson = new JSONObject(initModuleJsonStr);
        Iterator<String> keys = allRuleObjectJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = allRuleObjectJson.optString(key);
            jsonObjectMap.put(key, value);
        }
        mAddWatchTimeUrl = jsonObjectMap.get("addWatchTime");
        if (TextUtils.isEmpty(mAddWatchTimeUrl)) {
            // Falls back to the default endpoint on the configured host when the config has no
            // addWatchTime entry.
            mAddWatchTimeUrl = LiveInterConfig.HTTP_HOST + "/v1/student/note/addWatchTime";
        }

        mGetUrl = jsonObjectMap.get("getUrl");
        mDelUrl = jsonObjectMap.get("delUrl");

        String spaceTime = jsonObjectMap.get("autoMarkSpaceTime");
        if (!TextUtils.isEmpty(spaceTime)) {
            // A non-integer value throws here and aborts the remaining setup through the
            // constructor's catch.
            mAutoMarkSpaceTime = Integer.parseInt(spaceTime);
        }
        if (!TextUtils.isEmpty(planId)) {
            mPlanId = Integer.parseInt(planId);
        }
        mBizId = bizId;
        // The hook runs before the first request so a subclass can read its own config keys before
        // fetching.
        initData(jsonObjectMap, initModuleJsonStr);
        // This runs while the base constructor is still executing, so a subclass override sees its
        // own fields at default values.
        requestMarkListData();
    }

    /**
     * Default no-op hook; subclasses override it to pull extra keys from the flattened config.
     */
    protected void initData(HashMap<String, String> jsonObjectMap, String initModuleJsonStr) {
    }

    /**
     * 初始化标记交互相关回调
     *
     * @param markListPagerView
     */
    public void initYwMarkListener(YwMarkListPagerView markListPagerView) {
        mMarkListPagerView = markListPagerView;
        // 重试事件监听接口
        markListPagerView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMarkListData();
                // Click tracking is recorded after the retry request has been issued.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // item点击事件
        mMarkListPagerView.setOnItemClickListener(new YwMarkListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MarkItemEntityV2 itemEntity, final int pos, int imgType) {
                // With locking on, marks past the unlocked progress are refused with a toast; for
                // example, with unlocked progress 120 a mark at offset 300 is blocked.
                if (isUseLockSeekBar && FinishCourseMgr.isLockSeekBar() && itemEntity.getOffset() > FinishCourseMgr.getUnLockedProgress()) {
                    FinishCourseMgr.showToast();
                    return;
                }
                // Dispatches on show type: 111 is logged as "student" and seeks through
                // itemClickMy, 112 and 114 are logged as "teacher", 113 is not logged, and any
                // other value is ignored.
                switch (itemEntity.getShowType()) {
                    case 111:
                        MarkLog.chooseMarker(mLogger, String.valueOf(itemEntity.getVideoTime()), itemEntity.getFormatTimeOffset(), String.valueOf(pos), "student");
                        itemClickMy(itemEntity, pos);
                        break;
                    case 112:
                        MarkLog.chooseMarker(mLogger, String.valueOf(itemEntity.getVideoTime()), itemEntity.getFormatTimeOffset(), String.valueOf(pos), "teacher");
                        itemClickTeacher(itemEntity, pos);
                        break;
                    case 113:
                        itemClickKnowLedge(itemEntity, pos);
                        break;
                    case 114:
                        MarkLog.chooseMarker(mLogger, String.valueOf(itemEntity.getVideoTime()), itemEntity.getFormatTimeOffset(), String.valueOf(pos), "teacher");
                        itemClickBigClassTeacher(itemEntity, pos);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemDelete(final MarkItemEntityV2 itemEntity, final int pos) {
                itemDeleteMy(itemEntity, pos);
            }

            @Override
            public void onItemModify(MarkItemEntityV2 itemEntity, int pos, View imageView) {
                // Editing is delegated entirely to the observer; without one the tap does nothing.
                if(mObserver != null){
                    mObserver.onItemClickModify(itemEntity,imageView,pos);
                }
            }
        });
    }

    /**
     * 显示标记列表
     *
     */
    public void showMarkList() {
        // Taps within one second of the last accepted one are dropped, so the list is not shown
        // and re-requested twice.
        if (isFastClick()) {
            return;
        }
        // Shows the view first, then refreshes so the open list reflects the latest server data.
        mMarkListPagerView.show();
        requestMarkListData();
        MarkLog.showMarkList(mLogger);
        MarkLog.clickMarkListEnter(mLogger, mExtraParamMap.get("pageFrom"), mExtraParamMap.get("fromSubType"),
                mExtraParamMap.get("entryType"));
    }

    /**
     * 请求列表数据
     */
    protected abstract void requestMarkListData();


    /**
     * 点击标记列表item，跳转到对应位置
     *
     * @param itemEntity 标记列表数据
     */
    protected void itemClickMy(MarkItemEntityV2 itemEntity, int position) {
        // The offset is multiplied by 1000 as a long before seeking, so 75 becomes 75000 without
        // int overflow.
        PlayerActionBridge.seekTo(BaseMarkListBackBll.class, itemEntity.getOffset() * 1000L);
        // This path also calls replay after seeking; the knowledge and big-class paths below only
        // seek.
        PlayerActionBridge.replay(BaseMarkListBackBll.class);
        MediaControllerEventBridge.mediaControlShow(BaseMarkListBackBll.class, true);
        hideMarkList();
    }

    protected void itemClickKnowLedge(MarkItemEntityV2 itemEntity, int position) {
        PlayerActionBridge.seekTo(BaseMarkListBackBll.class, itemEntity.getOffset() * 1000L);
        MediaControllerEventBridge.mediaControlShow(BaseMarkListBackBll.class, true);
        hideMarkList();
    }

    protected void itemClickBigClassTeacher(MarkItemEntityV2 itemEntity, int position) {
        PlayerActionBridge.seekTo(BaseMarkListBackBll.class, itemEntity.getOffset() * 1000L);
        MediaControllerEventBridge.mediaControlShow(BaseMarkListBackBll.class, true);
        hideMarkList();
    }

    /**
     * 点击标记列表item，跳转到对应位置
     *
     * @param itemEntity 标记列表数据
     */
    protected void itemClickTeacher(MarkItemEntityV2 itemEntity, int position) {
        // When isNew is "1", teacher marks still locked (isUnlock 0) show a toast and do not seek.
        if (TextUtils.equals("1", mExtraParamMap.get("isNew")) && itemEntity.getIsUnlock() == 0) {
            XesToastUtils.showToast("还没有学到这里哦，继续加油~");
            return;
        }
        // Teacher marks seek to startOffset rather than offset.
        long startOffset = itemEntity.getStartOffset() * 1000L;
        PlayerActionBridge.seekTo(BaseMarkListBackBll.class, startOffset);
        PlayerActionBridge.replay(BaseMarkListBackBll.class);
        MediaControllerEventBridge.mediaControlShow(BaseMarkListBackBll.class, true);
        hideMarkList();
        if (itemEntity != null && !TextUtils.isEmpty(itemEntity.getTitle())) {
            long duration;
            if (mObserver != null) {
                duration = mObserver.getDuration();
            } else {
                duration = 0;
            }
            // Progress is startOffset in ms over the observer's duration, e.g. 30 s gives 30000 /
            // 120000 = 0.25, shown as 25 after scaling; it stays 0 without an observer or with
            // zero duration.
            float process = 0;
            if (duration != 0) {
                process = startOffset * 1.0f / duration;
            }
            showHideNextTips(YwMarkUtils.getStartWatchText(itemEntity.getLabel(), itemEntity.getTitle(), mShowLabel), process);
            // Tells the calculator about the jump so its highlighted mark follows the seek.
            if (markPositionCalculator != null) {
                markPositionCalculator.clickSeekToMarkItem(itemEntity);
            }
        }

        if (itemEntity != null) {
            MarkLog.clickMarkItem(mLogger, itemEntity.getId());
            String knowledgePoints = "";
            // Joins knowledge-point ids as ",7,9" and then drops the leading comma, giving "7,9";
            // with no ids the string stays empty.
            StringBuilder markPoint = new StringBuilder();
            if (itemEntity.getModels() != null) {
                for (int i = 0; i < itemEntity.getModels().size(); i++) {
                    MarkItemEntityV2.KnowledgePoint kp = (MarkItemEntityV2.KnowledgePoint) itemEntity.getModels().get(i);
                    if (kp != null && !TextUtils.isEmpty(kp.getId())) {
                        markPoint.append("," + kp.getId());
                    }
                }
                if (markPoint.length() > 0) {
                    knowledgePoints = markPoint.substring(1);
                }
            }
            MarkLog.clickMarkPoint(mLogger, mExtraParamMap.get("pageFrom"), itemEntity.getId(), knowledgePoints,
                    "click_card", mExtraParamMap.get("fromSubType"), mExtraParamMap.get("entryType"));
        }
    }


    /**
     * 我的标记列表删除
     * @param itemEntity
     */
    private void itemDeleteMy(MarkItemEntityV2 itemEntity,  int pos) {
        ConfirmAlertDialog confirmAlertDialog =
                new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        confirmAlertDialog.initInfo("确定删除该标记点？");
        confirmAlertDialog.showDialog();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkListPagerView != null && itemEntity != null) {
                    // Removes the item from the view first; if the server delete fails,
                    // deleteMarkPoint's failure callbacks ask the view to put it back.
                    if (pos > -1){
                        mMarkListPagerView.deleteMyPos(itemEntity,pos);
                        deleteMarkPoint(pos,itemEntity);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });

        int offset = pos;
        // The deletion log records a 1-based position, so pos 0 is logged as "1".
        MarkLog.deleteMarker(mLogger, String.valueOf(itemEntity.getVideoTime()), itemEntity.getFormatTimeOffset(), String.valueOf(offset + 1));
    }

    /**
     * 更新标记列表数据
     */
    protected void updateMarkListResult() {
        //老师标记为空时用知识点数据替换老师标记
        ArrayList<MarkItemEntityV2> teacherList = new ArrayList<>();
        teacherList.clear();
        // Teacher marks win; the knowledge list is shown only when the teacher list is empty.
        if (mTeacherMarkList == null || mTeacherMarkList.size() <= 0) {
            teacherList.addAll(mKnowLedgeMarkList);
        } else {
            teacherList.addAll(mTeacherMarkList);
        }
        if (mMarkListPagerView != null) {
            mMarkListPagerView.updateResultData(teacherList, mMyMarkList, isTeacherRequestSuccess,
                    isMyRequestSuccess,mExtraParamMap.get("isNew"));
        }
        if(markPositionCalculator != null ){
            // The calculator always gets the teacher list, even when the view is showing the
            // knowledge fallback.
            markPositionCalculator.setMarkList(mTeacherMarkList);
        }
    }

    /**
     * 关闭标记列表
     */
    public void hideMarkList() {
        if (mMarkListPagerView != null) {
            mMarkListPagerView.hide();
        }
    }

    /**
     * Time of the last accepted tap; rejected taps do not update it.
     */
    private long lastClickTime = 0;

    /**
     * 快速点击屏蔽一秒
     * @return
     */
    private boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // Because only accepted taps reset the timestamp, taps at 0, 500 and 900 ms give accept,
        // reject, reject, and a tap at 1000 ms is accepted again.
        if (currentTimeMillis - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * 添加插件的监听，为了添加插件
     */
    public interface Observer {
        /**
         * addView hosts the tip view, getDuration feeds the tip progress, and onItemClickModify
         * handles the edit action.
         */
        void addView(BaseLivePluginView view, String where);
        long getDuration();
        void onItemClickModify(MarkItemEntityV2 itemEntity,View imgView,int pos);
    }

    private Observer mObserver;
    /**
     * 位置更新的时候需要通知高亮展示最新一条标记
     *
     * @param position 当前视频播放位置
     */

    public void onPositionChanged(long position) {
        // The calculator runs on the caller's thread and may fire callbacks from there; only the
        // highlight update is posted to the main thread.
        markPositionCalculator.onPositionChanged(position);
        LiveMainHandler.post(() -> {
            if (mMarkListPagerView != null) {
                mMarkListPagerView.updateSelectTeacherPos(markPositionCalculator.getCurrentMarkPosition(), false);
            }
        });
    }


    @Override
    public void onReportWatchCount(MarkItemEntityV2 itemEntity) {
        if (mMarkListPagerView != null && mMarkHttpManager != null) {
            final MarkItemEntityV2 entity = itemEntity;
            final int imageId = parseIdFromYwMarkItemEntity(entity);
            // Sends the report even when the id parsed to 0; the local watch count is increased
            // and the highlight refreshed only after a successful response.
            mMarkHttpManager.addWatchTime(mAddWatchTimeUrl, mBizId, mPlanId, imageId, mExtraParamMap, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    entity.setWatchTimes(entity.getWatchTimes() + 1);
                    if (mMarkListPagerView != null) {
                        mMarkListPagerView.updateSelectTeacherPos(markPositionCalculator.getCurrentMarkPosition(), true);
                    }
                }
            });
            // Logged as soon as the request is sent, whatever its outcome.
            MarkLog.studyCountIncrement(mLogger, String.valueOf(imageId));
        }
    }

    /**
     * 解析id
     * @param entity
     * @return
     */
    private int parseIdFromYwMarkItemEntity(MarkItemEntityV2 entity) {
        int imageId = 0;
        try {
            // The id string is parsed as a long and narrowed to int; a null or non-numeric id
            // leaves 0.
            imageId = (int) Long.parseLong(entity.getId());
        } catch (Exception e) {
        }
        return imageId;
    }

    /**
     * 结束时切换界面
     *
     * @param entity
     */
    @Override
    public void onCompleteShowTips(MarkItemEntityV2 entity) {
        // No completion tip while wheel play is active, so the two prompts do not overlap.
        if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
            KnowledgeMarkLogUtil.log(mLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "onCompleteShowTips>>>和诊断二期弹窗互斥，开启了连播并且没有中断不显示之前提示");
            return;
        }
        //文本为空不能弹出提示
        if (entity == null || TextUtils.isEmpty(entity.getLabel()) || TextUtils.isEmpty(entity.getTitle())) {
            return;
        }
        // The completion tip is posted to the main thread with zero progress.
        LiveMainHandler.post(() -> showHideNextTips(YwMarkUtils.getCompleteText(entity.getLabel(), entity.getTitle(), mShowLabel), 0));
    }

    @Override
    public void onMarkFinish(String markId, long watchTimeDuration) {
        // Only watches longer than 60 with a non-empty id are logged, so 61 is recorded and 60 is
        // not; the debug line is always written.
        if (watchTimeDuration > 60) {
            if (!TextUtils.isEmpty(markId)) {
                MarkLog.watchCountDuration(mLogger, markId, watchTimeDuration);
            }
        }
        XesLog.dt("YWMarkPlayBackBll", "观看完成上报:" + markId + ":" + watchTimeDuration);
    }

    /**
     * 初始化时间碎片化提示的view
     */
    private void initCompleteTipsView() {
        // The view is created once and starts invisible; the observer is asked to host it only at
        // that first call.
        if (completeTipsView == null) {
            completeTipsView = new YwCompleteTipView(mContext);
            completeTipsView.setVisibility(View.INVISIBLE);
            if (mObserver != null) {
                mObserver.addView(completeTipsView, "mark_complete_tips_view");
            }
        }
    }

    /**
     * Hides the tip; every show posts it again with a 5000 ms delay.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (completeTipsView != null) {
                completeTipsView.setVisibility(View.INVISIBLE);
            }
        }
    };


    /**
     * 是否显示标记类型
     *
     * @param showLabel
     */
    public void setShowLabel(boolean showLabel) {
        this.mShowLabel = showLabel;
    }

    public void onDestroy() {
        if (completeTipsView != null) {
            // Cancels a pending hide so it does not run against a destroyed view.
            completeTipsView.removeCallbacks(dismissRunnable);
        }
    }


    protected void deleteMarkPoint(final int pos,final MarkItemEntityV2 itemEntity) {
        int imageId = parseIdFromYwMarkItemEntity(itemEntity);
        mMarkHttpManager.deleteMarkPoint(mDelUrl, mBizId, mPlanId, imageId,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The local list changes only after the server confirms the delete.
                        if(XesEmptyUtils.isNotEmpty(mMyMarkList) && mMyMarkList.contains(itemEntity)){
                            mMyMarkList.remove(itemEntity);
                        }
                        BigLiveToast.showToast("删除成功");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // Failure and error responses both restore the item in the view at its old
                        // position.
                        BigLiveToast.showToast("删除失败，请重试");
                        if(mMarkListPagerView != null){
                            mMarkListPagerView.deleteMyMarkPointFailure(pos,itemEntity);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        BigLiveToast.showToast("删除失败，请重试");
                        if(mMarkListPagerView != null){
                            mMarkListPagerView.deleteMyMarkPointFailure(pos,itemEntity);
                        }
                    }
                });
    }

    /**
     * courseware包插件更新知识点交互
     *
     * @param metaDataList
     */
    public void onCourseWarePoint(List<MetaDataEvent> metaDataList) {
        if (XesEmptyUtils.isEmpty(metaDataList)) {
            return;
        }
        // Copies the input into an ArrayList, the type the parser takes.
        ArrayList<MetaDataEvent> models = new ArrayList<>();
        models.addAll(metaDataList);
        ArrayList<MarkItemEntityV2> list = YwMarkParse.parseKnowLedgeList(models, mAutoMarkSpaceTime);
        // An empty parse result keeps the previous knowledge list instead of clearing it.
        if (XesEmptyUtils.isEmpty(list)) {
            return;
        }
        mKnowLedgeMarkList.clear();
        mKnowLedgeMarkList.addAll(list);
        // Refreshes only after the teacher request has succeeded; otherwise the next list update
        // picks up the new knowledge marks.
        if(isTeacherRequestSuccess) {
            updateMarkListResult();
        }
    }

    public void onMarkSuccess(String url,final long offset,List<MarkItemEntityV2> markItemEntityList,boolean needShowList){
        // Finds the first mark whose offset and image URL match the one just created; it stays -1
        // when none match.
        int pos = -1;
        if(XesEmptyUtils.isNotEmpty(markItemEntityList)){
            for (int x = 0 ;x < markItemEntityList.size(); x++){
                MarkItemEntityV2 markItemEntityV2 = markItemEntityList.get(x);
                if(markItemEntityV2.getOffset() == offset && TextUtils.equals(markItemEntityV2.getImage(),url)){
                    pos = x;
                    break;
                }
            }
        }
        // Replaces the personal list with the server's list whether or not a match was found.
        mMyMarkList.clear();
        mMyMarkList.addAll(markItemEntityList);
        updateMarkListResult();
        // Scrolls to the new mark only when the caller asks and the mark was found.
        if(needShowList && pos> -1){
            if(mMarkListPagerView != null){
                mMarkListPagerView.showMyAndScrollToPos(pos,mMyMarkList);
            }
        }
    }

    public void setObserver(Observer observer) {
        this.mObserver = observer;
    }

    /**
     * Steps back from the view's current teacher index through itemClickMy, which seeks to offset,
     * replays and hides the list; the view must be set.
     */
    public void onMarkForwardClick() {
        // 获取位置
        int pos = mMarkListPagerView.getTeacherPos();
        // 不是第一个
        if (pos > 0) {
            // The index must lie inside the list; with 5 marks and pos 3 this opens mark 2, and
            // pos 0 does nothing.
            if (mTeacherMarkList.size() > pos) {
                itemClickMy(mTeacherMarkList.get(pos - 1), pos - 1);
            }
        }
    }

    /**
     * Steps forward from the view's current teacher index; -1 with nothing selected opens mark 0,
     * and the last index does nothing.
     */
    public void onMarkNextClick() {
        int pos = mMarkListPagerView.getTeacherPos();
        // 不是最后一个
        if (pos != mTeacherMarkList.size() - 1) {
            // With 4 marks, pos 1 opens mark 2 and pos 3 is stopped by the check above.
            if (mTeacherMarkList.size() > pos && pos >= -1) {
                itemClickMy(mTeacherMarkList.get(pos + 1), pos + 1);
            }
        }
    }

    /**
     * 提示下一个标记点
     *
     * @param entity
     * @param progress
     */
    @Override
    public void onShowNextTips(MarkItemEntityV2 entity, int progress, int pos) {
        // Suppressed during wheel play, like the completion tip.
        if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
            KnowledgeMarkLogUtil.log(mLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "onShowNextTips>>>和诊断二期弹窗互斥，开启了连播并且没有中断不显示之前提示");
            return;
        }
        LiveMainHandler.post(() -> {
            String completeText = YwMarkUtils.getCompleteText(entity.getLabel(), entity.getTitle(), mShowLabel);
            // A next button is offered only when a teacher mark follows pos; otherwise the plain
            // tip is shown.
            if (mTeacherMarkList.size() > 0 && pos < mTeacherMarkList.size() - 1) {
                showNextTips(completeText, progress, pos);
            } else {
                showHideNextTips(completeText, progress);
            }
        });
    }

    /**
     * Shows the tip with a next button and sets a fresh callback on each call, bound to this pos.
     */
    private void showNextTips(String text, float progress, int pos) {
        initCompleteTipsView();
        if (completeTipsView != null && !TextUtils.isEmpty(text)) {
            completeTipsView.setText(text);
            completeTipsView.setShowNextButton(true);
            completeTipsView.updateProgress(progress * 100);
            completeTipsView.setVisibility(View.VISIBLE);
            completeTipsView.removeCallbacks(dismissRunnable);
            // Cancelling the earlier hide first keeps an older show from hiding this tip early; it
            // hides 5000 ms after the latest show.
            completeTipsView.postDelayed(dismissRunnable, 5000);
            completeTipsView.setCallBack(new YwCompleteTipView.CallBack() {
                @Override
                public void onClickNextOne() {
                    List<MarkItemEntityV2> list;
                    // Uses the same fallback as the list view: knowledge marks when there are no
                    // teacher marks.
                    if (mTeacherMarkList.size() == 0) {
                        list = mKnowLedgeMarkList;
                    } else {
                        list = mTeacherMarkList;
                    }
                    if (list != null) {
                        if (list.size() > pos + 1) {
                            MarkItemEntityV2 entity = list.get(pos + 1);
                            // Goes through itemClickTeacher, so the lock check, seek and a new
                            // start tip all apply to the next mark.
                            itemClickTeacher(entity, pos + 1);
                            BackMarkLog.clickNextOne(mLogger);
                            String knowledgePoints = "";
                            StringBuilder markPoint = new StringBuilder();
                            if (entity.getModels() != null) {
                                for (int i = 0; i < entity.getModels().size(); i++) {
                                    MarkItemEntityV2.KnowledgePoint kp = (MarkItemEntityV2.KnowledgePoint) entity.getModels().get(i);
                                    if (kp != null && !TextUtils.isEmpty(kp.getId())) {
                                        markPoint.append("," + kp.getId());
                                    }
                                }
                                if (markPoint.length() > 0) {
                                    knowledgePoints = markPoint.substring(1);
                                }
                            }
                            // Logged as "click_next" to tell it apart from a direct card tap.
                            MarkLog.clickMarkPoint(mLogger, mExtraParamMap.get("pageFrom"), entity.getId(), knowledgePoints,
                                    "click_next", mExtraParamMap.get("fromSubType"), mExtraParamMap.get("entryType"));
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示时间碎片化提示的view
     *
     * @param text
     */
    private void showHideNextTips(String text, float progress) {
        // Same display and auto-hide as showNextTips, but without a next button or callback.
        initCompleteTipsView();
        if (completeTipsView != null && !TextUtils.isEmpty(text)) {
            completeTipsView.setText(text);
            completeTipsView.setShowNextButton(false);
            completeTipsView.updateProgress(progress * 100);
            completeTipsView.setVisibility(View.VISIBLE);
            completeTipsView.removeCallbacks(dismissRunnable);
            completeTipsView.postDelayed(dismissRunnable, 5000);
        }
    }

    /**
     * Turning this off lets item clicks seek past the locked progress.
     */
    public void setUseLockSeekBar(boolean useLockSeekBar) {
        isUseLockSeekBar = useLockSeekBar;
    }

    /**
     * Must be set before list, click or report paths run, since they read this map without a null
     * check.
     */
    public void setExtraParamMap(HashMap<String, String> extraParamMap) {
        this.mExtraParamMap = extraParamMap;
    }

}
