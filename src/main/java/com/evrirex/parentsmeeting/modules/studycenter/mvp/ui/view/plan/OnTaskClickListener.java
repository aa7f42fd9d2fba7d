package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;

/** A task of a plan's task list was tapped. */
public interface OnTaskClickListener {
    void onTaskItemClick(StudyTask studyTask);
}
