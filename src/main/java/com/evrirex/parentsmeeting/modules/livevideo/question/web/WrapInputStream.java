package com.evrirex.parentsmeeting.modules.livevideo.question.web;

public class WrapInputStream {

    public WrapInputStream(android.content.Context p0, java.io.FileInputStream p1) {
    }

    public WrapInputStream(android.content.Context p0, java.io.InputStream p1) {
    }
}
