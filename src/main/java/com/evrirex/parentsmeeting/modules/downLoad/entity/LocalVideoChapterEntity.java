package com.evrirex.parentsmeeting.modules.downLoad.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// manual
/** A chapter of a downloaded course, with its sections. */
public class LocalVideoChapterEntity implements Serializable {
    private String vChapterID;
    private String vChapterName;
    /** The course the chapter belongs to. */
    public LocalVideoCourseEntity mLocalVideoCourseEntity;
    public List<LocalVideoSectionEntity> sections = new ArrayList<>();

    public String getvChapterID() {
        return vChapterID;
    }

    public void setvChapterID(String vChapterID) {
        this.vChapterID = vChapterID;
    }

    public String getvChapterName() {
        return vChapterName;
    }

    public void setvChapterName(String vChapterName) {
        this.vChapterName = vChapterName;
    }
}
