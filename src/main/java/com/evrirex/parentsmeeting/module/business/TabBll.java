/*
 * Holds the home-tab configuration in a lazily created singleton. initTabData first fills
 * tabEntity from JSON cached in shared data, then requests fresh tabs over HTTP. The response is
 * parsed on a pooled thread and written back only to the cache, not to tabEntity, so fresh tabs
 * reach getTabEntity on a later cache load. An empty tab list clears the cache, and a list of
 * three to five entries replaces it.
 */
package com.evrirex.parentsmeeting.module.business;

import android.content.Context;
import android.text.TextUtils;

import com.tal100.pushsdk.utils.GsonUtils;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.entity.HomeTabResultEntity;
import com.evrirex.parentsmeeting.module.manager.HomeTabHttpManager;

public class TabBll extends BaseBll {
    /**
     * volatile with the double-checked locking in getInstance, so a thread that sees a non-null
     * value also sees a fully constructed instance.
     */
    private static volatile TabBll sInstance;
    /**
     * Set only by loadTabEntityFromCache; it stays null until a non-empty cached JSON has been
     * parsed.
     */
    private HomeTabResultEntity tabEntity;

    private TabBll(Context context) {
        super(context);
    }

    public static TabBll getInstance() {
        if (sInstance == null) {
            synchronized (TabBll.class) {
                if (sInstance == null) {
                    sInstance = new TabBll(BaseApplication.getContext());
                }
            }
        }
        return sInstance;
    }


    public HomeTabResultEntity getTabEntity() {
        return tabEntity;
    }

    public void initTabData() {
        loadTabEntityFromCache();
        loadTabs();
    }

    private void loadTabEntityFromCache() {
        try {
            // Key and mode 2 must match the writes in loadTabs; the empty default means nothing is
            // cached, and tabEntity then keeps its current value.
            String json = ShareDataManager.getInstance().getString("sp_home_tab_cache", "", 2);
            if (!TextUtils.isEmpty(json)) {
                tabEntity = GsonUtils.GsonToBean(json, HomeTabResultEntity.class);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    public void loadTabs() {
        HomeTabHttpManager manager = new HomeTabHttpManager(mContext);

        manager.getTabsInfo(new HttpCallBack() {

            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                // Parsing and the cache write run on a pool thread rather than the HTTP callback
                // thread.
                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String json = responseEntity.getJsonObject().toString();
                            final HomeTabResultEntity temp = GsonUtils.GsonToBean(json, HomeTabResultEntity.class);

                            // A parse failure or a null result throws inside the try and is only
                            // logged, so the old cache survives.
                            if (XesEmptyUtils.isEmpty(temp.getList())) {
                                mShareDataManager.put("sp_home_tab_cache", "", 2);
                                logger.d("saved: clear");
                            } else if (temp.getList().size() >= 3 && temp.getList().size() <= 5) {
                                mShareDataManager.put("sp_home_tab_cache", json, 2);
                                logger.d("saved: " + json);
                            }
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    }
                });
            }
        });
    }
}
