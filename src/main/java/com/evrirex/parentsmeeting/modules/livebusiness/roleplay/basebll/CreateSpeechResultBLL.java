/*
 * Builds and shows the speech-assessment result page for a role-play round. showResultPage creates
 * a fresh result view from the stored context, view action and live info, then hands it the result
 * JSON together with the team-PK and English flags. It returns the view so the caller can keep
 * hold of it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.basebll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.view.SpeechAssessResultView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class CreateSpeechResultBLL {
    private final Context context;
    private final LiveGetInfo getInfo;
    private final LiveViewAction liveViewAction;
    private final boolean isEnglish;

    public CreateSpeechResultBLL(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, boolean isEnglish) {
        this.context = context;
        this.getInfo = getInfo;
        this.liveViewAction = liveViewAction;
        this.isEnglish = isEnglish;
    }

    public SpeechAssessResultView showResultPage(JSONObject jsonObject, SpeechAssessResultView.OnCloseListener listener) {
        SpeechAssessResultView resultView = new SpeechAssessResultView(context, liveViewAction, getInfo, listener);
        resultView.createResultAndShow(jsonObject, isTeamPk(), isEnglish);
        return resultView;
    }

    /**
     * True only when live info is present, it is a big-live primary-school session, and its
     * team-PK setting is the string "1". Comparing from the literal keeps a null setting false
     * instead of throwing.
     */
    public boolean isTeamPk() {
        return getInfo != null && getInfo.isBigLivePrimarySchool() && "1".equals(getInfo.getIsAllowTeamPk());
    }
}
