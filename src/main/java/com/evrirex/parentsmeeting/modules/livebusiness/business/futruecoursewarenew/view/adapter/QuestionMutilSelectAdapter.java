package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.SingleSelectListener;
import java.util.List;
import org.json.JSONObject;

public class QuestionMutilSelectAdapter {
    public boolean flag;
    public List<Integer> selected;
    public SingleSelectListener singleSelectListener;
    public String[] testOption;

    public QuestionMutilSelectAdapter() {
    }

    public QuestionMutilSelectAdapter(boolean flag, String[] testOption, SingleSelectListener singleSelectListener) {
        this.flag = flag;
        this.testOption = testOption;
        this.singleSelectListener = singleSelectListener;
    }

    public List<Integer> getSelected() {
        return selected;
    }

    public void onSelectChanged(int position) {
    }
}
