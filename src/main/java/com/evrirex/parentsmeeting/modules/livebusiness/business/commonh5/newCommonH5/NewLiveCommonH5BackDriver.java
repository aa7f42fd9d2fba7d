/*
 * Drives common H5 pages during playback. onCreate builds a single NewLiveCommonH5Manager (passing
 * true) and registers it with ProxUtil under NewCommonH5ManagerAction. showQuestion parses the
 * question's raw data, hands its properties to the manager to load, and remembers the properties
 * and the end time. onPositionChanged closes the page once playback reaches that end time.
 * onQuestionEnd closes using properties parsed again from the ending question. onDestroy closes
 * all pagers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveCommonH5BackDriver extends LiveBackBaseBll {

    /**
     * End time of the shown question. 0 means no timed close is pending, and it is reset to 0
     * after a close so that the close fires once.
     */
    private long questionStopTime;
    /**
     * Properties of the last shown question that had any; onPositionChanged passes them to the
     * close.
     */
    private JSONObject mProperties;
    private NewCommonH5ManagerAction commonH5Manager;

    public NewLiveCommonH5BackDriver(Activity context, LiveBackBll liveBll) {
        super(context, liveBll);
        // Sets LCH5Log's file logger through a static call each time a driver is built.
        LCH5Log.setLogToFile(new LogToFile(context, "LiveCommonH5"));
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        initCommonH5Manager();
    }

    private void initCommonH5Manager() {
        // The guard keeps a single manager even if onCreate runs again.
        if (commonH5Manager == null) {
            commonH5Manager = new NewLiveCommonH5Manager(mContext, getLiveViewAction(), liveGetInfo, true);
            ProxUtil.getProxUtil().put(mContext, NewCommonH5ManagerAction.class, commonH5Manager);
        }
    }


    @Override
    public int[] getCategorys() {
        return super.getCategorys();
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity videoQuestionLiveEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, videoQuestionLiveEntity, showQuestion);
        logger.d("showQuestion: " + videoQuestionLiveEntity);
        if(videoQuestionLiveEntity == null) {
            return;
        }
        // The raw data string is parsed as JSON; parse failures are printed and the question is
        // ignored.
        String data = videoQuestionLiveEntity.getOrgDataStr();
        try {
            show(new JSONObject(data), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void show(JSONObject obj, BaseSubBll subBll) {
        try {
            // A missing endTime reads as 0, which disables the timed close in onPositionChanged.
            questionStopTime = obj.optInt("endTime");
            JSONObject properties = obj.optJSONObject("properties");
            if (properties != null) {
                // The interaction id is recorded in LCH5Log before loading, as "" when absent.
                String type = properties.optString("interactionId", "");
                LCH5Log.addInteractId(type);
                if (commonH5Manager != null){
                    commonH5Manager.sentDataToLoad(properties);
                }
                // Updated only when properties exist, so a question without them keeps the
                // previous mProperties even though questionStopTime changes.
                mProperties = properties;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(long currentPosition) {
        // With questionStopTime 120, position 119 does nothing. Position 120 closes the page and
        // resets the value to 0, so later positions do not close again.
        if (questionStopTime > 0 && currentPosition >= questionStopTime) {
            if(commonH5Manager != null){
                questionStopTime = 0;
                if(commonH5Manager !=null){
                    commonH5Manager.sentDataToClose(mProperties);
                }
            }
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity currentQuestionEntity) {
        super.onQuestionEnd(currentQuestionEntity);
        // currentQuestionEntity is used without a null check. Properties may be null when absent
        // and are passed on as they are.
        String dataStr = currentQuestionEntity.getOrgDataStr();
        try {
            JSONObject obj = new JSONObject(dataStr);
            JSONObject properties = obj.optJSONObject("properties");
            if(commonH5Manager !=null){
                commonH5Manager.sentDataToClose(properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes every pager the manager holds when the driver is destroyed.
        if (commonH5Manager != null) {
            commonH5Manager.closeAllCommonH5Pager();
        }
    }
}
