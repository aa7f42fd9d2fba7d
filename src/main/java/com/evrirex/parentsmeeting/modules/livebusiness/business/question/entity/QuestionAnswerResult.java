/*
 * getIsAnswer ignores the JSON it is given and always returns false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

import org.json.JSONObject;

public class QuestionAnswerResult {
    public static boolean getIsAnswer(JSONObject jsonObject) {
        return false;
    }
}
