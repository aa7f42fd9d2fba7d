package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.List;

public class VideoChapterEntity {
    private List lstVideoSection;
    private String vChapterID;

    public List getLstVideoSection() {
        return lstVideoSection;
    }

    public String getvChapterID() {
        return vChapterID;
    }
}
