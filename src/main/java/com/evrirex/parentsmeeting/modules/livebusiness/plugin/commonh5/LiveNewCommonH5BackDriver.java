/*
 * Playback plugin driver that opens and closes common H5 pages from socket messages and plugin-bus
 * events, and lets an H5 dialog take the back key. The constructor registers on the bus under
 * "commonH5" and builds the page manager, then the dialog controller that wraps it, then hooks
 * activity and click callbacks. H5 socket messages are saved, tagged with "pub" by comparing
 * playback time to their time window, and passed to createCommonH5Data, which asks the manager to
 * load or close. onSeekRangeOut replays the saved message as a close, and onDestroy undoes every
 * registration and closes all pages.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewLiveCommonH5Manager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * newCommonH5 插件 后台管理
 */
public class LiveNewCommonH5BackDriver extends BaseLivePluginDriver implements Observer<PluginEventData>,
        LiveActivityCallback, PluginClickListener {

    /**
     * Receives every load and close request; it must exist before the dialog controller, whose
     * constructor is given this instance.
     */
    private NewCommonH5ManagerAction commonH5Manager;
    private CommonH5DialogBll commonH5DialogBll;

    /**
     * Raw text of the latest H5 socket message (types 137, 139, 150, 172), kept so onSeekRangeOut
     * can rebuild its properties; it is null until the first such message arrives.
     */
    private String mMessage;
    private ILiveRoomProvider mILiveRoomProvider;

    public LiveNewCommonH5BackDriver(ILiveRoomProvider provider, Bundle p) {
        super(provider, p);
        mILiveRoomProvider = provider;
        // Subscribes this driver to the "commonH5" bus key so onChanged receives its events;
        // onDestroy removes it under the same key.
        PluginEventBus.register(this, "commonH5", this);
        // Order matters: initCommonH5DialogBll passes commonH5Manager on, so the manager is built
        // first.
        initCommonH5Manager();
        initCommonH5DialogBll();
        initListener();
    }

    /**
     * Builds a test overlay: an empty plugin view in the "live_video" region at the commonH5 view
     * level, holding a row of three buttons. The first loads a fixed page as interactId "test",
     * the second loads the evaluation page, and the third closes "test".
     */
    private void addTest(Context context) {
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(context);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("commonH5");
        mLiveRoomProvider.addView(this, emptyRelePlugView, viewLevel, liveViewRegion);
        LinearLayout linearLayout = new LinearLayout(context);
        Button button = new Button(context);
        button.setText("功能一");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("interactId", "test");
                    jsonObject.put("h5Url", "https://h5.example/fe-h5-page/classSummary/index.html");
                    jsonObject.put("ratio", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commonH5Manager.sentDataToLoad(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button);
        Button button2 = new Button(context);
        button2.setText("功能二");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Reads module "168" as JSON and takes ykevaluateUrl, falling back to
                    // evaluateUrl when it is empty.
                    String module = mILiveRoomProvider.getModule("168");
                    JSONObject object = new JSONObject(module);
                    String ykevaluateUrl = object.optString("ykevaluateUrl");
                    if (TextUtils.isEmpty(ykevaluateUrl)) {
                        ykevaluateUrl = object.optString("evaluateUrl");
                    }
                    jsonObject.put("interactId", "evaluateBack");
                    jsonObject.put("h5Url", ykevaluateUrl);
                    jsonObject.put("level", 4000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commonH5Manager.sentDataToLoad(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button2);


        Button button3 = new Button(context);
        button3.setText("功能一收起");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("interactId", "test");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the interactId is sent, the same one the first button loads with.
                commonH5Manager.sentDataToClose(jsonObject);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button3);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shifts the button row down so it sits 200 px below the top of the overlay.
        relativeLayoutParams.topMargin = 200;
        emptyRelePlugView.addView(linearLayout, relativeLayoutParams);
    }

    /** 初始化 网页管理类 */
    private void initCommonH5Manager() {
        commonH5Manager = new NewLiveCommonH5Manager(mILiveRoomProvider, this, true);
    }

    /** 初始化 网页弹窗控制类 */
    private void initCommonH5DialogBll() {
        if (commonH5DialogBll == null) {
            commonH5DialogBll = new CommonH5DialogBll(mILiveRoomProvider, commonH5Manager, true);
            // Runs once, when the controller is first created.
            commonH5DialogBll.checkShowLightEvaluate();
        }
    }

    private void initListener() {
        mLiveRoomProvider.addActivityCallback(this);
        mLiveRoomProvider.addPluginOnClickListener(this);
    }

    /**
     * 用户点击返回键事件： return true终止back_key往下传递
     */
    private boolean onUserBackPressed() {
        // 先执行弹窗上是否有需要关闭的，false 没有弹出弹窗
        if (commonH5DialogBll != null) {
            // Whatever the dialog controller reports decides whether the back action is consumed
            // here.
            return commonH5DialogBll.showDialog();
        }
        return false;
    }

    @Override
    public int getPriority() {
        // Fixed priority value handed to the plugin framework.
        return 1;
    }

    @Override
    public void onDestroy() {
        // Mirrors the constructor and initListener so no callback reaches a destroyed driver.
        PluginEventBus.unregister("commonH5", this);
        mLiveRoomProvider.removeActivityCallback(this);
        mLiveRoomProvider.removePluginOnClickListener(this);
        //移除页面
        if (commonH5Manager != null) {
            commonH5Manager.closeAllCommonH5Pager();
        }
    }

    /**
     * socket 回调
     */
    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case "137":
            case "139":
            case "150":
            case "172":
                try {
                    // Saved before parsing, so onSeekRangeOut can reuse it even if this parse
                    // fails.
                    mMessage = message;
                    JSONObject json = new JSONObject(message);
                    // A message without "properties" leaves this null; the put below then throws,
                    // and the catch reports it.
                    JSONObject properties = json.optJSONObject("properties");
                    long beginTime = json.optLong("beginTime");
                    long endTime = json.optLong("endTime");
                    // Converts playback milliseconds to seconds to match beginTime and endTime.
                    // Example: 125000 ms gives 125, so with begin 100 and end 130 pub is true,
                    // while at 130 it is false because the end is exclusive. Missing times read as
                    // 0, an empty window, so pub is false.
                    long currentPlaytime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    if (currentPlaytime >= beginTime && currentPlaytime < endTime) {
                        properties.put("pub", true);
                    } else if (currentPlaytime < beginTime || currentPlaytime >= endTime) {
                        properties.put("pub", false);
                    }
                    createCommonH5Data(properties);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode": // 模式切换
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Notifies the manager only when the incoming mode differs from the stored old
                    // mode.
                    boolean equals = TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getOldMode(),
                            jsonObject.optString("mode"));
                    if (!equals) {
                        commonH5Manager.onModeChange();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
        }
    }

    /**
     * 处理回放数据
     */
    private void createCommonH5Data(JSONObject data) {
        if (data == null) {
            //param null
            return;
        }
        // A missing pub counts as false, so the data closes the page instead of loading it.
        boolean pub = data.optBoolean("pub", false);
        int optInt = data.optInt("h5Type");
        if (pub) {
            // Exam pages get orientationType 1 on both the load and the close paths.
            if (optInt == LCH5Config.EXAM) {
                try {
                    data.put("orientationType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Rebuilds the praise URL: it keeps the original query string and swaps the base for
            // ykh5linkGet from module "208". Example: "a/b?x=1" with base "c/d" becomes "c/d?x=1",
            // and with no "?" it becomes just "c/d". An empty base leaves the URL as it is.
            if (optInt == LCH5Config.PRAISE) {//回放连击h5页面
                try {
                    String h5Url = data.optString("h5Url");
                    String params = "";
                    if (h5Url.contains("?")) {
                        params = h5Url.substring(h5Url.indexOf("?"));
                    }
                    String module = LivePluginConfigUtil
                            .getStringValue(mLiveRoomProvider.getModule("208"), "ykh5linkGet");
                    if (!TextUtils.isEmpty(module)) {
                        data.put("h5Url", module + params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            commonH5Manager.sentDataToLoad(data);
        } else {
            if (optInt == LCH5Config.EXAM) {
                try {
                    data.put("orientationType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            commonH5Manager.sentDataToClose(data);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only "commonH5_to_load" is handled; every other operation is ignored.
        switch (pluginEventData.getOperation()) {
            case "commonH5_to_load":
                JSONObject jsonObject = new JSONObject();
                try {
                    // Event fields are copied one by one into the JSON shape that socket
                    // properties use, so both sources go through createCommonH5Data.
                    jsonObject.put("pub", pluginEventData.getBoolean("common_h5_pub"));
                    jsonObject.put("interactId", pluginEventData.getString("common_h5_interactId"));
                    jsonObject.put("h5Url", pluginEventData.getString("common_h5_h5Url"));
                    jsonObject.put("h5Type", pluginEventData.getInt("common_h5_h5Type"));
                    jsonObject.put("level", pluginEventData.getInt("common_h5_level"));
                    jsonObject.put("ratio", pluginEventData.getInt("common_h5_ratio"));
                    jsonObject.put("forceClose", pluginEventData.getBoolean("common_h5_forceClose"));
                    jsonObject.put("showBack", pluginEventData.getBoolean("common_h5_showBack"));
                    jsonObject.put("hideBack", pluginEventData.getBoolean("common_h5_hideBack"));
                    jsonObject.put("hideRefresh", pluginEventData.getBoolean("common_h5_hideRefresh"));
                    jsonObject.put("showLoad", pluginEventData.getBoolean("common_h5_showLoad"));
                    jsonObject.put("timeoutReload", pluginEventData.getBoolean("common_h5_timeoutReload"));
                    // A nested try, so a malformed extra-args or params string loses only those
                    // fields, not the whole event. If extraUrlArgs fails to parse, params are
                    // skipped as well because they share this try.
                    try {
                        String extraUrlArgs = pluginEventData.getString("common_h5_url_extraUrlArgs");
                        if (!TextUtils.isEmpty(extraUrlArgs)) {
                            JSONObject extraUrlArgsObj = new JSONObject(extraUrlArgs);
                            jsonObject.put("extraUrlArgs", extraUrlArgsObj);
                        }

                        String params = pluginEventData.getString("common_h5_url_params");
                        // Checked only for null; an empty string fails to parse and is caught
                        // above.
                        if (params != null) {
                            JSONObject paramsObj = new JSONObject(params);
                            jsonObject.put("urlparmas", paramsObj);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    createCommonH5Data(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        // The hardware back key goes to the same handler as the player's back button; other keys
        // are not consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
        // Touch events are never consumed.
        return false;
    }

    @Override
    public boolean onClick(View view) {
        // The media controller's back button follows the same dialog path as the hardware back
        // key.
        if (view.getId() == R.id.iv_video_mediacontroller_back) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public void onSeekRangeOut() {
        // After the base handling, re-parses the last saved message and forces pub false, closing
        // that page whatever the playback time. A null or malformed mMessage ends in the catch.
        super.onSeekRangeOut();
        try {
            JSONObject json = new JSONObject(mMessage);
            JSONObject properties = json.optJSONObject("properties");
            properties.put("pub", false);
            createCommonH5Data(properties);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }
}
