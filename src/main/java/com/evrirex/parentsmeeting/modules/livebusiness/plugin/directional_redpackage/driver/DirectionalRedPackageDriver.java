/*
 * Shows a directed red packet to the logged-in student when a room notice names them, and forwards
 * mode changes to it. On the first matching notice, onMessage builds the bll and gives it the
 * request hook and a configured gold amount; each later match reuses that bll. The request hook
 * posts the receive call through a lazily built HTTP manager, using ids from the room's data
 * storage. onDestroy closes and drops the bll, so the next matching notice builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll.DirectionalRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.config.DirectionalRedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http.DirectionalRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http.DirectionalRedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http.DirectionalRedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionalRedPackageDriver extends BaseLivePluginDriver {

    /**
     * Stays null until the first notice that names the current student, and is cleared again in
     * onDestroy.
     */
    private DirectionalRedPackageBll readPackageBll;

    /**
     * Built on first use by getRedPackageHttpManager; read it through that getter rather than
     * directly.
     */
    private DirectionalRedPackageHttpManager redPackageHttpManager;

    private DirectionalRedPackageHttpParse redPackageHttpParse;

    /***
     * 指定学生派发红包通知
     */
    private static final String NOTRED = "10181";

    /***
     * 模式切换通知
     */
    private static final String MODE_CHANGE = "mode";



    /**
     * Passed to the bll as its request hook. A failed request is handed on to the bll's callback;
     * the response body of a success is not read here.
     */
    private DirectionalRedHttp redHttp = new DirectionalRedHttp() {
        @Override
        public void sendReceiveGold(String interactionId,final AbstractBusinessDataCallBack callBack ) {
            // The receive URL is looked up in the module config on every call, not cached.
            String URL = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,DirectionalRedPackageConfig.Directional_RED_PACKAGE_RECEIVE_KEY);
            // planId and classId go out as strings; the manager parses them back to ints and falls
            // back to 0 if parsing fails.
            getRedPackageHttpManager().sendReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), String.valueOf(mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId()),
                    interactionId, URL, new HttpCallBack(false) {
                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            // A transport failure and a business error reach the bll's callback
                            // with different codes; only the error path also passes a business
                            // code.
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        }
                    });
        }
    };


    /**
     * Screen size is read once, when the driver is constructed, and is handed to every bll this
     * driver creates.
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();

    protected int screenHeight = XesScreenUtils.getScreenHeight();



    public DirectionalRedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new DirectionalRedPackageHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return redPackageHttpManager;
    }

    public DirectionalRedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new DirectionalRedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    public DirectionalRedPackageDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mBundle) {
        super(mLiveRoomProvider, mBundle);
    }


    @Override
    public void onDestroy() {
        // Closing before nulling hides any packet still on screen; the null makes the next
        // matching notice rebuild the bll.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }


    @Override
    public void onMessage(String event, String message) {
        switch (event) {
            case MODE_CHANGE:
                // A mode change that arrives before any bll exists is dropped.
                if (readPackageBll != null) {
                    readPackageBll.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
            case NOTRED:
                try {
                    boolean isHit = false;
                    JSONObject notiReadObj = new JSONObject(message);
                    // If "stuids" is absent, optJSONArray gives null and the loop below throws,
                    // which the catch handles, so no packet is shown.
                    JSONArray stuids = notiReadObj.optJSONArray("stuids");
                    //当前登录用户的ID
                    String myStudentId = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
                    int pattern = mLiveRoomProvider.getDataStorage().getPlanInfo().getPattern();

                    // Patterns 1, 7, 43 and 44 set isCourse; every other pattern leaves it false.
                    boolean isCourse = pattern == 1;
                    if (pattern == 7 || pattern == 43 || pattern == 44) {
                        isCourse = true;
                    }
                    //当前用户是否在指定学生列表中
                    for (int index = 0; index < stuids.length(); index++) {
                        String stuid = stuids.optString(index);
                        if (!TextUtils.isEmpty(stuid) && !TextUtils.isEmpty(myStudentId) && stuid.equals(myStudentId)) {
                            isHit = true;
                        }
                    }
                    //被命中
                    if (isHit) {
                        // Wiring happens only when the bll is created, so goldNum is read from
                        // config once per bll lifetime.
                        if (readPackageBll == null) {
                            createBll();
                            String goldNum = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, DirectionalRedPackageConfig.DIRECTIONAL_RED_PACKAGE_GOLDNUM_KEY);
                            readPackageBll.setRedHttp(redHttp,goldNum);
                        }
                        //红包的唯一ID
                        String interactId = notiReadObj.optString("interactId");
                        //开始发红包
                        readPackageBll.showRed(interactId, isCourse);
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure is logged and reported, and the notice is
                    // dropped.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }


    }

    /***
     * 红包创建
     */
    protected void createBll() {
        // Casts the room's context to Activity and passes this driver and the cached screen size
        // to the bll.
        readPackageBll = new DirectionalRedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true, this, mLiveRoomProvider, screenWidth, screenHeight);
    }


    /***
     * 是否处于训练模式
     */
    protected boolean isInTraningMode() {
        // Delegates the check to LiveBussUtil using the room's current mode.
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }
}
