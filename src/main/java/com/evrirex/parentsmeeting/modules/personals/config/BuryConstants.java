/*
 * Defines analytics event keys and a nested set of static reporters that send tracking events
 * through XrsBury. The top-level constants are event names kept as plain strings for callers to
 * pass themselves. Each PersonalsLog method instead looks up its event name from a string resource
 * at call time and forwards it, plus any arguments, to a click or page-end report.
 */
package com.evrirex.parentsmeeting.modules.personals.config;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.personals.R;

public class BuryConstants {

    /**
     * Each key's text equals its constant name in lowercase, so a key can be searched for by
     * either form.
     */
    public static final String SHOW_05_146_001 = "show_05_146_001";

    public static final String SHOW_05_119_001 = "show_05_119_001";
    public static final String CLICK_05_119_001 = "click_05_119_001";

    public static final String SHOW_05_125_009 = "show_05_125_009";
    public static final String SHOW_05_125_010 = "show_05_125_010";
    public static final String SHOW_05_125_012 = "show_05_125_012";
    public static final String SHOW_05_125_015 = "show_05_125_015";
    public static final String SHOW_05_125_043 = "show_05_125_043";
    public static final String SHOW_05_125_018 = "show_05_125_018";
    public static final String SHOW_05_125_021 = "show_05_125_021";

    public static final String CLICK_05_125_004 = "click_05_125_004";
    public static final String CLICK_05_125_011 = "click_05_125_011";
    public static final String click_05_125_014 = "click_05_125_014";
    public static final String CLICK_05_125_013 = "click_05_125_013";
    public static final String CLICK_05_125_016 = "click_05_125_016";
    public static final String CLICK_05_125_017 = "click_05_125_017";
    public static final String CLICK_05_125_020 = "click_05_125_020";
    public static final String CLICK_05_125_018 = "click_05_125_018";
    public static final String CLICK_05_125_042 = "click_05_125_042";
    public static final String CLICK_05_125_019 = "click_05_125_019";

    public static final String CLICK_05_02_061 = "click_05_02_061";

    public static final String CLICK_01_26_02_01 = "click_01_26_02_01";

    /**
     * Every method here is stateless and takes its event name from an R.string entry rather than
     * the constants above, so editing a resource changes what gets reported.
     */
    public static class PersonalsLog {

        public static void click_05_88_003(){
            XrsBury.clickBury(getString(R.string.click_05_88_003));
        }

        public static void click_05_88_002(){
            XrsBury.clickBury(getString(R.string.click_05_88_002));
        }

        /**
         * con_type and item_id go to clickBury in that order after the event name, so swapping
         * arguments at a call site swaps the reported fields.
         */
        public static void click_05_88_001(String con_type,String item_id){
            XrsBury.clickBury(getString(R.string.click_05_88_001),con_type,item_id);
        }

        /**
         * Reports a page-end event rather than a click; duration is passed through as text, so the
         * caller decides its unit and format.
         */
        public static void pv_05_88(String duration){
            XrsBury.pageEndBury(getString(R.string.pv_05_88),duration);
        }


        public static void click_05_01_017(){
            XrsBury.clickBury(getString(R.string.click_05_01_017));
        }


        public static void click_05_01_018(){
            XrsBury.clickBury(getString(R.string.click_05_01_018));
        }


        public static void click_05_01_019(){
            XrsBury.clickBury(getString(R.string.click_05_01_019));
        }


        public static void me_click_05_01_006(
                String adslotid,
                String orderid,
                String advertypeid,
                String adverid,
                String materialid,
                String dnfinfo,
                String extra){
            // Reported through clickBury, with the seven ad fields in the order declared above.
            XrsBury.clickBury(getString(R.string.me_click_05_01_006),adslotid, orderid, advertypeid, adverid, materialid, dnfinfo, extra);
        }


        /**
         * Resolves the resource through the application from ContextManager on every call, with no
         * caching.
         */
        public static String getString(int resId) {
            return ContextManager.getApplication().getString(resId);
        }
    }

}
