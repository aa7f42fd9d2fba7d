package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

/** Told the HTTP status of a courseware file that the cache had to fetch and could not get. */
public interface ExamOnHttpCode {
    void onHttpCode(String url, int code);
}
