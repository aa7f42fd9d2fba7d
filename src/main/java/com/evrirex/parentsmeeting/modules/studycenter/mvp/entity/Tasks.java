package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.List;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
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
