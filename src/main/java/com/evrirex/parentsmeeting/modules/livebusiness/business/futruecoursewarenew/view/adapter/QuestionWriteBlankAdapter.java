package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter;

import android.widget.EditText;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankListener;
import org.json.JSONObject;

public class QuestionWriteBlankAdapter {
    public KPSwitchFSPanelLinearLayout kPSwitchFSPanelLinearLayout;
    public OnInputTouch onInputTouch;
    public String[] userAnswer;
    public String[] userAnswers;
    public WriteBlankListener writeBlankListener;

    public QuestionWriteBlankAdapter() {
    }

    public QuestionWriteBlankAdapter(String[] userAnswer, WriteBlankListener writeBlankListener, OnInputTouch onInputTouch, KPSwitchFSPanelLinearLayout kPSwitchFSPanelLinearLayout) {
        this.userAnswer = userAnswer;
        this.writeBlankListener = writeBlankListener;
        this.onInputTouch = onInputTouch;
        this.kPSwitchFSPanelLinearLayout = kPSwitchFSPanelLinearLayout;
    }

    public String[] getUserAnswers() {
        return userAnswers;
    }


    public interface OnInputTouch {
    }
}
