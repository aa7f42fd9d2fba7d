package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class TeacherInfo implements Serializable {
    private String imgUrl;
    private String title;
    private String content;
    private String type;
    private String detailUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

}
