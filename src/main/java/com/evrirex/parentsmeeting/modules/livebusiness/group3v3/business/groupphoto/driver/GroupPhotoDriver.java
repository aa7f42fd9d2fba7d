/*
 * Turns group-photo commands from the live class into calls on a GroupPhotoAction. onLiveInited
 * builds one GroupPhotoBll and registers it in ProxUtil. After that, notices and topic payloads
 * carrying an operateType both go through onOperation, which posts show, takePhoto or hide to the
 * main handler. A change of mode hides the feature, and pause, resume and destroy are passed on to
 * the action once it exists. onOperation uses groupPhotoAction without a null check, so it relies
 * on onLiveInited having run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll.GroupPhotoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll.GroupPhotoBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 合照管理
 */
public class GroupPhotoDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * Created by initBll and null until onLiveInited; the mode-change and lifecycle handlers check
     * it for null before use.
     */
    private GroupPhotoAction groupPhotoAction;

    public GroupPhotoDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        // Points the inherited mLogtf at a log tagged group3v3; onModeChange writes through it.
        this.mLogtf = new LogToFile(context, "group3v3");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // initBll hands GroupPhotoBll the base class's mGetInfo, not this getInfo argument, so it
        // runs after super.onLiveInited.
        initBll();
    }

    private void initBll() {
        // The null check makes repeated onLiveInited calls a no-op, so only one GroupPhotoBll is
        // built and registered per driver.
        if (groupPhotoAction == null) {
            groupPhotoAction = new GroupPhotoBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction());
            // Registers the instance in ProxUtil, keyed by this context and the GroupPhotoAction
            // interface, so it can be fetched there by type.
            ProxUtil.getProxUtil().put(mContext, GroupPhotoAction.class, groupPhotoAction);
        }
    }

    private void test() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 1300;
        linearLayout.setLayoutParams(layoutParams);

        Button button1 = new Button(mContext);
        button1.setText("发起互动");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPhotoAction.show("1111");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button1);

        Button button2 = new Button(mContext);
        button2.setText("移动互动");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPhotoAction.takePhoto();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button2);

        Button button3 = new Button(mContext);
        button3.setText("收起互动");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPhotoAction.hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button3);

        liveViewAction.addView(linearLayout);
    }

    // 1.开始 2.拍照 3.收起
    private void onOperation(final String interactId, final int operateType) {
        // The switch runs in a runnable on LiveMainHandler, so show, takePhoto and hide execute on
        // that handler's thread whichever thread delivered the notice or topic.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Values other than 1, 2 or 3 are ignored; a payload without operateType gives 0
                // from optInt and so does nothing.
                switch (operateType) {
                    case 1:
                        groupPhotoAction.show(interactId);
                        break;
                    case 2:
                        groupPhotoAction.takePhoto();
                        break;
                    case 3:
                        groupPhotoAction.hide();
                        break;
                }
            }
        });
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean PresentIsMe) {
        super.onModeChange(oldMode, mode, PresentIsMe);
        // Acts only on a real change: a null oldMode, or the same mode on both sides, skips the
        // hide.
        if (oldMode != null && !oldMode.equals(mode)) {
            post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("GroupPhotoDriver onModeChange oldMode=" + oldMode + ",mode=" + mode);
                    // Guards against a mode change delivered before initBll has created the
                    // action.
                    if (groupPhotoAction != null) {
                        groupPhotoAction.hide();
                    }
                }
            });
        }
    }

    @Override
    public void onNotice(final String sourceNick, String target, final JSONObject data, final int type) {
        // Only operateType and interactId are read from the body; sourceNick, target and type are
        // not used, and data must be non-null.
        int operateType = data.optInt("operateType");
        onOperation(data.optString("interactId"), operateType);
    }

    @Override
    public void onTopic(LiveTopic liveTopic, final JSONObject object, boolean isReplayMode) {
        // Topic updates act only when they contain a take_photos_interact object, which carries
        // the same interactId and operateType fields as a notice; isReplayMode is not consulted.
        JSONObject obj = object.optJSONObject("take_photos_interact");

        if (obj != null) {
            onOperation(obj.optString("interactId"), obj.optInt("operateType"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle calls reach the action only after initBll has created it; before that, only
        // the base class handles them.
        if (groupPhotoAction != null) {
            groupPhotoAction.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (groupPhotoAction != null) {
            groupPhotoAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groupPhotoAction != null) {
            groupPhotoAction.onDestroy();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Subscribes to notice type 146 only; onNotice itself does not re-check the type before
        // acting.
        return new int[]{146};
    }
}
