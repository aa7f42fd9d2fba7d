package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's answer to one question: the answer text (or JSON) and the paths of answer photos.
 */
public class StuAnswer {
    private String content;
    private List<String> imgUrl = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The photo paths; never null, add to it directly. */
    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl != null ? imgUrl : new ArrayList<String>();
    }
}
