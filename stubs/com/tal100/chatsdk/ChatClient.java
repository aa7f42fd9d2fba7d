// Stand-in for ChatClient: the maker's chat SDK (not served). Carries messages between clients of this process.
package com.tal100.chatsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A chat client that talks to the other clients of this process through an in-process hub: a
 * logged-in client can join rooms, send room and peer messages (delivered to the other members /
 * the named peers), keep room data and read a room's message history. Callbacks come on the
 * main thread. There is no chat server: clients in other processes are not reached.
 */
public class ChatClient {
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_INITED = 1;
    public static final int CODE_NOT_LOGGED_IN = 2;
    public static final int CODE_BAD_ARGS = 3;

    private static ChatClient INSTANCE = new ChatClient();
    private static Hub HUB = new Hub();

    private final CopyOnWriteArrayList<IChatClientListener> listeners = new CopyOnWriteArrayList<>();
    private final RoomManager roomManager = new RoomManager();
    private final PeerManager peerManager = new PeerManager();
    private Context context;
    private PMDefs.LiveInfo liveInfo;
    private PMDefs.PsIdEntity me;
    private boolean inited;

    public ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public int init(Context context, int mode) {
        this.context = context;
        inited = true;
        return CODE_OK;
    }

    public int unInit() {
        if (me != null) {
            logout("unInit");
        }
        inited = false;
        return CODE_OK;
    }

    public int setLiveInfo(PMDefs.LiveInfo info) {
        this.liveInfo = info;
        return inited ? CODE_OK : CODE_NOT_INITED;
    }

    public void addListener(IChatClientListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(IChatClientListener listener) {
        listeners.remove(listener);
    }

    public RoomManager getRoomManager() {
        return roomManager;
    }

    public PeerManager getPeerManager() {
        return peerManager;
    }

    public PMDefs.PsIdEntity getUser() {
        return me;
    }

    public int login(String psId, String password) {
        return login(psId, password, false, 0);
    }

    /** Logs in to the in-process hub under the id; the nickname comes from the live info. */
    public int login(String psId, String password, boolean flag, int mode) {
        if (!inited) {
            return CODE_NOT_INITED;
        }
        if (psId == null || psId.isEmpty()) {
            return CODE_BAD_ARGS;
        }
        String nickname = liveInfo != null && liveInfo.nickname != null ? liveInfo.nickname : psId;
        me = new PMDefs.PsIdEntity(nickname, psId);
        HUB.online(this);
        final PMDefs.LoginResp resp = new PMDefs.LoginResp();
        resp.code = CODE_OK;
        resp.info = "ok";
        resp.userInfo = me;
        post(new Runnable() {
            @Override
            public void run() {
                for (IChatClientListener l : listeners) {
                    l.onLoginResponse(resp);
                }
                PMDefs.NetStatusResp net = new PMDefs.NetStatusResp();
                net.netStatus = 2;
                for (IChatClientListener l : listeners) {
                    l.onNetStatusChanged(net);
                }
            }
        });
        return CODE_OK;
    }

    public int logout(String reason) {
        if (me == null) {
            return CODE_NOT_LOGGED_IN;
        }
        final PMDefs.LogoutNotice notice = new PMDefs.LogoutNotice();
        notice.userInfo = me;
        notice.roomIds = new ArrayList<>(roomManager.joined);
        roomManager.leaveChatRooms(new ArrayList<>(roomManager.joined));
        HUB.offline(this);
        me = null;
        if (notice.roomIds.isEmpty()) {
            // the notice names the rooms left; a user in no room has nothing to announce
            return CODE_OK;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (IChatClientListener l : listeners) {
                    l.onLogoutNotice(notice);
                }
            }
        });
        return CODE_OK;
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Room functions. */
    public class RoomManager {
        private final CopyOnWriteArrayList<IRoomChatListener> roomListeners = new CopyOnWriteArrayList<>();
        final Set<String> joined = new LinkedHashSet<>();

        public void addListener(IRoomChatListener listener) {
            roomListeners.addIfAbsent(listener);
        }

        public void removeListener(IRoomChatListener listener) {
            roomListeners.remove(listener);
        }

        public int joinChatRooms(List<String> roomIds) {
            return joinChatRooms(roomIds, 0);
        }

