/*
 * Feeds a user behaviour business object (UserBPBll) with touch events and plugin bus notices for
 * a live room. The constructor reads the "ProblemCollectionSwitch" setting once, builds the
 * business object with that value, hooks an activity callback that forwards every touch to it, and
 * subscribes to the "interaction_notice" channel. onChanged forwards screenshot operations only
 * when the switch is "true", while notice operations are forwarded regardless of it. onDestroy
 * removes the hook and the subscription, then releases the business object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.driver;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.bll.UserBPBll;

public class UserBehaviorPortraitDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    UserBPBll userBPBll;
    /**
     * Kept as a string and compared with "true" exactly, so any other stored text, including
     * "True", acts as off.
     */
    private String problemCollectionSwitch = "";
    private LiveActivityCallback activityCallback;

    public UserBehaviorPortraitDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        /**
         * 是否开启用户行为画像， 默认 false:关闭
         */
        try {
            // Falls back to "false" when the key is absent; the value is read only here, so a
            // later change to the stored setting is not seen by this driver.
            problemCollectionSwitch = ShareDataManager.getInstance().getString("ProblemCollectionSwitch", "false", 2);
        } catch (Exception e) {
            e.printStackTrace();
            problemCollectionSwitch = "false";
        }

        XesLog.i("UserBehaviorPortraitDriver-构造-problemCollectionSwitch：" + problemCollectionSwitch);

        createUserBPBll();

        // The field keeps this callback instance so onDestroy can remove the same one; both
        // dispatch methods return false, and key events are otherwise ignored.
        mLiveRoomProvider.addActivityCallback(activityCallback = new LiveActivityCallback() {
            @Override
            public boolean onActivityDispatchTouchEvent(MotionEvent event) {
                // Each touch clears the static suspend flag on LiveActivity before the event is
                // handed on.
                LiveActivity.isSuspend = false;

                // onDestroy removes this callback, so no touch after it builds a new userBPBll.
                if (userBPBll == null) {
                    createUserBPBll();
                }
                userBPBll.dispatchTouchEvent(event);
                return false;
            }

            @Override
            public int getPriority() {
                return 100;
            }

            @Override
            public boolean onActivityDispatchKeyEvent(KeyEvent event) {
                return false;
            }
        });

        PluginEventBus.register(this, "interaction_notice", this);
    }


    /**
     * Idempotent: an existing instance is kept, and only the current switch value is pushed into
     * it again.
     */
    private void createUserBPBll() {
        XesLog.i("UserBehaviorPortraitDriver-createUserBPBll()-problemCollectionSwitch：" + problemCollectionSwitch);
        if (userBPBll == null) {
            userBPBll = new UserBPBll(this, mLiveRoomProvider);
        }

        if (userBPBll != null) {
            userBPBll.setProblemCollectionSwitch(problemCollectionSwitch);
        }
    }

    @Override
    public void onDestroy() {
        XesLog.i("UserBehaviorPortraitDriver-onDestroy()-problemCollectionSwitch：" + problemCollectionSwitch);
        // Unhooks both event sources before releasing the business object; nulling the field lets
        // createUserBPBll build a fresh one if it is called again.
        PluginEventBus.unregister("interaction_notice", this);
        mLiveRoomProvider.removeActivityCallback(activityCallback);

        if (userBPBll != null) {
            userBPBll.onDestroy();
            userBPBll = null;
        }
    }


    @Override
    public void onMessage(String ircTypeKey, String message) {
        XesLog.i("UserBehaviorPortraitDriver-onMessage()-problemCollectionSwitch：" + problemCollectionSwitch);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        XesLog.i("UserBehaviorPortraitDriver-onChanged()-problemCollectionSwitch：" + problemCollectionSwitch);
        switch (pluginEventData.getOperation()) {

            case "shotscreen_operation":
                try {
                    // Only action_type 1 is forwarded in either case; any exception, such as one
                    // from reading the int, is printed and dropped.
                    if (problemCollectionSwitch.equals("true") && pluginEventData.getInt("action_type") == 1) {
                        userBPBll.onScreenShotEvent(pluginEventData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "notice_operation":
                try {
                    if (pluginEventData.getInt("action_type") == 1) {
                        userBPBll.onInteractionEvent(pluginEventData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
