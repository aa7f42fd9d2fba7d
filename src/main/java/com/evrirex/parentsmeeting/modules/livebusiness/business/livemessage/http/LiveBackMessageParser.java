/*
 * Turns message-history JSON responses into lists of LiveBackMessageEntity. parserBackMessageInfo
 * reads a "list" array and works out each sender's role from the sender string, then lets a
 * roleType inside the nested text object override it. parserRecordBackMessageInfo reads a
 * "stuMessageList" array and takes the role from userType compared against a caller-supplied
 * student id. Both return an empty list when their array key is absent, and a JSONException ends
 * the loop early, returning only the items added before it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveBackMessageParser extends HttpResponseParser {

    /**
     * 解析，返回实体类
     *
     * @param responseEntity
     * @return
     */

    public ArrayList<LiveBackMessageEntity> parserBackMessageInfo(ResponseEntity responseEntity) {
        ArrayList<LiveBackMessageEntity> messageList = new ArrayList<>();
        // Precondition: the response body must be a JSONObject, because only JSONException is
        // caught below, not a failed cast or a null body.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveBackMessageEntity liveBackMessageEntity = new LiveBackMessageEntity();
                    JSONObject infoObj = jsonArray.getJSONObject(i);
                    liveBackMessageEntity.setSender(infoObj.optString("sender"));
                    liveBackMessageEntity.setId(infoObj.optLong("id"));
                    liveBackMessageEntity.setReceiver(infoObj.optString("receiver"));
                    liveBackMessageEntity.setChannel(infoObj.optInt("channel"));
                    liveBackMessageEntity.setNotice(infoObj.optInt("notice"));
                    // The role is derived from the sender after its last two characters are
                    // dropped; a sender shorter than two characters is used as is.
                    String sender = liveBackMessageEntity.getSender();
                    if (sender != null) {
                        if (sender.length() >= 2) {
                            // Example: "s_3_42ab" becomes "s_3_42", which does not start with "t",
                            // so the student id is taken after the last underscore as "42".
                            sender = sender.substring(0, sender.length() - 2);
                        }
                        // A trimmed sender starting with "t" gives from=1; otherwise the text
                        // after the last underscore is compared with the logged-in student's id,
                        // giving 0 on a match and 2 for anyone else.
                        if (sender.startsWith("t")) {// 老师
                            liveBackMessageEntity.setFrom(1);
                        } else {// 学生
                            // With no underscore, lastIndexOf returns -1, so substring(0) compares
                            // the whole trimmed sender.
                            String stuId = sender.substring(sender.lastIndexOf("_") + 1);
                            if (stuId.equals(LiveAppUserInfo.getInstance().getStuId())) {//自己
                                liveBackMessageEntity.setFrom(0);
                            } else {//其他人
                                liveBackMessageEntity.setFrom(2);
                            }
                        }
                    }
                    if (infoObj.has("text")) {
                        JSONObject textObj = infoObj.optJSONObject("text");
                        liveBackMessageEntity.setText(textObj.optString("msg"));
                        liveBackMessageEntity.setType(textObj.optString("type"));
                        liveBackMessageEntity.setName(textObj.optString("name"));
                        liveBackMessageEntity.setHeadImg(textObj.optString("path"));
                        liveBackMessageEntity.setEvenNum(textObj.optString("evenexc"));
                        liveBackMessageEntity.setNewTitleId(textObj.optString("titleId"));
                        // A missing level is stored as -1 rather than 0.
                        liveBackMessageEntity.setXesLevel(textObj.optInt("level", -1));
                        // -1 marks roleType as absent; any other value replaces the from value
                        // derived from the sender above.
                        int roleType = textObj.optInt("roleType", -1);
                        if (roleType != -1) {
                            liveBackMessageEntity.setFrom(roleType);
                        }
                    }
                    // The entity is added even when it has no text object, so such messages keep
                    // only the id, channel, notice and sender-derived fields.
                    messageList.add(liveBackMessageEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return messageList;
    }

    /**
     * 解析，返回实体类
     *
     * @param responseEntity
     * @return
     */

    public ArrayList<LiveBackMessageEntity> parserRecordBackMessageInfo(ResponseEntity responseEntity, String curStuId) {
        ArrayList<LiveBackMessageEntity> messageList = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (jsonObject.has("stuMessageList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("stuMessageList");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    LiveBackMessageEntity item = new LiveBackMessageEntity();
                    JSONObject infoObj = jsonArray.getJSONObject(i);
                    String stuId = infoObj.optString("stuId");
                    item.setName(infoObj.optString("stuName"));
                    // The sender is set to the student's name, so the sender-based role logic of
                    // the other parser does not apply; the role comes from userType below.
                    item.setSender(infoObj.optString("stuName"));
                    item.setHeadImg(infoObj.optString("imgPath"));

                    // The video timestamp is stored in the id field.
                    item.setId(infoObj.optLong("videoTime"));
                    item.setText(infoObj.optString("message"));
                    item.setTitleId(infoObj.optInt("titleId"));

                    // continueRights fills both the int field and, read as a string, the evenNum
                    // field.
                    item.setContinueRights(infoObj.optInt("continueRights"));
                    item.setEvenNum(infoObj.optString("continueRights"));
                    // optInt returns 0 when userType is missing, and any value other than 1 or 2
                    // leaves from and type unset.
                    int userType = infoObj.optInt("userType");
                    if (userType == 1) {//是学生
                        // TextUtils.equals treats two nulls as equal, and this match marks the row
                        // as the current student's own message (from 0, type "0"); other students
                        // get 2 and "2".
                        if (TextUtils.equals(curStuId, stuId)) {//自己
                            item.setFrom(0);
                            item.setType("0");
                        } else {//其他人
                            item.setFrom(2);
                            item.setType("2");
                        }
                    } else if (userType == 2) {//老师
                        item.setFrom(1);
                        item.setType("1");
                    }
                    messageList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return messageList;
    }
}
