/*
 * Sends the wrong-question-book tracking records. Each static method fills a StableLogHashMap with
 * an action name, a fixed sno code, stable flag "1", the interaction id and memory use, then
 * passes the data to log2SnoClick under the shared event type. A null logger turns every call into
 * a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wrongquestionbook;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * @Description: 错题本 log类
 */
public class WrongQuestionBookLog {

    /**
     * Event type that all three methods pass to log2SnoClick, so their records are grouped under
     * one key.
     */
    public static String WRONGQUESTIONEVENTTYPE = "addctb";


    public static void snoCtbClick(ILiveLogger logger, String interactId){
        if (logger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("100.3").addStable("1");
            stableLogHashMap.addInteractionId(interactId).addUseMemMb();
            logger.log2SnoClick(WRONGQUESTIONEVENTTYPE, stableLogHashMap.getData());
        }
    }


    /**
     * Records action "start". The driver calls this when a show request arrives, before the icon
     * exists; snoCtbShow is called once the icon has been added.
     */
    public static void snoCtbMessage(ILiveLogger logger, String interactId){
        if (logger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("100.1").addStable("1");
            stableLogHashMap.addInteractionId(interactId).addUseMemMb();
            logger.log2SnoClick(WRONGQUESTIONEVENTTYPE, stableLogHashMap.getData());
        }
    }



    public static void snoCtbShow(ILiveLogger logger, String interactId){
        if (logger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("100.2").addStable("1");
            stableLogHashMap.addInteractionId(interactId).addUseMemMb();
            logger.log2SnoClick(WRONGQUESTIONEVENTTYPE, stableLogHashMap.getData());
        }
    }


}
