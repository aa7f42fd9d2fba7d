/*
 * Turns raw data into lists of MarkItemEntityV2 mark points, each tagged with a numeric show type.
 * parseKnowLedgeList works from playback metadata events: it filters them by ircType, then walks
 * them in order. An ircType 144 event pushes a time gate forward, and a page event becomes a point
 * only if its pageId is new and the next event is far enough away in time. The three response
 * parsers read JSON arrays from a ResponseEntity and share one field-mapping shape. Each returns
 * null when the response, its JSON object or a needed array is absent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YwMarkParse {

    /**
     * 解析知识点点位信息
     */
    public static ArrayList<MarkItemEntityV2> parseKnowLedgeList(final List<MetaDataEvent> metaDatas, final int autoMarkSpaceTime) {
        // Result list; also serves as the set of pageIds already recorded, via getEntityByPageId.
        ArrayList<MarkItemEntityV2> markItems = new ArrayList<>();
        // Removes every event whose ircType is neither 50 nor 144 from the caller's list in place.
        // The i-- keeps the loop on the element that slid into the removed slot. After this loop,
        // metaDatas holds only those two types, in their original order.
        for (int i = 0; i < metaDatas.size(); i++) {
            MetaDataEvent event = metaDatas.get(i);
            if (event.getIrcType() == 50||event.getIrcType() == 144) {
                continue;
            }
            metaDatas.remove(event);
            i--;
        }

        // 首次记录
        int lastBeginTime = 0;
        for (int i = 0; i < metaDatas.size(); i++) {
            MetaDataEvent event = metaDatas.get(i);
            try {
                // Events that start before lastBeginTime are skipped entirely. lastBeginTime stays
                // 0 until an ircType 144 event sets it, so until then every event passes.
                long beginTime = event.getBeginTime();
                          // 第一次记录或者当前监听大于上一次记录的时间
                if (lastBeginTime == 0 || beginTime >= lastBeginTime) {
                    String properties = JsonUtil.toJson(event.getProperties());
                    if (TextUtils.isEmpty(properties)) {
                        continue;
                    }
                    //跳过视频
                    int ircType = event.getIrcType();
                    JSONObject jsonObject = new JSONObject(properties);
                    // An ircType 144 event is never recorded as a point. It moves the gate to its
                    // end time, for example beginTime 100 and duration 60 give 160, which makes
                    // later events starting before 160 skipped. The sum is narrowed to int.
                    if (ircType==144){
                        long duration = jsonObject.optLong("duration");
                       lastBeginTime = (int) (beginTime + duration);
                        continue;
                    }
                    // Events with no pageId in their properties produce nothing.
                    String pageId = jsonObject.optString("pageId");
                    if (TextUtils.isEmpty(pageId)) {
                        continue;
                    }
                    // Only the first accepted event for a pageId can create a point; later events
                    // with the same pageId are ignored.
                    MarkItemEntityV2 itemEntity = getEntityByPageId(pageId, markItems);
                    // 校验 没有相同pageId 的数据新增
                    if (itemEntity == null) {
                        String imgUrl = jsonObject.optString("imgUrl");
                        int bizId = jsonObject.optInt("bizId");
                        int planId = jsonObject.optInt("planId");
                        // 最后一条记录添加
                        if (i == metaDatas.size() - 1) {
                            // The last event in the filtered list is always recorded when its
                            // pageId is new, with no spacing check. The loop then ends.
                            MarkItemEntityV2 markItem = buildAndAddEntity(pageId, imgUrl, bizId, planId, beginTime);
                            if (markItem != null) {
                                markItems.add(markItem);
                            }
                            break;
                        }
                        // 判断间隔时间
                        if (i + 1 < metaDatas.size()) {
                            // The gap is measured to the next filtered event, which may be an
                            // ircType 144 one. Example with autoMarkSpaceTime 30 and pages A at
                            // 100, B at 110, C at 150 (last): A is dropped because 110-100=10 is
                            // under 30, B is kept because 150-110=40, and C is kept as the last
                            // event.
                            MetaDataEvent nextEvent = metaDatas.get(i + 1);
                            // 比对下一个点位，满足间隔时间，则进行记录
                            if (nextEvent != null && nextEvent.getBeginTime() - beginTime >= autoMarkSpaceTime) {
                                MarkItemEntityV2 markItem = buildAndAddEntity(pageId, imgUrl, bizId, planId, beginTime);
                                if (markItem != null) {
                                    markItems.add(markItem);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed properties string only skips that one event; the loop continues.
                e.printStackTrace();
            }
        }
        return markItems;
    }

    /**
     * Only builds and returns a new entity, never null; the caller adds it to the list. Offset is
     * the event's beginTime.
     */
    private static MarkItemEntityV2 buildAndAddEntity(String pageId, String imgUrl, int bizId, int planId, long beginTime) {
        MarkItemEntityV2 entity = new MarkItemEntityV2();
        entity.setId(pageId);
        entity.setImage(imgUrl);
        entity.setShowType(113);
        entity.setBizId(bizId);
        entity.setPlanId(planId);
        entity.setOffset(beginTime);
        return entity;
    }

    /**
     * 在已存在的点位中获取数据对象
     */
    private static MarkItemEntityV2 getEntityByPageId(String pageId, ArrayList<MarkItemEntityV2> markItemEntities) {
        // Linear scan by id, so the overall pass is quadratic in the number of recorded points.
        for (int j = 0; j < markItemEntities.size(); j++) {
            MarkItemEntityV2 markItemEntity = markItemEntities.get(j);
            if (markItemEntity != null && TextUtils.equals(markItemEntity.getId(), pageId)) {
                return markItemEntity;
            }
        }
        return null;
    }



    public static List<MarkItemEntityV2> parseTeacherMarkList(ResponseEntity responseEntity)
    {
        // Returns null, not an empty list, for a missing response, a missing JSON object or a
        // missing "noteDetail" array.
        if (responseEntity == null)
        {
            return null;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null)
        {
            JSONArray jsonArray = jsonObject.optJSONArray("noteDetail");
            if (jsonArray == null)
            {
                return null;
            }

            List<MarkItemEntityV2> markItemsList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Array entries that are not JSON objects are skipped, so parseTeacherMarkItem
                // never gets null here.
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null)
                {
                    markItemsList.add(parseTeacherMarkItem(item));
                }
            }

            return markItemsList;
        }
        return null;
    }


    public static List<MarkItemEntityV2> parseMyMarkList(ResponseEntity responseEntity)
    {
        if (responseEntity == null)
        {
            return null;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null)
        {
            // Same contract as parseTeacherMarkList, but it reads the "detail" array and maps
            // entries with parseMyMarkItem.
            JSONArray jsonArray = jsonObject.optJSONArray("detail");
            if (jsonArray == null)
            {
                return null;
            }

            List<MarkItemEntityV2> markItemsList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null)
                {
                    markItemsList.add(parseMyMarkItem(item));
                }
            }

            return markItemsList;
        }
        return null;
    }
    private static MarkItemEntityV2 parseTeacherMarkItem(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }
        MarkItemEntityV2 itemEntity = new MarkItemEntityV2();
        // Missing keys fall back to optString's "" and optInt/optLong's 0. Every item from this
        // path carries show type 112.
        itemEntity.setId(jsonObject.optString("id"));
        itemEntity.setLabel(jsonObject.optString("label"));
        itemEntity.setScore(jsonObject.optInt("score"));
        itemEntity.setSort(jsonObject.optInt("sort"));
        itemEntity.setStartOffset(jsonObject.optLong("startOffset"));
        itemEntity.setEndOffset(jsonObject.optLong("endOffset"));
        itemEntity.setStatus(jsonObject.optString("status"));
        itemEntity.setTitle(jsonObject.optString("title"));
        itemEntity.setWatchTimes(jsonObject.optInt("watchTimes"));
        itemEntity.setIsUnlock(jsonObject.optInt("isUnLock"));
        itemEntity.setPreviewPath(jsonObject.optString("previewPath"));
        itemEntity.setShowType(112);

        return itemEntity;
    }

    private static MarkItemEntityV2 parseMyMarkItem(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }
        MarkItemEntityV2 itemEntity = new MarkItemEntityV2();
        // Same mapping as parseMarkItem with show type fixed at 111.
        itemEntity.setId(jsonObject.optString("id"));
        itemEntity.setBizId(jsonObject.optInt("bizId"));
        itemEntity.setPlanId(jsonObject.optInt("planId"));
        itemEntity.setVideoTime(jsonObject.optLong("videoTime"));
        itemEntity.setOffset(jsonObject.optLong("offset"));
        itemEntity.setImage(jsonObject.optString("image"));
        itemEntity.setType(jsonObject.optInt("type"));
        itemEntity.setContent(jsonObject.optString("content"));
        itemEntity.setShowType(111);

        return itemEntity;
    }



    public static Pair<List<MarkItemEntityV2>, List<MarkItemEntityV2>> parseBigClassMarkList(ResponseEntity responseEntity)
    {
        if (responseEntity == null)
        {
            return null;
        }

        // first receives the "detail" items with show type 111; second receives the
        // "teacherDetail" items with show type 114.
        Pair<List<MarkItemEntityV2>, List<MarkItemEntityV2>> pair = new Pair(new ArrayList<MarkItemEntityV2>(), new ArrayList<MarkItemEntityV2>());
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null)
        {
            JSONArray jsonArray = jsonObject.optJSONArray("detail");
            ((List)pair.first).clear();
            if (jsonArray == null)
            {
                // If either array is missing, the whole result is null, even when the other array
                // was present and already parsed.
                return null;
            }
            else
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null)
                    {
                        ((List)pair.first).add(parseMarkItem(item, 111));
                    }
                }
            }

            jsonArray = jsonObject.optJSONArray("teacherDetail");
            ((List)pair.second).clear();
            if (jsonArray == null)
            {
                return null;
            }
            else
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null)
                    {
                        ((List)pair.second).add(parseMarkItem(item, 114));
                    }
                }
            }

            return pair;
        }

        return null;
    }

    private static MarkItemEntityV2 parseMarkItem(JSONObject jsonObject, int type)
    {
        if (jsonObject == null)
        {
            return null;
        }
        MarkItemEntityV2 itemEntity = new MarkItemEntityV2();
        // Shared mapper for parseBigClassMarkList; show type comes from the caller.
        itemEntity.setId(jsonObject.optString("id"));
        itemEntity.setBizId(jsonObject.optInt("bizId"));
        itemEntity.setPlanId(jsonObject.optInt("planId"));
        itemEntity.setVideoTime(jsonObject.optLong("videoTime"));
        itemEntity.setOffset(jsonObject.optLong("offset"));
        itemEntity.setImage(jsonObject.optString("image"));
        itemEntity.setType(jsonObject.optInt("type"));
        itemEntity.setContent(jsonObject.optString("content"));
        itemEntity.setShowType(type);

        return itemEntity;
    }
}
