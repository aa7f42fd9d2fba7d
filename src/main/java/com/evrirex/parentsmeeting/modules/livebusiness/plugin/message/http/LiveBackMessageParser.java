/*
 * Turns replay chat JSON responses into lists of message entities for display. Two methods read
 * the "list" array: one produces LiveMsgEntity items whose text is rendered with emoji against a
 * context, and the other produces LiveBackMessageEntity items with raw text. A third method reads
 * "stuMessageList" from recorded-class responses. Each method sorts messages into self (0),
 * teacher (1) or classmate (2) by comparing sender ids with the caller's own id, and resolves an
 * honour-level name through getLightsName from the shared stored user info. A JSONException ends
 * parsing and returns whatever was collected so far.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  直播回放聊天解析器
 */
public class LiveBackMessageParser extends HttpResponseParser {

    public LiveBackMessageParser() {}

    /**
     * Walks "list" in order. An item is kept only if its text ends up non-empty, which happens
     * only when its "text" object has type "130", so items of other types are dropped. The type
     * first comes from the sender string and is then replaced by roleType when that field is
     * present and not -1.
     */
    public ArrayList<LiveMsgEntity> parserBackMessageInfo(ResponseEntity responseEntity, WeakReference<Context> weakContext, String userid) {
        ArrayList<LiveMsgEntity> liveMessageEntities = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveMsgEntity liveMessageEntity = new LiveMsgEntity();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String sender = jsonObject1.optString("sender");//发送者
                    liveMessageEntity.setId(jsonObject1.optLong("id"));
                    if (!XesStringUtils.isEmpty(sender)) {
                        // Two characters are dropped before any check. For example, sender
                        // "s_1001_p" becomes "s_1001", which does not start with "t", so "1001"
                        // (the part after the last underscore) is compared with userid.
                        String senderId = sender.substring(0, sender.length() - 2);//截取发送者Id
                        if (senderId.startsWith("t")) {//如果以t开头说明是老师
                            liveMessageEntity.setType(1);
                        } else {//如果不是老师发送的
                            // When senderId has no underscore, lastIndexOf gives -1, substring(0)
                            // keeps the whole senderId, and that is what gets compared.
                            if (senderId.substring(senderId.lastIndexOf("_") + 1).equals(userid)) {//分割字符串找到发送者的userid，和本人的Id做对比，如果相同说明本人发送，不是则是其它同学
                                liveMessageEntity.setType(0);
                            } else {
                                liveMessageEntity.setType(2);//如果userid不等同于本人的Id，则说明是同班同学
                            }
                        }
                    }
                    if (jsonObject1.has("text")) {
                        JSONObject object = jsonObject1.optJSONObject("text");
                        if ("130".equals(object.optString("type"))) {
                            // If there is no held context or it has been cleared, the loop stops.
                            // Only entries already added are returned.
                            if (weakContext == null || weakContext.get() == null) {
                                break;
                            }
                            // The msg passes through XesRegexUtils.chatSendContentDeal and then
                            // LiveMessageEmojiParser.convertToHtml, with the held context and a
                            // 12dp size converted to pixels.
                            liveMessageEntity.setText(LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(object.optString("msg")), weakContext.get(), XesDensityUtils.dp2px(12.0F)));//[emoji:50]
                            liveMessageEntity.setSenderName(object.optString("name"));
                            liveMessageEntity.setHeadUrl(object.optString("path"));
                            liveMessageEntity.setEvenNum(object.optString("evenexc"));// 连续发言成就
                            liveMessageEntity.setTitleId(object.optString("titleId"));// 称号ID
                            liveMessageEntity.setXesLevel(object.optInt("level", -1));//等级
                            liveMessageEntity.setLightboardLevel(object.optInt("lightboardLevel", -1)); //  荣誉等级
                            // The same -1 default is used for the lookup, and getLightsName
                            // returns an empty string when no stored level matches.
                            liveMessageEntity.setLightboardName(getLightsName(object.optInt("lightboardLevel", -1)));//荣誉名称
                            // A present roleType wins over the type derived from the sender id.
                            int optInt = object.optInt("roleType", -1);
                            if (optInt != -1) {
                                liveMessageEntity.setType(optInt);
                            }
                        }
                    }
                    // An item with no type-"130" text, or with an empty message, is skipped here.
                    if (!XesStringUtils.isEmpty(liveMessageEntity.getText())) {
                        liveMessageEntities.add(liveMessageEntity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveMessageEntities;
    }

    /**
     * Reads "stuMessageList" and keeps every entry whatever its text, copying fields straight from
     * each item. The id field holds the item's videoTime. The role comes from userType rather than
     * from a sender string.
     */
    public ArrayList<LiveBackMessageEntity> parserRecordBackMessageInfo(ResponseEntity responseEntity,
                                                                        String stuId) {
        ArrayList<LiveBackMessageEntity> liveMessageEntities = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (jsonObject.has("stuMessageList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("stuMessageList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveBackMessageEntity liveMessageEntity = new LiveBackMessageEntity();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String messageStuId = jsonObject1.optString("stuId");//发送者;
                    liveMessageEntity.setName(jsonObject1.optString("stuName"));
                    liveMessageEntity.setSender(jsonObject1.optString("stuName"));
                    liveMessageEntity.setHeadImg(jsonObject1.optString("imgPath"));
                    liveMessageEntity.setId(jsonObject1.optLong("videoTime"));
                    liveMessageEntity.setText(jsonObject1.optString("message"));
                    liveMessageEntity.setTitleId(jsonObject1.optInt("titleId"));
                    // evenNum is the same integer as continueRights turned into a string, so a
                    // missing field gives 0 and then "0".
                    liveMessageEntity.setEvenNum(jsonObject1.optInt("continueRights") + "");// 连续发言成就
                    liveMessageEntity.setContinueRights(jsonObject1.optInt("continueRights"));// 连续发言成就
                    liveMessageEntity.setLightboardLevel(jsonObject1.optInt("lightboardLevel", -1));  // 荣誉等级
                    liveMessageEntity.setLightboardName(getLightsName(jsonObject1.optInt("lightboardLevel", -1)));//荣誉名称
                    liveMessageEntity.setHdhzId(jsonObject1.optString("hdhzId"));

                    // userType 1 is a student, split into self (0) or classmate (2) by stuId, and
                    // userType 2 is a teacher (1). Any other value, including a missing field read
                    // as 0, leaves from and type at the entity's defaults.
                    int optInt = jsonObject1.optInt("userType");
                    if (optInt == 1) {//如果不是老师发送的
                        // TextUtils.equals treats two nulls as equal. Because optString returns an
                        // empty string for a missing stuId, a missing field matches only an empty
                        // stuId argument.
                        if (TextUtils.equals(stuId, messageStuId)) {
                            liveMessageEntity.setFrom(0);
                            liveMessageEntity.setType(0);
                        } else {
                            //userid不等同于本人的Id，则说明是同班同学
                            liveMessageEntity.setFrom(2);
                            liveMessageEntity.setType(2);
                        }
                    } else if (optInt == 2) {
                        liveMessageEntity.setFrom(1);
                        liveMessageEntity.setType(1);
                    }
                    liveMessageEntities.add(liveMessageEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveMessageEntities;
    }

    /**
     * Follows the same sender-based role rules as the LiveMsgEntity parser, but sets both from and
     * type. The text stays as the raw msg with no emoji rendering, so no context is needed.
     * Receiver, channel and notice are copied for every item.
     */
    public ArrayList<LiveBackMessageEntity> parserBackMessageInfo(ResponseEntity responseEntity, String userid) {
        ArrayList<LiveBackMessageEntity> liveMessageEntities = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveBackMessageEntity liveMessageEntity = new LiveBackMessageEntity();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    liveMessageEntity.setId(jsonObject1.optLong("id"));
                    liveMessageEntity.setReceiver(jsonObject1.optString("receiver"));
                    liveMessageEntity.setChannel(jsonObject1.optInt("channel"));
                    liveMessageEntity.setNotice(jsonObject1.optInt("notice"));
                    String sender = jsonObject1.optString("sender");//发送者
                    if (!XesStringUtils.isEmpty(sender)) {
                        String senderId = sender.substring(0, sender.length() - 2);//截取发送者Id
                        if (senderId.startsWith("t")) {//如果以t开头说明是老师
                            liveMessageEntity.setFrom(1);
                            liveMessageEntity.setType(1);
                        } else {//如果不是老师发送的
                            if (senderId.substring(senderId.lastIndexOf("_") + 1).equals(userid)) {//分割字符串找到发送者的userid，和本人的Id做对比，如果相同说明本人发送，不是则是其它同学
                                liveMessageEntity.setFrom(0);
                                liveMessageEntity.setType(0);
                            } else {
                                //userid不等同于本人的Id，则说明是同班同学
                                liveMessageEntity.setFrom(2);
                                liveMessageEntity.setType(2);
                            }
                        }
                    }
                    // Unlike the other list parser, the add check sits inside this block, so an
                    // item without a "text" key is never added.
                    if (jsonObject1.has("text")) {
                        JSONObject object = jsonObject1.optJSONObject("text");
                        if ("130".equals(object.optString("type"))) {
                            liveMessageEntity.setText(object.optString("msg"));//[emoji:50]
                            liveMessageEntity.setSender(object.optString("name"));
                            liveMessageEntity.setHeadImg(object.optString("path"));
                            liveMessageEntity.setEvenNum(object.optString("evenexc"));// 连续发言成就
                            // titleId is read from the outer item here, not from the text object
                            // as the LiveMsgEntity parser does.
                            liveMessageEntity.setTitleId(jsonObject1.optInt("titleId"));// 称号ID
                            liveMessageEntity.setXesLevel(object.optInt("level", -1));//等级
                            // A present roleType replaces both from and type.
                            int optInt = object.optInt("roleType", -1);
                            if (optInt != -1) {
                                liveMessageEntity.setFrom(optInt);
                                liveMessageEntity.setType(optInt);
                            }
                            liveMessageEntity.setLightboardLevel(object.optInt("lightboardLevel", -1)); // 荣誉等级
                            liveMessageEntity.setLightboardName(getLightsName(object.optInt("lightboardLevel", -1)));//荣誉名称
                        }
                        if (!XesStringUtils.isEmpty(liveMessageEntity.getText())) {
                            liveMessageEntities.add(liveMessageEntity);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveMessageEntities;
    }

    /**
     * Scans the light-board list in the stored user info and returns the name of the entry whose
     * level matches; if several entries match, the last one wins. No match gives an empty string.
     * Any exception in the lookup chain, such as missing storage or user info, is caught and also
     * gives an empty string. The -1 default used by callers matches only an entry stored with
     * level -1.
     */
    protected String getLightsName(int lightboardLevel) {
        List<LightBoard> lightBoardList;
        String lightsName = "";
        try {
            lightBoardList = LiveDataStorageManager.getInstance().getDataStorage().getUserInfo().getLightBoardList();
            for (int i = 0; i < lightBoardList.size(); i++) {
                if (lightboardLevel == lightBoardList.get(i).getLightboardLevel()){
                    lightsName = lightBoardList.get(i).getLightboardName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lightsName;

    }

}
