/*
 * Stores data for each interaction through ShareDataManager. The keys are one of three prefixes
 * plus the interaction id, and they hold the praise counts the user submitted, the actual praise
 * counts, and the list of praised ids. Count maps are written as JSON with string values and
 * parsed back to integers on read, while the id list is written as a JSON array. Getters return
 * null when nothing is stored, and clearVideoPlatformSpInfo removes all three keys for an id.
 * Every read, write and remove passes the same 1 argument, and this must stay matched for reads to
 * find saved data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlatformSpUtils {

    private static final String VIDEO_PLATFORM_SP = "video_platform_sp_";

    /**
     * 保存用户提交的互动数据
     */
    public static void saveVideoPlatformSpInfo(String interactId, Map<String, Integer> praiseCountMap) {
        // A null or empty id, or a null or empty map, leaves any earlier saved value in place
        // instead of clearing it.
        if (!TextUtils.isEmpty(interactId) && praiseCountMap != null && praiseCountMap.size() != 0) {
            Map<String, String> saveMap = new HashMap<>(praiseCountMap.size());
            for (Map.Entry<String, Integer> entry : praiseCountMap.entrySet()) {
                // Values are stored as strings, for example a count of 3 under key a is saved as
                // "3", and getVideoPlatformSpInfo parses them back.
                saveMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            ShareDataManager.getInstance().put(VIDEO_PLATFORM_SP + interactId, JsonUtil.GsonString(saveMap), 1, true);
        }
    }

    /**
     * 获取用户提交的互动数据
     */
    public static Map<String, Integer> getVideoPlatformSpInfo(String interactId) {
        // A missing key reads as the empty default, and the check below turns that into a null
        // result.
        String spInfo = ShareDataManager.getInstance().getString(VIDEO_PLATFORM_SP + interactId, "", 1);
        if (spInfo != null && !TextUtils.isEmpty(spInfo)) {
            Map<String, String> mapInfo = JsonUtil.GsonToMaps(spInfo);
            Map<String, Integer> resultMap = new HashMap<>();
            // A value that is not an integer ends the loop; entries parsed before it are still
            // returned, and the rest are dropped.
            try {
                for (Map.Entry<String, String> entry : mapInfo.entrySet()) {
                    resultMap.put(entry.getKey(), Integer.parseInt(entry.getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }
        return null;
    }

    private static final String VIDEO_PLATFORM_PRAISED_IDS_SP = "video_platform_praised_ids_sp_";

    /**
     * 保存被点赞的 id 列表
     */
    public static void savePraisedIdsSpInfo(String interactId, List<String> ids) {
        // Only the list is checked here; a null or empty list leaves earlier saved ids in place.
        if (ids != null && ids.size() != 0) {
            ShareDataManager.getInstance().put(VIDEO_PLATFORM_PRAISED_IDS_SP + interactId, JsonUtil.GsonString(ids), 1, true);
        }
    }

    /**
     * 获取被点赞的 id 列表
     */
    public static List<String> getPraisedIdsSpInfo(String interactId) {
        String spInfo = ShareDataManager.getInstance().getString(VIDEO_PLATFORM_PRAISED_IDS_SP + interactId, "", 1);
        if (spInfo != null && !TextUtils.isEmpty(spInfo)) {
            // The stored JSON array is read back with String[].class as its element type.
            return JsonUtil.GsonToList(spInfo, String[].class);
        }
        return null;
    }

    /**
     * 实际点赞数据的本地缓存
     */
    private static final String VIDEO_PLATFORM_ACTUAL_SP = "video_platform_actual_sp_";

    /**
     * 保存实际点赞数据
     */
    public static void saveVideoPlatformActualSpInfo(String interactId, Map<String, Integer> actualMap) {
        // Same rules and string-valued JSON format as saveVideoPlatformSpInfo, under the
        // actual-count prefix.
        if (!TextUtils.isEmpty(interactId) && actualMap != null && actualMap.size() != 0) {
            Map<String, String> saveMap = new HashMap<>(actualMap.size());
            for (Map.Entry<String, Integer> entry : actualMap.entrySet()) {
                saveMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            ShareDataManager.getInstance().put(VIDEO_PLATFORM_ACTUAL_SP + interactId, JsonUtil.GsonString(saveMap), 1, true);
        }
    }

    /**
     * Mirror of getVideoPlatformSpInfo for the actual-count key: null when nothing is stored, and
     * parsing stops at the first value that is not an integer.
     */
    public static Map<String, Integer> getVideoPlatformActualSpInfo(String interactId) {
        String spInfo = ShareDataManager.getInstance().getString(VIDEO_PLATFORM_ACTUAL_SP + interactId, "", 1);
        if (spInfo != null && !TextUtils.isEmpty(spInfo)) {
            Map<String, String> mapInfo = JsonUtil.GsonToMaps(spInfo);
            Map<String, Integer> resultMap = new HashMap<>();
            try {
                for (Map.Entry<String, String> entry : mapInfo.entrySet()) {
                    resultMap.put(entry.getKey(), Integer.parseInt(entry.getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }
        return null;
    }

    /**
     * 清空sp 中的信息
     */
    public static void clearVideoPlatformSpInfo(String interactId) {
        ShareDataManager.getInstance().remove(1, VIDEO_PLATFORM_SP + interactId);
        ShareDataManager.getInstance().remove(1, VIDEO_PLATFORM_ACTUAL_SP + interactId);
        ShareDataManager.getInstance().remove(1, VIDEO_PLATFORM_PRAISED_IDS_SP + interactId);
    }

}
