package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;

/** A course row of a list was tapped. */
public interface RecordItemClickListener {
    void onItemClick(int position, CourseInfo courseInfo);
}
