/*
 * Runs the live-room danmaku (scrolling comment) plugin: it reads the module config, builds a
 * DanmuView, and feeds it comment entities built from bus events and from room messages. The
 * constructor reads the switch and decoration strings, parses the per-key resource configs into
 * danmuConfigs and danmuOtherConf, creates the view, and queues downloads for resource files not
 * yet on disk. Two inputs reach the view: "common_danmu" bus events go through onChanged, and room
 * messages go through onMessage. Both paths turn the data into a DanmakuEntity and call
 * DanmuView.addDanmu. Shared flags gate these paths: isQue is toggled by the question_control
 * observer, and isInterceptBarrage is set in register and updated on the dynamic-end event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.driver;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuOtherConf;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LimitTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observes its own "common_danmu" channel directly through onChanged, and keeps two more observers
 * as fields for the question and dynamic-end channels.
 */
public class DanmakuDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Created in the constructor, and created again on demand by any handler that finds it null.
     */
    DanmuView danmakuView;
    /**
     * Kept as a field so onDestroy can unregister the same instance that createDanmuView
     * registered.
     */
    private QusControl qusControl;
    /**
     * Filled by parseConfigJson, passed to every DanmuView created, and walked by
     * checkAndDownloadFile to find missing files.
     */
    private List<DanmuConfig> danmuConfigs;
    File alldir ;
    /**
     * Stays null when the config has no "otherConf" entry that parses as a JSON object, and is
     * then passed to the view as null.
     */
    private DanmuOtherConf danmuOtherConf;

    /**
     * True from a question_public event until a question_close event; while true, add_danmu events
     * and 10117/10118 messages are dropped before any parsing.
     */
    private boolean isQue = false;

    /**
     * True only when the config value for "switchOn" is exactly "1".
     */
    private boolean switchOn; //开关
    /**
     * Target of the JSON post in sendMessageCallManyPeople; the post is made only when switchOn is
     * true and this is non-empty.
     */
    private String sendMessageCall;
    /**
     * Set to true on each dynamic_notice that gets past the intercept check; nothing shown here
     * sets it back to false.
     */
    private boolean isManyPeopleVideo;

    // 特效弹幕
    private boolean barrageSwitchOn;
    /**
     * These four strings are read only when barrageSwitchOn is true, otherwise they stay null;
     * getManyPeopleBarrage copies them into each entity it builds.
     */
    private String barrageHead;
    private String barrageTailDecoration;
    private String selfBarrageDecoration;
    private String othersBarrageDecoration;
    /**
     * Set to true in register, so dynamic_notice messages are dropped until the dynamic-end event
     * arrives; after that it stays true only when switchOn is false.
     */
    private boolean isInterceptBarrage = false;

    /**
     * The order matters: the list must exist before parseConfigJson adds to it, and parsing must
     * finish before createDanmuView, which passes danmuOtherConf by reference at that moment.
     */
    public DanmakuDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        register(true);
        danmuConfigs = new ArrayList<>();
        parseConfigJson();
        createDanmuView();
        checkAndDownloadFile();
    }


    @Override
    public void onChanged(PluginEventData pluginEvent) {
        // Any operation other than these four is ignored.
        switch (pluginEvent.getOperation()){
            case "add_danmu":
                if (isQue) {
                    return;
                }
                // isLive is forwarded to the view as its own argument, while the entity itself is
                // always marked live by receiveDanmakuEntity.
                boolean isLive = pluginEvent.getBoolean("isLive");
                DanmakuEntity danmakuInfo = receiveDanmakuEntity(pluginEvent);
                if (danmakuView == null) {
                    createDanmuView();
                }
                danmakuView.addDanmu(danmakuInfo, isLive);
                break;

            case "pause_danmu":
                if (danmakuView != null) {
                    danmakuView.onPause();
                }
                break;

            case "clear_danmu":
                if (danmakuView != null) {
                    danmakuView.clearDanmu();
                }
                break;

            case "resume_danmu":
                if (danmakuView != null) {
                    danmakuView.onResume();
                }
                break;
        }
    }

    /**
     * Maps event fields onto a new entity, using empty strings and zeros as defaults, and
     * classifies the message as own or other. It is the bus-side counterpart of createDanmuInfo;
     * it reads the name from "name" rather than "stuName" and can attach a rights label.
     */
    private DanmakuEntity  receiveDanmakuEntity(PluginEventData pluginEvent) {
        DanmakuEntity danmakuInfo = new DanmakuEntity();
        danmakuInfo.setLive(true);
        danmakuInfo.setImgPath(pluginEvent.optString("imgPath", ""));
        danmakuInfo.setName(pluginEvent.optString("name", ""));
        danmakuInfo.setMessage(pluginEvent.optString("message", ""));
        // stuId is read as an int and turned into a string so it can be compared with the current
        // user's id string below.
        danmakuInfo.setStuId(String.valueOf(pluginEvent.optInt("stuId", 0)));
        // 补丁，定义教师弹幕stuName为null 且stuId为0
        if (pluginEvent.optInt("stuId", 0) == 0 && TextUtils.isEmpty(pluginEvent.optString("stuName", ""))) {
            danmakuInfo.setName("老师");
        }

        // Only decides between type 1 and type 2 once the message is already known to be the
        // user's own.
        boolean isMine = pluginEvent.optBoolean("isMine", false);
        // A message counts as own when its stuId matches the logged-in user or barrageType is 1;
        // an absent barrageType defaults to 2. Example: stuId 42 for another user, barrageType 1
        // and isMine false gives mine=true with type 2; barrageType 2 gives mine=false with type
        // 0.
        if (danmakuInfo.getStuId().equals(mLiveRoomProvider.getDataStorage().getUserInfo().getId()) || pluginEvent.optInt("barrageType", 2) == 1) {
            danmakuInfo.setMine(true);
            if (isMine) {
                danmakuInfo.setDanmuType(1);
            } else {
                danmakuInfo.setDanmuType(2);
            }
        } else{
            danmakuInfo.setMine(false);
            danmakuInfo.setDanmuType(0);
        }

        danmakuInfo.setIconNum(pluginEvent.optInt("iconNum", 0));
        danmakuInfo.setIconId(pluginEvent.optInt("iconId", 0));
        danmakuInfo.setTitleId(pluginEvent.optInt("titleId", 0));
        danmakuInfo.setPendantId(pluginEvent.optInt("pendantId", 0));
        danmakuInfo.setBarrageTimeStamp(pluginEvent.optInt("barrageTimeStamp", 0));

        // A label drawable is attached only for a positive count; zero, negative or absent leaves
        // the entity without one.
        int continueRights = pluginEvent.optInt("continueRights", 0);
        if(continueRights > 0 ){
            danmakuInfo.setTitleDraw(AchieveLabelUtil.getRightLabel(mLiveRoomProvider.getWeakRefContext().get(),continueRights));
        }
        return danmakuInfo;
    }

    /**
     * Handles the dynamic-end event. It lifts the dynamic_notice intercept when switchOn is true
     * and, in that case, posts the entry message if a URL is configured.
     */
    private Observer<PluginEventData> enterDynamicEnd = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if (pluginEventData == null || TextUtils.isEmpty(pluginEventData.getOperation())) {
                return;
            }
            if(pluginEventData.getOperation().equals("key_enter_dynamic_end_barrage")){
                isInterceptBarrage = !switchOn;
                if (switchOn && !TextUtils.isEmpty(sendMessageCall)) {
                    sendMessageCallManyPeople();
                }
            }
        }
    };

    /**
     * Each top-level key of the module JSON becomes one config entry. The "otherConf" key supplies
     * discardInterval, and every other key whose value parses as an object becomes a DanmuConfig
     * with optInt/optString defaults for absent fields. If the top-level string is malformed, the
     * outer catch logs it and leaves the list as parsed so far.
     */
    private void parseConfigJson() {
        if (!TextUtils.isEmpty(mInitModuleJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    // Each config value is itself a JSON string, not a nested object. A value
                    // that is not a JSON object, such as a plain flag, is skipped.
                    JSONObject itemObj;
                    try {
                        itemObj = new JSONObject(jsonObject.optString(key));
                    } catch (JSONException e) {
                        continue;
                    }
                    if (key.equals("otherConf")) {
                        danmuOtherConf = new DanmuOtherConf();
                        danmuOtherConf.setDiscardInterval(itemObj.optInt("discardInterval"));
                    } else {
                        DanmuConfig danmuConfig = new DanmuConfig();
                        danmuConfig.setId(itemObj.optInt("id"));
                        danmuConfig.setPicTypeId(itemObj.optInt("picTypeId"));
                        danmuConfig.setUrl(itemObj.optString("url"));
                        danmuConfig.setMd5(itemObj.optString("md5"));
                        danmuConfigs.add(danmuConfig);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every call adds a new view at the "all" region on the layer named by danmu_view, positions
     * it, and registers both bus observers again. qusControl is replaced by a new instance on each
     * call.
     */
    private void createDanmuView() {
        danmakuView = new DanmuView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, danmuConfigs, danmuOtherConf);
        LiveViewRegion all = new LiveViewRegion("all");
        // The layer comes from the plugin's view-level config under the "danmu_view" key.
        String danmu_view = getPluginConfData().getViewLevel("danmu_view");
        mLiveRoomProvider.addView(this, danmakuView, danmu_view, all);
        setLayoutPosition();
        // Routes "common_danmu" events to this driver's onChanged.
        PluginEventBus.register(this, "common_danmu", this);
        PluginEventBus.register(this, "question_control", qusControl = new QusControl());
    }

    /**
     * Posts a sample event with placeholder name, image and zeroed icon fields on the
     * "common_danmu" channel.
     */
    private void addTestDemo() {
        PluginEventData danmuEntity =  PluginEventData.obtainData(DanmakuDriver.class,"common_danmu");
        danmuEntity.putString("imgPath", "xxxx");
        danmuEntity.putString("name", "xxxx");
        danmuEntity.putInt("iconNum",0);
        danmuEntity.putInt("iconId",0);
        danmuEntity.putInt("titleId",0);
        PluginEventBus.onEvent("common_danmu", danmuEntity);
    }

    /**
     * Runs only once the view has a parent. It aligns the view's top margin with the top of the
     * "ppt" anchor rect; for example, a rect top of 120 gives topMargin 120. The cast requires the
     * view to sit in a ConstraintLayout.
     */
    private void setLayoutPosition() {
        if (danmakuView != null && danmakuView.getParent() != null) {
            Rect ppt = mLiveRoomProvider.getAnchorPointViewRect("ppt");
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) danmakuView.getLayoutParams();
            layoutParams.topMargin = ppt.top;
            danmakuView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A file counts as present when a file exists at the md5-derived path. Each config without one
     * becomes a task, and all tasks go in one batch; for example, with three configs of which one
     * is on disk, two tasks are queued. The callbacks do nothing, so the result is not tracked
     * here.
     */
    private void checkAndDownloadFile() {
        if (danmuConfigs != null && danmuConfigs.size() > 0) {
            long ts = System.currentTimeMillis();
            // The current millisecond time is appended to each url, so every run requests a
            // different url string.
            String timeQuery = "?ts=" + ts;
            ArrayList<TaskEntity> needDown = new ArrayList<TaskEntity>();
            for (DanmuConfig danmuConfig : danmuConfigs) {
                File file = new File(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                if (!file.exists()) {
                    TaskEntity entity = new TaskEntity();
                    entity.setFileMd5(danmuConfig.getMd5());
                    entity.setFileUrl(danmuConfig.getUrl() + timeQuery);
                    entity.setDstPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                    entity.setFileLen(1);
                    needDown.add(entity);
                }
            }
            if (needDown.size() > 0) {
                DownloadHelper.getInstance(mLiveRoomProvider.getWeakRefContext().get()).downloadBatchNow(0, needDown, new DownloadHelper.Observer() {
                    @Override
                    public void onPercent(int downType, long curlen, long length) {

                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }

    /**
     * Handles 10118 messages. It drops any message whose stuId equals the current user's id, so
     * only other users' comments reach the view, with isprofessor false.
     */
    private void addDanmu(JSONObject jsonObject, boolean isTeacher) {
        DanmakuEntity danmakuInfo = createDanmuInfo(jsonObject, isTeacher);
        if (danmakuInfo.getStuId().equals(mLiveRoomProvider.getDataStorage().getUserInfo().getId())) {
            return;
        }
        danmakuView.addDanmu(danmakuInfo, true);
    }

    /**
     * Builds an entity the same way as receiveDanmakuEntity, but reads the name from "stuName",
     * takes isprofessor to choose type 1 or 2 for own messages, and attaches no rights label.
     * 10117 passes true and 10118 passes false.
     */
    private DanmakuEntity createDanmuInfo(JSONObject jsonObject, boolean isprofessor) {
        DanmakuEntity danmakuInfo = new DanmakuEntity();
        danmakuInfo.setLive(true);
        danmakuInfo.setImgPath(jsonObject.optString("imgPath"));
        danmakuInfo.setName(jsonObject.optString("stuName"));
        danmakuInfo.setMessage(jsonObject.optString("message"));
        danmakuInfo.setStuId(String.valueOf(jsonObject.optInt("stuId", 0)));
        // 补丁，定义教师弹幕stuName为null 且stuId为0
        if (jsonObject.optInt("stuId", 0) == 0 && TextUtils.isEmpty(jsonObject.optString("stuName"))) {
            danmakuInfo.setName("老师");
        }

        if (danmakuInfo.getStuId().equals(mLiveRoomProvider.getDataStorage().getUserInfo().getId()) || jsonObject.optInt("barrageType", 2) == 1) {
            danmakuInfo.setMine(true);
            if (isprofessor) {
                danmakuInfo.setDanmuType(1);
            } else {
                danmakuInfo.setDanmuType(2);
            }
        } else{
            danmakuInfo.setMine(false);
            danmakuInfo.setDanmuType(0);

        }

        danmakuInfo.setIconNum(jsonObject.optInt("iconNum", 0));
        danmakuInfo.setIconId(jsonObject.optInt("iconId", 0));
        danmakuInfo.setTitleId(jsonObject.optInt("titleId", 0));
        danmakuInfo.setPendantId(jsonObject.optInt("pendantId", 0));
        danmakuInfo.setBarrageTimeStamp(jsonObject.optInt("barrageTimeStamp", 0));
        return danmakuInfo;
    }

    /**
     * The view is paused together with the host lifecycle, and resumed in onLifecycleResume below.
     */
    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (danmakuView != null) {
            danmakuView.onPause();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (danmakuView != null) {
            danmakuView.onResume();
        }
    }

    /**
     * The order is: unregister bus observers first, so no event reaches the view after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        // This releases the "common_danmu", "question_control" and "key_enter_dynamic_end_barrage"
        // observers before the view is torn down.
        PluginEventBus.unregister("common_danmu", this);
        if (qusControl != null) {
            PluginEventBus.unregister("question_control", qusControl);
        }
        unRegister();
        if (danmakuView != null) {
            danmakuView.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String msg) {
        // A parse error in any branch is caught and printed, and that message is then skipped.
        switch (ircTypeKey) {
            case "10117":
                try {
                    // A return here leaves onMessage entirely, not just the switch.
                    if (isQue) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(msg);
                    if (danmakuView == null) {
                        createDanmuView();
                    }
                    // 10117 messages go straight to the view with type 1 for own entries, without
                    // the own-message filter that 10118 uses.
                    danmakuView.addDanmu(createDanmuInfo(jsonObject, true), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "10118":
                try {
                    if (isQue) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(msg);
                    if (danmakuView == null) {
                        createDanmuView();
                    }
                    addDanmu(jsonObject, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "mode":
                // A mode change moves the view to the new "ppt" anchor position.
                setLayoutPosition();
                break;
            case "dynamic_notice":
                // Dropped from construction until the dynamic-end event, and permanently when
                // switchOn is false.
                if (isInterceptBarrage) {
                    return;
                }
                isManyPeopleVideo = true;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (danmakuView == null) {
                        createDanmuView();
                    }
                    // The view is told it is in many-people mode before each entity is added.
                    danmakuView.setManyPeopleVideo(isManyPeopleVideo);
                    danmakuView.addDanmu(getManyPeopleBarrage(jsonObject), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default: break;
        }
    }

    /**
     * Toggles isQue for question events. A public question also clears the comments already on
     * screen, and other operations are ignored.
     */
    private class QusControl implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("question_close".equals(pluginEventData.getOperation())) {
                isQue = false;
            } else if ("question_public".equals(pluginEventData.getOperation())) {
                isQue = true;
                if (danmakuView != null) {
                    danmakuView.clearDanmu();
                }
            }
        }

    }

    /**
     * With false it does nothing. With true it resets isInterceptBarrage, reads the switches and
     * the URL, and subscribes enterDynamicEnd; only this path subscribes it, and unRegister
     * removes it.
     */
    private void register(boolean isRegister) {
        if (isRegister) {
            isInterceptBarrage = true;
            switchOn = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "switchOn").equals("1");
            sendMessageCall = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "sendMessageCall");

            barrageSwitchOn = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "barrageSwitchOn").equals("1");
            if (barrageSwitchOn) {
                barrageHead = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "barrageHead");
                barrageTailDecoration = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "barrageTailDecoration");
                selfBarrageDecoration = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "selfBarrageDecoration");
                othersBarrageDecoration = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "othersBarrageDecoration");
            }
            PluginEventBus.register(this, "key_enter_dynamic_end_barrage", enterDynamicEnd);
        }


    }

    private void unRegister() {
        PluginEventBus.unregister("key_enter_dynamic_end_barrage", enterDynamicEnd);
    }

    /**
     * Builds an entity from msg.msgContent. If msgContent is absent or any step throws, the
     * exception is printed and the partly filled entity is still returned and added by the caller.
     */
    private DanmakuEntity getManyPeopleBarrage(JSONObject jsonObject) {
        DanmakuEntity danmakuInfo = new DanmakuEntity();

        try {
            JSONObject msgContent = jsonObject.getJSONObject("msgContent");
            String from_limited = msgContent.optString("from");
            // The sender name is passed through LimitTextUtils with a limit of 10 before it is
            // used as both the name and the message prefix.
            from_limited = LimitTextUtils.limitTextLen(from_limited, 10);
            String content = msgContent.optString("content");
            String user_avatar = msgContent.optString("user_avatar");
            int user_id = msgContent.optInt("user_id");
            //"我"字
            String detailsNotice;
            // The int user_id is widened and compared with the long own uid. A match prefixes the
            // content with the fixed first-person character; otherwise the shortened sender name
            // is used. Example: from "Alice", content " joined" from another user gives "Alice
            // joined".
            if(Util.getMyUidLong() == user_id){
                detailsNotice = "我" + content;
            }else{
                detailsNotice = from_limited + content;
            }

            danmakuInfo.setLive(true);
            danmakuInfo.setImgPath(user_avatar);
            danmakuInfo.setName(from_limited);
            danmakuInfo.setMessage(detailsNotice);
            danmakuInfo.setStuId(String.valueOf(user_id));

            if(Util.getMyUidLong() == user_id){
                danmakuInfo.setMine(true);
            }else{
                danmakuInfo.setMine(false);
            }

            // The time of arrival is used here, not a time taken from the message.
            danmakuInfo.setBarrageTimeStamp(System.currentTimeMillis());
            // Entities get the effect fields only when the effect switch was "1" at construction.
            if (barrageSwitchOn) {
                danmakuInfo.setBarrageSwitchOn(true);
                danmakuInfo.setBarrageHead(barrageHead);
                danmakuInfo.setBarrageTailDecoration(barrageTailDecoration);
                danmakuInfo.setSelfBarrageDecoration(selfBarrageDecoration);
                danmakuInfo.setOthersBarrageDecoration(othersBarrageDecoration);
            }

            // Logs a "zbj_bulletchat" show event only for the user's own notices.
            if(Util.getMyUidLong() == user_id){
                new DynamicLog(mLiveRoomProvider.getDLLogger(), mLiveRoomProvider.getDataStorage()).show("zbj_bulletchat");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakuInfo;
    }


    //发送post请求
    private void sendMessageCallManyPeople() {
        // Returns silently when the provider or its HTTP or data storage is missing, so no post is
        // attempted.
        if (mLiveRoomProvider == null || mLiveRoomProvider.getHttpManager() == null || mLiveRoomProvider.getDataStorage() == null) {
            return;
        }
        MsgPushEntity msgPushEntity = new MsgPushEntity();
        msgPushEntity.setBehaviorType(9);
        String from_limited = "";
        // A logged-in app user sends the name from LiveAppUserInfo; otherwise the room's stored
        // nickname is used.
        if(AppBll.getAppBillInstance().isAlreadyLogin()){
            from_limited = LiveAppUserInfo.getInstance().getName();
        }else{
            from_limited = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
        }

        msgPushEntity.setFromNickname(from_limited);
        // The psim value is concatenated with an empty string to turn it into the string the
        // entity expects.
        msgPushEntity.setFromPsid(mLiveRoomProvider.getDataStorage().getUserInfo().getPsim() + "");
        msgPushEntity.setFromIrcId(mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcNick());
        msgPushEntity.setLiveId(mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        msgPushEntity.setIrcRooms(mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRoomsJson());
        msgPushEntity.setTimestamp(System.currentTimeMillis());
        msgPushEntity.setExt("特效一期弹幕");
        msgPushEntity.setContent("进入直播间");
        // The callbacks only defer to the base class, so neither success nor failure changes this
        // driver's state.
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMessageCall, msgPushEntity, new HttpCallBack(false) {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) { }
        });

    }


}
