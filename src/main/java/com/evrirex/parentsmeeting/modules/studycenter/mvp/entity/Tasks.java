package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class Tasks implements Serializable {
    private StudyTaskInfo liveTask;
    private StudyTaskInfo afterTask;
    private List<StudyTask> otherTask;

    public StudyTaskInfo getLiveTask() {
        return liveTask;
    }

    public StudyTaskInfo getAfterTask() {
        return afterTask;
    }

    public List<StudyTask> getOtherTask() {
        return otherTask;
    }

}
