package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import android.view.View;
import com.evrirex.common.business.grade.XesGradeEntity;

// @gen
public interface OnItemClickListener {

    void onItemClick(View arg0, int arg1, XesGradeEntity arg2);
}
