/*
 * getIsAnswer ignores the JSON it receives and always returns false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

import org.json.JSONObject;

public class QuestionPageResult {
    public static boolean getIsAnswer(JSONObject resultJson) {
        return false;
    }
}
