package com.evrirex.parentsmeeting.modules.listenread.restful;

import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Shared settings of the listening-and-reading module: its logger, the folder of recorded answers
 * and the request URLs (on the study-centre host from the app's host settings).
 */
public class ListenReadConfig {

    /** Logger of the whole module. */
    public static final Logger logger = LoggerFactory.getLogger("ListenRead");

    /** Folder (under the app's SD-card folder) where recorded answers are kept. */
    public static final String listenReadVoiceDir = "listenread/voice";

    private static final String PATH = "/science/ListenRead/";

    private ListenReadConfig() {
    }

    private static String url(String name) {
        return AppHostInfo.getHostStudyCenter() + PATH + name;
    }

    /** One page of a paper list. */
    public static String urlPaperList() {
        return url("paperList");
    }

    /** Unlocks a paper with one of the student's chances. */
    public static String urlUnlockPaper() {
        return url("unlockPaper");
    }

    /** Whether a paper can be answered again. */
    public static String urlAnswerState() {
        return url("answerState");
    }

    /** The questions of a paper. */
    public static String urlPaperDetail() {
        return url("paperDetail");
    }

    /** Submits the answers of a paper. */
    public static String urlSubmit() {
        return url("submit");
    }

    /** The result of a submitted paper. */
    public static String urlAnswerResult() {
        return url("answerResult");
    }

    /** The courses suggested after a result. */
    public static String urlImproveMore() {
        return url("improveMore");
    }
}
