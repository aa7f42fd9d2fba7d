/*
 * A view of student items that is told to refresh one item by uid, all items, or the whole list of
 * StudentEntity; the item calls carry an int type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

/**
 * IStudentViewContainer
 */
public interface IStudentViewContainer {

    void notifyItemChange(long uid, int type);

    void notifyAllItemChange(int type);

    void notifyDataSetChange(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> data);
}
