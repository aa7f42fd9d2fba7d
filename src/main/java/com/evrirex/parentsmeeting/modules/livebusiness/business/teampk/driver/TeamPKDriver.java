/*
 * Bridges the live room's lifecycle, mode, notice, topic and TCP message callbacks to one
 * TeamPKBll. The TeamPKBll is created only once live info arrives. Every forwarding method checks
 * for null, so callbacks before onLiveInited are dropped. The TeamPKBll is also registered in
 * ProxUtil under ITeamPKAction, so other code can look it up by that interface.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.ITeamPKAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

/**
 * 团队PK驱动，用于控制整个业务流程
 */
public class TeamPKDriver extends LiveBaseBll implements NoticeAction, TopicAction, TcpMessageAction {

    /**
     * Null until onLiveInited runs, and set only once after that.
     */
    private TeamPKBll mTeamPKAction;

    public TeamPKDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Log lines from this driver go to a file logger tagged teampk.
        mLogtf = new LogToFile(context, "teampk");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // Base handling runs first; initBll then builds the business object from mGetInfo.
        super.onLiveInited(getInfo);
        initBll();
    }

    private void initBll() {

        // The guard keeps the first instance and its ProxUtil registration if onLiveInited fires
        // again.
        if (mTeamPKAction == null) {
            mTeamPKAction = new TeamPKBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, ITeamPKAction.class, mTeamPKAction);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The mode change is logged even when no business object exists yet.
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);

        if (mTeamPKAction != null) {
            mTeamPKAction.onModeChange(oldMode, mode, isPresent);
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {

        if (mTeamPKAction != null) {
            mTeamPKAction.onNotice(sourceNick, target, data, type);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Notice type codes this driver declares for filtering; onNotice passes every notice it
        // receives on unchanged.
        return new int[]{101, 10138};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isBackup) {

        if (mTeamPKAction != null) {
            mTeamPKAction.onTopic(liveTopic, data, isBackup);
        }
    }

    @Override
    public short[] getMessageFilter() {
        // The single TCP message type this driver declares for filtering.
        return new short[]{15};
    }

    @Override
    public void onMessage(short type, int messageType, String message) {
        // The raw message is logged before the null check, so messages arriving before init still
        // show up in the log.
        mLogtf.d("onMessage msg=" + message + ",type=" + type);

        if (mTeamPKAction != null) {
            mTeamPKAction.onMessage(type, messageType, message);
        }
    }


    @Override
    public void onPause() {
        // The activity pause and resume map to onActivityPause and onActivityResume on the
        // business object.
        super.onPause();
        mLogtf.d("teampkdriver onPause");
        if (mTeamPKAction != null) {
            mTeamPKAction.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("teampkdriver onResume");
        if (mTeamPKAction != null) {
            mTeamPKAction.onActivityResume();
        }
    }

    @Override
    public void onDestroy() {
        // The field is neither cleared nor removed from ProxUtil here.
        super.onDestroy();
        mLogtf.d("teampkdriver onDestroy");
        if (mTeamPKAction != null) {
            mTeamPKAction.onDestroy();
        }
    }
}
