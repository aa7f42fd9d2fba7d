package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import android.app.Activity;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生端旁听: the pupil's side of a parent's audit in the older rooms, provided to
 * {@link AuditHelper} as the room's {@link AuditStudentDriver}. The parent's request (type 170,
 * "on") is answered with the pupil's status (type 171, with the request's nonce), each later status
 * goes to the auditing parent, and heartbeats (type 174) follow until the parent's "off".
 */
public class AuditStudentBll extends LiveBaseBll implements MessageAction, AuditStudentDriver {
    /** 心跳间隔，家长端 15 秒收不到消息即认为学生离开 */
    private static final long HEART_INTERVAL = 5000;
    private String parentNick;
    private String nonce = "";
    /** The last status that AuditHelper's callers reported; "rtcready": nothing holds the camera. */
    private String status = "rtcready";
    private boolean auditing;

    public AuditStudentBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        ProxUtil.getProxUtil().put(context, AuditStudentDriver.class, this);
    }

    private final Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            send("174", null);
            postDelayed(this, HEART_INTERVAL);
        }
    };

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
        try {
            JSONObject object = new JSONObject(message);
            if (!"170".equals(object.optString("type"))) {
                return;
            }
            parentNick = sender;
            nonce = object.optString("nonce");
            auditing = "on".equals(object.optString("status"));
        } catch (JSONException e) {
            return;
        }
        removeCallbacks(heartRunnable);
        if (auditing) {
            // A free camera gives no stream of its own in these rooms: asked, the pupil says so,
            // and "rtcready" alone would make the parent ask again at once.
            send("171", "rtcready".equals(status) ? "unsupported" : status);
            postDelayed(heartRunnable, HEART_INTERVAL);
        }
    }

    @Override
    public void sendMsg(String msg) {
        status = msg;
        if (auditing) {
            send("171", msg);
        }
    }

    private void send(String type, String status) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("nonce", nonce);
            if (status != null) {
                object.put("status", status);
            }
        } catch (JSONException e) {
            return;
        }
        mLiveBll.sendMessage(parentNick, object);
    }

    @Override
    public boolean isAuditStatusStatus() {
        return auditing;
    }

    /** Relays the media of the source channel into the room's RTC channel, as RtcRoom does. */
    @Override
    public void startChannelMediaRelay(String sourceToken) {
        RTCEngine engine = roomEngine();
        if (engine == null || mGetInfo == null || mGetInfo.getRtcConfig() == null) {
            return;
        }
        RTCEngine.RTCChannelMediaRelayConfiguration configuration = new RTCEngine.RTCChannelMediaRelayConfiguration();
        configuration.setSrcChannelInfo(new RTCEngine.RTCChannelMediaInfo(sourceToken));
        configuration.setDestChannelInfo(new RTCEngine.RTCChannelMediaInfo[]{
                new RTCEngine.RTCChannelMediaInfo(mGetInfo.getRtcConfig().getToken())});
        engine.startChannelMediaRelay(configuration);
    }

    @Override
    public void stopChannelMediaRelay() {
        RTCEngine engine = roomEngine();
        if (engine != null) {
            engine.stopChannelMediaRelay();
        }
    }

    private RTCEngine roomEngine() {
        RtcPlayer rtcPlayer = ProxUtil.getProvide(mContext, RtcPlayer.class);
        return rtcPlayer != null ? rtcPlayer.getRTCEngine() : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        auditing = false;
        removeCallbacks(heartRunnable);
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnect(IRCConnection connection) {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {
    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }

    @Override
    public void onUserList(String channel, User[] users) {
    }

    @Override
    public void onUserList(String channel, int users) {
    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
    }

    @Override
    public void onUnknown(String line) {
    }
}
