/*
 * Turns a playback metadata event into a notice entity by rebuilding its JSON payload in the shape
 * of the matching live notice. startQuestion and endQuestion both switch on the event's irc type.
 * Each branch copies fields from the event's JSON into a new object with a fixed numeric "type"
 * and a start or end flag, then passes it to onNotice. onNotice picks a display name, maps the
 * type to a topic and, when they differ, wraps the payload under that topic. Unknown irc types,
 * and any exception while building a payload, give null, so callers must handle a null result.
 */
package com.evrirex.base.live.framework.playback.metadata;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.playback.bean.MetaDataIrcEntity;
import com.evrirex.base.live.framework.playback.constant.CompatNoticeCode;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.framework.utils.NoticeToTopic;
import com.evrirex.lib.log.XesLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析回放类型对应的命令
 */
public class MetaDataBll {

    /**
     * Log tag for every XesLog call in this class; it is an instance field, not a constant.
     */
    private String TAG = "MetaDataBll";
    /**
     * May be null, since the constructor does not check it; only the type-133 start branch reads
     * it, and it checks for null before use.
     */
    private ILiveRoomProvider liveRoomProvider;

    /**
     * Stores the provider as given; nothing else is set up, so both public methods can be called
     * right after construction.
     */
    public MetaDataBll(ILiveRoomProvider liveRoomProvider){
         this.liveRoomProvider=liveRoomProvider;
    }

