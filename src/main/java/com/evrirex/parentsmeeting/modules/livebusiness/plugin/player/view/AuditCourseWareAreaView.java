/*
 * A CourseWareAreaView subclass that adds nothing; it only passes the context to its parent
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

/**
 * AuditCourseWareAreaView
 */
public class AuditCourseWareAreaView extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.CourseWareAreaView {

    public AuditCourseWareAreaView(android.content.Context context) {
        super(context);
    }
}
