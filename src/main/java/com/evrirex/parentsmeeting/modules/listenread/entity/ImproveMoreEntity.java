package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// manual
/** The "improve more" page: a suggestion, a video about it and courses to take. */
public class ImproveMoreEntity implements Serializable {
    public String improvementText;
    public String improvementVideo;
    public List<LisReadCourse> courses = new ArrayList<>();

    @Override
    public String toString() {
        return "ImproveMoreEntity{text=" + improvementText + ", video=" + improvementVideo + ", courses="
                + (courses == null ? 0 : courses.size()) + "}";
    }
}
