/*
 * Singleton that turns incoming push data into notifications and also acts as the push SDK's
 * callback. Entities passed to dataManager are handled only for a logged-in user. PushBll resolves
 * them, every resolved entity is broadcast on EventBus, and displayable ones that pass the user
 * and screen filters are queued on a main-thread Handler. After a one-second delay that keeps only
 * the latest queued entity, each one becomes an in-app popup, a system notification with a running
 * id, or a notification keyed by its action id, depending on business type and foreground state.
 * Custom SDK messages are parsed by type and sent on to the red-point and resident-notification
 * managers.
 */
package com.evrirex.common.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tal100.pushsdk.method.IPushCallback;
import com.tal100.pushsdk.model.PushMsgEntity;
import com.tal100.pushsdk.model.ResultCode;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.NotificationHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.push.business.PushBll;
import com.evrirex.common.push.config.PushConfig;
import com.evrirex.common.push.entity.PushEntity;
import com.evrirex.common.push.event.PushEvent;
import com.evrirex.common.push.view.XesNotificationView;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.resident.ResidentNotificationManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.base.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XesPushManager implements XesNotificationView.ViewHandler, IPushCallback {
    protected Context mContext;
    private static XesPushManager mInstance;
    private PushBll mPushBll;
    NotificationHelper mNotificationHelper;

    private static Logger logger = LoggerFactory.getLogger("XesPushManager");


    private static final String TAG = "XesPushManager";

    private XesPushManager(Context context) {
        mContext = context;
        mPushBll = new PushBll(context);
        mNotificationHelper = new NotificationHelper(context, null);
    }

    /**
     * Created lazily under the class lock. The context argument is not used; the instance is
     * always built from ContextManager's context.
     */
    public static synchronized XesPushManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new XesPushManager(ContextManager.getContext());
        }
        return mInstance;
    }

    /**
     * Listeners keyed by custom message type; processCustomMessageListener tolerates this map
     * being null.
     */
    private Map<Integer, List<OnCustomMessageListener>> mCustomMessageListeners;

    public interface OnCustomMessageListener {
        void onReceiveCustomMessage(String data);
    }

    public synchronized void registerCustomMessageListener(int key, XesPushManager.OnCustomMessageListener listener) {
    }

    public synchronized void unRegisterCustomMessageListener(int key, OnCustomMessageListener listener) {
    }

    public void dataManager(PushEntity pushEntity) {
        if (AppBll.getInstance().isAlreadyLogin()) {
            pushManagerInit(pushEntity);
        }
    }

    /**
     * The EventBus event is posted for every non-null result from PushBll, whether or not a
     * notification is shown.
     */
    private void pushManagerInit(PushEntity pushEntity) {
        PushEntity pushBllData = mPushBll.getPushData(pushEntity);
        if (pushBllData == null) {
            return;
        }
        if(pushBllData.isShow()&&pushFilterCheck(String.valueOf(pushBllData.getBusinessType()))){
            showPushMessage(pushBllData);
        }
        EventBus.getDefault().post(new PushEvent.OnPushReceivedEvent(pushBllData));
    }

    private void showPushMessage(PushEntity pushEntity) {
        // getActionId must be non-null here. Action ids 10001 and 10003 set the global
        // AppConfig.IsLive flag; any other id clears it.
        if (pushEntity.getActionId().equals("10001") || pushEntity.getActionId().equals("10003")) {
            AppConfig.IsLive = true;
        } else {
            AppConfig.IsLive = false;
        }
        // Message.obtain leaves what at 0, so removing what 0 drops any entity still pending. If
        // two pushes arrive within a second, only the second is shown.
        mHandler.removeMessages(0);
        Message message = Message.obtain();
        message.obj = pushEntity;
        mHandler.sendMessageDelayed(message, 1000);
    }


    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PushEntity pushEntity = (PushEntity) msg.obj;
            showTextNotification(pushEntity);
        }
    };

    private int notificationId = 0;

    public void showTextNotification(PushEntity pushEntity) {
        if (notificationCheck(pushEntity)) {
            // The in-app popup is used only while the app is in the foreground on API 24 or lower;
            // otherwise a system notification is posted.
            if (BaseCacheData.isAppResume && Build.VERSION.SDK_INT <= 24) {
                showXesNotification(pushEntity);
                XesMobAgent.xesPushShowInApp();
            } else {
                systemNotification(pushEntity);
            }
        }

        logger.d("MotionEvent1111isAppResume=" + BaseCacheData.isAppResume);
    }

    private boolean notificationCheck(PushEntity pushEntity) {
        // Business type 5 never reaches the popup or the running-id path. In the background it is
        // posted with its action id as the notification id, so a later push with the same action
        // id replaces it; in the foreground it is dropped. Type 1 is dropped only in the
        // foreground.
        if (pushEntity.getBusinessType() == 5) {
            if (!BaseCacheData.isAppResume) {
                singleNotification(pushEntity);
            }
            return false;
        }
        if (1 == pushEntity.getBusinessType() && BaseCacheData.isAppResume) {
            return false;
        }
        return true;
    }

    private void systemNotification(PushEntity pushEntity) {
        if (pushEntity == null) {
            return;
        }
        // The id grows after each post, so successive notifications stack instead of replacing
        // each other; it starts at 0 for each manager instance.
        mNotificationHelper.pushTextNotificationDisplay(mContext, pushEntity, pushEntity.getTitle(), pushEntity.getContent(), notificationId);
        notificationId++;
        logger.d("MotionEvent1111notificationId=" + notificationId);
    }

    private void singleNotification(PushEntity pushEntity) {
        if (pushEntity == null) {
            return;
        }
        // Integer.valueOf needs a numeric action id; otherwise NumberFormatException is thrown
        // here on the main thread.
        mNotificationHelper.pushTextNotificationDisplay(mContext, pushEntity, pushEntity.getTitle(), pushEntity.getContent(), Integer.valueOf(pushEntity.getActionId()));
        logger.d("MotionEvent1111 notificationId=" + notificationId);
    }

    private XesNotificationView mXesNotificationView;

    private void showXesNotification(PushEntity pushEntity) {
        // Any previous popup is removed first, so at most one in-app popup exists; this manager is
        // then set as its handler to receive clicks.
        if (mXesNotificationView != null) {
            mXesNotificationView.removePoppedViewAndClear();
        }
        mXesNotificationView = new XesNotificationView(mContext);
        mXesNotificationView.show(pushEntity);
        mXesNotificationView.setViewHandler(this);
    }


    @Override
    public void onViewDismiss() {

    }

    @Override
    public void onViewClick(PushEntity pushEntity) {
        // PushBll builds the target intent, and the popup launches it and then removes itself; if
        // the popup reference is null, the click is only counted.
        Intent intent = mPushBll.actionManage(pushEntity, mContext);
        XesMobAgent.xesPushAppClick();
        if (mXesNotificationView != null) {
            mXesNotificationView.startIntent(intent);
            mXesNotificationView.removePoppedViewAndClear();
        }
    }


    public void pushClientStatistics(String taskId) {
        mPushBll.pushClientStatistics(taskId);
    }

    public void registerPush() {
    }

    public void unregisterPush() {
    }


    /**
     * Only business type "4" keeps a filter list; other types are ignored. businessType must be
     * non-null.
     */
    public void registerPushFilter(String businessType, String name) {
        if (businessType.equals("4")) {
            PushConfig.homeWorkFilterList.add(name);
        }
    }

    public void unRegisterPushFilter(String businessType, String name) {
        if (businessType.equals("4")) {
            PushConfig.homeWorkFilterList.remove(name);
        }
    }

    public void clearPushFilter() {
        PushConfig.homeWorkFilterList.clear();
    }

    /**
     * Pushes are always blocked when push notices are off and always pass in the background.
     * Example for type "4" in the foreground: if PushBll.isActivityRun reports any name in the
     * homework filter list as running, the push is not shown.
     */
    public boolean pushFilterCheck(String businessType) {
        if (!AppBll.getInstance().getAppInfoEntity().isOpenPushNotice()) {
            return false;
        }
        if (!BaseCacheData.isAppResume) {
            return true;
        }
        if (businessType.equals("4")) {
            for (int i = 0; i < PushConfig.homeWorkFilterList.size(); i++) {
                String name = PushConfig.homeWorkFilterList.get(i);
                if (mPushBll.isActivityRun(mContext, name)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void pushStatistics(String taskId, String pushId, String type) {
        mPushBll.pushStatistics(taskId, pushId, type);
    }

    public void clickStatistics(String businessType, String actionId, String ruleId) {
        // Sends a custom analytics event, named by a string resource, with the three values as its
        // fields.
        UmsAgentManager.umsAgentCustomerBusiness(ContextManager.getApplication(), ContextManager.getContext().getResources().getString(R.string.app_09906001),
                businessType, actionId, ruleId);
    }

    private String clientId;

    public String getClientId() {
        logger.d("cid getClientId:" + clientId);
        return clientId;
    }

    @Override
    public void onBind(Context context, boolean success, com.tal100.pushsdk.model.ResultCode resultCode) {
        // Only a successful bind sets clientId, to a fixed marker string, records a tracking event
        // and resyncs the red-point client. Until then, and after onUnbind, getClientId returns
        // null.
        if (resultCode.getIntValue() == ResultCode.Result_OK.getIntValue()) {
            clientId = "onbind";
            XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_05_138_002));
            DigitRedPointMsgManager.getInstance().syncClient();
        }
        logger.i("PsSdk onBind:" + JSON.toJSONString(resultCode));
    }

    @Override
    public void onUnbind(Context context, boolean success, com.tal100.pushsdk.model.ResultCode resultCode) {
        // clientId is cleared before registerPush is called.
        clientId = null;
        logger.i("PsSdk onUnbind:" + JSON.toJSONString(resultCode));
        registerPush();
    }

    @Override
    public void onMessage(Context context, PushMsgEntity pushMsgEntity) {
        logger.i("PsSdk onMessage:" + JSON.toJSONString(pushMsgEntity));
    }

    @Override
    public void onCustomMessage(Context context, PushMsgEntity pushMsgEntity) {
        if (pushMsgEntity == null) {
            return;
        }
        try {
            String msg = JSON.toJSONString(pushMsgEntity);
            logger.i("PsSdk onCustomMessage:" + msg);
            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "PushMessage", msg);
            String payload = pushMsgEntity.getPayload();
            // The payload must be a JSON object; a missing type reads as 0 and matches no branch.
            // Type 1 passes only the data field, and type 101 passes the whole payload. Any
            // exception, malformed JSON included, is logged and stops the remaining steps, so
            // listeners and statistics are skipped.
            JSONObject jsonObject = new JSONObject(payload);
            int type = jsonObject.optInt("type");
            String data = jsonObject.optString("data");
            if (type == 1) {
                //动态push
                DigitRedPointMsgManager.getInstance().update(data);
            } else if (type == 101) {
                //常驻通知
               ResidentNotificationManager.getInstance().update(payload);
            }
            // Listeners registered for this type receive the full payload, not the data field.
            processCustomMessageListener(type, payload);
            // Client-side statistics are reported only when the message carries a task id.
            if (!TextUtils.isEmpty(pushMsgEntity.getTaskId())) {
                pushClientStatistics(pushMsgEntity.getTaskId());
            }
        } catch (Exception e) {
            logger.i("PsSdk onCustomMessage:" + e);
            e.printStackTrace();
        }
    }


    private void processCustomMessageListener(int key, String data) {
        // Returns quietly when no map exists or no list is registered for the type; null entries
        // in the list are skipped.
        if (mCustomMessageListeners == null || mCustomMessageListeners.get(key) == null) {
            return;
        }
        List<OnCustomMessageListener> listeners = mCustomMessageListeners.get(key);
        if (listeners != null) {
            for (OnCustomMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onReceiveCustomMessage(data);
                }
            }
        }
    }

    @Override
    public void onMessageClicked(Context context, PushMsgEntity pushMsgEntity) {
        logger.i("PsSdk  onMessageClicked:" + JSON.toJSONString(pushMsgEntity));
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        logger.i("PsSdk  onReceiveClientId:" + s);
    }


}
