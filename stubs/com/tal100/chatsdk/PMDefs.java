// Stand-in for PMDefs: the maker's chat SDK (not served). Carries messages between clients of this process.
package com.tal100.chatsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Data types of the chat SDK. */
public final class PMDefs {
    private PMDefs() {
    }

    /** A user: nickname and id. */
    public static class PsIdEntity {
        public String nickname;
        public String psid;

        public PsIdEntity() {
        }

        public PsIdEntity(String nickname, String psid) {
            this.nickname = nickname;
            this.psid = psid;
        }
    }

    /** The live session the client belongs to. */
    public static class LiveInfo {
        public String nickname;
        public String liveId;
        public String classId;
        public String businessId;
    }

    public static class LoginResp {
        public int code;
        public String info;
        public PsIdEntity userInfo;
    }

    public static class LogoutNotice {
        public PsIdEntity userInfo;
        public String roomId;
        public List<String> roomIds = new ArrayList<>();
    }

    public static class KickoutNotice {
        public int code;
        public String info;
    }

    public static class NetStatusResp {
        public int netStatus;
    }

    public static class JoinRoomResp {
        public int code;
        public String info;
        public String roomId;
        public PsIdEntity userInfo;
    }

    public static class JoinRoomNotice {
        public String roomId;
        public PsIdEntity userInfo;
    }

    public static class LeaveRoomResp {
        public int code;
        public String info;
        public String roomId;
    }

    public static class LeaveRoomNotice {
        public String roomId;
        public PsIdEntity userInfo;
    }

    public static class RoomMetaData {
        public int code;
        public String roomId;
        public HashMap<String, String> content = new HashMap<>();
    }

    public static class RoomTopic {
        public String roomId;
        public String topic;
        public long timestamp;
    }

    public static class RoomChatMessage {
        public String toRoomId;
        public PsIdEntity fromUserId;
        public String content;
        public int msgPriority;
        public long msgId;
        public long timestamp;
    }

    public static class SendRoomMessageResp {
        public int code;
        public String info;
        public String toRoomId;
        public long preMsgId;
        public long msgId;
    }

    public static class RoomChatBinaryMessage {
        public String roomId;
        public PsIdEntity from;
        public String key;
        public long keyMsgId;
        public long msgId;
        public byte[] content;
        public long timestamp;
    }

    public static class SendRoomBinaryMessageResp {
        public int code;
        public String info;
        public long msgId;
        public String key;
    }

    public static class RoomHistoryMessages {
        public int code;
        public String info;
        public String roomId;
        public List<RoomChatMessage> content = new ArrayList<>();
    }

    public static class RoomHistoryBinaryMessages {
        public int code;
        public String info;
        public String key;
        public String traceId;
        public int order;
        public List<RoomChatBinaryMessage> content = new ArrayList<>();
    }

    public static class MuteRoomNotice {
        public String roomId;
        /** 1 when the whole room is muted, 0 when not. */
        public int flag;
        public PsIdEntity handler;
    }

    public static class MuteRoomResp {
        public int code;
        public String roomId;
        public boolean flag;
    }

    public static class GetRoomMuteStatusResp {
        public String roomId;
        /** 1 when the room is muted, 0 when not. */
        public int flag;
    }

    public static class RoomUserList {
        public int code;
        public String roomId;
        public List<PsIdEntity> userList = new ArrayList<>();
    }

    public static class GetRoomUserListResp {
        public int code;
        public String roomId;
        public List<PsIdEntity> userList = new ArrayList<>();
    }

    public static class RoomDataElement {
        public String value;
        public boolean save;
    }

    public static class SetRoomDataResp {
        public int code;
        public String info;
        public String roomId;
        public long requestId;
    }

    public static class GetRoomDataResp {
        public int code;
        public String info;
        public String roomId;
        public long requestId;
        public HashMap<String, RoomDataElement> datas = new HashMap<>();
    }

    public static class RoomData {
        public String roomId;
        public PsIdEntity handler;
        public long msgId;
        public HashMap<String, RoomDataElement> data = new HashMap<>();
    }

    public static class GetLiveStatisticsResp {
        public String key;
        public HashMap<String, String> datas = new HashMap<>();
    }

    public static class RoomUserCountUpdateNotice {
        public String roomId;
        /** Online teacher count per room id. */
        public HashMap<String, Integer> teacherCount = new HashMap<>();
        /** Online student count per room id. */
        public HashMap<String, Integer> studentCount = new HashMap<>();
    }

    public static class PeerChatMessage {
        public PsIdEntity fromUserId;
        public String content;
        public int msgPriority;
        public long msgId;
        public long timestamp;
    }

    public static class SendPeerMessageResp {
        public int code;
        public String info;
        public PsIdEntity toUserInfo;
        public long preMsgId;
        public long msgId;
    }
}
