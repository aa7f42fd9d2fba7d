/*
 * A live plugin driver that owns a ResultViewBll, which receives result messages over the plugin
 * event bus instead of through onMessage. It builds the Bll in its constructor through an
 * overridable factory, and it destroys and releases the Bll in onDestroy. The static test method
 * builds a sample result panel and sends it through ResultViewBridge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.TeacherPubFalseEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultViewDriver extends BaseLivePluginDriver {
    private ResultViewBll resultViewBll;
    ILiveRoomProvider liveRoomProvider;
    private QuestionBusiness mBusiness;


    /**
     * super runs first, so the driver is fully set up before it is passed to the Bll, which
     * registers its observer against it.
     */
    public ResultViewDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        this.liveRoomProvider = mLiveRoomProvider;
        if (resultViewBll == null) {
            resultViewBll = createResultViewBll();
        }
    }

    /**
     * Subclasses can override this to supply a different Bll. This version always passes
     * isPlayBack as false and takes the context from the provider's weak reference.
     */
    protected ResultViewBll createResultViewBll() {
        return new ResultViewBll(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider, ResultViewDriver.this, false);
    }



    /**
     * This is left empty because result data comes in through the "result_pager" bus observer in
     * ResultViewBll.
     */
    @Override
    public void onMessage(String channel, String message) {

    }
    /**
     * Builds a sample panel with pageStyle 4 and four honour entries, then sends its JSON text
     * through ResultViewBridge.onResultData.
     */
    public static void test(){
        TeacherPubFalseEvent event = new TeacherPubFalseEvent();
        ResultDataNotifyEvent resultDataEvent = new ResultDataNotifyEvent();
        resultDataEvent.setFlyEnergy(false);
        resultDataEvent.setFlyGold(true);
        try {
            JSONObject object = new JSONObject("{\n" +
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
                    "\"pageStyle\":4,\n" +
                    "\"nextContinueLevel\":3,\n" +
                    "\"isComplete\":1,\n" +
                    "\"isRight\":1,\n" +
                    "\"stars\":0\n" +
                    "}\n" +
                    "}");
            resultDataEvent.setResultData(object);
            event.setData(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the JSON above had failed to parse, getResultData() would hold whatever the event
        // holds by default, and toString is called on it here.
        ResultViewBridge.onResultData(ResultViewDriver.class,0,resultDataEvent.getResultData().toString(),true,true,false,"111111",false);
    }


    @Override
    public void onDestroy() {
        // The reference is cleared after destroy, so a second onDestroy call does nothing.
        if(resultViewBll != null){
            resultViewBll.onDestroy();
            resultViewBll = null;
        }
    }
}
