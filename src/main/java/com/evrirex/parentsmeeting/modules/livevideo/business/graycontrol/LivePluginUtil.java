/*
 * Holds a static table of per-module layout and behaviour numbers. It is keyed by module id, then
 * by a "pattern_mode" string or "default", then by property name. The static block fills the table
 * once when the class loads, with one init method per module. Each init method builds a
 * mode-specific map, hands it to LiveVideoConfig.put1v6PatternMap, and stores a "default" map
 * directly. getPropertyByModeId reads the table for the current session's pattern and mode and
 * falls back to the default entry; mergeHashMap combines two such module maps key by key.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

import android.util.SparseArray;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.Set;

public class LivePluginUtil {

    /**
     * Maps each module id to that module's maps; it is public and mutable, so callers can add or
     * replace modules after the static block has run.
     */
    public static SparseArray<HashMap<String, HashMap<String, Integer>>> plugArray = new SparseArray<>();

    /**
     * Returns 0 when there is no session info or when the module id has no entry.
     */
    public static int getPropertyByModeId(LiveGetInfo getInfo, int moduleId, String property) {
        if (getInfo == null) {
            return 0;
        }
        HashMap<String, HashMap<String, Integer>> moduleMap = plugArray.get(moduleId);
        if (moduleMap == null) {
            return 0;
        }
        // The key is the session's pattern and mode joined with an underscore; a pair with no map
        // of its own reads from "default".
        HashMap<String, Integer> modeMap = moduleMap.get(getInfo.getPattern() + "_" + getInfo.getMode());
        if (modeMap == null) {
            return moduleMap.get("default").get(property);
        }
        Integer result = modeMap.get(property);
        // A stored 0 is treated as unset and replaced by the default value, so a mode cannot
        // override a property to 0 through this method.
        if (result == 0) {
            result = moduleMap.get("default").get(property);
        }
        return result;
    }


    static {
        // Registers module ids 5, 62, 59, 3, 68, 218 and 6.
        initVote();
        initBigQuestion();
        initFutureCourseWare();
        initTestQuestion();
        initForumInter();
        initGroupSpeech();
        initGift();
    }

    /**
     * Merges the second map into the first. Where both hold the same key, the second map's inner
     * entries are copied into the first map's inner map and win on conflicts; keys found only in
     * the second map are then added as they are.
     */
    public static void mergeHashMap(HashMap<String, HashMap<String, Integer>> patternmap, HashMap<String, HashMap<String, Integer>> patternmap2) {
        Set<String> modepat = patternmap.keySet();
        for (String pat : modepat) {
            HashMap<String, Integer> modes = patternmap.get(pat);
            // Removing the shared key from the second map keeps the final putAll from replacing
            // the merged inner map; the second map is left holding only its unshared keys.
            HashMap<String, Integer> modes2 = patternmap2.remove(pat);
            if(modes2 != null){
                modes.putAll(modes2);
            }
        }
        // E.g. a first map {default:{a:1}} and a second map {default:{a:2,b:3}, x:{c:4}} give
        // {default:{a:2,b:3}, x:{c:4}}, and the x inner map is the same object in both maps.
        patternmap.putAll(patternmap2);
    }

    /**
     * 投票活动
     */
    static void initVote() {
        HashMap<String, HashMap<String, Integer>> modePropertyMaps = new HashMap<>();
        HashMap<String, Integer> modePropertyMap = new HashMap<>();
        // Vote module, id 5: padding is 10 in the mode-specific map and 16 by default.
        modePropertyMap.put("root_view_padding", 10);
        LiveVideoConfig.put1v6PatternMap(modePropertyMaps, modePropertyMap);

        HashMap<String, Integer> defaultModePropertyMap = new HashMap<>();
        defaultModePropertyMap.put("root_view_padding", 16);
        modePropertyMaps.put("default", defaultModePropertyMap);
        plugArray.put(5, modePropertyMaps);
    }

    /**
     * 大小题切换
     */
    static void initBigQuestion() {
        HashMap<String, HashMap<String, Integer>> pluginPropertyMaps = new HashMap<>();
        HashMap<String, Integer> pluginPropertyMap = new HashMap<>();
        int v1 = 24;
        pluginPropertyMap.put("option_margin", v1);
        int v2 = 16;
        pluginPropertyMap.put("content_margin", v2);
        int v3 = 8;
        pluginPropertyMap.put("options_right_margin", v3);
        int v4 = 110;
        pluginPropertyMap.put("answer_board_height", v4);
        // v3 is reused here, so the board margin equals options_right_margin, 8.
        pluginPropertyMap.put("answer_board_height_margin", v3);
        // The mode map and the default map are built with the same values for this module.
        LiveVideoConfig.put1v6PatternMap(pluginPropertyMaps, pluginPropertyMap);

        HashMap<String, Integer> defaultPluginPropertyMap = new HashMap<>();
        defaultPluginPropertyMap.put("option_margin", v1);
        defaultPluginPropertyMap.put("content_margin", v2);
        defaultPluginPropertyMap.put("options_right_margin", v3);
        defaultPluginPropertyMap.put("answer_board_height", v4);
        defaultPluginPropertyMap.put("answer_board_height_margin", v3);
        pluginPropertyMaps.put("default", defaultPluginPropertyMap);
        plugArray.put(62, pluginPropertyMaps);
    }

    /**
     * 课件轮播答辩板样式模块
     */
    static void initFutureCourseWare() {
        HashMap<String, HashMap<String, Integer>> pluginPropertyMaps = new HashMap<>();
        HashMap<String, Integer> pluginPropertyMap = new HashMap<>();
        int v1 = 110;
        pluginPropertyMap.put("answer_board_height", v1);
        int v2 = 8;
        pluginPropertyMap.put("answer_board_height_margin", v2);
        int v3 = 12;
        pluginPropertyMap.put("submit_margin", v3);
        // Only two margins differ between mode and default: answer_board_margin is 5 vs 16, and
        // single_submit_margin is 8 vs 16.
        pluginPropertyMap.put("answer_board_margin", 5);
        pluginPropertyMap.put("single_submit_margin", v2);

        LiveVideoConfig.put1v6PatternMap(pluginPropertyMaps, pluginPropertyMap);

        HashMap<String, Integer> defaultPluginPropertyMap = new HashMap<>();
        defaultPluginPropertyMap.put("answer_board_height", v1);
        defaultPluginPropertyMap.put("answer_board_height_margin", v2);
        defaultPluginPropertyMap.put("submit_margin", v3);
        defaultPluginPropertyMap.put("answer_board_margin", 16);
        defaultPluginPropertyMap.put("single_submit_margin", 16);
        pluginPropertyMaps.put("default", defaultPluginPropertyMap);
        plugArray.put(59, pluginPropertyMaps);
    }


    /**
     * 答题卡
     */
    static void initTestQuestion() {
        HashMap<String, HashMap<String, Integer>> pluginPropertyMaps = new HashMap<>();
        HashMap<String, Integer> pluginPropertyMap = new HashMap<>();

        int v1 = 24;
        pluginPropertyMap.put("option_margin", v1);
        int v2 = 16;
        pluginPropertyMap.put("content_margin", v2);
        int v3 = 8;
        pluginPropertyMap.put("options_right_margin", v3);
        int v4 = 110;
        pluginPropertyMap.put("answer_board_height", v4);
        pluginPropertyMap.put("answer_board_height_margin", v3);
        LiveVideoConfig.put1v6PatternMap(pluginPropertyMaps, pluginPropertyMap);

        HashMap<String, Integer> defaultPluginPropertyMap = new HashMap<>();
        defaultPluginPropertyMap.put("option_margin", v1);
        defaultPluginPropertyMap.put("content_margin", v2);
        defaultPluginPropertyMap.put("options_right_margin", v3);
        defaultPluginPropertyMap.put("answer_board_height", v4);
        defaultPluginPropertyMap.put("answer_board_height_margin", v3);
        pluginPropertyMaps.put("default", defaultPluginPropertyMap);
        // Same values as module 62, registered under id 3.
        plugArray.put(3, pluginPropertyMaps);
    }

    /**
     * 视频互动受限相关控制
     */
    static void initForumInter() {
        HashMap<String, HashMap<String, Integer>> pluginPropertyMaps = new HashMap<>();
        HashMap<String, Integer> pluginPropertyMap = new HashMap<>();

        int i = 2;
        // maxnum is 2 in the mode map and 4 by default.
        pluginPropertyMap.put("maxnum", i);
        LiveVideoConfig.put1v6PatternMap(pluginPropertyMaps, pluginPropertyMap);

        HashMap<String, Integer> defaultPluginPropertyMap = new HashMap<>();
        defaultPluginPropertyMap.put("maxnum", 4);

        pluginPropertyMaps.put("default", defaultPluginPropertyMap);
        plugArray.put(68, pluginPropertyMaps);
    }

    /**
     * 语音课布局
     */
    static void initGroupSpeech() {
        HashMap<String, HashMap<String, Integer>> pluginPropertyMaps = new HashMap<>();
        HashMap<String, Integer> pluginPropertyMap = new HashMap<>();

        int v1 = 8;
        pluginPropertyMap.put("margin_bottom", v1);
        int v2 = 40;
        pluginPropertyMap.put("img_height", v2);
        pluginPropertyMap.put("img_width", v2);
        int v3 = 18;
        pluginPropertyMap.put("ripple_inner_radius", v3);
        int v4 = 100;
        pluginPropertyMap.put("ripple_radius_width", v4);
        int v5 = 60;
        pluginPropertyMap.put("lottie_width", v5);
        pluginPropertyMap.put("lottie_height", v5);

        LiveVideoConfig.put1v6PatternMap(pluginPropertyMaps, pluginPropertyMap);

        HashMap<String, Integer> defaultPluginPropertyMap = new HashMap<>();
        int v2_new = 84;
        defaultPluginPropertyMap.put("margin_bottom", 20);
        defaultPluginPropertyMap.put("img_height", v2_new);
        defaultPluginPropertyMap.put("img_width", v2_new);
        // Reuses v2, so the default inner radius is 40, while the mode map has 18.
        defaultPluginPropertyMap.put("ripple_inner_radius", v2);
        // v4 is reassigned after the mode map was filled, so the mode map keeps 100 and only the
        // default entries get 120.
        v4 = 120;
        defaultPluginPropertyMap.put("ripple_radius_width", v4);
        defaultPluginPropertyMap.put("lottie_width", v4);
        defaultPluginPropertyMap.put("lottie_height", v4);

        pluginPropertyMaps.put("default", defaultPluginPropertyMap);

        plugArray.put(218, pluginPropertyMaps);
    }

    /**
     * 礼物
     */
    static void initGift() {
        HashMap<String, HashMap<String, Integer>> pluginPropertyMaps = new HashMap<>();
        HashMap<String, Integer> pluginPropertyMap = new HashMap<>();

        // A negative margin in the mode map; the default is 1.
        pluginPropertyMap.put("bottom_margin", -3);
        LiveVideoConfig.put1v6PatternMap(pluginPropertyMaps, pluginPropertyMap);

        HashMap<String, Integer> defaultPluginPropertyMap = new HashMap<>();
        defaultPluginPropertyMap.put("bottom_margin", 1);
        pluginPropertyMaps.put("default", defaultPluginPropertyMap);

        plugArray.put(6, pluginPropertyMaps);
    }

}