        public int joinChatRooms(List<String> roomIds, int mode) {
            if (me == null) {
                return CODE_NOT_LOGGED_IN;
            }
            if (roomIds == null) {
                return CODE_BAD_ARGS;
            }
            for (final String roomId : roomIds) {
                joined.add(roomId);
                HUB.join(roomId, ChatClient.this);
                final PMDefs.JoinRoomResp resp = new PMDefs.JoinRoomResp();
                resp.code = CODE_OK;
                resp.roomId = roomId;
                resp.userInfo = me;
                final PMDefs.RoomUserList users = new PMDefs.RoomUserList();
                users.roomId = roomId;
                // the members in one page, the last (53), as the SDK sends a small room's list
                users.code = 53;
                users.userList = HUB.members(roomId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (IRoomChatListener l : roomListeners) {
                            l.onJoinRoomResponse(resp);
                            l.onRecvRoomUserList(users);
                        }
                    }
                });
                final PMDefs.JoinRoomNotice notice = new PMDefs.JoinRoomNotice();
                notice.roomId = roomId;
                notice.userInfo = me;
                for (final ChatClient other : HUB.others(roomId, ChatClient.this)) {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IRoomChatListener l : other.roomManager.roomListeners) {
                                l.onJoinRoomNotice(notice);
                            }
                        }
                    });
                }
            }
            return CODE_OK;
        }

        public int leaveChatRooms(List<String> roomIds) {
            if (roomIds == null) {
                return CODE_BAD_ARGS;
            }
            for (final String roomId : new ArrayList<>(roomIds)) {
                if (!joined.remove(roomId)) {
                    continue;
                }
                HUB.leave(roomId, ChatClient.this);
                final PMDefs.LeaveRoomResp resp = new PMDefs.LeaveRoomResp();
                resp.code = CODE_OK;
                resp.roomId = roomId;
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (IRoomChatListener l : roomListeners) {
                            l.onLeaveRoomResponse(resp);
                        }
                    }
                });
                final PMDefs.LeaveRoomNotice notice = new PMDefs.LeaveRoomNotice();
                notice.roomId = roomId;
                notice.userInfo = me;
                for (final ChatClient other : HUB.others(roomId, ChatClient.this)) {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IRoomChatListener l : other.roomManager.roomListeners) {
                                l.onLeaveRoomNotice(notice);
                            }
                        }
                    });
                }
            }
            return CODE_OK;
        }

        /** Sends a text message to the rooms; the new message id goes to preMsgId[0]. */
        public int sendRoomMessage(List<String> roomIds, String content, int priority, long[] preMsgId) {
            if (me == null) {
                return CODE_NOT_LOGGED_IN;
            }
            if (roomIds == null || content == null) {
                return CODE_BAD_ARGS;
            }
            final long msgId = HUB.nextId();
            if (preMsgId != null && preMsgId.length > 0) {
                preMsgId[0] = msgId;
            }
            for (String roomId : roomIds) {
                final PMDefs.RoomChatMessage m = new PMDefs.RoomChatMessage();
                m.toRoomId = roomId;
                m.fromUserId = me;
                m.content = content;
                m.msgPriority = priority;
                m.msgId = msgId;
                m.timestamp = System.currentTimeMillis();
                HUB.history(roomId, m);
                for (final ChatClient other : HUB.others(roomId, ChatClient.this)) {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IRoomChatListener l : other.roomManager.roomListeners) {
                                l.onRecvRoomMessage(m);
                            }
                        }
                    });
                }
            }
            final PMDefs.SendRoomMessageResp resp = new PMDefs.SendRoomMessageResp();
            resp.code = CODE_OK;
            resp.preMsgId = msgId;
            resp.msgId = msgId;
            post(new Runnable() {
                @Override
                public void run() {
                    for (IRoomChatListener l : roomListeners) {
                        l.onSendRoomMessageResp(resp);
                    }
                }
            });
            return CODE_OK;
        }

        public boolean sendRoomMessage(List<String> roomIds, String content, int priority) {
            return sendRoomMessage(roomIds, content, priority, null) == CODE_OK;
        }

        public int getRoomHistoryBinaryMessages(String key, long keyMsgId, boolean desc) {
            return getRoomHistoryBinaryMessages(key, keyMsgId, desc, 20);
        }

        /** Binary messages are not carried by the hub: the history comes back empty. */
        public int getRoomHistoryBinaryMessages(String key, long keyMsgId, boolean desc, int count) {
            if (me == null) {
                return CODE_NOT_LOGGED_IN;
            }
            final PMDefs.RoomHistoryBinaryMessages h = new PMDefs.RoomHistoryBinaryMessages();
            h.code = CODE_OK;
            h.key = key;
            h.order = desc ? 1 : 0;
            post(new Runnable() {
                @Override
                public void run() {
                    for (IRoomChatListener l : roomListeners) {
                        l.onGetRoomHistoryBinaryMessagesResponse(h);
                    }
                }
            });
            return CODE_OK;
        }

        /** Keeps the room's data (a teacher's red packet, ...) and tells the room's other members. */
        public int setRoomData(String roomId, HashMap<String, PMDefs.RoomDataElement> datas) {
            if (me == null) {
                return CODE_NOT_LOGGED_IN;
            }
            if (roomId == null || datas == null) {
                return CODE_BAD_ARGS;
            }
            final PMDefs.RoomData notice = new PMDefs.RoomData();
            notice.roomId = roomId;
            notice.handler = me;
            notice.msgId = HUB.nextId();
            notice.data.putAll(datas);
            HUB.putRoomData(roomId, datas);
            for (final ChatClient other : HUB.others(roomId, ChatClient.this)) {
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IRoomChatListener l : other.roomManager.roomListeners) {
                            l.onRecvRoomDataUpdateNotice(notice);
                        }
                    }
                });
            }
            return CODE_OK;
        }

        public int getAllRoomData(String roomId, long[] seq) {
            return getRoomData(roomId, null, seq);
        }

        public int getRoomData(final String roomId, List<String> keys, long[] seq) {
            if (me == null) {
                return CODE_NOT_LOGGED_IN;
            }
            final PMDefs.GetRoomDataResp resp = new PMDefs.GetRoomDataResp();
            resp.code = CODE_OK;
            resp.roomId = roomId;
            resp.requestId = HUB.nextId();
            if (seq != null && seq.length > 0) {
                seq[0] = resp.requestId;
            }
            HashMap<String, PMDefs.RoomDataElement> all = HUB.roomData(roomId);
            for (Map.Entry<String, PMDefs.RoomDataElement> e : all.entrySet()) {
                if (keys == null || keys.contains(e.getKey())) {
                    resp.datas.put(e.getKey(), e.getValue());
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (IRoomChatListener l : roomListeners) {
                        l.onGetRoomDataResponse(resp);
                    }
                }
            });
            return CODE_OK;
        }

        public int getRoomMuteStatus(List<String> roomIds) {
            if (me == null) {
                return CODE_NOT_LOGGED_IN;
            }
            final List<PMDefs.GetRoomMuteStatusResp> list = new ArrayList<>();
            if (roomIds != null) {
                for (String roomId : roomIds) {
                    PMDefs.GetRoomMuteStatusResp r = new PMDefs.GetRoomMuteStatusResp();
                    r.roomId = roomId;
                    r.flag = 0;
                    list.add(r);
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (IRoomChatListener l : roomListeners) {
                        l.onGetRoomMuteStatusResponse(list);
                    }
                }
            });
            return CODE_OK;
        }
    }

    /** Peer functions. */
    public class PeerManager {
        private final CopyOnWriteArrayList<IPeerChatListener> peerListeners = new CopyOnWriteArrayList<>();

        public void addListener(IPeerChatListener listener) {
            peerListeners.addIfAbsent(listener);
        }

        public void removeListener(IPeerChatListener listener) {
            peerListeners.remove(listener);
        }

        /** Sends a message to the named users (matched by nickname or id); the id goes to preMsgId[0]. */
        public int sendPeerMessage(List<PMDefs.PsIdEntity> to, String content, int priority, long[] preMsgId) {
            if (me == null) {
                return CODE_NOT_LOGGED_IN;
            }
            if (to == null || content == null) {
                return CODE_BAD_ARGS;
            }
            final long msgId = HUB.nextId();
            if (preMsgId != null && preMsgId.length > 0) {
                preMsgId[0] = msgId;
            }
            final PMDefs.PeerChatMessage m = new PMDefs.PeerChatMessage();
            m.fromUserId = me;
            m.content = content;
            m.msgPriority = priority;
            m.msgId = msgId;
            m.timestamp = System.currentTimeMillis();
            for (PMDefs.PsIdEntity target : to) {
                for (final ChatClient other : HUB.find(target)) {
                    if (other == ChatClient.this) {
                        continue;
                    }
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IPeerChatListener l : other.peerManager.peerListeners) {
                                l.onRecvPeerMessage(m);
                            }
                        }
                    });
                }
            }
            // One response per addressee, naming it.
            for (PMDefs.PsIdEntity target : to) {
                final PMDefs.SendPeerMessageResp resp = new PMDefs.SendPeerMessageResp();
                resp.code = CODE_OK;
                resp.toUserInfo = target;
                resp.preMsgId = msgId;
                resp.msgId = msgId;
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (IPeerChatListener l : peerListeners) {
                            l.onSendPeerMessageResponse(resp);
                        }
                    }
                });
            }
            return CODE_OK;
        }
    }

    /** The in-process meeting point of clients. */
    static final class Hub {
        private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
        private final Set<ChatClient> online = new LinkedHashSet<>();
        private final Map<String, Set<ChatClient>> rooms = new HashMap<>();
        private final Map<String, List<PMDefs.RoomChatMessage>> histories = new HashMap<>();
        private final Map<String, HashMap<String, PMDefs.RoomDataElement>> data = new HashMap<>();

        long nextId() {
            return ids.incrementAndGet();
        }

        synchronized void online(ChatClient c) {
            online.add(c);
        }

        synchronized void offline(ChatClient c) {
            online.remove(c);
            for (Set<ChatClient> members : rooms.values()) {
                members.remove(c);
            }
        }

        synchronized void join(String roomId, ChatClient c) {
            Set<ChatClient> m = rooms.get(roomId);
            if (m == null) {
                m = new LinkedHashSet<>();
                rooms.put(roomId, m);
            }
            m.add(c);
        }

        synchronized void leave(String roomId, ChatClient c) {
            Set<ChatClient> m = rooms.get(roomId);
            if (m != null) {
                m.remove(c);
            }
        }

        synchronized List<ChatClient> others(String roomId, ChatClient self) {
            List<ChatClient> list = new ArrayList<>();
            Set<ChatClient> m = rooms.get(roomId);
            if (m != null) {
                for (ChatClient c : m) {
                    if (c != self) {
                        list.add(c);
                    }
                }
            }
            return list;
        }

        synchronized List<PMDefs.PsIdEntity> members(String roomId) {
            List<PMDefs.PsIdEntity> list = new ArrayList<>();
            Set<ChatClient> m = rooms.get(roomId);
            if (m != null) {
                for (ChatClient c : m) {
                    if (c.me != null) {
                        list.add(c.me);
                    }
                }
            }
            return list;
        }

        synchronized List<ChatClient> find(PMDefs.PsIdEntity who) {
            List<ChatClient> list = new ArrayList<>();
            for (ChatClient c : online) {
                if (c.me == null) {
                    continue;
                }
                boolean byId = who.psid != null && !who.psid.isEmpty() && who.psid.equals(c.me.psid);
                boolean byName = who.nickname != null && who.nickname.equals(c.me.nickname);
                if (byId || byName) {
                    list.add(c);
                }
            }
            return list;
        }

        synchronized void history(String roomId, PMDefs.RoomChatMessage m) {
            List<PMDefs.RoomChatMessage> h = histories.get(roomId);
            if (h == null) {
                h = new ArrayList<>();
                histories.put(roomId, h);
            }
            h.add(m);
            if (h.size() > 200) {
                h.remove(0);
            }
        }

        synchronized void putRoomData(String roomId, Map<String, PMDefs.RoomDataElement> d) {
            if (!data.containsKey(roomId)) {
                data.put(roomId, new HashMap<String, PMDefs.RoomDataElement>());
            }
            data.get(roomId).putAll(d);
        }

        synchronized HashMap<String, PMDefs.RoomDataElement> roomData(String roomId) {
            HashMap<String, PMDefs.RoomDataElement> d = data.get(roomId);
            return d == null ? new HashMap<String, PMDefs.RoomDataElement>() : new HashMap<>(d);
        }
    }
}
