/*
 * Creates threads for a ThreadFactory user, naming each "gesture-" followed by the Runnable's
 * string form; the overridden start only delegates to Thread.start.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import java.util.concurrent.ThreadFactory;

public class AiThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        //AI Gesture线程名
        Thread th = new Thread(r,"gesture-"+r){
            @Override
            public synchronized void start() {
                super.start();
            }
        };
        return th;
    }
}
