package com.evrirex.parentsmeeting.modules.downLoad.business.local;

public class DownLoadInstance {
    public static class ErrorRunnable {
    }

}
