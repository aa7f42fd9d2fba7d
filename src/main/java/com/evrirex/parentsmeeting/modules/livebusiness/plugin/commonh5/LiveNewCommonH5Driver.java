/*
 * Routes live-room messages, plugin-bus events and back-button input to a common H5 page manager.
 * Both onMessage and onChanged turn their input into a JSONObject and pass it to
 * createCommonH5Data. That method reads the "pub" flag, adjusts some fields by h5Type, and then
 * asks the manager to load or close a page. The constructor registers on the "commonH5" bus,
 * builds the manager before the dialog helper that wraps it, and adds activity and click
 * callbacks; onDestroy removes those registrations and closes all pages. The back key and the
 * back-button click both go to the dialog helper, whose answer decides whether the event counts as
 * handled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewLiveCommonH5Manager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNewCommonH5Driver extends BaseLivePluginDriver implements Observer<PluginEventData>, LiveActivityCallback, PluginClickListener {

    /**
     * Holds the same provider given to the superclass; the code uses this field and the inherited
     * mLiveRoomProvider interchangeably.
     */
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Created once in the constructor; onUserBackPressed still null-checks it before use.
     */
    private CommonH5DialogBll commonH5DialogBll;
    /**
     * Receives every load and close request; it is set in the constructor, and the "mode" and
     * onChanged paths call it without a null check.
     */
    private NewCommonH5ManagerAction commonH5Manager;


    public LiveNewCommonH5Driver(ILiveRoomProvider mLiveRoomProvider, Bundle requestConfig) {
        super(mLiveRoomProvider, requestConfig);
        this.mILiveRoomProvider = mLiveRoomProvider;
        // Subscribes this driver under the "commonH5" key so onChanged receives bus events;
        // onDestroy must unregister with the same key.
        PluginEventBus.register(this, "commonH5", this);
        initCommonH5Manager();
        // Must run after initCommonH5Manager, because the dialog helper is built with
        // commonH5Manager and would otherwise be handed null.
        initCommonH5DialogBll();
        initListener();
    }

    /**
     * Builds an overlay with three buttons that each feed a fixed JSON payload into
     * createCommonH5Data, exercising both the load path and the close path.
     */
    private void addTest(final Context mContext) {
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        // The view level looked up from plugin config under this key decides where the overlay is
        // layered when it is added.
        String courseWareResult = getPluginConfData().getViewLevel("course_ware_view_result_toast");
        mLiveRoomProvider.addView(this, emptyRelePlugView, courseWareResult, liveViewRegion);



        LinearLayout linearLayout = new LinearLayout(mContext);
        Button button = new Button(mContext);
        button.setText("功能一");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject dataJson = null;
                try {
                    // The literal uses unquoted keys, which org.json parses leniently; "pub" is
                    // true, so it takes the load path. If parsing fails, dataJson stays null and
                    // createCommonH5Data returns at once.
                    dataJson = new JSONObject("{h5Type:5,h5Url:\"https://static.example/fe-h5-page/start-class-anim/index.html\",interactId:\"1104762864935342429\",key:\"137\",operationId:0,pub:true,ratio:1,sendTime:\"1628649594493\",showType:1,type:\"137\",local_sender:\"f_3_1292781_44993_2\",local_init_topic:false}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createCommonH5Data(dataJson);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button);
        Button button1 = new Button(mContext);
        button1.setText("功能二");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject dataJson = new JSONObject();
                try {
                    // Module "35" config is parsed as JSON and optString gives "" when
                    // "feedbackUrl" is absent. A JSONException part-way through still sends the
                    // partly filled dataJson.
                    String module = mILiveRoomProvider.getModule("35");
                    String url = new JSONObject(module).optString("feedbackUrl");
                    dataJson.put("interactId", "feedbackUrl");
                    dataJson.put("h5Url", url);
                    dataJson.put("pub", true);
                    dataJson.put("level", 4000);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createCommonH5Data(dataJson);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button1);
        Button button2 = new Button(mContext);
        button2.setText("功能一收起");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject dataJson = null;
                try {
                    // "pub" is false here, so this payload goes down the close path in
                    // createCommonH5Data.
                    dataJson = new JSONObject("{\"forceClose\":false,\"h5Type\":2,\"h5Url\":\"http:\\/\\/static.example\\/gamePlatform\\/tarot\\/index.html?gameType=1&interactionId=388762815349785903&planId=1327386&gameId=10000\",\"interactId\":\"388762815349785903\",\"operationId\":1,\"pub\":false,\"ratio\":2}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createCommonH5Data(dataJson);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pushes the button row 200 pixels down from the top of the overlay view.
        layoutParams.topMargin = 200;
        emptyRelePlugView.addView(linearLayout, layoutParams);


    }


    private void initCommonH5Manager() {


        commonH5Manager = new NewLiveCommonH5Manager(mILiveRoomProvider, this, false);
    }

    private void initCommonH5DialogBll() {
        // The null guard makes a second call a no-op, so checkShowLightEvaluate runs only when the
        // helper is first created.
        if (commonH5DialogBll == null) {
            commonH5DialogBll = new CommonH5DialogBll(mILiveRoomProvider, commonH5Manager, false);
            commonH5DialogBll.checkShowLightEvaluate();
        }
    }

    private void initListener() {
        mLiveRoomProvider.addActivityCallback(this);
        mLiveRoomProvider.addPluginOnClickListener(this);
    }


    @Override
    public int getPriority() {
        return 1;
    }


    /**
     * Returns the dialog helper's result, or false when there is no helper, so the key or click is
     * reported as not handled by this plugin.
     */
    private boolean onUserBackPressed() {
        if (commonH5DialogBll != null) {
            return commonH5DialogBll.showDialog();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Undoes each registration made in the constructor, using the same bus key.
        PluginEventBus.unregister("commonH5", this);
        mLiveRoomProvider.removeActivityCallback(this);
        mLiveRoomProvider.removePluginOnClickListener(this);
        if (commonH5Manager != null) {
            // Closes every page the manager holds so none remain after the driver is destroyed.
            commonH5Manager.closeAllCommonH5Pager();
        }
    }


    @Override
    public void onMessage(String type, String message) {
        // Logs the raw message before any parsing or mode filtering.
        mDLLoggerToDebug.d("LiveNewCommonH5Driver", message);
        switch (type) {
            case "h5_interact"://编程题
                // "h5_interact" and "h5_interact_new" are skipped in training mode, while the "_f"
                // variants are skipped in class mode, so each pair is gated by the opposite mode.
                if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                try {
                    JSONObject messageJson = new JSONObject(message);
                    // The payload sits under a key equal to the message type. If that key is
                    // missing, optJSONObject returns null and the put below throws, which the
                    // catch block reports.
                    JSONObject dataJson = messageJson.optJSONObject(type);
                    // Copies the top-level local_init_topic flag into the nested data; it is false
                    // when absent.
                    dataJson.put("local_init_topic", messageJson.optBoolean("local_init_topic"));
                    createCommonH5Data(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "h5_interact_new":
                if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                //编程题新
                try {
                    JSONObject messageJson = new JSONObject(message);
                    JSONObject dataJson = messageJson.optJSONObject(type);
                    dataJson.put("local_init_topic", messageJson.optBoolean("local_init_topic"));
                    createCommonH5Data(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "h5_interact_new_f":
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                try {
                    JSONObject messageJson = new JSONObject(message);
                    JSONObject dataJson = messageJson.optJSONObject(type);
                    dataJson.put("local_init_topic", messageJson.optBoolean("local_init_topic"));
                    createCommonH5Data(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            // For "172" and "137" the whole message is the payload, with no nesting and no mode
            // check.
            case "172":
            case "137":
                //上下课动画
                try {
                    JSONObject dataJson = new JSONObject(message);
                    createCommonH5Data(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                try {
                    JSONObject dataJson = new JSONObject(message);
                    // TextUtils.equals tolerates nulls. The manager is told about a mode change
                    // only when the stored old mode differs from the incoming one, e.g. old
                    // "in-class" vs new "in-training".
                    if (!TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getOldMode(), dataJson.optString("mode"))) {//老mode和最新mode不一致
                        commonH5Manager.onModeChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            // Last case, so it needs no break; like the other "_f" case it is ignored in class
            // mode.
            case "h5_interact_f":
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                try {
                    JSONObject messageJson = new JSONObject(message);
                    JSONObject dataJson = messageJson.optJSONObject(type);
                    dataJson.put("local_init_topic", messageJson.optBoolean("local_init_topic"));
                    createCommonH5Data(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
        }
    }

    /**
     * Single entry point for all inputs. A null object is ignored. Otherwise "pub" picks load or
     * close, h5Type picks the field tweaks, and the mutated object is handed to the manager.
     */
    private void createCommonH5Data(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing "pub" defaults to false, so a payload without it is treated as a close
        // request.
        boolean pub = jsonObject.optBoolean("pub", false);//发布是true
        int h5Type = jsonObject.optInt("h5Type");
        boolean local_init_topic = jsonObject.optBoolean("local_init_topic");//是否本地生成
        if (pub) {
            if (h5Type == LCH5Config.PROGRAMMING) {
                // Programming pages also emit a question publish event; roundNum is 0 when absent.
                QuestionActionBridge.questionPublishEvent(LiveNewCommonH5Driver.class, "h5_interact", jsonObject.optString("interactId"), jsonObject.optInt("roundNum"), local_init_topic);
            }
            // EXAM pages get orientationType 1 on both the load path and the close path.
            if (h5Type == LCH5Config.EXAM) {
                try {
                    jsonObject.put("orientationType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // CLASSSUMMARY forces ratio 1 only when publishing.
            if (h5Type == LCH5Config.CLASSSUMMARY) {
                try {
                    jsonObject.put("ratio", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (h5Type == LCH5Config.PRAISE) {
                try {
                    String url = jsonObject.optString("h5Url");
                    String params = "";
                    if (url.contains("?")) {
                        params = url.substring(url.indexOf("?"));
                    }
                    // The replacement base comes from the "ykh5linkGet" value in module "208"
                    // config.
                    String linkUrl = LivePluginConfigUtil.getStringValue(mLiveRoomProvider.getModule("208"), "ykh5linkGet");
                    if (!TextUtils.isEmpty(linkUrl)) {
                        url = linkUrl + params;
                        jsonObject.put("h5Url", url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The object passed on already carries the per-type changes made above.
            commonH5Manager.sentDataToLoad(jsonObject);
        } else {
            if (h5Type == LCH5Config.PROGRAMMING) {
                // Programming pages emit a question close event, passing false as the fourth
                // argument.
                QuestionActionBridge.questionCloseEvent(LiveNewCommonH5Driver.class, "h5_interact", jsonObject.optString("interactId"), false, local_init_topic);
            }
            if (h5Type == LCH5Config.EXAM) {
                try {
                    jsonObject.put("orientationType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // LIGHT_GAME close requests always carry forceClose true, overriding any incoming
            // value.
            if (h5Type == LCH5Config.LIGHT_GAME) {
                try {
                    jsonObject.put("forceClose", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Same rewrite as the publish branch, so a close request carries the same rewritten
            // URL that the load did.
            if (h5Type == LCH5Config.PRAISE) {
                try {
                    String url = jsonObject.optString("h5Url");
                    String params = "";
                    if (url.contains("?")) {
                        params = url.substring(url.indexOf("?"));
                    }
                    String linkUrl = LivePluginConfigUtil.getStringValue(mLiveRoomProvider.getModule("208"), "ykh5linkGet");
                    if (!TextUtils.isEmpty(linkUrl)) {
                        url = linkUrl + params;
                        jsonObject.put("h5Url", url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            commonH5Manager.sentDataToClose(jsonObject);
        }
        // Logs the object after mutation, i.e. exactly what the manager received.
        mDLLoggerToDebug.d("LiveNewCommonH5Driver", jsonObject.toString());

    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String currentEvent = pluginEventData.getOperation();
        switch (currentEvent) {
            case "commonH5_to_load":
                //加载通用H5数据
                JSONObject jsonObject = new JSONObject();
                try {
                    // Copies the event's typed values into the JSON field names that
                    // createCommonH5Data and the manager read.
                    jsonObject.put("pub", pluginEventData.getBoolean("common_h5_pub"));
                    jsonObject.put("interactId", pluginEventData.getString("common_h5_interactId"));
                    jsonObject.put("h5Url", pluginEventData.getString("common_h5_h5Url"));//加载url
                    jsonObject.put("h5Type", pluginEventData.getInt("common_h5_h5Type"));
                    jsonObject.put("level", pluginEventData.getInt("common_h5_level"));//级别
                    jsonObject.put("ratio", pluginEventData.getInt("common_h5_ratio"));//宽高比例
                    jsonObject.put("forceClose", pluginEventData.getBoolean("common_h5_forceClose"));//是否需要强制关闭
                    jsonObject.put("showBack", pluginEventData.getBoolean("common_h5_showBack"));//是否显示返回
                    jsonObject.put("hideBack", pluginEventData.getBoolean("common_h5_hideBack"));//是否隐藏返回
                    jsonObject.put("hideRefresh", pluginEventData.getBoolean("common_h5_hideRefresh"));//是否隐藏刷新
                    jsonObject.put("showLoad", pluginEventData.getBoolean("common_h5_showLoad"));//是否显示加载提示
                    jsonObject.put("timeoutReload", pluginEventData.getBoolean("common_h5_timeoutReload"));// 是否启用超时重试
                    jsonObject.put("h5Tag", pluginEventData.getString("h5Tag"));
                    jsonObject.put("h5BackRight", pluginEventData.getBoolean("h5BackRight"));
                    jsonObject.put("liveRegionType", pluginEventData.getString("h5liveRegionType"));
                    // The inner try means malformed extra-argument JSON only drops those fields;
                    // createCommonH5Data still runs with the rest.
                    try {
                        String url_extra = pluginEventData.getString("common_h5_url_extraUrlArgs");
                        //url链接需要添加的字段
                        if (!TextUtils.isEmpty(url_extra)) {
                            jsonObject.put("extraUrlArgs", new JSONObject(url_extra));
                        }
                        String url_params = pluginEventData.getString("common_h5_url_params");
                        //url链接需要添加的字段自定义
                        if (!TextUtils.isEmpty(url_params)) {
                            // The key is written as "urlparmas" and must match whatever reads it
                            // downstream.
                            jsonObject.put("urlparmas", new JSONObject(url_params));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    createCommonH5Data(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "commonH5_to_entity":
                //网页和native通信
                NewCommonH5Pager commonH5Pager = commonH5Manager.getCommonH5PagerById(pluginEventData.getString("common_h5_h5Url"));
                if (commonH5Pager != null) {
                    // When no pager matches, the entity message is dropped without notice.
                    commonH5Pager.sendSignMessage(pluginEventData.getString("commonH5_entity_data"));
                }
                break;
            case "commonH5_to_close":
                //关闭h5弹框
                NewCommonH5Pager commonH5Pager_close = commonH5Manager.getCommonH5PagerById(pluginEventData.getString("common_h5_h5Url"));
                if (commonH5Pager_close != null) {
                    // Closes the matched page directly, without going through the dialog helper.
                    commonH5Pager_close.onUserBackPressedNoDialog();
                }
                break;
        }
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        // Only the back key is intercepted; all other keys return false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
        // Touch events are never consumed by this plugin.
        return false;
    }

    @Override
    public boolean onClick(View v) {
        // Only the media-controller back button is routed to the back handling; other clicks
        // return false.
        if (v.getId() == R.id.iv_video_mediacontroller_back) {
            return onUserBackPressed();
        }
        return false;
    }
}
