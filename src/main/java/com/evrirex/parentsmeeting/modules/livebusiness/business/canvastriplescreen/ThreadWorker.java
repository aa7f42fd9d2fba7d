package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

public class ThreadWorker {
    public String string;
    public UpdateListener updateListener;
    public int value;

    public ThreadWorker() {
    }

    public ThreadWorker(String string, int value) {
        this.string = string;
        this.value = value;
    }

    public void destroy() {
    }

    public void pausePoll() {
    }

    public Object run(Runnable runnable) {
        return null;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void startPoll() {
    }


    public interface UpdateListener {
        void onUpdate();
    }
}