    /**
     * Builds the start-of-question notice for the event, or returns null if the irc type has no
     * branch here or building the payload throws. Every branch reads the event's JSON once, and
     * copes with a null JSON by sending a notice that holds only its fixed keys.
     */
    public MetaDataIrcEntity startQuestion(MetaDataEvent event) {
        XesLog.dt(TAG, "startQuestion:category=" + event.getIrcType());
        // Each case either returns from inside its try or, after a caught exception, reaches its
        // break and falls to the final return null, so no case runs into the next.
        switch (event.getIrcType()) {
            case 1: {//选择题
                try {
                    // optString, optInt and optBoolean give "", 0 and false for missing keys, so
                    // absent source fields still appear in the notice with those defaults.
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 110);
                    notice.put("pub", true);
                    // With a null source object, the notice holds only type 110 and pub=true.
                    if (js != null) {

                        // The source key is interactionId but the notice key is interactId; most
                        // branches below rename it the same way.
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("nonce", js.optString("nonce"));
                        notice.put("gold", js.optInt("gold"));
                        // optJSONArray returns null when testIds is missing or not an array, and
                        // org.json's put with a null value removes the key, so the notice then has
                        // no testIds entry.
                        notice.put("testIds", js.optJSONArray("testIds"));
                        // The duration is the event's end minus its begin time, in whatever unit
                        // those getters use; for example, begin 100 and end 130 give time 30.
                        notice.put("time",event.getEndTime()-event.getBeginTime());
                    }
                    // Control leaves startQuestion here on success; the catch below only logs,
                    // after which the break leads to the null return.
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 2 has no pub flag; its isRob value is read back by onNotice(MetaDataEvent,
            // JSONObject) to decide the display-name suffix.
            case 2: {
                try {
                    JSONObject notice = new JSONObject();
                    notice.put("type", 105);
                    JSONObject js = event.getJSONObject();
                    if (js != null) {
                        notice.put("interactId", js.optString("interactionId"));
                        // A missing isRob becomes 0, which onNotice treats as not grab-style.
                        notice.put("isRob", js.optInt("isRob"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Irc types 106 and 152 share one branch and both produce a type-112 notice with the
            // same fields.
            case 106:
            case 152: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 112);
                    notice.put("pub", true);
                    if (js != null) {
                        notice.put("time",event.getEndTime()-event.getBeginTime());
                        notice.put("gold", js.optInt("gold"));
                        // dotId is copied only when the source has the key, so a missing dotId
                        // stays missing instead of becoming 0.
                        if (js.has("dotId")){
                            notice.put("dotId", js.optInt("dotId"));
                        }
                        notice.put("interactType", js.optInt("interactType"));
                        notice.put("loadType", js.optInt("loadType"));
                        notice.put("coursewareId", js.optInt("coursewareId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("aisubject", js.optInt("aisubject"));
                        notice.put("eventtype", js.optString("eventtype"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 108 produces a type-116 notice carrying resource and page identifiers but no
            // time or gold.
            case 108:
            {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 116);
                    notice.put("pub",true);
                    if (js!=null) {
                        notice.put("experiType", js.optInt("experiType"));
                        notice.put("resourceIds", js.optString("resourceIds"));
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("coursewareId",js.optInt("coursewareId"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 110 produces a type-113 notice; like the 106/152 branch, it copies dotId only
            // when present.
            case 110: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 113);
                    notice.put("pub",true);
                    if (js!=null) {
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("coursewareId",js.optInt("coursewareId"));
                        notice.put("time",event.getEndTime()-event.getBeginTime());
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("gold", js.optInt("gold"));
                        notice.put("loadType", js.optInt("loadType"));
                        if (js.has("dotId")){
                            notice.put("dotId", js.optInt("dotId"));
                        }
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 112 produces a type-115 notice whose time comes from the event's begin and end
            // times, not from the JSON.
            case 112:
            {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 115);
                    notice.put("pub",true);
                    if (js != null) {
                        notice.put("time",event.getEndTime()-event.getBeginTime());
                        notice.put("gold", js.optInt("gold"));
                        notice.put("loadType", js.optInt("loadType"));
                        notice.put("coursewareId", js.optInt("coursewareId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("interactType", js.optInt("interactType"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 114 uses a numeric status instead of pub: 2 here, 3 in the matching endQuestion
            // branch.
            case 114: {
                //测评语音
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 117);
                    notice.put("status", 2);
                    if (js!=null) {
                        notice.put("from", js.optInt("from"));
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("gold", js.optInt("gold"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("coursewareId",js.optInt("coursewareId"));
                        notice.put("role", js.optString("role"));
                        notice.put("roles", js.optString("roles"));
                        // Here time comes from the source's timeLimit field rather than from the
                        // event's begin and end times.
                        notice.put("time", js.optInt("timeLimit"));
                        notice.put("loadType", js.optInt("loadType"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 116 produces a type-108 notice whose options are re-keyed by parseArray.
            case 116: {
                //投票问题
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 108);
                    notice.put("pub",true);
                    if (js!=null) {
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("pattern", js.optString("pattern"));
                        // getJSONArray throws JSONException when options is missing or not an
                        // array, so such an event makes this branch return null rather than a
                        // notice without options.
                        notice.put("options", parseArray(js.getJSONArray("options")));
                        notice.put("hascorrect", js.optBoolean("hascorrect"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 118 produces a type-119 notice and names its builder order instead of notice;
            // packageId is put twice with the same value, so the second put just overwrites it.
            case 118:
            {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject order = new JSONObject();
                    order.put("type",119);
                    order.put("pub", true);
                    if (js!=null) {
                        order.put("interactId",js.optString("interactionId"));
                        order.put("packageId",js.optInt("packageId"));
                        order.put("interactType",js.optInt("interactType"));
                        order.put("loadType",js.optInt("loadType"));
                        order.put("packageAttr",js.optInt("packageAttr"));
                        order.put("packageId",js.optInt("packageId"));
                        order.put("planId",js.optInt("planId"));
                        order.put("gold",js.optInt("gold"));
                        order.put("timeLimit",js.optInt("timeLimit"));
                        order.put("pageIds", js.optString("pageIds"));
                        order.put("resourceId",js.optString("resourceId"));
                        order.put("coursewareId",js.optInt("coursewareId"));
                    }
                    return onNotice(event, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 133 produces a type-135 notice with both a time and a recordTime.
            case 133: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 135);
                    notice.put("pub",true);
                    if (js!=null) {
                        notice.put("interactId",js.optString("interactionId"));
                        notice.put("packageId",js.optInt("packageId"));
                        notice.put("pageIds",js.optString("pageIds"));
                        notice.put("coursewareId",js.optInt("coursewareId"));
                        // time always keeps the source's timeLimit, while recordTime below may be
                        // replaced by the module setting.
                        notice.put("time",js.optInt("timeLimit"));
                        notice.put("gold",js.optInt("gold"));
                        // the module config overrides the time limit when a provider is set
                        int videoTime = js.optInt("timeLimit");
                        // Only NumberFormatException is caught here, so videoTime then keeps the
                        // timeLimit value; any other exception from the lookup reaches the outer
                        // catch and the method returns null.
                        try {
                            if(this.liveRoomProvider != null){
                                // The module is looked up under the key "186" and its maxVideoTime
                                // value replaces the timeLimit default.
                                videoTime = LivePluginConfigUtil.getIntValue(liveRoomProvider.getModule("186"), "maxVideoTime");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        notice.put("recordTime", videoTime);
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 135 produces a type-136 notice and accepts either interactionId or interactId
            // as the source key.
            case 135: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 136);
                    notice.put("pub",true);
                    if (js!=null) {
                        notice.put("loadType",js.optInt("loadType"));
                        String id = js.optString("interactionId");
                        // interactionId is preferred; when it is empty or missing, interactId is
                        // used. For example, {"interactId":"a"} gives "a", and
                        // {"interactionId":"b","interactId":"a"} gives "b".
                        notice.put("interactId", TextUtils.isEmpty(id)?js.optString("interactId"):id);
                        notice.put("time",js.optInt("time"));
                        notice.put("gold", js.optInt("gold"));
                        notice.put("coursewareId", js.optInt("coursewareId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("pageType", js.optString("pageType"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 139 produces a type-137 notice for H5 content, with optional layout flags.
            case 139:  //H5课件
            {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject order = new JSONObject();
                    order.put("type",137);
                    order.put("pub", true);
                    if (js!=null) {
                        order.put("h5Type",js.optInt("h5Type"));
                        order.put("h5Url",js.optString("h5Url"));
                        order.put("interactId",js.optString("interactionId"));
                        // ratio, showBack and showLoad are copied only when present, so the
                        // receiver can tell an unset option from 0 or false; forceClose is always
                        // written, defaulting to false.
                        if(js.has("ratio")) {
                            order.put("ratio",js.optInt("ratio"));
                        }
                        order.put("operationId",js.optString("operationId"));
                        order.put("forceClose",js.optBoolean("forceClose"));
                        if(js.has("showBack")) {
                            order.put("showBack", js.optBoolean("showBack"));
                        }
                        if(js.has("showLoad")) {
                            order.put("showLoad", js.optBoolean("showLoad"));
                        }
                    }
                    return onNotice(event, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 157 has no braces, but the return and catch still keep it from running into the
            // next case.
            case 157:
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 163);
                    if (js != null) {
                    // The source's questionType becomes batchCardNum, with 0 when it is missing.
                    notice.put("batchCardNum", js.optInt("questionType",0));
                    String interactId = js.optString("interactionId");
                    notice.put("interactId",TextUtils.isEmpty(interactId)?js.optString("interactId"):interactId);
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            break;
            // Type 190 keeps 190 as its notice type, so the topic mapping in onNotice may leave it
            // unwrapped if the topic equals the type.
            case 190: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 190);
                    if (js!=null) {
                        notice.put("interactId", TextUtils.isEmpty(js.optString("interactionId"))?js.optString("interactId"):js.optString("interactionId"));
                        // bizId is filled from the source's gold field, read as a string.
                        notice.put("bizId",js.optString("gold"));
                        notice.put("word_interact",js.optString("word"));
                        // pub is copied as a string from the source rather than set to true, so a
                        // missing pub becomes "".
                        notice.put("pub",js.optString("pub"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 199 produces a type-183 notice flagged with state=true instead of pub.
            case 199: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 183);
                    notice.put("state", true);
                    if (js!=null) {
                        notice.put("loadType",js.optInt("loadType"));
                        String id = js.optString("interactionId");
                        notice.put("interactId", TextUtils.isEmpty(id)?js.optString("interactId"):id);
                        notice.put("time",js.optInt("time"));
                        notice.put("gold", js.optInt("gold"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Type 303 produces a type-139 notice; unlike the other branches, the identifier key
            // stays interactionId.
            case 303:
            {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 139);
                    if (js != null) {
                    String id = js.optString("interactionId");
                    // The same fallback as above: interactionId if non-empty, otherwise
                    // interactId.
                    notice.put("interactionId", TextUtils.isEmpty(id)?js.optString("interactId"):id);
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        // Reached for any irc type without a case and after any caught exception.
        return null;
    }

    /**
     * Builds the end-of-question notice. It mirrors startQuestion's case layout but sets pub to
     * false (or an end status) and carries fewer or different fields. Like startQuestion, it
     * returns null for unhandled types or when building throws.
     */
    public MetaDataIrcEntity endQuestion(MetaDataEvent event) {
        XesLog.dt(TAG, "endQuestion:category=" + event.getIrcType());
        switch (event.getIrcType()) {
            case 1: {
                //选择题
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 110);
                    // pub=false is what separates this end notice from the type-110 start notice
                    // built in startQuestion.
                    notice.put("pub", false);
                    if (js!=null) {
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("gold", js.optInt("gold"));
                        notice.put("testIds", js.optJSONArray("testIds"));
                        notice.put("time",event.getEndTime()-event.getBeginTime());
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Irc types 106 and 152 again share a type-112 notice; this end version leaves out
            // aisubject.
            case 106:
            case 152: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 112);
                    notice.put("pub",false);
                    if (js!=null) {
                        notice.put("time",event.getEndTime()-event.getBeginTime());
                        notice.put("gold", js.optInt("gold"));
                        if (js.has("dotId")){
                            notice.put("dotId", js.optInt("dotId"));
                        }
                        notice.put("interactType", js.optInt("interactType"));
                        notice.put("loadType", js.optInt("loadType"));
                        notice.put("coursewareId", js.optInt("coursewareId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("eventtype", js.optString("eventtype"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The type-116 end notice carries the same fields as the start one, differing only in
            // pub.
            case 108: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 116);
                    notice.put("pub",false);
                    if (js!=null) {
                        notice.put("experiType", js.optInt("experiType"));
                        notice.put("resourceIds", js.optString("resourceIds"));
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("coursewareId",js.optInt("coursewareId"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The type-113 end notice adds a from field read as a string.
            case 110:{
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 113);
                    notice.put("pub",false);
                    if (js!=null) {
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("coursewareId",js.optInt("coursewareId"));
                        notice.put("time",event.getEndTime()-event.getBeginTime());
                        notice.put("from", js.optString("from"));
                        notice.put("interactId",js.optString("interactionId"));
                        notice.put("gold", js.optInt("gold"));
                        notice.put("loadType", js.optInt("loadType"));
                        if (js.has("dotId")){
                            notice.put("dotId", js.optInt("dotId"));
                        }
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This case's break sits inside its braces; the effect matches the other cases.
                break;
            }
            // The type-115 end notice has no time or gold, only identifiers and load and interact
            // types.
            case 112: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 115);
                    notice.put("pub",false);
                    if (js!=null) {
                        notice.put("loadType", js.optInt("loadType"));
                        notice.put("interactType", js.optInt("interactType"));
                        notice.put("coursewareId", js.optInt("coursewareId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("interactId", js.optString("interactionId"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 114: {
                //测评语音
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 117);
                    // Status 3 marks the end of the type-117 notice, where the start branch used
                    // 2.
                    notice.put("status", 3);
                    if (js!=null) {
                        notice.put("from", js.optInt("from"));
                        notice.put("interactId",js.optString("interactionId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("coursewareId",js.optInt("coursewareId"));
                        notice.put("role", js.optString("role"));
                        // The end branch reads the source's time key, while the start branch read
                        // timeLimit.
                        notice.put("time", js.optInt("time"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The type-108 end notice drops options, so parseArray and its exception path are not
            // used here.
            case 116: {
                //投票问题
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 108);
                    notice.put("pub",false);
                    if (js!=null) {
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("pattern", js.optString("pattern"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The type-119 end notice adds time from the event's begin and end times plus from,
            // and leaves out gold.
            case 118 : {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject order = new JSONObject();
                    order.put("type",119);
                    order.put("pub", false);
                    if (js!=null) {
                        order.put("packageId",js.optInt("packageId"));
                        order.put("interactType",js.optInt("interactType"));
                        order.put("loadType",js.optInt("loadType"));
                        order.put("packageAttr",js.optInt("packageAttr"));
                        order.put("packageId",js.optInt("packageId"));
                        order.put("planId",js.optInt("planId"));
                        order.put("timeLimit",js.optInt("timeLimit"));
                        order.put("pageIds", js.optString("pageIds"));
                        order.put("resourceId",js.optString("resourceId"));
                        order.put("coursewareId",js.optInt("coursewareId"));
                        // The duration is end minus begin time; for example, begin 2000 and end
                        // 2045 give 45.
                        order.put("time",event.getEndTime()-event.getBeginTime());
                        order.put("from", js.optString("from"));
                        order.put("interactId",js.optString("interactionId"));
                    }
                    return onNotice(event, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The type-135 end notice copies recordTime straight from the source and does not
            // consult the room provider.
            case 133: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 135);
                    notice.put("pub", false);
                    if (js != null) {
                        notice.put("interactId", js.optString("interactionId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("coursewareId", js.optInt("coursewareId"));
                        notice.put("time", js.optInt("time"));
                        notice.put("gold", js.optInt("gold"));
                        notice.put("recordTime", js.optInt("recordTime"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The type-136 end notice uses state=false instead of pub, and writes coursewareId
            // twice with the same value.
            case 135: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 136);
                    notice.put("state", false);
                    if (js!=null) {
                        notice.put("loadType",js.optInt("loadType"));
                        String id = js.optString("interactionId");
                        notice.put("interactId", TextUtils.isEmpty(id)?js.optString("interactId"):id);
                        notice.put("time",js.optInt("time"));
                        notice.put("gold", js.optInt("gold"));
                        notice.put("coursewareId", js.optInt("coursewareId"));
                        notice.put("packageId", js.optInt("packageId"));
                        notice.put("pageIds", js.optString("pageIds"));
                        notice.put("pageType", js.optString("pageType"));
                        notice.put("coursewareId", js.optInt("coursewareId"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The type-137 end notice copies ratio only when present, but leaves out showBack and
            // showLoad.
            case 139:  //H5课件
            {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject order = new JSONObject();
                    order.put("type",137);
                    order.put("pub", false);
                    if (js!=null) {
                        order.put("h5Type",js.optInt("h5Type"));
                        order.put("h5Url",js.optString("h5Url"));
                        order.put("interactId",js.optString("interactionId"));
                        if(js.has("ratio")) {
                            order.put("ratio",js.optInt("ratio"));
                        }
                        order.put("operationId",js.optString("operationId"));
                        order.put("forceClose",js.optBoolean("forceClose"));
                    }
                    return onNotice(event, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The type-190 end notice reads interactionId without falling back to interactId.
            case 190:{
                  try {
                      JSONObject js = event.getJSONObject();
                      JSONObject notice = new JSONObject();
                      notice.put("type", 190);
                      if (js!=null) {
                          notice.put("interactId", js.optString("interactionId"));
                          notice.put("bizId",js.optString("gold"));
                          notice.put("word_interact",js.optString("word"));
                          // pub is the string "false", not a boolean, matching the string pub the
                          // start branch copies.
                          notice.put("pub","false");
                      }
                      return onNotice(event, notice);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
            }
            break;
            // The type-183 end notice uses pub=false, while the start branch set state=true.
            case 199: {
                try {
                    JSONObject js = event.getJSONObject();
                    JSONObject notice = new JSONObject();
                    notice.put("type", 183);
                    notice.put("pub", false);
                    if (js!=null) {
                        notice.put("loadType",js.optInt("loadType"));
                        String id = js.optString("interactionId");
                        notice.put("interactId", TextUtils.isEmpty(id)?js.optString("interactId"):id);
                        notice.put("time",js.optInt("time"));
                        notice.put("gold", js.optInt("gold"));
                    }
                    return onNotice(event, notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Irc type 1000 sends the notice type from CompatNoticeCode.ARTS_H5_COURSEWARE with
            // status "off". The JSONObject is created outside the try because its constructor
            // cannot throw.
            case 1000:
            {
                JSONObject order = new JSONObject();
                try {
                    order.put("type", CompatNoticeCode.ARTS_H5_COURSEWARE);
                    order.put("status", "off");
                    JSONObject js = event.getJSONObject();
                    if (js != null) {
                        order.put("interactionId", js.optString("interactionId"));
                        // interactType is read with optString here, so it is copied as a string,
                        // not an int.
                        order.put("interactType", js.optString("interactType"));
                    }
                    return onNotice(event, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // Irc type 1001 sends notice type 1105 with status "on", in an end handler.
            case 1001:
            {
                JSONObject order = new JSONObject();
                try {
                    order.put("type", 1105);
                    order.put("status", "on");
                    JSONObject js = event.getJSONObject();
                    if (js != null) {
                        order.put("interactionId", js.optString("interactionId"));
                        order.put("interactType", js.optString("interactType"));
                    }
                    return onNotice(event, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // Irc type 2000 sends a notice with no fields from the event JSON.
            case 2000:{
                JSONObject order = new JSONObject();
                try {
                    order.put("type",-10001);
                    // events is the string form of order at this moment, so it holds only the type
                    // entry, for example {"type":-10001}.
                    order.put("events",order.toString());
                    return onNotice(event, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Irc type 2004 has the same layout as 2000, with notice type -10003.
            case 2004:{
                JSONObject order = new JSONObject();
                try {
                    order.put("type",-10003);
                    order.put("events",order.toString());
                    return onNotice(event, order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        // Reached for irc types without a case here, such as 2, 157 and 303, which are handled
        // only on start, and after any caught exception.
        return null;
    }

    /**
     * Re-keys a JSON array as an object whose keys are 1-based position strings. For example,
     * ["A","B"] becomes {"1":"A","2":"B"}; an empty array gives an empty object.
     */
    private JSONObject parseArray(JSONArray array) {
        JSONObject options = new JSONObject();
        for (int i = 0; i < array.length(); i++) {
            try {
                // A JSONException on one element is logged and that key is skipped, while the loop
                // goes on with the rest.
                options.put((i + 1) + "", array.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return options;
    }

    /**
     * Works out the display name for the event's irc type, then delegates to the two-argument
     * onNotice, which builds the entity.
     */
    private MetaDataIrcEntity onNotice(MetaDataEvent event, JSONObject jsonObject) {
        String name = LocalCourseName.getName(event.getIrcType());
        // Only irc type 2 can get the suffix, and only when the payload's isRob is exactly 1; a
        // missing isRob reads as 0 and leaves the name unchanged.
        if(event.getIrcType() == 2 ) {
            int isRob = jsonObject.optInt("isRob");
            if(isRob == 1) {
                name += " 拼手速";
            }
        }
        // The name may be the unmodified result of LocalCourseName.getName or that result with the
        // suffix added.
        return onNotice(jsonObject, name);
    }

    /**
     * Wraps the payload in a MetaDataIrcEntity tagged with a topic and a name. It returns null
     * only when a JSONException is thrown, for example when the payload has no type key.
     */
    private MetaDataIrcEntity onNotice(JSONObject jsonObject, String name) {
        try {
            // getString turns the numeric type into text, so 110 becomes "110"; a missing type
            // throws and leads to the null return.
            String ircType1 = jsonObject.getString("type");
            // The topic for this type comes from NoticeToTopic; the comparison below decides
            // whether the payload needs wrapping.
            String ircType = NoticeToTopic.getTopic(ircType1);
            MetaDataIrcEntity receiveIrc = new MetaDataIrcEntity();
            receiveIrc.setIrcType(ircType);
            receiveIrc.setIrcName(name);
            XesLog.dt(TAG, "onNotice:ircType=" + ircType1 + "," + ircType + ",name=" + name + ",js=" + jsonObject);
            // When the topic equals the type string, the payload is stored as it is.
            if (ircType1.equals(ircType)) {
                receiveIrc.setJsonObject(jsonObject);
            } else {
                JSONObject js = new JSONObject();
                // Otherwise the payload is nested under the topic key. For example, a topic T for
                // type "110" gives {"T":{"type":110,...}}.
                js.put(ircType, jsonObject);
                receiveIrc.setJsonObject(js);
            }
            return receiveIrc;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after the JSONException above has been logged.
        return null;
    }
}
