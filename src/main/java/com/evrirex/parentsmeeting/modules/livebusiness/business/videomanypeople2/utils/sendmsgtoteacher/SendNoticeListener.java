/*
 * Callback that receives one JSON notice meant for the teacher.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher;

import org.json.JSONObject;

public interface SendNoticeListener {
    void sendNoticeToTeacher(JSONObject jsonObject);
}
