/*
 * Describes a compressed courseware zip for one lesson, keyed by plan id and start time. The base
 * class unpacks it into the target directory and tags it with its MD5, or its url when there is no
 * MD5. The flags only pick the type label and order, except for an NB experiment with plan id 0,
 * which goes to a directory keyed by its name.
 */
package com.evrirex.common.download.task;

import android.text.TextUtils;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A courseware package of a lesson (template or resource zip), unpacked into the lesson's course
 * directory under its name; NB experiments go to their own directory by id.
 */
public class CourseResTask extends ResourceFileTask {
    private final int planId;
    private final long stime;
    private final String name;
    private final boolean isTemplate;
    private final boolean isNBExperiment;
    private final boolean isResource;

    public CourseResTask(int planId, long stime, String url, String md5, String name, String[] cdns,
                         boolean isTemplate, boolean isNBExperiment, boolean isResource, boolean isPreload) {
        super(url, md5, cdns, isPreload);
        this.planId = planId;
        this.stime = stime;
        // An empty name falls back to the plan id, so plan 123 gives directory "123" and task name
        // "123_123".
        this.name = TextUtils.isEmpty(name) ? String.valueOf(planId) : name;
        this.isTemplate = isTemplate;
        this.isNBExperiment = isNBExperiment;
        this.isResource = isResource;
        setCompress(true);
    }

    @Override
    public File getTargetFile() {
        // An NB experiment that has a plan still lands in the course directory.
        if (isNBExperiment && planId == 0) {
            return new File(DownloadFiler.getNbExperimentDir(name));
        }
        return new File(DownloadFiler.getCourseDir(stime, planId), name);
    }

    @Override
    public String getTaskName() {
        return planId + "_" + name;
    }

    @Override
    public String getTaskType() {
        // Template takes precedence over NB, and NB over resource; when none is set, the type is
        // plain "Course".
        return isTemplate ? "CourseTemplate" : isNBExperiment ? "CourseNB" : isResource ? "CourseResource" : "Course";
    }

    @Override
    public int getTaskOrder() {
        // Templates get ENTER+1, and every other course package shares ENTER+2.
        return ORDER_COURSE_ENTER + (isTemplate ? 1 : 2);
    }
}
