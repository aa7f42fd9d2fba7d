/*
 * Maps a JSON payload onto a flat poster record with counts, texts, a QR code string and a show
 * flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity;

import org.json.JSONObject;

public class PosterEntity {
    public int count;
    public long duration;
    public String focusContent;
    public String focusHeader;
    public String qrCode;
    public String teacherEncouragement;
    public String liveName;
    public String reportName;
    public String stuAvatar;
    public boolean show;

    /**
     * Null input gives null; missing keys become 0, 0L or "" through the opt getters.
     */
    public static PosterEntity parsePoster(JSONObject objData) {
        if (objData == null) {
            return null;
        }
        PosterEntity poster = new PosterEntity();
        poster.count = objData.optInt("count");
        poster.duration = objData.optLong("duration");
        poster.focusContent = objData.optString("focusContent");
        poster.focusHeader = objData.optString("focusHeader");
        poster.qrCode = objData.optString("qrCode");
        poster.teacherEncouragement = objData.optString("teacherEncouragement");
        poster.liveName = objData.optString("liveName");
        poster.reportName = objData.optString("reportName");
        // Only the integer 1 counts as shown; 0, other values and a missing key all give false.
        poster.show = objData.optInt("show") == 1;
        return poster;
    }
}
