package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

public class TaskOtherAdapter {
    public interface IBury {
    }

    public interface OnItemClickListener {
    }

}
