package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

/**
 * IStudentViewContainer
 */
public interface IStudentViewContainer {

    void notifyDataSetChange(java.util.ArrayList<java.lang.Object> arg0);

    void notifyItemChange(long arg0, int arg1);

    void notifyDataSetChange(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> arg0);

    void notifyAllItemChange(int arg0);
}
