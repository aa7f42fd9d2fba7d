/*
 * Static question settings: a public type filter string, the first game model's code, and two
 * private type lists read through getters.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.config;

public class LiveQueConfig {
    public static String ptTypeFilters;
    public static final int GAME_MODEL_1 = 1;
    private static String showControlTypes;
    private static String submitMultiTestTypes;

    public static String getShowControlTypes() {
        return showControlTypes;
    }

    public static String getSubmitMultiTestTypes() {
        return submitMultiTestTypes;
    }

    /**
     * Answers false for every type, null included.
     */
    public static boolean isGroupGame(String type) {
        return false;
    }
}
