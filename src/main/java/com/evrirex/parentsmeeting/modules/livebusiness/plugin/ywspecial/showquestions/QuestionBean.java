/*
 * Turns a topic JSON string into a question record by reading the fields of its nested
 * "slide_bigtest" object; ShowQuestionBll compares successive records to decide whether to show or
 * hide the question picture.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import org.json.JSONException;
import org.json.JSONObject;

/** 话题数据bean */
public class QuestionBean {

    /** 标识id */
    public String interactId;

    /** 是否发布 */
    public boolean pub;

    /** 时间 */
    public long time;

    /** 小包id */
    public String packageId;

    /** 页面id */
    public String pageId;

    /** 画板id */
    public String dotId;

    /** 图片地址 */
    public String imgUrl;


    /** json 转 对象 */
    public static QuestionBean parseFromTopic(String topic) throws JSONException {
        // Returns null for a null topic or when "slide_bigtest" is absent, while malformed JSON
        // throws JSONException to the caller. Missing fields become empty strings, false or 0
        // through the opt getters.
        if (topic != null) {
            JSONObject jsonObject = new JSONObject(topic);
            JSONObject bigTest = jsonObject.optJSONObject("slide_bigtest");
            if (bigTest != null) {
                QuestionBean instance = new QuestionBean();
                instance.interactId = bigTest.optString("interactId");
                instance.pub = bigTest.optBoolean("pub");
                instance.time = bigTest.optLong("time");
                instance.packageId = bigTest.optString("packageId");
                instance.pageId = bigTest.optString("pageId");
                instance.dotId = bigTest.optString("dotId");
                instance.imgUrl = bigTest.optString("imgUrl");
                return instance;
            }
        }
        return null;
    }

}
