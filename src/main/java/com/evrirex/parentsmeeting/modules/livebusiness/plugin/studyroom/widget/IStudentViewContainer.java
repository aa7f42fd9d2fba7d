package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

/**
 * IStudentViewContainer
 */
public interface IStudentViewContainer {

    void notifyItemChange(long arg0, int arg1);

    void notifyAllItemChange(int arg0);

    void notifyDataSetChange(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> data);
}
