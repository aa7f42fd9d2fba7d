/*
 * Abstract base for the role play's four requests: the RTC token, the question, the result and the
 * group report. A subclass supplies each request, and its outcome goes to the given HttpCallBack.
 * The context and HTTP action passed to the constructor are kept final for subclasses, yet each
 * method also takes its own LiveHttpAction, so an implementation may use either one. The ids and
 * the isPlayback and isForce flags are ints here, unlike RolePlayRequesEntity's strings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.SpeechAnswerEntity;

import java.util.List;

/**
 * The role play's requests: its test, its result, the group report and the group's RTC token.
 */
public abstract class RolePlayerHttpManager {
    protected final Context mContext;
    protected final LiveHttpAction mLiveHttpAction;

    public RolePlayerHttpManager(Context context, LiveHttpAction liveHttpAction) {
        mContext = context;
        mLiveHttpAction = liveHttpAction;
    }

    public abstract void getRTCToken(String rtcTokenUrl, LiveHttpAction liveHttpAction, int planId, int bizId, String psId, int groupId,
                                     String seq, HttpCallBack callback);

    public abstract void requestQuestion(String url, LiveHttpAction liveHttpAction, int bizid, int planId, String seq, int courseWareId,
                                         int packageId, String pageId, String role, int isPlayback, String playFile, HttpCallBack callback);

    /**
     * speechAnswerDetail carries one SpeechAnswerEntity for each of the student's own lines.
     */
    public abstract void requestResult(String url, LiveHttpAction liveHttpAction, int bizId, int planId, long beginTime, int classId, int teamId,
                                       int stuId, String stuCouId, String seq, int courseWareId, int packageId, String pageId, String role,
                                       List<SpeechAnswerEntity> speechAnswerDetail, int isPlayback, int isForce, int answerTime, HttpCallBack callback);

    /**
     * gender, englishName and iconUrl match the fields of a group member and its extra data.
     */
    public abstract void reportGroupInfo(String requestUrl, LiveHttpAction liveHttpAction, int planId, int stuId, int bizId, int gender,
                                         String englishName, String iconUrl, HttpCallBack callback);
}
