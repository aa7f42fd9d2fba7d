package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

/**
 * The bridge script that is put into the courseware page: its file name (recognised in requests)
 * and its text.
 */
public class ExamWebInstertJs {

    private static final String INDEX = "xes_exam_bridge.js";

    private ExamWebInstertJs() {
    }

    /** The file name of the bridge script, as it appears in the page's request URLs. */
    public static String indexStr() {
        return INDEX;
    }

    /** The script tag that loads the bridge, put before the page's closing head tag. */
    public static String insertStr() {
        return "<script type=\"text/javascript\" src=\"" + INDEX + "\"></script>";
    }

    /** The bridge itself: forwards window.postMessage calls to the app's interface. */
    public static String jsContent() {
        return "(function(){var post=window.postMessage;window.postMessage=function(m,o){"
                + "try{window.xesApp&&xesApp.postMessage('courseware',JSON.stringify(m),o||'*');}catch(e){}"
                + "if(post){try{post.call(window,m,o||'*');}catch(e){}}};})();";
    }
}
