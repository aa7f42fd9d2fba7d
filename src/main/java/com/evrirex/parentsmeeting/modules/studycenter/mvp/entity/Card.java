package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** A filter chip of the study centre (a subject or a course state): its id and text. */
public class Card implements Serializable {
    private String id;
    private String name;
    private String code;
    private int selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** 1 when the chip is the current choice. */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
