package com.evrirex.parentsmeeting.modules.listenread.adapter;

public class ImProveCourseImgAdapter {
    public interface OnImageClickListener {
    }

}
