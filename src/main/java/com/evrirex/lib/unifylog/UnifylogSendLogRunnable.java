package com.evrirex.lib.unifylog;

import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.config.host.XesHostRule;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.xslog.SendLogRunnable;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads the log files handed over by {@link com.evrirex.xslog.XsLog#s}: each file is moved to
 * the temporary folder and posted to the log host; a file sent completely is deleted. Nothing is
 * sent while HTTP is off (before privacy consent).
 */
public class UnifylogSendLogRunnable extends SendLogRunnable {

    private volatile String tmpLogPath;
    private volatile boolean openHttp;

    public void setTmpLogPath(String tmpLogPath) {
        this.tmpLogPath = tmpLogPath;
    }

    public void setOpenHttp(boolean openHttp) {
        this.openHttp = openHttp;
    }

    @Override
    public void sendLog(File logFile) {
        if (!openHttp || logFile == null || !logFile.isFile()) return;
        File toSend = logFile;
        if (tmpLogPath != null) {
            File dir = new File(tmpLogPath);
            XesFileUtils.createOrExistsDir(dir);
            File moved = new File(dir, logFile.getName() + "_" + System.currentTimeMillis());
            if (XesFileUtils.moveFile(logFile, moved)) toSend = moved;
        }
        String host = AppHostInfo.getHost(XesHostRule.HOST_LOG_LIVE);
        if (host.isEmpty()) return;
        int sent = UnifyLogNetWork.doXrsPostRequest(host + "/log", toSend, new HashMap<String, String>(), true);
        if (sent > 0) {
            XesFileUtils.deleteFile(toSend);
        }
    }
}
