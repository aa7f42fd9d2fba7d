/*
 * Builds and sends tracking events for the card envelope feature. Each static method creates a
 * StableLogHashMap tagged with an action name, a sequence number "100.x", the stable flag "1" and
 * the interaction id. It adds the shared card type under "card_envelopes_get" and hands the map to
 * the logger, as a click or a page-view event, under the "card_envelopes" event type. A null
 * logger makes any method do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 卡牌游戏日志
 *
 */
public class CardGameLog {

    /**
     * Public and non-final, so whatever value other code assigns here is what every later event
     * from this class carries.
     */
    public static String cardType = "2";
    private static String event_type = "card_envelopes";

    //单击
    public static void sno100_1(ILiveLogger logger, String interactionid) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionid);
            logHashMap.put("card_envelopes_get", cardType);
            logger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    //pv展示
    public static void sno100_2(ILiveLogger logger, String interactionid) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1").addInteractionId(interactionid);
            logHashMap.put("card_envelopes_get", cardType);
            logger.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    //单击
    public static void sno100_3(ILiveLogger logger, String interactionid, boolean ex) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addInteractionId(interactionid);
            logHashMap.addEx(ex);
            logHashMap.put("card_envelopes_get", cardType);
            logger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    //领取 PV
    public static void sno100_4(ILiveLogger logger, String interactionid, boolean ex) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addSno("100.4").addStable("1").addInteractionId(interactionid);
            logHashMap.addEx(ex);
            logHashMap.put("card_envelopes_get", cardType);
            logger.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    //单击
    public static void sno100_5(ILiveLogger logger, String interactionid) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1").addInteractionId(interactionid);
            logHashMap.put("card_envelopes_get", cardType);
            logger.log2SnoClick(event_type, logHashMap.getData());
        }
    }
}
