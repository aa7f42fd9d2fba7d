package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

public class ReadAACFileThread {
    public PlayAACFileCallBack listener;
    public String stuAacFilePath;

    public ReadAACFileThread() {
    }

    public ReadAACFileThread(String stuAacFilePath) {
        this.stuAacFilePath = stuAacFilePath;
    }

    public void setListener(PlayAACFileCallBack listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public void stopRun() {
    }
}
