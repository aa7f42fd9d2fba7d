package com.evrirex.parentsmeeting.modules.livevideo.lib;

public class Logger {

    public Logger(String p0) {
    }

    public void d(String p0) {
    }
}
