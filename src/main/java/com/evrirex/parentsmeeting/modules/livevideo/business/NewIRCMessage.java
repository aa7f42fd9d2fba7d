/*
 * Bridges the chat SDK's shared ChatClient and the room's IRCCallback. create logs in under the
 * constructor's nickname, registers the two listeners and joins the fixed channel list, and
 * destory undoes those steps. Incoming room, peer and binary events become IRCCallback calls.
 * Outgoing notices and messages are sent with priority 1 or 99: to every channel when the target
 * is empty, otherwise to one member. The callback must be set before create for onStartInit to be
 * heard, and events that arrive while it is null are dropped.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IPeerChatListener;
import com.tal100.chatsdk.IRoomChatListener;
import com.tal100.chatsdk.PMDefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The old rooms' chat connection: it joins the room's channels and sends the room's traffic ({@link com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2.MessageSender}). */
public class NewIRCMessage implements com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2.MessageSender {
    /** Room message priority of notices (0 topic, 1 notice, 2 info, 99 the members' chat). */
    private static final int MSG_PRIORITY_NOTICE = 1;
    private static final int MSG_PRIORITY_PRI = 99;
    private final android.content.Context context;
    /**
     * Filled once by the constructor and handed to the client in create. Its nickname is also the
     * login name and the target reported for peer messages.
     */
    private final PMDefs.LiveInfo liveInfo = new PMDefs.LiveInfo();
    /**
     * A fixed-size list view over the constructor's array. It is used unchanged for joining, room
     * sends and leaving.
     */
    private final List<String> channels;
    private boolean alluser;
    /**
     * Null until setCallback; each listener checks it, so events received before then are dropped.
     */
    private com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback callback;
    private com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch ircDispatch;
    private boolean isUseKV;
    private com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug liveAndBackDebug;
    private long sysTimeOffset;
    private long eTime;

    public NewIRCMessage(android.content.Context context, String nickname, String liveId, String classId, String businessId, String[] channels) {
        this.context = context;
        liveInfo.nickname = nickname;
        liveInfo.liveId = liveId;
        liveInfo.classId = classId;
        liveInfo.businessId = businessId;
        this.channels = Arrays.asList(channels);
    }

    /** The room's chat: notices and other messages by their priority, topics, the user list, joins and leaves. */
    private final IRoomChatListener roomChatListener = new IRoomChatListener() {
        // Routes by priority. 1 goes to onNotice, with the room id as both channel and target. 99
        // goes to onPrivateMessage as not self, with the room as target. Any other value, such as
        // 0 or 2, goes to onMessage. The host field is always passed empty.
        @Override
        public void onRecvRoomMessage(PMDefs.RoomChatMessage message) {
            if (callback == null) {
                return;
            }
            if (message.msgPriority == MSG_PRIORITY_NOTICE) {
                callback.onNotice(message.fromUserId.nickname, message.fromUserId.psid, "", message.toRoomId, message.content, message.toRoomId);
            } else if (message.msgPriority == MSG_PRIORITY_PRI) {
                callback.onPrivateMessage(false, message.fromUserId.nickname, message.fromUserId.psid, "", message.toRoomId, message.content);
            } else {
                callback.onMessage(message.toRoomId, message.fromUserId.nickname, message.fromUserId.psid, "", message.content);
            }
        }

        // The room id fills both the channel and the last argument, with the topic's own timestamp
        // and the flag set to true.
        @Override
        public void onRecvRoomTopic(PMDefs.RoomTopic topic) {
            if (callback != null) {
                callback.onTopic(topic.roomId, topic.topic, "", topic.timestamp, true, topic.roomId);
            }
        }

        // Only nicknames are copied into new User objects, one per entry in list order; an empty
        // list gives an empty array.
        @Override
        public void onRecvRoomUserList(PMDefs.RoomUserList list) {
            if (callback != null) {
                User[] users = new User[list.userList.size()];
                for (int i = 0; i < users.length; i++) {
                    users[i] = new User();
                    users[i].setNick(list.userList.get(i).nickname);
                }
                callback.onUserList(list.roomId, users);
            }
        }

        @Override
        public void onJoinRoomNotice(PMDefs.JoinRoomNotice notice) {
            if (callback != null) {
                callback.onJoin(notice.roomId, notice.userInfo.nickname, notice.userInfo.psid, "");
            }
        }

        // Passes nickname and psid, two empty fields and the room id last, whereas onJoin takes
        // the room id first.
        @Override
        public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice notice) {
            if (callback != null) {
                callback.onQuit(notice.userInfo.nickname, notice.userInfo.psid, "", "", notice.roomId);
            }
        }

        /** A whiteboard message of the room, and the history that {@link #requestHistoryBinaryMessage} asked. */
        @Override
        public void onRecvRoomBinaryMessage(PMDefs.RoomChatBinaryMessage message) {
            if (callback != null) {
                callback.onRoomBinaryMessage(binary(message));
            }
        }

