package com.evrirex.parentsmeeting.modules.downLoad.entity;

/** One piece (ts file) of a segmented download: where it comes from and where it is saved. */
public class Segment {
    public int index;
    public String url;
    public String savePath;
    public long size;
    public boolean success;

    public Segment() {
    }

    public Segment(int index, String url, String savePath) {
        this.index = index;
        this.url = url;
        this.savePath = savePath;
    }
}
