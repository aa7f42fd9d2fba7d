/*
 * Keeps a map from URL to the landscape H5 pagers built by the factory, plus a flag-guarded path
 * for one vertical H5 page that runs in its own activity. Open and close payloads are routed by
 * orientationType, with 1 meaning vertical. The manager registers on EventBus in its constructor
 * and unregisters in closeAllCommonH5Pager, and its subscribers handle gold, log and close events
 * for the vertical page. A close is done by h5Url, or by interactId when the URL is empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5LogEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.NewExamVerticalActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.SnoLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版公共H5管理类
 */
public class NewLiveCommonH5Manager implements NewCommonH5ManagerAction {

    private Context context;
    private ILiveRoomProvider mILiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Keyed by h5Url, so loading a URL that is already present reloads that pager instead of
     * creating a second one.
     */
    private ConcurrentHashMap<String, NewCommonH5Pager> hashMap = new ConcurrentHashMap<>();
    private boolean isPlayBack;
    private DLLoggerToDebug dlLoggerToDebug;
    //竖屏h5是否显示
    private boolean isVerticalH5Show;
    //竖屏h5的interactId
    private String VerticalInteractId;

    /**
     * 默认的构造方法
     */
    private NewLiveCommonH5Manager() {

    }

    public NewLiveCommonH5Manager(ILiveRoomProvider mILiveRoomProvider, BaseLivePluginDriver livePlugin, boolean isPlayBack) {
        // The weak reference is resolved once here and its result is kept in a plain field.
        this.context = mILiveRoomProvider.getWeakRefContext().get();
        this.mILiveRoomProvider = mILiveRoomProvider;
        this.mBaseLivePluginDriver = livePlugin;
        this.isPlayBack = isPlayBack;
        dlLoggerToDebug = new DLLoggerToDebug(mILiveRoomProvider.getDLLogger(), "NewCommonH5");
        // This registration enables the @Subscribe methods below and is undone only in
        // closeAllCommonH5Pager.
        EventBus.getDefault().register(this);
    }
    /**
     * 接收上课数据并加载H5网页
     */
    @Override
    public void sentDataToLoad(JSONObject data) {
        if(data == null || hashMap == null) {
            return;
        }
        // A missing orientationType reads as 0 and takes the landscape path.
        int orientationType = data.optInt("orientationType");
        if (orientationType == 1) {
            loadVerticalCommonH5Pager(data);
        } else {
            loadCommonH5Pager(data);
        }
    }

    /**
     * 接收下课数据并关闭指定网页
     */
    @Override
    public void sentDataToClose(JSONObject data) {
        if(data == null || hashMap == null) {
            return;
        }
        int orientationType = data.optInt("orientationType");
        if (orientationType == 1) {
            closeVerticalCommonH5Pager();
        } else {
            closeCommonH5Pager(data);
        }
    }

