package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity;

import java.util.List;

public class VoteArray {
    public String interactId;
    public List<OptionsBean> options;
    public boolean pub;

    public String getInteractId() {
        return interactId;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public boolean isPub() {
        return pub;
    }


    public static class OptionsBean {
    }
}
