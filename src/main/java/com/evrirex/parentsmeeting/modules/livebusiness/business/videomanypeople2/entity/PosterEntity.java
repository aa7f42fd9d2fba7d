/*
 * Maps a poster JSON object, with course, report and encouragement fields, into public fields that
 * callers read directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

import org.json.JSONObject;

public class PosterEntity {

    public int count;                       // integer       战胜对手
    public long duration;                   // integer       课程时长
    public String focusContent;             // string        学习特点
    public String focusHeader;              // string        学习抬头
    public String qrCode;                   // string        分享二维码
    public String teacherEncouragement;     // string        老师鼓励
    public String liveName;                 // string        课程名称
    public String reportName;               // string        报告名称
    public String stuAvatar;                // string        学生头像
    public boolean show;                    // boolean       是否需要显示

    public static PosterEntity parsePoster(JSONObject obj) {
        // A null object gives a null poster, so callers must check the result.
        if (obj == null) {
            return null;
        }
        PosterEntity poster = new PosterEntity();
        // Missing keys give 0 for numbers and "" for strings.
        poster.count = obj.optInt("count");
        poster.duration = obj.optLong("duration");
        poster.focusContent = obj.optString("focusContent");
        poster.focusHeader = obj.optString("focusHeader");
        poster.qrCode = obj.optString("qrCode");
        poster.teacherEncouragement = obj.optString("teacherEncouragement");
        poster.liveName = obj.optString("liveName");
        poster.reportName = obj.optString("reportName");
        // Only the value 1 turns show on; 0, any other number or a missing key leaves it false.
        poster.show = obj.optInt("show") == 1;

        return poster;
    }


}
