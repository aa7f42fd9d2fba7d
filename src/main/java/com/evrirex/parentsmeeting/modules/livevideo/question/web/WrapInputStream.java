package com.evrirex.parentsmeeting.modules.livevideo.question.web;

/** The stream of a cached courseware file, handed to the web view as it is. */
public class WrapInputStream extends java.io.FilterInputStream {

    public WrapInputStream(android.content.Context p0, java.io.FileInputStream p1) {
        super(p1);
    }

    public WrapInputStream(android.content.Context p0, java.io.InputStream p1) {
        super(p1);
    }
}
