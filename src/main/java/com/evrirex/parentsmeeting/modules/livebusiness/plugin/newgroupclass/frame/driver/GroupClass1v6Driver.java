/*
 * Routes live-room messages and lifecycle events to one frame BLL and three optional speech BLLs
 * (roll, order and video speech) for the 1v6 class. The frame BLL is built when the room is in
 * class mode, either at construction or when a "mode" message arrives, and is registered with the
 * GroupClass1v6Util singleton. Each speech BLL is created lazily when its message key arrives with
 * "pub" true, and it receives whatever frame BLL is current at that moment. After every message is
 * dispatched, leaving class mode destroys all BLLs and clears the singleton's view. Pause, resume,
 * permission and destroy callbacks are forwarded to each non-null BLL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrame1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util.GroupClass1v6Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.Group1v6OrderSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.bll.Group1v6RollSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.bll.VideoSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONObject;

public class GroupClass1v6Driver extends GroupClassDriver {
    /**
     * Passed to every speech BLL as a constructor argument; null until class mode is detected, and
     * reset to null by destroyBll.
     */
    GroupClassFrameBll mGroupClassFrameBll;
    /**
     * Set by createRollSpeechBll; cleared by destroyBll, destroyInteractiveBll or
     * destroyRollSpeechBll.
     */
    Group1v6RollSpeechBll mGroup1v6RollSpeechBll;
    /**
     * Set by createOrderSpeechBll or the debug start button; cleared by destroyBll,
     * destroyInteractiveBll or destroyOrderSpeechBll.
     */
    Group1v6OrderSpeechBll mGroup1v6OrderSpeechBll;
    /**
     * Set by createVideoSpeechBll; both destroyBll and destroyInteractiveBll call onDestroy on it
     * before clearing the field.
     */
    VideoSpeechBll mVideoSpeechBll;

    public GroupClass1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // initBll reads the inherited mInitModuleJsonStr, so it runs after super; outside class
        // mode the frame BLL waits for a "mode" message.
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initBll(mLiveRoomProvider);
        }
    }

    /**
     * Debug-only pair of buttons that feed hand-written order_speech messages into the order BLL
     * to simulate the start and end of an order speech.
     */
    private void addTestButton() {
        if (AppConfig.DEBUG) {
            Button button = new Button(mContext);
            button.setText("开始顺次发言");
            button.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                        // Builds the BLL directly, without the pub check done by
                        // createOrderSpeechBll.
                        if (mGroup1v6OrderSpeechBll == null) {
                            mGroup1v6OrderSpeechBll = new Group1v6OrderSpeechBll(GroupClass1v6Driver.this,
                                    mGroupClassFrameBll, "1v6_main_class", mInitModuleJsonStr, mLiveRoomProvider, GroupClass1v6Driver.this);
                        }
                        mGroup1v6OrderSpeechBll.onMessage("order_speech", "{\n" +
                                "    \"order_speech\": {\n" +
                                "        \"pub\":  true,\n" +
                                "        \"speakingtime\": 60,\n" +
                                "        \"interactId\": \"0x92i31i3u24uinskfdnfs\"\n" +
                                "    }\n" +
                                "}");

                        // Posted to the main handler to run 5000 ms later, after the start message
                        // has been handled, and supplies a 10160 message with a four-student list.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGroup1v6OrderSpeechBll.onMessage("10160", "{\n" +
                                        "    \"speakTime\":10,\n" +
                                        "    \"interactStatus\":1,\n" +
                                        "    \"interactionId\": \"0x92i31i3u24uinskfdnfs\",\n" +
                                        "    \"stuList\": [\n" +
                                        "        {\n" +
                                        "            \"stuId\":59524,\n" +
                                        "            \"status\":0,\n" +
                                        "            \"source\":1,\n" +
                                        "            \"speechTime\":157000000\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"stuId\":2,\n" +
                                        "            \"status\":2,\n" +
                                        "            \"source\":1,\n" +
                                        "            \"speechTime\":0\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"stuId\":3,\n" +
                                        "            \"status\":-2,\n" +
                                        "            \"source\":1,\n" +
                                        "            \"speechTime\":0\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"stuId\":4,\n" +
                                        "            \"status\":-2,\n" +
                                        "            \"source\":1,\n" +
                                        "            \"speechTime\":0\n" +
                                        "        }\n" +
                                        "    ]\n" +
                                        "}");
                            }
                        },5000);

                    }
                }
            });
            mLiveRoomProvider.addTestButton(button);
            button = new Button(mContext);
            button.setText("结束顺次发言");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ending only sends the pub false message if a start has created the BLL.
                    if (mGroup1v6OrderSpeechBll != null) {
                        mGroup1v6OrderSpeechBll.onMessage("order_speech", "{\n" +
                                "    \"order_speech\": {\n" +
                                "        \"pub\":  false,\n" +
                                "        \"speakingtime\": 60,\n" +
                                "        \"interactId\": \"0x92i31i3u24uinskfdnfs\"\n" +
                                "    }\n" +
                                "}");
                    }
                    // This button uses a plain OnClickListener, so the click is reported to the
                    // Sensors Data auto-track helper by hand.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mLiveRoomProvider.addTestButton(button);
        }

    }


    @Override
    protected void initBll(ILiveRoomProvider mLiveRoomProvider) {
        // Reuses an existing frame BLL so that repeated "mode" messages create no duplicate; the
        // singleton is re-pointed at it on every call.
        if (mGroupClassFrameBll == null) {
            mGroupClassFrameBll = new GroupClassFrame1v6Bll(mLiveRoomProvider, this,
                    mLiveRoomProvider.getHttpManager(), mInitModuleJsonStr);
        }
        GroupClass1v6Util.getInstance().setGroupClassView(mGroupClassFrameBll);
    }

    @Override
    protected void onPermissionCheckOver() {
        // Super runs first, then each existing BLL is notified in the order frame, roll, order,
        // video.
        super.onPermissionCheckOver();
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onPermissionCheckOver();
        }
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onPermissionCheckOver();
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onPermissionCheckOver();
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onPermissionCheckOver();
        }

    }

    @Override
    public void onDestroy() {
        // The same order is used in the lifecycle forwards below.
        super.onDestroy();
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onDestroy();
        }
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onDestroy();
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onDestroy();
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onDestroy();
        }
        // Clears the singleton's reference so it no longer points at the destroyed frame BLL.
        GroupClass1v6Util.getInstance().setGroupClassView(null);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onResume();
        }

        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onResume();
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onResume();
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onPause();
        }

        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onPause();
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onPause();
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onPause();
        }
    }


    @Override
    public void onMessage(String ircTypeKey, String message) {
        super.onMessage(ircTypeKey, message);
        // Until dataStorage is set, only super sees the message.
        if (dataStorage == null) {
            return;
        }
        JSONObject jsonData = null;
        // Text that is not JSON is dropped here; jsonData is needed by the create calls below.
        try {
            jsonData = new JSONObject(message);
            JSONObject model = jsonData.optJSONObject(ircTypeKey);
        } catch (Exception e) {
            return;
        }
        // A "mode" message that enters class mode builds the frame BLL before dispatch, so the
        // frame also handles this message.
        if (TextUtils.equals(ircTypeKey, "mode")) {
            String mode = jsonData.optString("mode", "");
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                initBll(mLiveRoomProvider);
            }
        }

        // Each speech BLL is created just before it is offered the message, so the message that
        // creates it is also the first it handles; for example, order_speech with pub true builds
        // the order BLL, which then receives that same order_speech.
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onMessage(ircTypeKey, message);
        }
        if ("3v3_appointed_speech".equals(ircTypeKey)) {
            createRollSpeechBll(jsonData);
        }
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onMessage(ircTypeKey, message);
        }
        if ("order_speech".equals(ircTypeKey)) {
            createOrderSpeechBll(jsonData);
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onMessage(ircTypeKey, message);
        }
        if ("3v3_collective_speech".equals(ircTypeKey)) {
            createVideoSpeechBll(jsonData);
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onMessage(ircTypeKey, message);
        }
        // Checked after dispatch, so every BLL sees the message that ends class mode before all of
        // them are torn down.
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            destroyBll();
            return;
        }

    }

    @Override
    public void destroyInteractiveBll() {
        // Only the video BLL has onDestroy called here; the roll and order references are just set
        // to null.
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll = null;
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll = null;
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onDestroy();
            mVideoSpeechBll = null;
        }
    }

    /**
     * Builds the frame BLL in class mode and tears everything down otherwise.
     */
    private void onModeChange(String mode) {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initBll(mLiveRoomProvider);
        } else {
            destroyBll();
        }
    }

    /**
     * Speech BLLs are destroyed before the frame BLL they were built with; all fields end up null,
     * so the next class mode starts over through initBll and the create methods.
     */
    private void destroyBll() {
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onDestroy();
        }
        mGroup1v6RollSpeechBll = null;
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onDestroy();
        }
        mGroup1v6OrderSpeechBll = null;
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onDestroy();
        }
        mVideoSpeechBll = null;
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onDestroy();
        }
        mGroupClassFrameBll = null;
        GroupClass1v6Util.getInstance().setGroupClassView(null);
    }

    /**
     * Takes the whole message object and reads its "3v3_appointed_speech" payload; a BLL is
     * created only when pub is true, the room is in class mode and none exists yet. For example,
     * {"3v3_appointed_speech":{"pub":true}} creates one, while pub false or a missing payload
     * leaves the field unchanged.
     */
    public void createRollSpeechBll(JSONObject model) {
        JSONObject rollOrder = model.optJSONObject("3v3_appointed_speech");
        if (rollOrder != null && rollOrder.optBoolean("pub")) {
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (mGroup1v6RollSpeechBll == null) {
                    mGroup1v6RollSpeechBll = new Group1v6RollSpeechBll(GroupClass1v6Driver.this,
                            mGroupClassFrameBll, "1v6_main_class", mInitModuleJsonStr, mLiveRoomProvider, GroupClass1v6Driver.this);
                }
            }
        }
    }

    /**
     * Same rule for the "3v3_collective_speech" key; unlike the other two, this BLL gets neither
     * the init JSON nor the room provider.
     */
    public void createVideoSpeechBll(JSONObject model) {
        JSONObject orderSpeech = model.optJSONObject("3v3_collective_speech");
        if (orderSpeech != null && orderSpeech.optBoolean("pub")) {
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (mVideoSpeechBll == null) {
                    mVideoSpeechBll = new VideoSpeechBll(GroupClass1v6Driver.this,
                            mGroupClassFrameBll, "1v6_main_class", 14);
                }
            }
        }
    }

    /**
     * Same rule for the "order_speech" key, so a repeated pub true message keeps the existing
     * order BLL.
     */
    public void createOrderSpeechBll(JSONObject model) {
        JSONObject orderSpeech = model.optJSONObject("order_speech");
        if (orderSpeech != null && orderSpeech.optBoolean("pub")) {
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (mGroup1v6OrderSpeechBll == null) {
                    mGroup1v6OrderSpeechBll = new Group1v6OrderSpeechBll(GroupClass1v6Driver.this,
                            mGroupClassFrameBll, "1v6_main_class", mInitModuleJsonStr, mLiveRoomProvider, GroupClass1v6Driver.this);
                }
            }
        }
    }

    /**
     * Debug button that clears two cached entries for the current plan and then closes the
     * activity so the cleared state is used on the next entry.
     */
    public void addOrderTest() {
        Button button = new Button(mContext);
        button.setText("清空数据");
        button.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Keys are the config prefix plus the plan id, so only this plan's cache entries
                // are overwritten; dataStorage must be set by the time of the click.
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE
                        + dataStorage.getPlanInfo().getId(), "", 1);
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE
                        + dataStorage.getPlanInfo().getId(), null, 1);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        mLiveRoomProvider.addTestButton(button);
    }

    /**
     * Drops the reference without calling onDestroy; the next pub true "3v3_appointed_speech"
     * message creates a new BLL.
     */
    public void destroyRollSpeechBll() {
        mGroup1v6RollSpeechBll = null;
    }

    /**
     * Drops the reference without calling onDestroy; the next pub true order_speech message
     * creates a new BLL.
     */
    public void destroyOrderSpeechBll() {
        mGroup1v6OrderSpeechBll = null;
    }
}
