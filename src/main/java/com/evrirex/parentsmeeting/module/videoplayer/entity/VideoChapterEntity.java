/*
 * Holds one chapter's id, name and list of sections. Unlike the other entities, its list starts
 * empty and the setter keeps it from ever being null.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of a course's videos (for playbacks, one live): its id, name and sections.
 */
public class VideoChapterEntity {
    private List<VideoSectionEntity> lstVideoSection = new ArrayList<>();
    private String vChapterID;
    private String vChapterName;

    public List<VideoSectionEntity> getLstVideoSection() {
        return lstVideoSection;
    }

    public void setLstVideoSection(List<VideoSectionEntity> lstVideoSection) {
        // A null argument is replaced by a new empty list, so getLstVideoSection never returns
        // null and callers can iterate without a check. A non-null list is stored as the same
        // reference, so later changes to it show through the getter.
        this.lstVideoSection = lstVideoSection != null ? lstVideoSection : new ArrayList<VideoSectionEntity>();
    }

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
