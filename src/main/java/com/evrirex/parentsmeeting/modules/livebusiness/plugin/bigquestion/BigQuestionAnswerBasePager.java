/*
 * Abstract base for big-question answer pagers that keeps the parent QuestionAnswerBasePager setup
 * unchanged and changes only how an answer is stored: it wraps the submission in an
 * AnswerStateEntity and hands it to the QuestionManager singleton.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;

import org.json.JSONObject;

public abstract class BigQuestionAnswerBasePager extends QuestionAnswerBasePager {

    public BigQuestionAnswerBasePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
            CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
    }

    /**
     * Fills the entity from the interaction ids of the inherited courseWarePageEntity, the
     * BigQuestionLog event type read at call time, a fixed isAnswer of 1, the JSON payload as text
     * and the submit URL; jsonObject must be non-null because toString is called on it.
     */
    @Override
    public void saveAnswerState(String url, JSONObject jsonObject) {
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(courseWarePageEntity.getInteractIds());
        answerStateEntity.setEventType(BigQuestionLog.BIGQUESTIONEVENTTYPE);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(jsonObject.toString());
        answerStateEntity.setSubmitUrl(url);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);

    }
}
