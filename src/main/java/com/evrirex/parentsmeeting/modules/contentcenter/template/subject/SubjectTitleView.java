package com.evrirex.parentsmeeting.modules.contentcenter.template.subject;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

// @gen
public class SubjectTitleView {
    private <anonymous OnUnDoubleClickListener> onSubTitleClickListener;
    private int visibility;
    private SubjectHeaderMsg data;
    private int bottomMargin;

    public <anonymous OnUnDoubleClickListener> getOnSubTitleClickListener() {
        return onSubTitleClickListener;
    }

    public void setOnSubTitleClickListener(<anonymous OnUnDoubleClickListener> onSubTitleClickListener) {
        this.onSubTitleClickListener = onSubTitleClickListener;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public SubjectHeaderMsg getData() {
        return data;
    }

    public void setData(SubjectHeaderMsg data) {
        this.data = data;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }
}
