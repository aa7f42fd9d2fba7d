/*
 * Connects live-class signals to the H5 overlay manager. Notice and topic messages both flow into
 * handleIRC, which uses the pub flag and the tracked interaction id to decide whether to open or
 * close a page, logs the decision through NewSnoLog, and forwards the JSON to
 * NewLiveCommonH5Manager. The manager is created once on live init and also registered in
 * ProxUtil, so other code in the same context can reach it. EventBus is registered in onCreate and
 * unregistered in onDestroy. In between, events from the H5 pages update gold, send popup logs and
 * clear the vertical-page flag. A mode change closes every page and forgets the current
 * interaction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5LogEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveCommonH5Driver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Stays null until onLiveInited, so every use below checks for null first.
     */
    private NewCommonH5ManagerAction commonH5Manager; //弹层的管理类
    /**
     * Id of the interaction being shown. Any notice sets it, and so does a topic that passes the
     * checks in handleIRC. A close or a mode change resets it to null, and it is used to drop
     * topic signals that repeat.
     */
    private String mInteractId;

    public NewLiveCommonH5Driver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Sends LCH5Log output for this module to a file logger; LCH5Log.release in onDestroy ends
        // it.
        LCH5Log.setLogToFile(new LogToFile(context, "LiveCommonH5"));
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // The manager is built on live init rather than in the constructor, so signals that arrive
        // earlier are dropped by the null checks.
        initCommonH5Manager();
    }

    private void initCommonH5Manager() {
        // The null check keeps the first manager if live init fires again, so open pagers are not
        // orphaned in a second map.
        if (commonH5Manager == null) {
            commonH5Manager = new NewLiveCommonH5Manager(mContext, liveViewAction, mGetInfo, false);
            // Registered under the interface class as key, so a ProxUtil lookup by
            // NewCommonH5ManagerAction in this context returns this same instance.
            ProxUtil.getProxUtil().put(mContext, NewCommonH5ManagerAction.class, commonH5Manager);
        }
    }

    /**
     * Adds a row of three buttons, 300 px from the left, that push fixed JSON payloads straight
     * into the manager. They bypass handleIRC, so no interaction-id checks or receive/close logs
     * apply.
     */
    private void test() {
        // Looks the manager up through ProxUtil, so nothing is added if initCommonH5Manager has
        // not run yet.
        NewCommonH5ManagerAction h5Manager = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
        if (h5Manager == null) {
            return;
        }
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 300;
        linearLayout.setLayoutParams(layoutParams);
        Button button = new Button(mContext);
        button.setText("功能一");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This payload has pub true and no orientationType, so it goes to the overlay path
                // keyed by this h5Url.
                String msg = "{\"extraUrlArgs\":{\"courseTitle\":\"【测试】示例-测试-测试-课程-2021-0629-1012\"},\"forceClose\":true,\"h5Type\":12,\"h5Url\":\"" + AppHostInfo.getHostXueyanWeb() + "/classroom-consolidation-h5\\/index.html\",\"interactId\":\"1253062493760218327\",\"pub\":true,\"ratio\":1}";
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    h5Manager.sentDataToLoad(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button);

        Button button2 = new Button(mContext);
        button2.setText("功能二");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This object has only interactId, hasLoadComplete and h5Url, so the manager keys
                // the pager by that URL and optInt gives orientationType 0.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("interactId", "test");
                    jsonObject.put("hasLoadComplete", false);
                    jsonObject.put("h5Url", "https://static.example/index.html");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                h5Manager.sentDataToLoad(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button2);

        Button button3 = new Button(mContext);
        button3.setText("功能一收起");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same URL as the first button but with pub false, sent to sentDataToClose, so it
                // removes the pager the first button opened.
                String msg = "{\"extraUrlArgs\":{\"courseTitle\":\"【测试】示例-测试-测试-课程-2021-0629-1012\"},\"forceClose\":true,\"h5Type\":12,\"h5Url\":\"" + AppHostInfo.getHostXueyanWeb() + "/classroom-consolidation-h5\\/index.html\",\"interactId\":\"1253062493760218327\",\"pub\":false,\"ratio\":1}";
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    h5Manager.sentDataToClose(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button3);
        liveViewAction.addView(linearLayout);
    }

    /**
     * The source, cdid and type arguments are not read. Every notice delivered is handled as an H5
     * interaction signal and always overwrites mInteractId.
     */
    @Override
    public void onNotice(String source, String cdid, JSONObject jsonObject, int type) {
        handleIRC(true, jsonObject);
    }


    /**
     * Topic snapshots carry the interaction under a key that depends on training mode. If that key
     * is absent, this topic has no H5 interaction and nothing changes.
     */
    @Override
    public void onTopic(LiveTopic topic, JSONObject jsonObject, boolean isFirstSyncTopic) {
        String csname = isInTraningMode() ? "h5_interact_new_f" : "h5_interact_new";
        JSONObject object = jsonObject.optJSONObject(csname);
        if (object == null) {
            return;
        }
        handleIRC(false, object);
    }

    /**
     * Example: a notice with pub true and id A sets mInteractId to A and loads. A later topic with
     * pub true and id A is dropped as a repeat. A topic with pub false and id A closes and clears
     * the id. A further pub false topic is then ignored because nothing is tracked.
     */
    private void handleIRC(final boolean isNotice, final JSONObject jsonObject) {
        LCH5Log.log("handleIRC isNotice:" + isNotice + "-" + jsonObject);
        boolean isPub = jsonObject.optBoolean("pub", false);
        if (isNotice) {
            mInteractId = jsonObject.optString("interactId");
        } else {
            String interactId = jsonObject.optString("interactId");
            if (isPub) {
                // A topic repeating the interaction already open is skipped, so a page is not
                // reloaded on every topic sync.
                if (mInteractId != null && mInteractId.equals(interactId)) {
                    return;
                }
            } else {
                // A close from a topic is acted on only when some interaction is tracked, so stale
                // pub false snapshots do nothing.
                if (mInteractId == null) {
                    return;
                }
            }
            mInteractId = interactId;
        }
        if (isPub) {
            receiveLog(isNotice, jsonObject);
            if (commonH5Manager != null) {
                commonH5Manager.sentDataToLoad(jsonObject);
            }
        } else {
            endLog(jsonObject);
            if (commonH5Manager != null) {
                commonH5Manager.sentDataToClose(jsonObject);
            }
            // Cleared after closing, so a later pub true topic with the same id is treated as new
            // and opens again.
            mInteractId = null;
        }
    }

    /**
     * The manager drops all its pagers, and the id is cleared so the next pub true signal is not
     * mistaken for a repeat.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean fromInit) {
        super.onModeChange(oldMode, mode, fromInit);
        if (commonH5Manager != null) {
            commonH5Manager.onModeChange();
        }
        mInteractId = null;
    }

    /**
     * optString gives "" and optInt gives 0 for missing keys, so the log is still sent with empty
     * fields.
     */
    private void receiveLog(boolean isNotice, JSONObject data) {
        String interactId = data.optString("interactId");
        int h5Type = data.optInt("h5Type");
        String h5Url = data.optString("h5Url");
        String operationId = data.optString("operationId");
        String signalType = isNotice ? "notice" : "topic";
        NewSnoLog.sno10(getLiveAndBackDebug(), interactId, signalType, h5Type, h5Url, operationId);
    }

    private void endLog(JSONObject data) {
        String interactId = data.optString("interactId");
        int h5Type = data.optInt("h5Type");
        String h5Url = data.optString("h5Url");
        String operationId = data.optString("operationId");
        // forceClose counts as true when the payload omits it.
        boolean forceClose = data.optBoolean("forceClose", true);
        NewSnoLog.sno12(getLiveAndBackDebug(), interactId, h5Type, h5Url, forceClose, operationId);
    }

    @Override
    public void onCreate(HashMap<String, Object> bundle) {
        super.onCreate(bundle);
        // Needed for the three @Subscribe methods below, which EventBus delivers on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (commonH5Manager != null) {
            // Pages are destroyed before the EventBus unregister and the logger release, so
            // close-time events and logs still have receivers.
            commonH5Manager.closeAllCommonH5Pager();
        }
        EventBus.getDefault().unregister(this);
        LCH5Log.release();
        super.onDestroy();
    }

    /**
     * Events with zero or negative gold are ignored; only a positive amount is passed to
     * AchievementStateManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goldUpdate(ExamH5GoldUpdateEvent event) {
        if (event == null) {
            return;
        }
        int gold = event.getGold();
        if (gold <= 0) {
            return;
        }
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(gold);
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    /**
     * The interaction id comes from this driver's current mInteractId, not from the event, so it
     * is null if the interaction was already closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendLog(ExamH5LogEvent event) {
        if (event != null && event.isSendLog()) {
            NewSnoLog.sno11(getLiveAndBackDebug(), mInteractId, event.getH5Type()
                    , event.getH5Url(), event.getCurrentUrl(), event.isSuccess());
        }
    }

    /**
     * Resets the manager's vertical flag when the vertical page reports closing, so the next
     * vertical load is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5CloseEvent(ExamH5CloseEvent event) {
        if (event == null) {
            return;
        }
        if (commonH5Manager != null) {
            commonH5Manager.setVerticalCloseStatus();
        }
    }

    /**
     * Asks only for notice type 172; onNotice itself does no type check.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{172};
    }
}
