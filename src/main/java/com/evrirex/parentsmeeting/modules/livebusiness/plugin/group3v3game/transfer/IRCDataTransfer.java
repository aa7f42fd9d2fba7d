/*
 * Bridges chat messages between the chat controller and the courseware page. onReceiveData wraps
 * an incoming payload as an "onRecvRoomMessage" message for the page. sendData reads the page's
 * "data.content" JSON and sends it either to the listed users or to the first chat room. Both
 * directions go through a main-thread Handler and check the bound references again inside the
 * posted task, so a release() between posting and running drops the message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.config.Group3v3GameConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息转发
 *
 */
public class IRCDataTransfer implements DataTransfer<IircControllerProvider, StaticWeb> {
    Logger logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);
    IircControllerProvider ircControllerProvider;
    StaticWeb staticWeb;

    /**
     * Only the first room is used for broadcasts, and it must be set through setIrcRooms before
     * room messages can go out.
     */
    private List<String> ircRooms;
    /**
     * 主线程Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public IRCDataTransfer() {
    }

    @Override
    public void onReceiveData(JSONObject dataObj, String sendName, String toName, int level) {
        if (staticWeb == null)
            return;
        final JSONObject message = new JSONObject();
        JSONObject dataObject = new JSONObject();
        JSONObject from = new JSONObject();

        try {
            from.put("nickname", sendName);

            // The payload is stored as a JSON string rather than a nested object, so the page has
            // to parse content again.
            dataObject.put("content", dataObj.toString());
            dataObject.put("msgPriority", level);
            dataObject.put("from", from);
            dataObject.put("to", toName);

            message.put("type", "onRecvRoomMessage");
            message.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posting to the main looper lets callers on any thread use this method; the null check
        // inside covers a release() that runs before the task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (staticWeb != null) {
                    logger.i("sendToCourseware: " + message.toString());
                    staticWeb.sendToCourseware(message, "*", "2");
                }
            }
        });
    }

    @Override
    public void sendData(JSONObject data) {
        if (ircControllerProvider == null) {
            return;
        }
        try {
            JSONObject jsonObject = data.optJSONObject("data");
            if (jsonObject == null)
                return;
            final String content = jsonObject.optString("content");
            // Content that is not valid JSON throws here, and the catch drops the whole send.
            final JSONObject contentObj = new JSONObject(content);
            // The presence of "userIds" alone selects peer sending, so an empty or non-array value
            // sends nothing instead of falling back to the room.
            if (jsonObject.has("userIds")) {
                final JSONArray array = jsonObject.optJSONArray("userIds");
                if (array == null || array.length() <= 0) {
                    return;
                }
                final String[] list = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    String id = array.getString(i);
                    list[i] = id;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ircControllerProvider != null) {
                            // Every listed id receives the re-serialised content, with the fixed
                            // last argument 1.
                            ircControllerProvider.sendPeerMessage(list, contentObj.toString(), 1);
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ircControllerProvider != null) {
                            // With no rooms set, or an empty list, room messages are silently
                            // dropped.
                            if (ircRooms != null && ircRooms.size() > 0) {
                                ircControllerProvider.sendMessage(ircRooms.get(0), contentObj.toString());
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is kept by reference, so later changes by the caller affect which room is used.
     */
    public void setIrcRooms(List<String> ircRooms) {
        this.ircRooms = ircRooms;
    }

    @Override
    public void bind(IircControllerProvider ircControllerProvider, StaticWeb staticWeb) {
        this.ircControllerProvider = ircControllerProvider;
        this.staticWeb = staticWeb;
    }

    @Override
    public void release() {
        this.ircControllerProvider = null;
        this.staticWeb = null;
    }
}
