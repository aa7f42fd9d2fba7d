// Stand-in for IRoomChatListener: the maker's chat SDK (not served). Carries messages between clients of this process.
package com.tal100.chatsdk;

import java.util.List;

/** Room events. */
public abstract class IRoomChatListener {
    public void onJoinRoomResponse(PMDefs.JoinRoomResp joinRoomResp) {
    }

    public void onJoinRoomNotice(PMDefs.JoinRoomNotice joinRoomNotice) {
    }

    public void onLeaveRoomResponse(PMDefs.LeaveRoomResp leaveRoomResp) {
    }

    public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice leaveRoomNotice) {
    }

    public void onRecvRoomMetaData(PMDefs.RoomMetaData roomMetaData) {
    }

    public void onRecvRoomTopic(PMDefs.RoomTopic roomTopic) {
    }

    public void onRecvRoomMessage(PMDefs.RoomChatMessage roomChatMessage) {
    }

    public void onSendRoomMessageResp(PMDefs.SendRoomMessageResp sendRoomMessageResp) {
    }

    public void onRecvRoomBinaryMessage(PMDefs.RoomChatBinaryMessage roomChatBinaryMessage) {
    }

    public void onSendRoomBinaryMessageResp(PMDefs.SendRoomBinaryMessageResp sendRoomBinaryMessageResp) {
    }

    public void onGetRoomHistoryMessagesResponse(PMDefs.RoomHistoryMessages roomHistoryMessages) {
    }

    public void onGetRoomHistoryBinaryMessagesResponse(PMDefs.RoomHistoryBinaryMessages roomHistoryBinaryMessages) {
    }

    public void onMuteRoomNotice(PMDefs.MuteRoomNotice muteRoomNotice) {
    }

    public void onMuteRoomResponse(List<PMDefs.MuteRoomResp> muteRoomResp) {
    }

    public void onGetRoomMuteStatusResponse(List<PMDefs.GetRoomMuteStatusResp> getRoomMuteStatusResp) {
    }

    public void onRecvRoomUserList(PMDefs.RoomUserList roomUserList) {
    }

    public void onGetRoomUserListResponse(PMDefs.GetRoomUserListResp getRoomUserListResp) {
    }

    public void onSetRoomDataResponse(PMDefs.SetRoomDataResp setRoomDataResp) {
    }

    public void onGetRoomDataResponse(PMDefs.GetRoomDataResp getRoomDataResp) {
    }

    public void onRecvRoomDataUpdateNotice(PMDefs.RoomData roomData) {
    }

    public void onGetLiveStatisticsResponse(PMDefs.GetLiveStatisticsResp getLiveStatisticsResp) {
    }

    public void onRecvRoomUserCountUpdateNotice(PMDefs.RoomUserCountUpdateNotice roomUserCountUpdateNotice) {
    }
}
