/*
 * String constants naming the question start, stop and urge actions; each value equals its field
 * name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

public class QuestionActions {
    public static final String question_start = "question_start";
    public static final String question_stop = "question_stop";
    public static final String question_urge = "question_urge";
}
