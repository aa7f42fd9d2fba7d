package com.evrirex.common.business;

import android.text.TextUtils;

import com.evrirex.common.data.BizPushBean;
import com.evrirex.common.sharedata.ShareDataManager;
import com.xrs.bury.xrsbury.BuryUpdateParamInterface;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Business push messages: each new message is posted on the EventBus (the {@link BizPushBean}
 * itself) for the business that subscribes; repeats of a message id are dropped. Also keeps the
 * user type that the tracking parameters carry.
 */
public class BizPushDataManager {
    static final String SP_USER_TYPE = "biz_push_user_type";
    private static final int MAX_IDS = 100;
    private static final Map<String, Boolean> handledIds = new LinkedHashMap<String, Boolean>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX_IDS;
        }
    };
    private static BuryUpdateParamInterface paramInterface;
    private static volatile String userType;

    private BizPushDataManager() {
    }

    /** Posts a new message to its subscribers; null and repeated messages are ignored. */
    public static void handle(BizPushBean bean) {
        if (bean == null) {
            return;
        }
        String id = bean.getMsgId();
        if (!TextUtils.isEmpty(id)) {
            synchronized (handledIds) {
                if (handledIds.containsKey(id)) {
                    return;
                }
                handledIds.put(id, Boolean.TRUE);
            }
        }
        if (bean.getTimestamp() <= 0) {
            bean.setTimestamp(System.currentTimeMillis());
        }
        EventBus.getDefault().post(bean);
    }

    /** The source of the public tracking parameters. */
    public static void setUpParamInterface(BuryUpdateParamInterface buryUpdateParamInterface) {
        paramInterface = buryUpdateParamInterface;
    }

    public static BuryUpdateParamInterface getParamInterface() {
        return paramInterface;
    }

    /** Records a new user type for the tracking parameters; empty values are ignored. */
    public static void updateBuryPublicParams(String style) {
        if (TextUtils.isEmpty(style)) {
            return;
        }
        userType = style;
        ShareDataManager sp = ShareDataManager.getInstance();
        if (sp != null) {
            sp.put(SP_USER_TYPE, style, ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
    }

    /** The user type last recorded, "" when none. */
    public static String getUserType() {
        if (userType == null) {
            ShareDataManager sp = ShareDataManager.getInstance();
            userType = sp == null ? "" : sp.getString(SP_USER_TYPE, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
        return userType;
    }
}
