/*
 * Shared action names and channel names for wrong-question-book events, used by
 * WrongQuestionBookBridge when it builds and posts events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion;

public interface IWrongQuestionBookReg {
    /**
     * 错题本事件名
     */
    public static final String wrong_question_book_send_future = "show_wrong_question_book_send_future";

    public static final String wrong_question_book_send_big = "show_wrong_question_book_send_big";

    public static final String wrong_question_book_send_YW = "show_wrong_question_book_send_YW";

    public static final String wrong_question_book_add_success = "wrong_question_book_add_success";//回调

    public static final String show_wrong_question_book = "show_wrong_question_book";//开启错题本弹框

    public static final String close_wrong_question_book = "close_wrong_question_book";

    /**
     * 错题本事件通道
     */
    public static final String COMMON_WRONG_SEND = "WrongQuestionBookSend";

    /**
     * This channel carries open, close and add-result callback events; COMMON_WRONG_SEND carries
     * the add requests sent to courseware.
     */
    public static final String COMMON_SEND_WRONG = "SendWrongQuestionBook";

}
