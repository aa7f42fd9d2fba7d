/*
 * Startup task that, once per instance and in every process after InitEvriRexRunningTask, loads
 * the saved login info, sets up sharing and registers a push listener. The listener is registered
 * with 3 as its first argument. It turns each non-empty message from JSON into a BizPushBean and
 * passes it to BizPushDataManager.handle.
 */
package com.evrirex.common.tasks;

import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.BizPushDataManager;
import com.evrirex.common.data.BizPushBean;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.share.ShareManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * @discripe 初始化用户账户信息和分享
 */
public class InitUserInfoTask extends Task {
    /**
     * Stops the same instance from registering the push listener a second time.
     */
    boolean isInit = false;

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(InitEvriRexRunningTask.class);
        return list;
    }

    @Override
    public void run() {
        if (!isInit) {
            isInit = true;
            AppBll.getInstance().initUserLoginInfo();
            ShareManager.init();
            XesPushManager.getInstance(mContext).registerCustomMessageListener(
                    3,
                    new XesPushManager.OnCustomMessageListener() {
                        @Override
                        public void onReceiveCustomMessage(String content) {

                            try {
                                // Empty or null content is ignored. Parse or handling errors are
                                // caught and printed, so a bad payload never throws out of the
                                // listener.
                                if (!TextUtils.isEmpty(content)) {

                                    try {
                                        BizPushBean bizPushBean = GSONUtil.GsonToBean(content, BizPushBean.class);
                                        BizPushDataManager.handle(bizPushBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
