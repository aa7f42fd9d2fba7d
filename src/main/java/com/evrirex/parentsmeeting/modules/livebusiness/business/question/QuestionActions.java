package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

public class QuestionActions {
    public static String question_start;
    public static String question_stop;
    public static String question_urge;
}
