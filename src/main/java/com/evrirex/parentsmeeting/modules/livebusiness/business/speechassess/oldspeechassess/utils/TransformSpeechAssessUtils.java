/*
 * Turns a question played in class, plus the live info, into a speech-assessment page entity that
 * holds exactly one page entry. The first method keys every ID off the question ID. The arts
 * variant takes the page ID, source ID and answer text from the first release-info entry and also
 * records the courseware ID.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.utils;

import com.evrirex.common.entity.ReleaseedInfos;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.List;

public class TransformSpeechAssessUtils {

    /**
     * 正课语音题型转换为老师国语音测评
     *
     * @param mQuestionEntity
     * @param mGetInfo
     */
    public static CourseWarePageResponseEntity transformQuestionEntity(VideoQuestionEntity mQuestionEntity, LiveGetInfo
            mGetInfo) {
        CourseWarePageResponseEntity courseWarePageResponseEntity = new CourseWarePageResponseEntity();
        // The question ID fills the interact IDs, the page IDs and the page's source IDs alike.
        courseWarePageResponseEntity.setInteractIds(mQuestionEntity.getvQuestionID());
        courseWarePageResponseEntity.setPageIds(mQuestionEntity.getvQuestionID());
        // Integer.parseInt throws NumberFormatException when the live info ID is not a decimal
        // integer.
        courseWarePageResponseEntity.setPlanId(Integer.parseInt(mGetInfo.getId()));
        courseWarePageResponseEntity.setPackageId(mQuestionEntity.getPackageId());
        // 添加答案
        List<CourseWarePageEntity> pageEntitys = new ArrayList<>();
        CourseWarePageEntity courseWarePageEntity = new CourseWarePageEntity();
        courseWarePageEntity.setSourceIds(mQuestionEntity.getvQuestionID());
        courseWarePageEntity.setSpeechContent(mQuestionEntity.getSpeechContent());
        pageEntitys.add(courseWarePageEntity);
        courseWarePageResponseEntity.setPageList(pageEntitys);
        // The interact type is copied only here; the arts variant leaves it unset.
        courseWarePageResponseEntity.setInteractType(mQuestionEntity.getInteractType());
        return courseWarePageResponseEntity;
    }


    /**
     * 文科的语音题型转换为老师国语音测评
     *
     * @param mQuestionEntity
     * @param mGetInfo
     */
    public static CourseWarePageResponseEntity transformNewArtsQuestionEntity(VideoQuestionEntity mQuestionEntity,
                                                                              LiveGetInfo mGetInfo) {
        CourseWarePageResponseEntity courseWarePageResponseEntity = new CourseWarePageResponseEntity();
        courseWarePageResponseEntity.setInteractIds(mQuestionEntity.getvQuestionID());
        courseWarePageResponseEntity.setCourseWareId(mQuestionEntity.getCourseWareId());
        courseWarePageResponseEntity.setPlanId(Integer.parseInt(mGetInfo.getId()));
        // Requires getReleaseInfos() to have at least one entry, and only the first entry is read;
        // get(0) on an empty list throws IndexOutOfBoundsException.
        courseWarePageResponseEntity.setPageIds(mQuestionEntity.getReleaseInfos().get(0).getId());
        courseWarePageResponseEntity.setPackageId(mQuestionEntity.getPackageId());
        // 添加答案
        List<CourseWarePageEntity> pageEntitys = new ArrayList<>();
        CourseWarePageEntity courseWarePageEntity = new CourseWarePageEntity();
        courseWarePageEntity.setId(mQuestionEntity.getReleaseInfos().get(0).getPageId());
        courseWarePageEntity.setSourceIds(mQuestionEntity.getReleaseInfos().get(0).getId());
        // The release info's answer text becomes the speech content of the single page.
        courseWarePageEntity.setSpeechContent(mQuestionEntity.getReleaseInfos().get(0).getAnswer());
        pageEntitys.add(courseWarePageEntity);
        courseWarePageResponseEntity.setPageList(pageEntitys);
        return courseWarePageResponseEntity;
    }

}
