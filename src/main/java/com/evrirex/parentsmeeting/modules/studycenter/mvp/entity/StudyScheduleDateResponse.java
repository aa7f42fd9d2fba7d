package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The days (yyyy-MM-dd) of a month that have lessons. */
public class StudyScheduleDateResponse implements Serializable {
    private List<String> dates = new ArrayList<>();

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }
}
