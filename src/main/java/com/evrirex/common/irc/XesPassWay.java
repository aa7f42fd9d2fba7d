package com.evrirex.common.irc;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.irc.cn.XesChannelManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's message pass way: once a user is logged in, the IM long link is opened with the
 * user's token so messages can arrive.
 */
public class XesPassWay {
    private static final XesPassWay INSTANCE = new XesPassWay();
    private boolean initialized;

    private XesPassWay() {
    }

    public static XesPassWay getInstance() {
        return INSTANCE;
    }

    /** Opens the long link when logged in; does nothing otherwise or when already done. */
    public synchronized void initPassWay() {
        if (initialized || !AppBll.getInstance().isAlreadyLogin()) {
            return;
        }
        initialized = true;
        Map<String, String> headers = new HashMap<>();
        String token = UserBll.getInstance().getTalToken();
        if (token != null) {
            headers.put("Cookie", "tal_token=" + token);
        }
        XesChannelManager.getInstance().setHeaders(headers);
        XesChannelManager.getInstance().connect();
    }

    /** Closes the link, e.g. at logout; a later init opens it again. */
    public synchronized void release() {
        initialized = false;
        XesChannelManager.getInstance().setHeaders(new HashMap<String, String>());
        XesChannelManager.getInstance().disconnect();
    }
}