    @Override
    public void closeAllCommonH5Pager() {
        if (hashMap != null) {
            Iterator<String> iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                // ConcurrentHashMap iteration does not throw on concurrent change, and each pager
                // is destroyed before the map is cleared.
                hashMap.get(iterator.next()).onDestroy();
            }
            hashMap.clear();
        }
        // After this the manager receives no more EventBus events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ConcurrentHashMap<String, NewCommonH5Pager> getAllCommonH5Pager() {
        // Returns the live map itself, so callers see and affect this manager's state.
        return hashMap;
    }


    @Override
    public NewCommonH5Pager getCommonH5PagerById(String url) {
        // A null or empty URL gives null without a lookup.
        if (!TextUtils.isEmpty(url) && hashMap != null) {
            return hashMap.get(url);
        }
        return null;
    }

    @Override
    public void onModeChange() {
        if (hashMap != null) {
            Iterator<String> iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String k = iterator.next();
                // Each pager is told of the mode change and then dropped from the map; this path
                // skips handlePubFalse, unlike closeCommonH5Pager.
                hashMap.get(k).modeChange();
                hashMap.remove(k);
            }
        }
    }

    /**
     * 加载新的公共网页
     */
    public void loadCommonH5Pager(JSONObject data) {
        String h5Url = data.optString("h5Url");
        if (TextUtils.isEmpty(h5Url)) {
            dlLoggerToDebug.d("当前页面url为空");
            return;
        }
        if (hashMap.containsKey(h5Url)) {
            NewCommonH5Pager commonH5Pager= getCommonH5PagerById(h5Url);
            // The existing pager is reused and keeps the callback it was given when first created.
            commonH5Pager.reLoad();
            dlLoggerToDebug.d("当前页面已存在,重新加载");
            return;
        }

        NewCommonH5Pager nCommonH5Pager = NewCommonH5Factory
                .getCommonH5Pager(context, mILiveRoomProvider, mBaseLivePluginDriver, isPlayBack,data);
        // Lets a pager close itself through the same path as a server close, by wrapping its URL
        // as {"h5Url": url}.
        nCommonH5Pager.setCallBack(new NewCommonH5Pager.CallBack() {

            @Override
            public void callBackClose(String url) {
                JSONObject data = new JSONObject();
                try {
                    data.put("h5Url",url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                closeCommonH5Pager(data);
            }
        });
        hashMap.put(h5Url, nCommonH5Pager);
    }

    private void loadVerticalCommonH5Pager(JSONObject data){
        // Only one vertical page runs at a time, and repeated loads are ignored until
        // sentDataToClose or an ExamH5CloseEvent clears the flag.
        if(isVerticalH5Show == true) {
            return;
        }
        // Defaults to 10000 ms unless the "112" module config supplies h5TimeoutMS; a missing key
        // or invalid config JSON keeps the default.
        int timeoutMs = 10000;
        String configString =  mILiveRoomProvider.getModule("112");
        if (configString != null) {
            try {
                JSONObject json= new JSONObject(configString);
                timeoutMs = Integer.parseInt(json.getString("h5TimeoutMS"));
            } catch (JSONException e) {
            }
        }
        String url = data.optString("h5Url");
        int ratio = data.optInt("ratio");
        String interactId = data.optString("interactId");
        // Kept so that sendLog can tag log entries from the vertical page.
        VerticalInteractId= interactId;
        String operationId = data.optString("operationId");
        Intent intent = new Intent(context, NewExamVerticalActivity.class);
        intent.putExtra("isPlayBack", isPlayBack);
        intent.putExtra("interactId", interactId);
        intent.putExtra("h5Url", url);
        intent.putExtra("ratio", ratio);
        intent.putExtra("operationId", operationId);
        intent.putExtra("h5TimeoutMS",timeoutMs);

//        学生ID
        intent.putExtra("stuId", ""+mILiveRoomProvider.getDataStorage().getUserInfo().getId());
//        学生课程ID
        intent.putExtra("stuCouId", ""+mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
//        班级ID
        intent.putExtra("classId", ""+mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
//        课程ID
        intent.putExtra("courseId", ""+ mILiveRoomProvider.getDataStorage().getCourseInfo().getCourseId());
//      辅导老师ID（班主任）
        intent.putExtra("coachId", ""+mILiveRoomProvider.getDataStorage().getCounselorInfo().getId());
//        课程编号
        intent.putExtra("planId", ""+mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
//        主讲老师

        intent.putExtra("mainTeacherId", ""+mILiveRoomProvider.getDataStorage().getTeacherInfo().getId());


        context.startActivity(intent);
        // The flag is set right after the activity is started and is cleared only by
        // closeVerticalCommonH5Pager or onExamH5CloseEvent.
        isVerticalH5Show = true;
    }

    /**
     * 关闭指定网页
     */
    public void closeCommonH5Pager(JSONObject data) {
        String url = data.optString("h5Url");
        // An empty URL falls back to matching by interactId.
        if (!TextUtils.isEmpty(url)) {
            if (hashMap != null) {
                NewCommonH5Pager nCommonH5Pager = hashMap.get(url);
                if(nCommonH5Pager != null) {
                    // The pager receives the whole close payload before it is removed from the
                    // map.
                    nCommonH5Pager.handlePubFalse(data);
                    hashMap.remove(url);
                }
            }


        } else {
            closeCommonH5ById(data);
        }
    }

    /**
     *根据interactionID关闭网页---作为补充方案
     */
    public void closeCommonH5ById(JSONObject data) {
        String interactIDtemp = data.optString("interactId");
        if(TextUtils.isEmpty(interactIDtemp)) {
            return;
        }

        if (hashMap == null) {
            return;
        }
        Iterator<String> iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()) {
            String k = iterator.next();
            NewCommonH5Pager commonH5Pager = hashMap.get(k);
            // Every pager whose interaction id matches is closed, and the caller's data object is
            // modified each time by writing that pager's h5Url into it.
            if (TextUtils.equals(interactIDtemp, commonH5Pager.getInteractionId())) {
                try {
                    data.put("h5Url", commonH5Pager.getH5Url());
                    closeCommonH5Pager(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void closeVerticalCommonH5Pager(){
        // Asks the vertical page to finish by posting a forceResult event, and clears the flag at
        // once without waiting for a reply.
        ExamH5Event examH5Event = new ExamH5Event();
        examH5Event.setType("forceResult");
        EventBus.getDefault().post(examH5Event);
        isVerticalH5Show = false;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goldUpdate(ExamH5GoldUpdateEvent examH5GoldUpdateEvent){
        if (examH5GoldUpdateEvent == null) {
            return;
        }
        int gold = examH5GoldUpdateEvent.getGold();
        // Zero or negative gold is ignored; gold 5 sends an achievement update carrying 5.
        if (gold <= 0) {
            return;
        }
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(gold);
        AchieveEventBridge.achieveUpdate(getClass(), 112, achievementEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendLog(ExamH5LogEvent examH5LogEvent){
        if (examH5LogEvent == null) {
            return;
        }

        if (examH5LogEvent.isSendLog()) {
            // Uses the interactId from the last vertical load, which is null if no vertical page
            // was ever loaded.
            SnoLog.sno11(mILiveRoomProvider.getDLLogger(), VerticalInteractId, examH5LogEvent.getH5Type(), examH5LogEvent.getH5Url(), examH5LogEvent.getCurrentUrl(), examH5LogEvent.isSuccess());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5CloseEvent(ExamH5CloseEvent examH5CloseEvent){
        if (examH5CloseEvent == null) {
            return;
        }
        // Clearing the flag allows the next vertical load to proceed.
        isVerticalH5Show = false;
    }
}
