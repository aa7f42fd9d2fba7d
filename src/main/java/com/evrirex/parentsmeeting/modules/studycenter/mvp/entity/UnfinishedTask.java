/*
 * Groups unfinished work by plan: a total plus PlanItem entries, each holding its plan id, name,
 * start time and StudyTask list.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The plans that still have unfinished tasks. */
public class UnfinishedTask implements Serializable {
    /**
     * Set separately from list, so it need not equal list.size(); setList does not update it.
     */
    private int total;
    private List<PlanItem> list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PlanItem> getList() {
        return list;
    }

    public void setList(List<PlanItem> list) {
        this.list = list;
    }

    /** A plan and its unfinished tasks. */
    public static class PlanItem implements Serializable {
        private String planId;
        private String planName;
        /**
         * Kept as a raw string; its format is not checked here.
         */
        private String stime;
        /**
         * Starts empty; setTasks stores the given list itself, so null can still be set.
         */
        private List<StudyTask> tasks = new ArrayList<>();

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public List<StudyTask> getTasks() {
            return tasks;
        }

        public void setTasks(List<StudyTask> tasks) {
            this.tasks = tasks;
        }
    }
}
