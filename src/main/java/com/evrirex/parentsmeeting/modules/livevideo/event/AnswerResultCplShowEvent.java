/*
 * An event with no state; its constructor ignores the source string it is given.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

public class AnswerResultCplShowEvent {

    public AnswerResultCplShowEvent(String source) {
    }
}
