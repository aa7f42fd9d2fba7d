/*
 * Builds javascript: URLs that call a page-side topic or notice listener, with the message
 * inserted verbatim as the argument; the guard means nothing runs if the page has not defined that
 * listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext;

/**
 * @ClassName JsUtils
 */
public class JsUtils {

    private final static String JS_TOPIC = "javascript:if(window.nativeChatTopicListener){window.nativeChatTopicListener(%s);};";
    private final static String JS_NOTICE = "javascript:if(window.nativeChatNoticeListener){window.nativeChatNoticeListener(%s);};";

    /**
     * Both enum values have a case, so the empty default result does not come back for a valid
     * type; a null type throws NullPointerException from the switch.
     */
    public static String generateJsCmd(AbsTopicAndNoticeHandler.Type type, String msg) {
        String jsCmd = "";
        switch (type) {
            case TOPIC:
                jsCmd = generateTopicJsCmd(msg);
                break;
            case NOTICE:
                jsCmd = generateNoticeJsCmd(msg);
                break;
            default:
                break;
        }
        return jsCmd;
    }

    public static String generateTopicJsCmd(String msg) {
        // For msg {"a":1} the result calls window.nativeChatTopicListener({"a":1}), so msg must be
        // valid JavaScript, such as JSON object text.
        return String.format(JS_TOPIC, msg);
    }

    public static String generateNoticeJsCmd(String msg) {
        return String.format(JS_NOTICE, msg);
    }
}
