package com.evrirex.xslog;

import java.io.File;

/**
 * Sends one log file; called by {@link XsLog#s} on its worker thread for each file to send.
 */
public abstract class SendLogRunnable {

    public abstract void sendLog(File logFile);
}
