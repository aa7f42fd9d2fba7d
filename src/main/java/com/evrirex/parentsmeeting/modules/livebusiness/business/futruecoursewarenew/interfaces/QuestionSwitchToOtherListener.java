package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;

/** Asked to show the question with another answer pager (e.g. from voice to manual answering). */
public interface QuestionSwitchToOtherListener {
    void switchToOther(CourseWarePageEntity courseWarePageEntity, int loadType, int type);
}
