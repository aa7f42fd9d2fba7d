package com.evrirex.common.download.task;

import java.io.File;

/**
 * A courseware (v2) file: project, asset, font, or, when compressed, a template or JSSDK package
 * unpacked into the given path.
 */
public class CourseV2Task extends ResourceFileTask {
    private final String path;

    public CourseV2Task(String url, String md5, long fileLen, String path) {
        super(url, md5, null, false);
        this.fileLen = fileLen;
        this.path = path;
        setPriority(1);
    }

    @Override
    public File getTargetFile() {
        return path == null ? null : new File(path);
    }

    @Override
    public String getTaskType() {
        return "CourseV2";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_ENTER + 5;
    }
}
