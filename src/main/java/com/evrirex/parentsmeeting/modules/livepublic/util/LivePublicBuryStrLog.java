/*
 * Bridges the live-public event methods to XrsBury. Each method looks up its event key as a string
 * resource through the application context, then passes the key and its arguments, in order, to
 * clickBury or showBury. The methods differ only in the key, in whether the record is a click or a
 * show, and in how many fields follow.
 */
package com.evrirex.parentsmeeting.modules.livepublic.util;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livepublic.R;

public class LivePublicBuryStrLog {
    /**
     * Fields are sent by position, so callers must keep the itemid, moudleid, moudletype,
     * ficreator_id, screenid order; the same holds for every method here.
     */
    public static void click_08_11_001(String itemid, String moudleid,
                                       String moudletype, String ficreator_id,
                                       String screenid ){
        XrsBury.clickBury(getString(R.string.click_08_11_001), itemid, moudleid, moudletype, ficreator_id,
                screenid );
    }

    public static void click_08_11_002(String itemid, String moudleid,
                                       String moudletype, String screenid){
        XrsBury.clickBury(getString(R.string.click_08_11_002), itemid, moudleid, moudletype,
                 screenid );
    }

    public static void click_08_12_001(String itemid, String moudleid,
                                       String moudletype, String screenid,
                                       String ficreator_id, String followtype){
        // Here screenid comes before ficreator_id and followtype, unlike click_08_11_001, where
        // the creator id comes before the screen id.
        XrsBury.clickBury(getString(R.string.click_08_12_001), itemid, moudleid, moudletype, screenid,
                 ficreator_id,followtype);
    }

    public static void click_08_10_002(String itemid, String moudleid,
                                       String moudletype, String screenid,
                                       String eventtype){
        // eventtype is the last field; LivePublicBuryLog fills it with its con_type.
        XrsBury.clickBury(getString(R.string.click_08_10_002), itemid, moudleid, moudletype, screenid,
                 eventtype);
    }

    public static void show_08_10_006(String itemid, String moudleid,
                                      String moudletype, String ficreator_id,
                                      String screenid ){
        XrsBury.showBury(getString(R.string.show_08_10_006), itemid, moudleid, moudletype, ficreator_id,
                screenid );
    }

    public static void show_08_10_007(String itemid, String moudleid,
                                      String moudletype, String ficreator_id,
                                      String screenid ){
        XrsBury.showBury(getString(R.string.show_08_10_007), itemid, moudleid, moudletype, ficreator_id,
                screenid );
    }

    public static void show_08_10_001(String itemid, String moudleid,
                                      String moudletype, String screenid,
                                      String eventtype){
        // show_08_10_001 and show_08_10_003 send the same five fields as click_08_10_002, under
        // show keys.
        XrsBury.showBury(getString(R.string.show_08_10_001), itemid, moudleid, moudletype, screenid,
                eventtype);
    }

    public static void show_08_10_003(String itemid, String moudleid,
                                      String moudletype, String screenid,
                                      String eventtype){
        XrsBury.showBury(getString(R.string.show_08_10_003), itemid, moudleid, moudletype, screenid,
                eventtype);

    }

    /**
     * Only three fields follow the key; LivePublicBuryLog passes the room type as moudletype and
     * an empty moudleid.
     */
    public static void click_08_10_008(String itemid, String moudleid,
                                       String moudletype ){
        XrsBury.clickBury(getString(R.string.click_08_10_008), itemid, moudleid, moudletype);

    }

    public static void click_08_10_009(String itemid, String moudleid,
                                       String moudletype ){
        XrsBury.clickBury(getString(R.string.click_08_10_009), moudletype, itemid, moudleid);

    }

    public static void show_08_10_008(String itemid, String moudleid,
                                       String moudletype ){
        XrsBury.showBury(getString(R.string.show_08_10_008), moudletype, itemid, moudleid);

    }

    /**
     * Uses the same field order as click_08_11_001 under a different key.
     */
    public static void click_08_12_002(String itemid, String moudleId,
                                       String moudletype, String ficreatorId,
                                       String screenid ){
        XrsBury.clickBury(getString(R.string.click_08_12_002), itemid, moudleId, moudletype, ficreatorId,
                screenid );
    }

    /**
     * Resolves the id through ContextManager's application, so that application must be available
     * when an event fires; an id missing from the resources throws.
     */
    public static String getString(int id){
        return ContextManager.getApplication().getString(id);
    }
}
