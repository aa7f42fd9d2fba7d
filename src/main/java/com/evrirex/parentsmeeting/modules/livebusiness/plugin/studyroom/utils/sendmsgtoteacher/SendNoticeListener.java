/*
 * Hands a notice, as a JSON object, on to be sent to the teacher.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher;

/**
 * SendNoticeListener
 */
public interface SendNoticeListener {

    void sendNoticeToTeacher(org.json.JSONObject noticeMsg);
}