        // Copies the response's code and info, then converts each message with binary in the same
        // order, before a single onRoomHistoryBinaryMessage call.
        @Override
        public void onGetRoomHistoryBinaryMessagesResponse(PMDefs.RoomHistoryBinaryMessages messages) {
            if (callback == null) {
                return;
            }
            IRCCallback.HistoryBinaryMessage history = new IRCCallback.HistoryBinaryMessage();
            history.code = messages.code;
            history.info = messages.info;
            history.contents = new java.util.ArrayList<>();
            for (PMDefs.RoomChatBinaryMessage message : messages.content) {
                history.contents.add(binary(message));
            }
            callback.onRoomHistoryBinaryMessage(history);
        }
    };

    /** A member's message to this nickname alone (an auditing parent's request, the pupil's answer). */
    private final IPeerChatListener peerChatListener = new IPeerChatListener() {
        // The reported target is this connection's own nickname, since peer messages are addressed
        // to it alone.
        @Override
        public void onRecvPeerMessage(PMDefs.PeerChatMessage message) {
            if (callback != null) {
                callback.onPrivateMessage(false, message.fromUserId.nickname, message.fromUserId.psid, "", liveInfo.nickname, message.content);
            }
        }
    };

    /**
     * Copies only content and key, so a live message and a history entry reach the callback in the
     * same shape.
     */
    private static IRCCallback.BinaryMessage binary(PMDefs.RoomChatBinaryMessage message) {
        IRCCallback.BinaryMessage binary = new IRCCallback.BinaryMessage();
        binary.content = message.content;
        binary.key = message.key;
        return binary;
    }

    public void setAlluser(boolean alluser) {
        this.alluser = alluser;
    }

    public void modeChange(String mode) {
    }

    public void setCallback(com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback callback) {
        this.callback = callback;
    }

    public void setIrcDispatch(com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch ircDispatch) {
        this.ircDispatch = ircDispatch;
    }

    public void setIsUseKV(boolean isUseKV) {
        this.isUseKV = isUseKV;
    }

    /** Logs in to the chat under the nickname and joins the channels. */
    public void create() {
        // onStartInit is raised before any client call, so the callback must already be set to see
        // it.
        if (callback != null) {
            callback.onStartInit();
        }
        ChatClient chatClient = ChatClient.getInstance();
        chatClient.init(context, 2);
        chatClient.setLiveInfo(liveInfo);
        // Listeners are added before login and joining, so the first room and peer events already
        // have a receiver.
        chatClient.getRoomManager().addListener(roomChatListener);
        chatClient.getPeerManager().addListener(peerChatListener);
        chatClient.login(liveInfo.nickname, "");
        chatClient.getRoomManager().joinChatRooms(channels);
    }

    /** To the room's channels (empty target) or to the member of that nickname. */
    private void send(String target, String text, int priority) {
        ChatClient chatClient = ChatClient.getInstance();
        // A null or empty target sends to all channels. Any other value is taken as one member's
        // nickname, wrapped as a PsIdEntity with an empty second field.
        if (target == null || target.isEmpty()) {
            chatClient.getRoomManager().sendRoomMessage(channels, text, priority, null);
        } else {
            chatClient.getPeerManager().sendPeerMessage(Collections.singletonList(new PMDefs.PsIdEntity(target, "")), text, priority, null);
        }
    }

    /**
     * Priority 1, which a receiving room listener routes to onNotice.
     */
    @Override
    public void sendNotice(String target, String text) {
        send(target, text, MSG_PRIORITY_NOTICE);
    }

    /**
     * Priority 99, which a receiving room listener routes to onPrivateMessage.
     */
    @Override
    public void sendMessage(String target, String text) {
        send(target, text, MSG_PRIORITY_PRI);
    }

    /**
     * Passes the arguments unchanged to the room manager. The pages come back through the room
     * listener's history callback, not as a return value.
     */
    @Override
    public void requestHistoryBinaryMessage(String key, long startMsgId, boolean reverse, int pageSize) {
        ChatClient.getInstance().getRoomManager().getRoomHistoryBinaryMessages(key, startMsgId, reverse, pageSize);
    }

    public void setLiveAndBackDebug(com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    public void setETime(long eTime) {
        this.eTime = eTime;
    }

    /**
     * Undoes create, removing the listeners first so that nothing reaches the callback while the
     * channels are left and the client logs out.
     */
    public void destory() {
        ChatClient chatClient = ChatClient.getInstance();
        chatClient.getRoomManager().removeListener(roomChatListener);
        chatClient.getPeerManager().removeListener(peerChatListener);
        chatClient.getRoomManager().leaveChatRooms(channels);
        chatClient.logout("destory");
    }
}
