/*
 * Sends a study-step submission for one question through the inherited realSubmit, reusing the
 * parent's main-thread result delivery. It builds an answer list with at most one entry from the
 * question's id, type and step, and serializes it to JSON.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorPaperContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorAnswer;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;

import java.util.ArrayList;
import java.util.List;

public class JuniorStudyPresenter extends JuniorPracticePresenter {

    public JuniorStudyPresenter(JuniorPaperContract.ViewCallback callback) {
        super(callback);
    }

    public void studySubmit(JuniorPreload.StudyBean.ListBean question, JuniorReqBody reqBody, String status) {
        // With a null question the empty list is still serialized and submitted.
        List<JuniorAnswer> answerList = new ArrayList<>();
        if (question != null) {
            answerList = new ArrayList<>();
            JuniorAnswer answer = new JuniorAnswer();
            answer.setTestId(question.getId());
            // Type and step come in as strings and are converted to int here; no detail is set,
            // unlike practice answers.
            answer.setQType(XesConvertUtils.stringToInt(question.getQuestionType()));
            answer.setStep(XesConvertUtils.stringToInt(question.getStep()));
            answerList.add(answer);
        }
        String answer = JsonUtil.toJson(answerList);
        realSubmit(reqBody, answer, status);
    }
}
