package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import android.view.View;
import org.json.JSONObject;

public interface QuestionNativeAnswer {
    JSONObject getAnswer();

    View initView();

    boolean isChooseQuestion();

    void onDestroy();
}
