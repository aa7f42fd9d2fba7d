package com.evrirex.common.download.task;

import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A personal AI video or voice of a student (name call, praise, encouragement...), stored in the
 * directory of its kind for the lesson and student, where the praise players look for it.
 */
public class PraiseTask extends ResourceFileTask {
    public static final int TYPE_STU_NAME = 0;
    public static final int TYPE_PRAISE = 1;
    public static final int TYPE_ENCOURAGE = 2;
    public static final int TYPE_PART_RIGHT = 3;
    public static final int TYPE_SPEAK = 4;
    public static final int TYPE_SPEAK_PRAISE = 5;
    public static final int TYPE_SPEAK_ENCOURAGE = 6;
    public static final int TYPE_NO_PARTAKE = 7;
    public static final int TYPE_TITLE_FOLLOW = 8;
    public static final int TYPE_PAIRS_FOLLOW = 9;
    public static final int TYPE_EYE_PRAISE = 10;
    public static final int TYPE_EYE_ENCOURAGE = 11;

    private final String key;
    private final int type;
    private final String titleId;

    /**
     * @param dirKey   the lesson (plan id, or the playback marker)
     * @param stuCouId the student's course id; with dirKey it makes the directory key
     * @param type     one of the TYPE_ constants
     */
    public PraiseTask(String url, String md5, String dirKey, String stuCouId, int type) {
        this(url, md5, dirKey, stuCouId, type, null);
    }

    public PraiseTask(String url, String md5, String dirKey, String stuCouId, int type, String titleId) {
        super(url, md5, null, true);
        this.key = dirKey + stuCouId;
        this.type = type;
        this.titleId = titleId == null ? "" : titleId;
    }

    private String dir() {
        switch (type) {
            case TYPE_STU_NAME:
                return DownloadFiler.getStuNameDir(key);
            case TYPE_PRAISE:
                return DownloadFiler.getPraiseVideoDir(key);
            case TYPE_ENCOURAGE:
                return DownloadFiler.getEncourageDir(key);
            case TYPE_PART_RIGHT:
                return DownloadFiler.getPartRightDir(key);
            case TYPE_SPEAK:
            case TYPE_SPEAK_PRAISE:
                return DownloadFiler.getPraiseDir(key);
            case TYPE_SPEAK_ENCOURAGE:
                return DownloadFiler.getEncourageDir(key);
            case TYPE_NO_PARTAKE:
                return DownloadFiler.getNoPartakeDir(key);
            case TYPE_TITLE_FOLLOW:
                return DownloadFiler.getTitleFollowDir(key, titleId);
            case TYPE_PAIRS_FOLLOW:
                return DownloadFiler.getPairsFollowDir(key, titleId);
            case TYPE_EYE_PRAISE:
                return DownloadFiler.getPraiseEyeDir(key);
            case TYPE_EYE_ENCOURAGE:
                return DownloadFiler.getEncourageEyeDir(key);
            default:
                return DownloadFiler.getPraiseDir(key);
        }
    }

    @Override
    public File getTargetFile() {
        return new File(dir(), DownloadUtils.fileName(url));
    }

    @Override
    public String getTaskName() {
        return "praise_" + type + "_" + key + "_" + DownloadUtils.fileName(url);
    }

    @Override
    public String getTaskType() {
        return "Praise";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 1;
    }
}
