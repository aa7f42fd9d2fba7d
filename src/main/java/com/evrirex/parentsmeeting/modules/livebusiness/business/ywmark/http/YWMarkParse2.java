/*
 * Turns mark-list responses into YWMarkItemEntity2 lists and builds generated marks from a run of
 * message records. Each public list parser reads one JSON array and maps every object element
 * through a private item parser. It tags each result with a fixed showType, so teacher (112), own
 * (111) and generated (113) items can be told apart. handleVideoQuestionEntity walks the messages
 * in order and tracks the end of the latest category-144 message, skipping messages that begin
 * before that end. It keeps one entry per pageId whose gap to the following message reaches the
 * given spacing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件/模块：　帮我划重点
 * 组件/模块功能：　解析划重点列表
 */
public class YWMarkParse2 extends HttpResponseParser {

    /**
     * 解析老师列表
     */
    public List<YWMarkItemEntity2> parseTeacherMarkList(ResponseEntity responseEntity) {
        // Returns null for a null response, a null JSON object or a missing noteDetail array,
        // while an array that is present but empty gives an empty list.
        List<YWMarkItemEntity2> list = null;
        if (responseEntity == null) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("noteDetail");
            if (jsonArray == null) {
                return null;
            }
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                JSONObject itemJson = jsonArray.optJSONObject(i);
                if (itemJson != null) {
                    YWMarkItemEntity2 item = parseTeacherMarkItem(itemJson);
                    list.add(item);
                }
            }
            return list;
        }

        return list;
    }

    /**
     * 解析我的列表
     */
    public List<YWMarkItemEntity2> parseMyMarkList(ResponseEntity responseEntity) {
        List<YWMarkItemEntity2> list = null;
        if (responseEntity == null) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            // Same shape as the teacher parser, but it reads the detail array and maps items
            // through parseMyrMarkItem.
            JSONArray jsonArray = jsonObject.optJSONArray("detail");
            if (jsonArray == null) {
                return null;
            }
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.optJSONObject(i);
                if (itemJson != null) {
                    YWMarkItemEntity2 item = parseMyrMarkItem(itemJson);
                    list.add(item);
                }
            }
            return list;
        }

        return list;
    }

    /**
     * Missing keys fall back to the optString, optInt and optLong defaults (empty string or 0)
     * instead of failing.
     */
    private YWMarkItemEntity2 parseTeacherMarkItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        YWMarkItemEntity2 item = new YWMarkItemEntity2();
        /** id */
        item.setId(jsonObject.optString("id"));
        /** 标签 */
        item.setLabel(jsonObject.optString("label"));
        /** 分数 */
        item.setScore(jsonObject.optInt("score"));
        /** 排序 */
        item.setSort(jsonObject.optInt("sort"));
        /** 开始时间点 */
        item.setStartOffset(jsonObject.optLong("startOffset"));
        /** 结束时间点 */
        item.setEndOffset(jsonObject.optLong("endOffset"));
        /** 状态 */
        item.setStatus(jsonObject.optString("status"));
        /** 标题 */
        item.setTitle(jsonObject.optString("title"));
        /** 观看次数 */
        item.setWatchTimes(jsonObject.optInt("watchTimes"));
        item.setShowType(112);
        return item;
    }

    /**
     * Fills bizId, planId, video time, offset, image, type and content instead of the label,
     * score, sort and watch-count fields set for teacher items.
     */
    private YWMarkItemEntity2 parseMyrMarkItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        YWMarkItemEntity2 item = new YWMarkItemEntity2();
        /** id */
        item.setId(jsonObject.optString("id"));
        /** 直播id */
        item.setBizId(jsonObject.optInt("bizId"));
        /** 直播场次id */
        item.setPlanId(jsonObject.optInt("planId"));
        /** 视频时间点 */
        item.setVideoTime(jsonObject.optLong("videoTime"));
        /** 偏移时间点 */
        item.setOffset(jsonObject.optLong("offset"));
        /** 图片 */
        item.setImage(jsonObject.optString("image"));
        /** 类型 */
        item.setType(jsonObject.optInt("type"));
        /** 内容 */
        item.setContent(jsonObject.optString("content"));
        item.setShowType(111);
        return item;
    }

    /**
     * 消息记录转划重点
     */
    public static ArrayList<YWMarkItemEntity2> handleVideoQuestionEntity(List<VideoQuestionEntity> list, int autoMarkSpaceTime) {
        // Example with autoMarkSpaceTime 5 and messages page p1 at 10, page p2 at 12 and page p3
        // at 20: p1 is dropped because 12 - 10 = 2 < 5, p2 is kept because 20 - 12 = 8, and p3,
        // being last, is kept without a gap check, giving [p2, p3].
        ArrayList<YWMarkItemEntity2> newList = new ArrayList<>();
        // A value of 0 means no category-144 message has been seen yet, so every message passes
        // the time check until one has been.
        int beginTimeLast = 0;
        for (int i = 0; i < list.size(); i++) {
            VideoQuestionEntity videoQuestionEntity = list.get(i);
            String dataStr = videoQuestionEntity.getOrgDataStr();
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    long beginTime = jsonObject.optLong("beginTime");
                    /* 跳过上一个暂停页持续时间内的消息 */
                    if (beginTimeLast == 0 || beginTime >= beginTimeLast) {
                        String properties = jsonObject.optString("properties");
                        if (!TextUtils.isEmpty(properties)) {
                            int category = jsonObject.optInt("category");
                            JSONObject propertiesObj = new JSONObject(properties);
                            if (category == 144) {/* 暂停页：记录其结束时间 */
                                long duration = propertiesObj.optLong("duration");
                                // Stores this message's end time, and later messages whose
                                // beginTime is below it are skipped. For example, beginTime 30
                                // with duration 15 gives 45, so a message at 40 is dropped and one
                                // at 45 is kept. The sum is narrowed to int.
                                beginTimeLast = (int) (beginTime + duration);
                            } else {
                                String pageId = propertiesObj.optString("pageId");
                                if (!TextUtils.isEmpty(pageId)) {
                                    // A pageId already in the result is never added again, so the
                                    // first qualifying message for a page wins.
                                    YWMarkItemEntity2 entity = getEntityByPageId(pageId, newList);
                                    if (entity == null) {
                                        String imgUrl = propertiesObj.optString("imgUrl");
                                        int bizId = propertiesObj.optInt("bizId");
                                        int planId = propertiesObj.optInt("planId");
                                        // The last message is added without a gap check, and the
                                        // method returns at once.
                                        if (i == list.size() - 1) {/* 最后一个 */
                                            YWMarkItemEntity2 itemEntity2 = buildAndAddEntity(pageId, imgUrl, bizId, planId, beginTime);
                                            if (itemEntity2 != null) {
                                                newList.add(itemEntity2);
                                            }
                                            return newList;
                                        } else if (i + 1 < list.size()) {/* 与下一页的间隔足够时才加入 */
                                            VideoQuestionEntity nextScreenVQ = list.get(i + 1);
                                            if (nextScreenVQ != null && !TextUtils.isEmpty(nextScreenVQ.getOrgDataStr())) {
                                                JSONObject nextScreenObj = new JSONObject(nextScreenVQ.getOrgDataStr());
                                                long nextScreenTime = nextScreenObj.optLong("beginTime");
                                                // The following message is compared whatever its
                                                // category. If it has no beginTime, optLong gives 0,
                                                // the gap is negative and this page is not added
                                                // here. A later message with the same pageId can
                                                // still add it.
                                                if (nextScreenTime - beginTime >= autoMarkSpaceTime) {
                                                    YWMarkItemEntity2 itemEntity2 = buildAndAddEntity(pageId, imgUrl, bizId, planId, beginTime);
                                                    if (itemEntity2 != null) {
                                                        newList.add(itemEntity2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed message or properties string drops only that message, and the
                    // loop goes on with the next one.
                    e.printStackTrace();
                }
            }
        }
        return newList;
    }

    /**
     * pageId becomes the item id, which getEntityByPageId matches on, and beginTime is stored as
     * the offset.
     */
    private static YWMarkItemEntity2 buildAndAddEntity(String pageId, String imgUrl, int bizId, int planId, long beginTime) {
        YWMarkItemEntity2 itemEntity2 = new YWMarkItemEntity2();
        itemEntity2.setId(pageId);
        itemEntity2.setImage(imgUrl);
        itemEntity2.setShowType(113);
        itemEntity2.setBizId(bizId);
        itemEntity2.setPlanId(planId);
        itemEntity2.setOffset(beginTime);
        return itemEntity2;
    }

    /**
     * Linear scan over the results built so far, so the whole conversion grows quadratically with
     * the number of generated items.
     */
    private static YWMarkItemEntity2 getEntityByPageId(String pageId, ArrayList<YWMarkItemEntity2> newList) {
        for (int i = 0; i < newList.size(); i++) {
            YWMarkItemEntity2 item = newList.get(i);
            if (item != null && TextUtils.equals(item.getId(), pageId)) {
                return item;
            }
        }
        return null;
    }

}
