/*
 * Converts a playback VideoQuestionEntity into the two entities that the voice answer component
 * takes in OldQuestionBackDriver. The first wraps the question in a one-page courseware response
 * carrying a VoiceTest. The second copies question fields one by one into a
 * VideoQuestionLiveEntity. Both are built fresh on each call and share no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

import java.util.ArrayList;
import java.util.List;

public class TransformNormalQuestionUtils {

    public static CourseWarePageResponseEntity transformCourseWareResponseEntity(VideoQuestionEntity videoQuestionEntity) {
        CourseWarePageResponseEntity courseWarePageResponseEntity = new CourseWarePageResponseEntity();
        // The question ID must be numeric; parseInt throws NumberFormatException otherwise, and
        // nothing here catches it.
        courseWarePageResponseEntity.setCourseWareId(Integer.parseInt(videoQuestionEntity.getvQuestionID()));
        courseWarePageResponseEntity.setInteractType(videoQuestionEntity.getInteractType());
        // The answered flag becomes 1 or 0.
        courseWarePageResponseEntity.setIsAnswer(videoQuestionEntity.isAnswered() ? 1 : 0);
        List<CourseWarePageEntity> courseWarePageEntityList = new ArrayList<>();
        CourseWarePageEntity courseWarePageEntity = new CourseWarePageEntity();
        VoiceTest voiceTest = new VoiceTest();
        voiceTest.setAssessRef(videoQuestionEntity.getAssess_ref());
        // The type is set only when present, and a non-numeric type makes Integer.valueOf throw.
        if (videoQuestionEntity.getvQuestionType() != null) {
            voiceTest.setType(Integer.valueOf(videoQuestionEntity.getvQuestionType()));
        }
        courseWarePageEntity.setVoiceTest(voiceTest);
        // The single page carries the question ID as its source IDs, and the list always holds
        // exactly this one page.
        courseWarePageEntity.setSourceIds(videoQuestionEntity.getvQuestionID());
        courseWarePageEntityList.add(courseWarePageEntity);
        courseWarePageResponseEntity.setPageList(courseWarePageEntityList);
        return courseWarePageResponseEntity;
    }

    public static VideoQuestionLiveEntity transformQuestionLiveEntity(VideoQuestionEntity videoQuestionEntity){
        VideoQuestionLiveEntity videoQuestionLiveEntity = new VideoQuestionLiveEntity();
        videoQuestionLiveEntity.id = videoQuestionEntity.getvQuestionID();
        videoQuestionLiveEntity.type = videoQuestionEntity.getvQuestionType();
        videoQuestionLiveEntity.choiceType = videoQuestionEntity.getChoiceType();
        videoQuestionLiveEntity.isAllow42 = videoQuestionEntity.getIsAllow42();
        videoQuestionLiveEntity.setIsVoice(videoQuestionEntity.getIsVoice());
        videoQuestionLiveEntity.speechContent = videoQuestionEntity.getSpeechContent();
        videoQuestionLiveEntity.time = videoQuestionEntity.getEstimatedTime();
        videoQuestionLiveEntity.num = videoQuestionEntity.getQuestionNum();
        // Derived as end time minus insert time, so an insert time of 120 and an end time of 180
        // give 60.
        videoQuestionLiveEntity.examSubmit = videoQuestionEntity.getvEndTime() - videoQuestionEntity.getvQuestionInsretTime();
        videoQuestionLiveEntity.srcType = videoQuestionEntity.getSrcType();
        videoQuestionLiveEntity.setAnswerDay(videoQuestionEntity.getAnswerDay());
        videoQuestionLiveEntity.setvQuestionInsretTime(videoQuestionEntity.getvQuestionInsretTime());
        videoQuestionLiveEntity.setvEndTime(videoQuestionEntity.getvEndTime());
        videoQuestionLiveEntity.assess_ref = videoQuestionEntity.getAssess_ref();
        videoQuestionLiveEntity.roles = videoQuestionEntity.getRoles();
        videoQuestionLiveEntity.setInteractType(videoQuestionEntity.getInteractType());
        return videoQuestionLiveEntity;
    }

}
