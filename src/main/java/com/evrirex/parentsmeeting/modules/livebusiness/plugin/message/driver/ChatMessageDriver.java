/*
 * Base chat driver for a live room: it reads the room mode and plan pattern, builds a chat status
 * view model, subscribes to four plugin event keys, and then has the subclass create mMessageBll,
 * which handles all display work. Signalling messages arrive through onMessage and plugin events
 * through onChanged. Both update the shared status model and pass work on to mMessageBll. Outgoing
 * text goes through sendMessage, which builds a JSON payload, adds lights and badge fields, sends
 * it to one IRC room and echoes it locally. Most calls into mMessageBll are skipped while it is
 * still null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll.LecturerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.BaseChatMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiRequestManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.ChatStatusViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChatMessageDriver extends BaseLivePluginDriver implements IChatProvider, Observer<PluginEventData> {

    /**
     * Starts as the room data mode and is replaced by each new "mode" message. It is compared with
     * "in-class" when choosing the send room and with "in-training" when gating openchat_f.
     */
    protected String mCurrentMode;
    /**
     * Read once from plan info. Only the openchat_f gate checks it, against 7, 15 and 16.
     */
    protected int mPattern;
    /**
     * IRC room list from the enter config. sendMessage uses only its first entry, as the fallback
     * target.
     */
    private List<String> mRoomIds;
    /**
     * Stays null until the subclass's initChatBll assigns it. The addMessage overloads and most
     * event handlers check for null before using it.
     */
    protected BaseChatMessageBll mMessageBll;
    protected ChatStatusViewModel statusManager;

    /**
     * Steps run in order: mode and pattern are read first because the status model's init needs
     * the pattern, and initChatBll runs last.
     */
    public ChatMessageDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mLiveRoomProvider.getAnchorPointViewRect("ppt");//锚点，占位用，不能删除

        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        mPattern = mLiveRoomProvider.getDataStorage().getPlanInfo().getPattern();

        // NewInstanceFactory builds a fresh instance instead of looking one up in a
        // ViewModelStore, so this driver owns its own status model and hands it out through
        // getChatStatus.
        statusManager = new ViewModelProvider.NewInstanceFactory().create(ChatStatusViewModel.class);
        // The name comes from this class's private getChatName. Subclasses cannot override a
        // private method, so their own getChatName does not affect this call.
        statusManager.initStatus(new ChatStatusEntity(true, false, 0, 0, getChatName(), String.valueOf(liveRoomProvider.getDataStorage().getCourseInfo().getTeamId())), mPattern);

        // Each of these four keys is unregistered again in onDestroy.
        PluginEventBus.register(this, "chat_message_provider", this);
        PluginEventBus.register(this, "achieve", this);
        PluginEventBus.register(this, "futureVideoState", this);
        PluginEventBus.register(this, "media_control_bar", this);
        mRoomIds = liveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();

        // Called last, so the subclass can already read mCurrentMode, mPattern, statusManager and
        // mRoomIds when it builds the bll.
        initChatBll();
    }

    /**
     * 初始化聊天逻辑
     */
    abstract void initChatBll();

    @Override
    public void onDestroy() {
        // Mirrors the four registrations made in the constructor.
        PluginEventBus.unregister("chat_message_provider", this);
        PluginEventBus.unregister("achieve", this);
        PluginEventBus.unregister("futureVideoState", this);
        PluginEventBus.unregister("media_control_bar", this);
    }

    @Override
    public void onMessage(String type, String message) {
        // The payload is parsed before the type is checked, so a malformed message is logged and
        // ignored for every type.
        try {
            JSONObject object = new JSONObject(message);
            // Notice value sent when chat is closed or the user is muted. 0 is sent when chat is
            // open.
            int STUDY_TYPE = 1;
            if ("130".equals(type)) {
                addMessage(object);
            } else if ("disable".equals(type)) {
                // The "disable" payload holds an object under the same key. If that key is missing
                // or is not an object, the status is left unchanged.
                JSONObject objectToJSONObject = object.optJSONObject(type);
                if (objectToJSONObject != null) {
                    // Muted only when the own stuIrcId is a key of that object. Any other content,
                    // including an empty object, unmutes. Example: {"disable":{"a1":1}} with own
                    // id "b2" gives updateDisable(false) and notice 0.
                    if (objectToJSONObject != null && objectToJSONObject.has(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId())) {//学生被禁言
                        statusManager.updateDisable(true);
                        MessageActionBridge.noticeChatStatus(getClass(), STUDY_TYPE);
                    } else {//解禁
                        statusManager.updateDisable(false);
                        MessageActionBridge.noticeChatStatus(getClass(), 0);
                    }
                }
            } else if ("openchat_f".equals(type)) {//禁言
                // optBoolean gives false when the key is missing, which counts as closed and sends
                // notice 1.
                boolean openchat = object.optBoolean(type);
                // Applied only in "in-training" mode or with pattern 7, 15 or 16. In any other
                // case the message is dropped.
                if ("in-training".equals(mCurrentMode) ||
                        mPattern == 7 ||
                        mPattern == 15 ||
                        mPattern == 16) {
                    statusManager.updateOpenChatF(openchat, mCurrentMode);
                    MessageActionBridge.noticeChatStatus(getClass(), openchat ? 0 : STUDY_TYPE);
                }
            } else if ("openchat".equals(type)) {//禁言
                boolean openchat = object.optBoolean(type);
                // Unlike openchat_f, this is applied in every mode and pattern.
                statusManager.updateOpenChat(openchat, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), openchat ? 0 : STUDY_TYPE);
            } else if ("mode".equals(type)) {
                String modeName = object.optString(type);
                // Empty names and repeats of the current mode are ignored, so a repeated mode
                // message does not clear the emoji cache.
                if (!XesStringUtils.isEmpty(modeName)) {
                    if (!mCurrentMode.equals(modeName)) {
                        mCurrentMode = modeName;
                        // On a real change the emoji LRU cache is reset, then the bll is told the
                        // new mode, then the open-chat status is recomputed.
                        EmojiRequestManager.getInstance().resetLruCache();
                        mMessageBll.onModeChange(mCurrentMode);
                        statusManager.refreshOpenChat();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //聊天发送信息
    protected JSONObject buildJSONObject(String message, String name, Map<String, String> params) throws JSONException {
        // Caller params are written first, so the fixed keys below overwrite any entry with the
        // same name. Example: params {"type":"x","foo":"1"} yields type "130" with foo kept.
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }
        jsonObject.put("type", "130");
        // A null or empty name falls back to the stored user's name.
        jsonObject.put("name", XesStringUtils.isEmpty(name) ? mLiveRoomProvider.getDataStorage().getUserInfo().getName() : name);
        // String concatenation turns a null avatar into the text "null" rather than omitting the
        // key.
        jsonObject.put("path", mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar() + "");
        jsonObject.put("msg", message);
        // Hook that does nothing here. Subclasses may add fields.
        addClassNameToJSONObject(jsonObject, mLiveRoomProvider);
        jsonObject.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        return jsonObject;
    }

    @Override
    public boolean sendMessage(String message, String name, Map<String, String> params) {
        // Stays false unless the IRC controller reports success. It also stays false if anything
        // throws before the send.
        boolean isIrcSuccess = false;
        try {
            // The payload is built first, then light fields are added, then the badge. addMWBadge
            // is the outer call, so it runs last on the already decorated object.
            JSONObject jsonObject = addMWBadge(addLightsInfo(buildJSONObject(message, name, params)));

            // AllTalkSwitch is read from the config of module "2049".
            int switchAllTalk = LivePluginConfigUtil.getIntValue(mLiveRoomProvider.getModule("2049"), "AllTalkSwitch");
            String ircRoomId = null;
            // The public room is used only when the switch is 1 and the mode is "in-class".
            // Otherwise the first joined room is used. With an empty room list, ircRoomId stays
            // null and is passed on as is.
            if (switchAllTalk == 1 && "in-class".equals(mCurrentMode)) {
                ircRoomId = mLiveRoomProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
            } else if (!mRoomIds.isEmpty()) {
                ircRoomId = mRoomIds.get(0);
            }

            // The result only sets the return value. The local echo and the bridge broadcast that
            // follow run even when the send returns false.
            isIrcSuccess = mLiveRoomProvider.getIrcControllerProvider().sendMessage(ircRoomId, jsonObject.toString());

            //添加自己的信息
            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0, jsonObject);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, jsonObject.toString());
        } catch (Exception e) {
            // Any exception, JSON or otherwise, is logged under this key with empty extra data.
            // The method then returns whatever isIrcSuccess held.
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<>(), e);
        }

        return isIrcSuccess;
    }

    @Override
    public boolean sendMessage(String message, String name) {
        // Same as the three-argument form with no extra params.
        return sendMessage(message, name, null);
    }

    @Override
    public void addMessage(JSONObject jsonObject) {
        // All three addMessage overloads silently drop the message while mMessageBll is null.
        if (null != mMessageBll)
            mMessageBll.addMessage(jsonObject);
    }

    @Override
    public void addMessage(String userName, int type, JSONObject jsonObject) {
        if (null != mMessageBll)
            mMessageBll.addMessage(userName, type, jsonObject);
    }

    @Override
    public void addMessage(LiveMsgEntity msgEntity) {
        if (null != mMessageBll)
            mMessageBll.addMessage(msgEntity);
    }

    @Override
    public ChatStatusViewModel getChatStatus() {
        return statusManager;
    }

    @Override
    public Rect getAnchorPointViewRect(@LiveRegionType String tag) {
        return mLiveRoomProvider.getAnchorPointViewRect(tag);
    }

    /**
     * 获取聊天显示的name
     */
    private String getChatName() {
        // Preference order is real name, then English name, then nickname. If all are empty, or
        // user info is null, the result is "".
        String realName = "";
        String englishName = "";
        String nickName = "";
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        if (userInfo != null) {
            realName = userInfo.getRealName();
            englishName = userInfo.getEnglishName();
            nickName = userInfo.getNickName();
        }

        if (!TextUtils.isEmpty(realName)) {
            return realName;
        } else if (!TextUtils.isEmpty(englishName)) {
            return englishName;
        } else if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }

        return "";
    }

    @Override
    public void addView(BaseLivePluginView messageControllerView, int messageType, int position) {
        String viewLevel;
        // Message types 0, 1 and 2 map to the configured view levels "input", "message" and
        // "msg_hint". Any other type gets an empty level.
        if (messageType == 0) {
            viewLevel = mPluginConfData.getViewLevel("input");
        } else if (messageType == 1) {
            viewLevel = mPluginConfData.getViewLevel("message");
        } else if (messageType == 2) {
            viewLevel = mPluginConfData.getViewLevel("msg_hint");
        } else {
            viewLevel = "";
        }

        LiveViewRegion liveViewRegion;
        // Positions 0, 1 and 3 select named regions. Position 2 and every other value fall through
        // to "live_video".
        if (position == 0) {
            liveViewRegion = new LiveViewRegion("chat_message");
        } else if (position == 1) {
            liveViewRegion = new LiveViewRegion("all");
        } else if (position == 3) {
            liveViewRegion = new LiveViewRegion("student_header");
        } else {
            liveViewRegion = new LiveViewRegion("live_video");
        }
        mLiveRoomProvider.addView(this, messageControllerView, viewLevel, liveViewRegion);
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Dispatches on the operation string. Unknown operations are ignored.
        switch (pluginEventData.getOperation()) {
            case "achieve_data":
                // "achieve_data" and "achieve_update" both set the right label, but read it from
                // different keys.
                int achieve_rightLabel = pluginEventData.getInt("achieve_rightLabel");
                statusManager.updateRightLabel(achieve_rightLabel);
                break;
            case "achieve_update":
                int rightRights = pluginEventData.getInt("contiRights");
                statusManager.updateRightLabel(rightRights);
                break;
            case "chat_addview":
                if (null != mMessageBll) {
                    int height = pluginEventData.getInt("chat_addview");
                    mMessageBll.setPKHeight(height);
                }
                break;
            case "chat_addMessage":
                try {
                    // A raw JSON string under "chat_addMessage" takes priority. Malformed JSON is
                    // logged and nothing is added. Otherwise an entity is built from the separate
                    // name, msg and role fields.
                    if (pluginEventData.getString("chat_addMessage") != null) {
                        addMessage(new JSONObject(pluginEventData.getString("chat_addMessage")));
                    } else {
                        String name = pluginEventData.getString("chat_name");
                        String msg = pluginEventData.getString("chat_msg");
                        int roleType = pluginEventData.getInt("chat_role_type");
                        // Self defaults to false. Energy is set only when non-empty.
                        boolean isSelf = pluginEventData.optBoolean("chat_self", false);
                        String energy = pluginEventData.optString("chat_energy", "");
                        LiveMsgEntity entity = new LiveMsgEntity(roleType, name, new SpannableStringBuilder(msg));
                        entity.setSelf(isSelf);
                        if (!XesStringUtils.isEmpty(energy)) {
                            entity.setEnergy(energy);
                        }
                        addMessage(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "chat_question_status":
                int questionStatus = pluginEventData.getInt("chat_question_status");
                String hintText = pluginEventData.getString("chat_input_hint_text");
                statusManager.updateAnswerQuestion(questionStatus, hintText);
                // The question status value is also sent as the chat notice value, on the same
                // channel that carries the 0/1 open and mute notices.
                MessageActionBridge.noticeChatStatus(getClass(), questionStatus);
                break;
            case "chat_move_msg":
                if (null != mMessageBll) {
                    int direction = pluginEventData.getInt("chat_move_direction");
                    int distance = pluginEventData.getInt("chat_move_distance");
                    mMessageBll.moveMsgLayout(direction, distance);
                }
                break;
            case "chat_right_label":
                int rightLabel = pluginEventData.getInt("chat_right_label");
                statusManager.updateRightLabel(rightLabel);
                break;
            case "chat_send_hot_word":
                if (null != mMessageBll) {
                    String hotword = pluginEventData.getString("chat_send_hot_word");
                    mMessageBll.sendHotWord(hotword);
                }
                break;
            case "chat_show_input"://展示输入框
                if (null != mMessageBll) {
                    mMessageBll.showInputView(pluginEventData.getInt("chat_show_input"));
                }
                break;
            case "chat_filter_msg":
                int filterType = pluginEventData.getInt("chat_filter_msg");
                statusManager.updateFilterType(filterType);
                break;
            case "futureVideoState":
                if (null != mMessageBll) {
                    mMessageBll.setFutureVideoState(pluginEventData.optBoolean("isOpen", false));
                }
                break;
            case "chat_update_groupId":
                statusManager.updateGroupId(pluginEventData.getString("chat_update_groupId"));
                break;
            case "chat_update_teamId":
                statusManager.updateTeamId(pluginEventData.getString("chat_update_teamId"));
                break;
            case "chat_show_unknown":
                if (null != mMessageBll) {
                    mMessageBll.showUnknown(pluginEventData.getBoolean("chat_show_unknown"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getGroupId() {
        // Besides returning the id, this pushes it into the status model. It returns null without
        // touching the status when there is no group share data.
        if (null != mLiveRoomProvider.getDataStorage().getGroupClassShareData()) {
            String groupId = String.valueOf(mLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupId());
            statusManager.updateGroupId(groupId);
            return groupId;
        }
        return null;
    }

    @Override
    public DLLogger getDLogger() {
        return mLiveRoomProvider.getDLLogger();
    }

    @Override
    public String getModuleJsonStr(String module) {
        return mLiveRoomProvider.getModule(module);
    }

    //子类按需向消息中添加类名
    public void addClassNameToJSONObject(JSONObject jsonObject, ILiveRoomProvider liveRoomProvider) {
    }

    public String getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * Adds light-board fields only when the lights feature is open. Otherwise the object is
     * returned untouched.
     */
    protected JSONObject addLightsInfo(JSONObject mJsonObject) throws JSONException {
        try {
            if (LightsBll.getInstance().getIsOpen()) {
                DataStorage dataStorage = LiveDataStorageManager.getInstance().getDataStorage();
                LightBoard lightBoard = dataStorage.getUserInfo().getLightBoard();
                mJsonObject.put("lightboardLevel", lightBoard.getLightboardLevel());
                String data = lightBoard.getLightboardName();
                // An empty board name is looked up in the user's board list by level. The last
                // entry with a matching level wins, and if none matches, the name read from the
                // board is written as is.
                if (TextUtils.isEmpty(data)) {
                    List<LightBoard> lightBoardList = dataStorage.getUserInfo().getLightBoardList();
                    for (int i = 0; i < lightBoardList.size(); i++) {
                        if (lightBoard.getLightboardLevel() == lightBoardList.get(i).getLightboardLevel()) {
                            data = lightBoardList.get(i).getLightboardName();
                        }
                    }
                    mJsonObject.put("lightboardName", data);
                } else {
                    mJsonObject.put("lightboardName", data);
                }
            }
            return mJsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            mJsonObject.put("lightboardLevel", 0);
            mJsonObject.put("lightboardName", "");
            return mJsonObject;
        }
    }

    protected JSONObject addMWBadge(JSONObject mJsonObject) {
        try {
            // Badges are added only in live sessions, never in playback.
            if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && !mLiveRoomProvider.getDataStorage().isPlayback()) {
                // Needs both the badge flag and a non-empty badge id.
                if (LecturerBll.getInstance().isHasBadge() && !TextUtils.isEmpty(LecturerBll.getInstance().getSearchBadgeId())) {
                    mJsonObject.put("hdhzId", LecturerBll.getInstance().getSearchBadgeId());
                }
            }
        } catch (Exception e) {
            // Errors are swallowed, and the same object is returned with whatever was written
            // before the failure.
            e.printStackTrace();
        }

        return mJsonObject;
    }
}
