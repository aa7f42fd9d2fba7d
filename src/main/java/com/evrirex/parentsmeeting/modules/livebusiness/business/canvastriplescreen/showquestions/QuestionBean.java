/*
 * Holds the fields of a question topic taken from the "slide_bigtest" object of a topic message.
 * The questionChanged check compares these fields to filter out repeats.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import org.json.JSONObject;

public class QuestionBean {
    public String interactId;
    public boolean pub;
    public long time;

    public String dotId;
    public String packageId;
    public String pageId;
    public String imgUrl;

    public static QuestionBean parseFromTopic(JSONObject data) {
        // Returns null when the data is null or has no "slide_bigtest" object, which lets onTopic
        // skip unrelated topics. Missing fields fall back to the opt defaults: empty strings,
        // false and 0.
        if (data != null) {
            JSONObject object = data.optJSONObject("slide_bigtest");
            if (object != null) {
                QuestionBean questionBean = new QuestionBean();
                questionBean.interactId = object.optString("interactId");
                questionBean.pub = object.optBoolean("pub");
                questionBean.time = (object.optLong("time"));

                questionBean.packageId = object.optString("packageId");
                questionBean.pageId = object.optString("pageId");
                questionBean.dotId = object.optString("dotId");
                questionBean.imgUrl = object.optString("imgUrl");
                return questionBean;
            }
        }
        return null;
    }
}
