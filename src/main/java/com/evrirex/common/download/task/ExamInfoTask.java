/*
 * Describes a compressed exam package. The base class unpacks it into the exam id's directory and
 * tags it, so downloaded() skips the exam while the tag matches and no file is lost.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * The package of an exam, unpacked into the exam's directory.
 */
public class ExamInfoTask extends ResourceFileTask {
    private final String examId;

    public ExamInfoTask(String examId, String zipPath, String zipMd5, String[] cdns, boolean isPreload) {
        super(zipPath, zipMd5, cdns, isPreload);
        this.examId = examId;
        setCompress(true);
    }

    @Override
    public File getTargetFile() {
        return new File(DownloadFiler.getExamInfoDir(examId));
    }

    @Override
    public String getTaskName() {
        // For example, exam "42" is named "exam_42" instead of by its url.
        return "exam_" + examId;
    }

    @Override
    public String getTaskType() {
        return "ExamInfo";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_ENTER + 3;
    }
}
