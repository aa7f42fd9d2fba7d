/*
 * Describes a compressed animation package that is always preloaded. The base class unpacks it
 * into lottie/<group>/<zipName> and tags the directory. The praise type is only carried for
 * callers.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A lottie or VAP animation package, unpacked into the lottie directory under its group and
 * name.
 */
public class LottieResTask extends ResourceFileTask {
    private final String group;
    private final String zipName;
    /**
     * This value plays no part in the path, the name or the order.
     */
    private final String praiseType;

    public LottieResTask(String[] cdns, String group, String zipName, String zipPath, String praiseType, String zipMd5) {
        super(zipPath, zipMd5, cdns, true);
        this.group = group;
        this.zipName = zipName;
        this.praiseType = praiseType;
        setCompress(true);
    }

    public String getPraiseType() {
        return praiseType;
    }

    @Override
    public File getTargetFile() {
        return new File(new File(DownloadFiler.getLottieDir(), group), zipName);
    }

    @Override
    public String getTaskName() {
        // Both group and zip name go into the name, so the same zip in two groups stays distinct;
        // group "praise" and zip "star" give "lottie_praise_star".
        return "lottie_" + group + "_" + zipName;
    }

    @Override
    public String getTaskType() {
        return "LottieRes";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 30;
    }
}
