package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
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
