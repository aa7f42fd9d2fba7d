/*
 * Plugs the result-page manager into the live-class lifecycle: it creates a single ResultViewBll
 * in live mode once live info is ready, and releases it when the plugin is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果页
 */
public class ResultViewDriver extends LiveBaseBll {
    /**
     * Only passes the activity and live controller to the base class; the manager is not built
     * until onLiveInited.
     */
    public ResultViewDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    private QuestionBusiness mBusiness;


    /**
     * Null until onLiveInited runs and again after onDestroy, which are the only places that set
     * it.
     */
    private ResultViewBll resultViewBll;

    /**
     * The null guard keeps the first manager and its live info if this is called again. Playback
     * is passed as false because this driver serves the live class.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (resultViewBll == null) {
            resultViewBll = new ResultViewBll(mContext, getInfo, liveViewAction, false);
        }
    }

    private void test() {
        Button button = new Button(mContext);
        button.setText("测试结果页");
        liveViewAction.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                event.setFlyEnergy(false);
                event.setFlyGold(true);
                try {
                    event.setResultData(new JSONObject("{\n" +
                            "\"panel\":{\n" +
                            "\"honour\":[\n" +
                            "{\n" +
                            "\"id\":1,\n" +
                            "\"name\":\"金币\",\n" +
                            "\"num\":10\n" +
                            "},\n" +
                            "{\n" +
                            "\"id\":2,\n" +
                            "\"name\":\"能量\",\n" +
                            "\"num\":10\n" +
                            "},\n" +
                            "{\n" +
                            "\"id\":4,\n" +
                            "\"name\":\"能量\",\n" +
                            "\"num\":10\n" +
                            "},\n" +
                            "{\n" +
                            "\"id\":3,\n" +
                            "\"name\":\"答题\",\n" +
                            "\"num\":10\n" +
                            "}\n" +
                            "],\n" +
                            "\"continueTip\":\"再答对3题达到[]称号\",\n" +
                            "\"pageStyle\":1,\n" +
                            "\"nextContinueLevel\":3,\n" +
                            "\"isComplete\":1,\n" +
                            "\"isRight\":1,\n" +
                            "\"stars\":0\n" +
                            "}\n" +
                            "}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The manager is torn down before the base class: its shown page is removed and it unregisters
     * from EventBus. Clearing the field lets a later onLiveInited build a new one.
     */
    @Override
    public void onDestroy() {
        if (resultViewBll != null) {
            resultViewBll.onDestroy();
            resultViewBll = null;
        }
        super.onDestroy();
    }
}
