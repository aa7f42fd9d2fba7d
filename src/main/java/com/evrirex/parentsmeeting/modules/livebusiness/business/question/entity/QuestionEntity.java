/*
 * Mutable model of one live question: ids, gold values, options, right answers, title, URL, time
 * limit and type. The business id and the time accept either ints or strings, and string input
 * goes through a lenient parser that falls back to 0. The singleSelect and writeBlank flags are
 * derived from testType by its setter rather than set on their own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

public class QuestionEntity {
    public int answerGold;
    public int bizid;
    public int blankCount;
    public int gold;
    public String interactionId;
    public int isAnswerd;
    public String planId;
    public int playMode;
    public String[] rightAnswer;
    public boolean singleSelect;
    public String testId;
    public String[] testOption;
    public String testTitle;
    public int testType;
    public String testUrl;
    public int time;
    public boolean writeBlank;

    public int getAnswerGold() {
        return answerGold;
    }

    public int getBizid() {
        return bizid;
    }

    public int getBlankCount() {
        return blankCount;
    }

    public void getGold() {
    }

    public String getInteractionId() {
        return interactionId;
    }

    public int getIsAnswerd() {
        return isAnswerd;
    }

    public String getPlanId() {
        return planId;
    }

    public int getPlayMode() {
        return playMode;
    }

    public String[] getRightAnswer() {
        return rightAnswer;
    }

    public String getTestId() {
        return testId;
    }

    public String[] getTestOption() {
        return testOption;
    }

    public int getTestType() {
        return testType;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public boolean isWriteBlank() {
        return writeBlank;
    }

    /**
     * Trimmed and parsed: " 12 " gives 12, while null, empty or "12a" give 0.
     */
    public void setBizid(String bizid) {
        this.bizid = parseInt(bizid);
    }

    public void setBizid(int bizid) {
        this.bizid = bizid;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setIsAnswerd(int isAnswerd) {
        this.isAnswerd = isAnswerd;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setRightAnswer(String[] rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestOption(String[] testOption) {
        this.testOption = testOption;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    /** The question's type: 1 a choice, 2 a blank to fill in; the module shows a page for these. */
    public void setTestType(int testType) {
        this.testType = testType;
        // Both flags are rewritten on every call, so type 3 clears them both; writing the public
        // testType field directly leaves them as they were.
        this.singleSelect = testType == 1;
        this.writeBlank = testType == 2;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    /**
     * Same lenient parse as setBizid: "30" gives 30, and anything unparsable gives 0.
     */
    public void setTime(String time) {
        this.time = parseInt(time);
    }

    public void setTime(int time) {
        this.time = time;
    }


    private static int parseInt(String s) {
        // Catching Exception covers null input (a NullPointerException from trim) as well as
        // NumberFormatException, which includes values beyond int range such as "3000000000".
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
