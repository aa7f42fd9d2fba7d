/*
 * Turns a question's JSON into a QuestionEntity and cleans up typed answers before they are
 * submitted. parseQuestionJson fills in the entity's id, title, url, type, options and right
 * answers, with the right answers ordered by their answer keys. getFilterAnswer converts
 * full-width characters to their ASCII forms, drops "$" and squeezes spaces. QuestionBusiness runs
 * getFilterAnswer on each answer it posts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提问公共的方法
 */
public class CommenFunction {


    /**
     * 解析提问的json
     *
     * @param entity     提问的实体，解析的数据存储
     * @param jsonObject 提问的json数据
     * @throws Exception 异常
     */
    public static void parseQuestionJson(QuestionEntity entity, JSONObject jsonObject) throws Exception {
        entity.setTestId(jsonObject.optString("testId"));
        entity.setIsAnswerd(jsonObject.optInt("isAnswered"));
        entity.setTestTitle(jsonObject.optString("testTitle"));
        entity.setTestUrl(jsonObject.optString("testUrl"));
        entity.setTestType(jsonObject.optInt("testType"));
        // A missing testOption array or rightAnswer object makes this method throw, and its
        // callers catch the exception.
        JSONArray jsonArray = jsonObject.optJSONArray("testOption");
        String[] arr = new String[jsonArray.length()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = jsonArray.optString(i);
        }
        entity.setTestOption(arr);
        JSONObject jsonObjectAnswer = jsonObject.optJSONObject("rightAnswer");
        JSONArray jsonArray1 = jsonObjectAnswer.names();

        String[] arr1 = new String[jsonArray1.length()];

        for (int i = 0; i < arr1.length; i++) {
            arr1[i] = jsonArray1.optString(i).trim();
        }
        // Reorders the answer keys in place, swapping whenever a later key is shorter, or of equal
        // length and sorts lower as a string; keys "2","1" become "1","2".
        for (int i = 0; i < arr1.length; i++) {
            for (int j = i; j < arr1.length; j++) {
                final String str1 = arr1[i];
                final String str2 = arr1[j];
                if (str2.length() < str1.length()
                        || (str2.length() == str1.length() && str2.compareTo(str1) < 0)) {
                    arr1[i] = arr1[j];
                    arr1[j] = str1;
                }
            }
        }
        // answers[i] is the value under the i-th sorted key, so {"2":"b","1":"a"} gives ["a","b"];
        // the submit side numbers answers from "1" in the same order.
        String[] answers = new String[arr1.length];
        for (int i = 0; i < arr1.length; i++) {
            String answer = jsonObjectAnswer.getString(arr1[i]);
            answers[i] = answer;
        }
        entity.setRightAnswer(answers);
    }

    public static String getFilterAnswer(String answer) {
        if (answer == null) {
            return null;
        }
        char[] chars = answer.toCharArray();
        boolean isChange = false;
        for (int i = 0; i < chars.length; i++) {
            // 12288 becomes an ordinary space, and characters strictly between 65280 and 65375
            // move down by 65248, so 65313 becomes 65 ('A').
            if (chars[i] == 12288) {//空格
                chars[i] = ' ';
                isChange = true;
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);

                isChange = true;
            }
        }
        if (isChange) {
            answer = new String(chars);
        }
        answer = answer.trim();
        answer = answer.replace("$", "");
        // Repeats until no double space remains, so "a    b" ends as "a b"; a null answer has
        // already returned null before any of this.
        while (answer.indexOf("  ") >= 0) {
            answer = answer.replace("  ", " ");
        }
        return answer;
    }
}
