/*
 * Creates threads named "gesture-" plus the Runnable's toString; the start override simply
 * delegates to Thread.start.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util;

import java.util.concurrent.ThreadFactory;

public class AiThreadFactory implements ThreadFactory{

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "gesture-"+r) {

            @Override
            public synchronized void start() {
                super.start();
            }
        };
    }
}
