/*
 * Builds and posts wrong-question-book events, taking action and channel names from
 * IWrongQuestionBookReg. Open, close and add-result callbacks go on COMMON_SEND_WRONG and carry
 * the fromCourse code. Add requests for future, big-question and YW courseware go on
 * COMMON_WRONG_SEND and carry only a question URL. The helpers are stateless.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class WrongQuestionBookBridge {


    //开启错题本
    public static void openWrongQuestionEvent(Class mClass, int fromCourse, String mInteractId) {
        // The interaction id is stored under "interactId" next to the courseware code.
        PluginEventData eventData = PluginEventData.obtainData(mClass, IWrongQuestionBookReg.show_wrong_question_book);
        eventData.putInt("fromCourse", fromCourse);
        eventData.putString("interactId", mInteractId);
        PluginEventBus.onEvent(IWrongQuestionBookReg.COMMON_SEND_WRONG, eventData);

    }

    //添加错题本回调，带错误信息
    public static void wrongQuestionBookCallBack(Class mClass, int fromCourse, Boolean isAddSuccess, String errorMessage, int errorCode) {
        // Success flag, error message and error code are always all put, even when the add
        // succeeded.
        PluginEventData eventData = PluginEventData.obtainData(mClass, IWrongQuestionBookReg.wrong_question_book_add_success);
        eventData.putInt("fromCourse", fromCourse);
        eventData.putBoolean("isAddSuccess", isAddSuccess);
        eventData.putString("errorMessage", errorMessage);
        eventData.putInt("errorCode", errorCode);
        PluginEventBus.onEvent(IWrongQuestionBookReg.COMMON_SEND_WRONG, eventData);
    }
    //添加错题本回调
    public static void wrongQuestionBookCallBack(Class mClass, int fromCourse, Boolean isAddSuccess) {
        // Fills in an empty message and error code 0 for callers that report only success or
        // failure.
        wrongQuestionBookCallBack(mClass,fromCourse,isAddSuccess,"",0);
    }



    //关闭错题本
    public static void closeWrongQuestionEvent(Class mClass, int fromCourse) {
        // Sends only the courseware code, so the receiver must work out which open book to close.
        PluginEventData eventData = PluginEventData.obtainData(mClass, IWrongQuestionBookReg.close_wrong_question_book);
        eventData.putInt("fromCourse", fromCourse);
        PluginEventBus.onEvent(IWrongQuestionBookReg.COMMON_SEND_WRONG, eventData);
    }

    //点击错题本添加，发送给未来课件
    public static void addWrongQuestionBookToFuture(Class mClass, String questionUrl) {
        // The three add methods differ only in action name; each stores the URL under "url".
        PluginEventData eventData = PluginEventData.obtainData(mClass, IWrongQuestionBookReg.wrong_question_book_send_future);
        eventData.putString("url", questionUrl);
        PluginEventBus.onEvent(IWrongQuestionBookReg.COMMON_WRONG_SEND, eventData);
    }

    //点击错题本添加，发送给大题课件
    public static void addWrongQuestionBookToBig(Class mClass, String questionUrl) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, IWrongQuestionBookReg.wrong_question_book_send_big);
        eventData.putString("url", questionUrl);
        PluginEventBus.onEvent(IWrongQuestionBookReg.COMMON_WRONG_SEND, eventData);
    }

    //点击错题本添加，发送给YW课件
    public static void addWrongQuestionBookToYW(Class mClass, String questionUrl) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, IWrongQuestionBookReg.wrong_question_book_send_YW);
        eventData.putString("url", questionUrl);
        PluginEventBus.onEvent(IWrongQuestionBookReg.COMMON_WRONG_SEND, eventData);
    }


}
