package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview;

public class StudyCenterFilterView {
    public interface FilterCallBack {
    }

}
