/*
 * Live-class driver that starts and closes the shared 1v1 interaction from two sources: notices of
 * type 175 and the "1v1_speech" object inside topic messages. In both, pub true with an interactId
 * starts the interaction, and pub false closes it. mInteractId holds the last id seen, so repeats
 * of the same id are ignored, and onModeChange clears it so the id can start again after a mode
 * switch. start1v1Speech refuses to start once classroom status is 3 or while the mode is
 * "in-training". Otherwise it logs a start event chosen by class type before calling the action,
 * which is built once in onLiveInited with the flag false and registered with ProxUtil.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 直播相关业务--管理类
 */
public class Group1v1Driver extends LiveBaseBll implements NoticeAction, TopicAction {
    private Group1v1Action mGroup1v1Action;
    /**
     * Last interaction id taken from a notice or topic, used to drop duplicates; null until the
     * first one and again after a mode change.
     */
    private String mInteractId;

    public Group1v1Driver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        initBll();
    }

    private void initBll() {
        if (mGroup1v1Action == null) {
            mGroup1v1Action = new Group1v1Bll(mContext, getLiveViewAction(), getLiveHttpAction(),  mGetInfo, false);
            ProxUtil.getProxUtil().put(mContext, Group1v1Action.class, mGroup1v1Action);
        }
    }

    /**
     * Adds three buttons that start the action with a fixed id, move its view, and close it.
     */
    private void test() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 300;
        params.topMargin = 500;
        linearLayout.setLayoutParams(params);
        final Button button1 = new Button(mContext);
        button1.setText("发起互动");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroup1v1Action.start("111");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button1);
        final Button button2 = new Button(mContext);
        button2.setText("移动互动");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroup1v1Action.moveView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button2);
        final Button button3 = new Button(mContext);
        button3.setText("收起互动");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroup1v1Action.close();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button3);
        liveViewAction.addView(linearLayout);
    }

    @Override
    public int[] getNoticeFilter() {
        // Subscribes this driver to notice type 175 only.
        return new int[]{175};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Notices that arrive before onLiveInited has built the action are dropped.
        if (mGroup1v1Action == null) {
            return;
        }
        switch (type) {
            case 175:
                if (data.optBoolean("pub")) {
                    String interactId = data.optString("interactId");
                    // TextUtils.equals also matches two nulls. Example: a first notice with id "a"
                    // starts, a repeated "a" returns here, and a later "b" starts.
                    if (TextUtils.equals(mInteractId, interactId)) {
                        return;
                    }
                    // The id is recorded before start1v1Speech runs its checks, so an id refused
                    // after class end or during training is not retried by a repeat of the same
                    // notice.
                    mInteractId = interactId;
                    start1v1Speech(mInteractId);
                } else {
                    mGroup1v1Action.close();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据主题消息判断是否发布互动
     */
    @Override
    public void onTopic(LiveTopic mLiveTopic, final JSONObject jsonObject, boolean isOldTopic) {
        // Topics without a "1v1_speech" object leave the interaction untouched.
        JSONObject object = jsonObject.optJSONObject("1v1_speech");
        if (object != null) {
            if (object.optBoolean("pub")) {
                String interactId = object.optString("interactId");
                if (TextUtils.equals(mInteractId, interactId)) {
                    return;
                }
                // The id is recorded at once rather than after the delay, so a repeated topic
                // arriving within the second is already treated as a duplicate.
                mInteractId = interactId;
                // The lambda starts the id captured when it is posted, whatever the field holds
                // one second later.
                postDelayed(() -> start1v1Speech(interactId), 1000);
            } else {
                mGroup1v1Action.close();
            }
        }
    }

    private void start1v1Speech(String interactId) {
        // Both blocking checks are skipped when mGetInfo is null.
        if (mGetInfo != null) {
            if ((mGetInfo.getLiveStatus() != null) && (mGetInfo.getLiveStatus().getClassroomStatus() == 3)) {
                mLogtf.d("老师点击了下课，下课后屏蔽临场互动");
                return;
            }
            if ("in-training".equals(mGetInfo.getMode())) {
                mLogtf.d("辅导态尝试打开临场互动,屏蔽");
                return;
            }
        }
        // The logged event type depends on whether the class is 1v6 (EventType_1v6) or not
        // (EventType_3v3); the action itself is started the same way in both cases.
        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
            GroupClass1v1Log.start(mContext, GroupClass1v1Log.EventType_1v6);
        } else {
            GroupClass1v1Log.start(mContext, GroupClass1v1Log.EventType_3v3);
        }
        mGroup1v1Action.start(interactId);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean trigger) {
        super.onModeChange(oldMode, mode, trigger);
        if (mGroup1v1Action != null) {
            mGroup1v1Action.onModeChange(oldMode, mode, trigger);
        }
        // Cleared after the action hears of the mode change, so the same interaction id published
        // in the new mode starts again.
        mInteractId = null;
    }

    @Override
    public void onCreate(HashMap<String, Object> businessShareParamMap) {
        super.onCreate(businessShareParamMap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
