/*
 * Builds and maintains the data model for the personal-centre "mine" page, as a MineV2Entity made
 * of keyed sections. createMineData first builds two local sections, "high" and "other", from tool
 * entries filtered by stored display flags and the tab_switch setting. request() then fetches
 * server sections on a background executor and merges them around those local sections. Results
 * reach the UI through OnUpdateMineListener callbacks posted to the main handler. setRedPointData
 * later attaches red-point data to the entries of the "high" and "other" sections. The callback
 * reads fields that createMineData sets, so that method (directly or through getMineV2Entity) must
 * run before a response arrives.
 */
package com.evrirex.parentsmeeting.modules.personals.mine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.launchTask.utils.DispatcherExecutor;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.parentsmeeting.modules.personals.config.RouterConstants;
import com.evrirex.parentsmeeting.modules.personals.dialog.tasks.GuildReviewTask;
import com.evrirex.parentsmeeting.modules.personals.entity.MyUdcEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.CollectNumEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.LogisticsBoxEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MyAchieveEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineV2Manager {
    /**
     * Receives onUpdate and updatePage callbacks, always posted to the main thread by update() and
     * updatePageData().
     */
    private OnUpdateMineListener onUpdateMineListener;
    private Context mContext;
    private PersonalBll personalBll;

    /**
     * 是否已请求过应用评价
     */
    private boolean isRequestedReviewInfo = false;

    /**
     * Keeps the context for resource strings and creates the PersonalBll that both network
     * requests go through.
     */
    public MineV2Manager(Context context, OnUpdateMineListener onUpdateMineListener) {
        mContext = context;
        this.onUpdateMineListener = onUpdateMineListener;
        personalBll = new PersonalBll(context);
    }


    /**
     * Used when the user is logged in; runs on the CPU executor and only starts the collections
     * request, whose answer arrives through its callback.
     */
    private Runnable requestLoginRunnable = new Runnable() {
        @Override
        public void run() {
            if (personalBll != null) {
                getAppMineCollections();
            }
        }
    };

    /**
     * Tourist variant, queued by request() when no user is logged in; its body is the same as the
     * login runnable's.
     */
    private Runnable requestTouristRunnable = new Runnable() {
        @Override
        public void run() {
            if (personalBll != null) {
                getAppMineCollections();
            }
        }
    };

    /**
     * Builds the local sections lazily on first access, so the returned entity is never null;
     * later calls return the current, possibly server-merged, entity.
     */
    public MineV2Entity getMineV2Entity() {
        if (mineV2Entity == null) {
            createMineData();
        }
        return mineV2Entity;
    }

    /**
     * With no entity yet, this builds everything; otherwise it rebuilds only the local other-tools
     * list and swaps it into the section whose key is toolKey. That re-reads the display flags
     * used by the last createMineData and picks up a boxEntity that has arrived since.
     */
    public MineV2Entity updateEntity(String toolKey) {
        if (mineV2Entity == null) {
            createMineData();
        } else {
            MineV2ItemEntity.ItemDataEntity itemDataEntity = getItemData(toolKey);
            itemDataEntity.getEntrance().clear();
            itemDataEntity.getEntrance().addAll(createOtherTools());
        }
        return mineV2Entity;
    }


    /**
     * Linear search by section key that returns the first match's data. It returns null when the
     * entity is not built, the key is null or empty, the section list is null, or no section
     * matches.
     */
    public MineV2ItemEntity.ItemDataEntity getItemData(String nextKey) {
        if (mineV2Entity != null && !TextUtils.isEmpty(nextKey)) {
            List<MineV2ItemEntity> data = mineV2Entity.getData();
            if (data == null) {
                return null;
            }
            for (int i = 0; i < data.size(); i++) {
                MineV2ItemEntity mineV2ItemEntity = data.get(i);
                if (mineV2ItemEntity == null) {
                    continue;
                }
                if (nextKey.equals(mineV2ItemEntity.getKey())) {
                    return mineV2ItemEntity.getData();
                }
            }
        }
        return null;
    }


    /**
     * The local "high" section instance; the collections callback inserts this same object into
     * the server list.
     */
    private MineV2ItemEntity highItemEntity;
    /**
     * Holds only locally built other tools. The callback copies its entries into a fresh section
     * each time, so repeated responses never stack server entries onto this list.
     */
    private MineV2ItemEntity otherItemEntity;
    private MineV2Entity mineV2Entity;
    private MyUdcEntity myUdcEntity;
    /**
     * Set by the logistics-box callback; createOtherTools adds the box entry only while this is
     * non-null and reports that a box exists.
     */
    private LogisticsBoxEntity boxEntity;
    /**
     * Parsed per-entry visibility flags keyed by type id as a string; null means every entry is
     * shown.
     */
    private JSONObject displayEnterInfo;
    /**
     * Resets the page entity and the UDC data. addUdcEntity treats a null myUdcEntity as "hide the
     * UDC entry".
     */
    public void clearData() {
        mineV2Entity = null;
        myUdcEntity = null;
    }

    /**
     * 创建我的模块的数据
     */
    public void createMineData() {
        // Reloads the display flags before building the lists, because createHighFrequency and
        // createOtherTools consult displayEnter for each entry.
        clearData();
        getDisplayEnterInfo();
        mineV2Entity = new MineV2Entity();
        highItemEntity = new MineV2ItemEntity();
        highItemEntity.setKey("high");
        // Template ids 3 and 4 match the values key2TemplateId gives the keys "high" and "other",
        // so local and server sections use one numbering.
        highItemEntity.setTemplateId(3);
        MineV2ItemEntity.ItemDataEntity itemDataEntity = new MineV2ItemEntity.ItemDataEntity();
        itemDataEntity.setEntrance(createHighFrequency());
        highItemEntity.setData(itemDataEntity);

        otherItemEntity = new MineV2ItemEntity();
        otherItemEntity.setKey("other");
        otherItemEntity.setTemplateId(4);
        MineV2ItemEntity.ItemDataEntity itemDataEntity1 = new MineV2ItemEntity.ItemDataEntity();
        itemDataEntity1.setEntrance(createOtherTools());
        otherItemEntity.setData(itemDataEntity1);

        // The initial order is high tools, then other tools; server data later reorders this list.
        List<MineV2ItemEntity> entityList = new ArrayList<MineV2ItemEntity>();
        entityList.add(highItemEntity);
        entityList.add(otherItemEntity);

        mineV2Entity.setData(entityList);
    }


    private void getDisplayEnterInfo() {
        // Reads the stored JSON string under "pCenterDisplayStates". If parsing throws,
        // displayEnterInfo keeps its previous value rather than being reset.
        String pCenterInfo = ShareDataManager.getInstance().getString("pCenterDisplayStates", "", 2);
        try {
            displayEnterInfo = new JSONObject(pCenterInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing flags default to visible. For example, with {"2":false}, type "2" (express lookup)
     * is hidden, while type "1", which is absent, stays shown.
     */
    private boolean displayEnter(String typeId) {
        if (displayEnterInfo != null) {
            return displayEnterInfo.optBoolean(typeId, true);
        }
        return true;
    }

    /**
     * 创建高频次的列表数据
     */
    private List<MineToolEntity> createHighFrequency() {
        // Entries are appended in display order: order, express lookup, course swap, shopping
        // cart. Each one is skipped when its display flag is false.
        List<MineToolEntity> highTools = new ArrayList<MineToolEntity>();
        //订单
        ShareDataManager.getInstance().getString("outAppPay", "false", 2);
        if (displayEnter(String.valueOf(1))) {
            MineToolEntity mineToolEntity = new MineToolEntity();
            mineToolEntity.setTitle("订单");
            mineToolEntity.setTypeId(1);
            mineToolEntity.setIconResID(R.drawable.personal_mine2_order_main);
            mineToolEntity.setJumpUrl("/pcenter/orderList/xrsmodule");
            mineToolEntity.setClickBury(getString(R.string.me_click_05_01_004));
            mineToolEntity.setShowBury("show_05_01_004");
            highTools.add(mineToolEntity);
        }
        //查快递
        if (displayEnter(String.valueOf(2))) {
            MineToolEntity mineToolEntity = new MineToolEntity();
            mineToolEntity.setTitle("查快递");
            mineToolEntity.setTypeId(2);
            mineToolEntity.setIconResID(R.drawable.personal_mine2_tools_express_icon);
            mineToolEntity.setJumpUrl("/pcenter/expressQuery/xrsmodule");
            mineToolEntity.setClickBury("click_05_01_016");
            mineToolEntity.setShowBury("show_05_01_016");
            highTools.add(mineToolEntity);
        }

        //调换课：tab_switch 为1时不展示
        int tabSwitch = ShareDataManager.getInstance().getInt("tab_switch", 1, 2);
        if (tabSwitch != 1) {
            if (displayEnter(String.valueOf(3))) {
                MineToolEntity mineToolEntity = new MineToolEntity();
                mineToolEntity.setTitle("调换课");
                mineToolEntity.setTypeId(3);
                mineToolEntity.setIconResID(R.drawable.personal_mine2_across_course_main);
                mineToolEntity.setJumpUrl(RouterConstants.getTiaoHuanKeH5Url());
                mineToolEntity.setClickBury("click_05_95_002");
                mineToolEntity.setShowBury("show_05_01_011");
                highTools.add(mineToolEntity);
            }
        }
        //购物车
        if (displayEnter(String.valueOf(5))) {
            MineToolEntity mineToolEntity = new MineToolEntity();
            mineToolEntity.setTitle("购物车");
            mineToolEntity.setTypeId(5);
            mineToolEntity.setIconResID(R.drawable.personal_mine2_gouwuche);
            // The cart entry carries extra page parameters in a Bundle, unlike the other entries,
            // which only set a jump URL.
            Bundle bundle = new Bundle();
            bundle.putString("from", "100");
            bundle.putString("cartPreaction", "click_05_01_020");
            mineToolEntity.setLocalPageParam(bundle);
            mineToolEntity.setJumpUrl("/mall/shoppingCartList/xrsmodule");
            mineToolEntity.setClickBury("click_05_01_020");
            mineToolEntity.setShowBury("show_05_01_020");
            highTools.add(mineToolEntity);
        }

        return highTools;
    }

    /**
     * 创建其它工具列表数据
     */
    private List<MineToolEntity> createOtherTools() {
        ShareDataManager.getInstance().getString("outAppPay", "false", 2);
        List<MineToolEntity> otherTools = new ArrayList<MineToolEntity>();
        // The same tab_switch value gates the renewal, scholarship, balance and study-card entries
        // below.
        int tabSwitch = ShareDataManager.getInstance().getInt("tab_switch", 1, 2);
        //是否展示续报
        if (tabSwitch != 1) {
            if (displayEnter(String.valueOf(4))) {
                MineToolEntity mineToolEntity = new MineToolEntity();
                mineToolEntity.setTitle("续报");
                mineToolEntity.setTypeId(4);
                mineToolEntity.setIconResID(R.drawable.personal_mine2_account_xubao_icon);
                // The renewal title depends on the app flavour: subject apps and high-school apps
                // override the default title.
                if (AppBaseInfo.isSubjectApp()) {
                    mineToolEntity.setTitle("续报中心");
                } else if (AppBaseInfo.isHighSchoolApp()) {
                    mineToolEntity.setTitle("老生报名");
                }
                mineToolEntity.setJumpUrl(RouterConstants.getSpringClass());
                mineToolEntity.setClickBury(getString(R.string.me_click_05_35_001));
                mineToolEntity.setShowBury("show_05_01_031");
                otherTools.add(mineToolEntity);
            }
        }

        if (tabSwitch != 1) {
            //奖学金
            if (displayEnter(String.valueOf(6))) {
                MineToolEntity mineToolEntity = new MineToolEntity();
                mineToolEntity.setTitle("奖学金");
                mineToolEntity.setTypeId(6);
                mineToolEntity.setIconResID(R.drawable.personal_mine2_coupon);
                mineToolEntity.setJumpUrl(RouterConstants.getJiangXueJinH5Url());
                mineToolEntity.setClickBury(getString(R.string.me_click_05_01_010));
                mineToolEntity.setShowBury("show_05_01_032");
                otherTools.add(mineToolEntity);
            }
        }
        // High-school apps always get the study card alone. A subject app gets it alone when
        // tab_switch is not 1. Any other case falls to the else branch, which shows balance plus
        // study card only when tab_switch is not 1. So with tab_switch at 1 in a non-high-school
        // app, neither entry appears.
        if ((tabSwitch != 1 && AppBaseInfo.isSubjectApp()) || AppBaseInfo.isHighSchoolApp()) {
            //学习卡
            if (displayEnter(String.valueOf(8))) {
                MineToolEntity mineToolEntity = new MineToolEntity();
                mineToolEntity.setTitle("学习卡");
                mineToolEntity.setTypeId(8);
                mineToolEntity.setJumpUrl(RouterConstants.getXueXiKaH5Url());
                mineToolEntity.setIconResID(R.drawable.personal_mine2_study_card);
                mineToolEntity.setClickBury(getString(R.string.me_click_05_01_008));
                mineToolEntity.setShowBury("show_05_01_008");
                otherTools.add(mineToolEntity);
            }

        } else {
            //余额
            if (tabSwitch != 1 && displayEnter(String.valueOf(7))) {
                // The balance entry sets no jump URL.
                MineToolEntity mineToolEntity = new MineToolEntity();
                mineToolEntity.setTitle("余额");
                mineToolEntity.setTypeId(7);
                mineToolEntity.setIconResID(R.drawable.personal_mine2_amount_count);
                mineToolEntity.setClickBury(getString(R.string.me_click_05_01_007));
                mineToolEntity.setShowBury("show_05_01_007");
                otherTools.add(mineToolEntity);
            }
            //学习卡
            if (tabSwitch != 1 && displayEnter(String.valueOf(8))) {
                MineToolEntity mineToolEntity = new MineToolEntity();
                mineToolEntity.setTitle("学习卡");
                mineToolEntity.setTypeId(8);
                mineToolEntity.setJumpUrl(RouterConstants.getXueXiKaH5Url());
                mineToolEntity.setIconResID(R.drawable.personal_mine2_study_card);
                mineToolEntity.setClickBury(getString(R.string.me_click_05_01_008));
                mineToolEntity.setShowBury("show_05_01_008");
                otherTools.add(mineToolEntity);
            }
        }
        //礼品卡
        if (displayEnter(String.valueOf(14))) {
            MineToolEntity mineToolEntity = new MineToolEntity();
            mineToolEntity.setTitle("礼品卡");
            mineToolEntity.setJumpUrl(RouterConstants.getLiPinKaH5Url());
            mineToolEntity.setTypeId(14);
            mineToolEntity.setIconResID(R.drawable.personal_mine2_pre_paid_card);
            mineToolEntity.setShowBury("show_05_01_035");
            mineToolEntity.setClickBury("click_05_01_035");
            otherTools.add(mineToolEntity);
        }

        //客服服务
        if (displayEnter(String.valueOf(10))) {
            // needLogin is set to 0 here and on the about entry; the other entries leave it unset.
            MineToolEntity mineToolEntity = new MineToolEntity();
            mineToolEntity.setTitle("客户服务");
            mineToolEntity.setTypeId(10);
            mineToolEntity.setIconResID(R.drawable.personal_mine2_kefu_icon);
            mineToolEntity.setNeedLogin(0);
            mineToolEntity.setJumpUrl(RouterConstants.getKeFuH5Url());
            mineToolEntity.setClickBury("click_05_01_013");
            mineToolEntity.setShowBury("show_05_01_013");
            otherTools.add(mineToolEntity);
        }

        //了解网校 / 我们
        if (displayEnter(String.valueOf(11))) {
            MineToolEntity mineToolEntity = new MineToolEntity();
            if (AppBaseInfo.isSubjectApp()) {
                mineToolEntity.setTitle("了解我们");
            } else {
                mineToolEntity.setTitle("了解网校");
            }
            mineToolEntity.setJumpUrl(RouterConstants.getLiaoJieMeH5Url());
            mineToolEntity.setTypeId(11);
            mineToolEntity.setIconResID(R.drawable.personal_mine2_liaojiewangxiao_icon);
            mineToolEntity.setNeedLogin(0);
            mineToolEntity.setClickBury("click_05_01_022");
            mineToolEntity.setShowBury("show_05_01_022");
            otherTools.add(mineToolEntity);
        }
        //盒子物流
        if (boxEntity != null && boxEntity.isExists()) {
            MineToolEntity mineToolEntity = new MineToolEntity();
            mineToolEntity.setTitle("盒子物流");
            mineToolEntity.setJumpUrl(boxEntity.getH5_url());
            mineToolEntity.setTypeId(16);
            mineToolEntity.setIconResID(R.drawable.personal_mine2_wuliuhezi_icon);
            mineToolEntity.setClickBury("click_05_01_038");
            mineToolEntity.setShowBury("show_05_01_038");
            otherTools.add(mineToolEntity);
        }

        return otherTools;
    }

    /**
     * Falls back to an empty string when there is no context or resources, so bury strings become
     * empty instead of failing.
     */
    private String getString(int resId) {
        if (mContext == null) {
            return "";
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            return "";
        }
        return resources.getString(resId);
    }

    private Handler mainHandler;

    /**
     * The handler is fetched lazily from AppMainHandler. Posting moves the listener call onto the
     * main thread, since network callbacks may arrive elsewhere. The listener is null-checked when
     * the runnable runs, not when it is posted.
     */
    private void update() {
        if (mainHandler == null) {
            mainHandler = AppMainHandler.getMainHandler();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onUpdateMineListener != null) {
                    onUpdateMineListener.onUpdate();
                }
            }
        });
    }

    /**
     * 更新整个页面的数据
     */
    private void updatePageData() {
        // Same posting pattern as update(), but it asks the listener for a whole-page refresh
        // instead of onUpdate.
        if (mainHandler == null) {
            mainHandler = AppMainHandler.getMainHandler();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onUpdateMineListener != null) {
                    onUpdateMineListener.updatePage();
                }
            }
        });
    }


    /**
     * 在线程池中，分登录和未登录分别请求数据
     */
    public void request() {
        // Only logged-in users request the logistics box; both branches then fetch the collections
        // on the CPU executor.
        if (AppBll.getInstance().isAlreadyLogin()) {
            getLogisticsBox();
            DispatcherExecutor.getCPUExecutor().execute(requestLoginRunnable);
        } else {
            DispatcherExecutor.getCPUExecutor().execute(requestTouristRunnable);
        }
    }

    /**
     * 盒子物流
     */
    public void getLogisticsBox() {
        // On success the first callback object is cast to LogisticsBoxEntity and stored, then a
        // page refresh is posted. The "other" list is not rebuilt here, so the box entry appears
        // after the next createMineData or updateEntity.
        personalBll.getLogisticsBox(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                boxEntity = (LogisticsBoxEntity) objData[0];
                updatePageData();
            }
        });
    }

    /**
     * 获取个人中心所需的数据
     */
    public void getAppMineCollections() {
        // The callback expects objData[0] to be the server's section list and returns early when
        // it is null, leaving the current entity unchanged. It starts the merged other-tools list
        // from the local entries and then applies the UDC rule to them.
        personalBll.getAppMineCollections(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                List<MineV2ItemEntity> middleData = (List<MineV2ItemEntity>) objData[0];
                if (middleData == null) {
                    return;
                }
                List<MineToolEntity> otherTools = new ArrayList<MineToolEntity>();
                otherTools.addAll(otherItemEntity.getData().getEntrance());
                addUdcEntity(otherTools);
                for (int i = 0; i < middleData.size(); i++) {
                    MineV2ItemEntity middleItemEntity = middleData.get(i);
                    if (middleItemEntity == null) {
                        continue;
                    }
                    String key = middleItemEntity.getKey();
                    // Follow and like counts are lifted out into mineV2Entity, but the section
                    // itself stays in the list with its template id.
                    if ("follow".equals(key)) {
                        MineV2ItemEntity.ItemDataEntity itemDataEntity = middleItemEntity.getData();
                        if (itemDataEntity != null) {
                            CollectNumEntity collectNumEntity = new CollectNumEntity();
                            collectNumEntity.setFollowNum(itemDataEntity.getFollowNum());
                            collectNumEntity.setLikeNum(itemDataEntity.getLikeNum());
                            mineV2Entity.setCollectNumEntity(collectNumEntity);
                        }
                        middleItemEntity.setTemplateId(key2TemplateId(key));
                    } else if ("growth".equals(key)) {
                        MineV2ItemEntity.ItemDataEntity itemDataEntity = middleItemEntity.getData();
                        if (itemDataEntity != null) {
                            MyAchieveEntity myAchieveEntity = new MyAchieveEntity();
                            myAchieveEntity.setUrl(itemDataEntity.getUrl());
                            myAchieveEntity.setIcon(itemDataEntity.getLevelIcon());
                            mineV2Entity.setAchieveEntity(myAchieveEntity);
                            // iUpdateInfo must be set through setiUpdateInfo before a growth
                            // section arrives with data, because it is called without a null
                            // check.
                            iUpdateInfo.updateGoldSum(itemDataEntity.getGoldNum());
                        }
                        middleItemEntity.setTemplateId(key2TemplateId(key));
                    } else if ("other".equals(key)) {
                        MineV2ItemEntity.ItemDataEntity itemDataEntity = middleItemEntity.getData();
                        if (itemDataEntity != null) {
                            List<MineToolEntity> entities = itemDataEntity.getEntrance();
                            if (entities != null && entities.size() > 0) {
                                otherTools.addAll(entities);
                            }
                        }
                        middleData.remove(i);
                        i--;
                    } else {
                        // Unknown keys get template id 0 from key2TemplateId.
                        middleItemEntity.setTemplateId(key2TemplateId(key));
                    }
                }
                // 高频工具放在最后一个 invite/classes 之后，没有则放在最前
                int position = 0;
                for (int i = middleData.size() - 1; i >= 0; i--) {
                    MineV2ItemEntity entity = middleData.get(i);
                    if (entity == null) {
                        continue;
                    }
                    String key = entity.getKey();
                    if ("invite".equals(key) || "classes".equals(key)) {
                        position = i + 1;
                        break;
                    }
                }
                middleData.add(position, highItemEntity);
                // This local variable shadows the field, so the field keeps only local tools for
                // the next merge. The new section gets the combined list.
                MineV2ItemEntity otherItemEntity = new MineV2ItemEntity();
                otherItemEntity.setKey("other");
                otherItemEntity.setTemplateId(4);
                MineV2ItemEntity.ItemDataEntity itemDataEntity = new MineV2ItemEntity.ItemDataEntity();
                itemDataEntity.setEntrance(otherTools);
                otherItemEntity.setData(itemDataEntity);
                // The other section goes right after the last card section. Continuing the
                // example, card is at index 4, so other lands at index 5. With no card, position2
                // stays -1 and the section goes first.
                int position2 = -1;
                for (int i = middleData.size() - 1; i >= 0; i--) {
                    MineV2ItemEntity entity = middleData.get(i);
                    if (entity == null) {
                        continue;
                    }
                    String key = entity.getKey();
                    if ("card".equals(key)) {
                        position2 = i;
                        break;
                    }
                }
                middleData.add(position2 + 1, otherItemEntity);
                mineV2Entity.setData(middleData);
                // The red-point manager is notified on success and failure alike, so observers
                // update even when the page data did not change.
                DigitRedPointMsgManager.getInstance().notifyObserver();
                update();
                updatePageData();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                DigitRedPointMsgManager.getInstance().notifyObserver();
            }
        });
    }

    /**
     * Maps server section keys to layout template ids. Any key not listed yields 0.
     */
    private int key2TemplateId(String key) {
        int value = 0;
        switch (key) {
            case "classes":
                value = 1;
                break;
            case "invite":
                value = 2;
                break;
            case "high":
                value = 3;
                break;
            case "other":
                value = 4;
                break;
            case "advert":
                value = 6;
                break;
            case "growth":
                value = 7;
                break;
            case "card":
                value = 9;
                break;
            case "follow":
                value = 8;
                break;
            case "tools":
                value = 5;
                break;
        }
        return value;
    }


    /**
     * An empty or null list returns unchanged, so no UDC entry is added even when it should be
     * shown. Otherwise the last entry with type id 12 is the one that gets updated or removed.
     */
    private void addUdcEntity(List<MineToolEntity> otherTools) {
        if (otherTools == null || otherTools.size() == 0) {
            return;
        }
        MineToolEntity udcEntity = null;
        for (int i = otherTools.size() - 1; i >= 0; i--) {
            MineToolEntity entity = otherTools.get(i);
            if (entity == null) {
                continue;
            }
            int typeId = entity.getTypeId();
            if (typeId == 12) {
                udcEntity = entity;
                break;
            }
        }
        // No UDC data, or a false show flag, removes any existing UDC entry. When show is true,
        // the existing entry gets the new URL, or a new entry is appended at the end.
        if (myUdcEntity == null) {
            if (udcEntity != null) {
                otherTools.remove(udcEntity);
            }
            return;
        }
        if (!myUdcEntity.show) {
            if (udcEntity != null) {
                otherTools.remove(udcEntity);
            }
        } else {
            if (udcEntity != null) {
                udcEntity.setJumpUrl(myUdcEntity.url);
            } else {
                udcEntity = createToolsUdc();
                udcEntity.setJumpUrl(myUdcEntity.url);
                otherTools.add(udcEntity);
            }
        }
    }


    /**
     * The bury strings come from format resources filled with the user's grade code. That code is
     * read from UserBll's user info entity, which this method uses without a null check.
     */
    private MineToolEntity createToolsUdc() {
        String stdVersionCode = UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
        MineToolEntity udc = new MineToolEntity();
        udc.setTitle("知识地图");
        udc.setTypeId(12);
        udc.setIconResID(R.drawable.personal_mine2_udc_icon);
        udc.setClickBury(String.format(getString(R.string.click_05_01_021), stdVersionCode));
        udc.setShowBury(String.format(getString(R.string.show_05_01_021), stdVersionCode));
        return udc;
    }


    /**
     * 设置工具属性的红点信息
     *
     * @param dataList
     */
    public void setRedPointData(List<ObserverData> dataList) {
        // Gives up silently when the page is not built or has no sections. If several sections
        // share the key "high" or "other", the last one found supplies the entries.
        if (mineV2Entity == null) {
            return;
        }
        List<MineV2ItemEntity> data = mineV2Entity.getData();
        if (data == null || data.size() == 0) {
            return;
        }
        List<MineToolEntity> highEntity = null;
        List<MineToolEntity> otherEntity = null;
        for (MineV2ItemEntity entity : data) {
            if (entity == null) {
                continue;
            }
            MineV2ItemEntity.ItemDataEntity itemDataEntity = entity.getData();
            if (itemDataEntity == null) {
                continue;
            }
            String key = entity.getKey();
            if ("high".equals(key)) {
                highEntity = itemDataEntity.getEntrance();
            } else if ("other".equals(key)) {
                otherEntity = itemDataEntity.getEntrance();
            }
        }
        // Both lists are processed and then one onUpdate is posted.
        fixUnRedPoint(dataList, highEntity);
        fixUnRedPoint(dataList, otherEntity);
        XesLog.d("setRedPointData", "setRedPointData");
        update();
    }


    /**
     * Each entry's type id is mapped to a red-point function id. Entries with no matching
     * ObserverData are set to null, which clears a previously shown dot.
     */
    private void fixUnRedPoint(List<ObserverData> dataList, List<MineToolEntity> entities) {
        if (entities == null) {
            return;
        }
        for (MineToolEntity entity : entities) {
            String rPointID = DigitRedPointMsgManager.getInstance().getFounctionIdByTid(entity.getTypeId());
            ObserverData obd = getRendPointData(dataList, rPointID);
            entity.setRedPoint(obd);
        }
    }

    /**
     * Returns the first ObserverData whose functionId equals the id, using TextUtils.equals, so
     * two nulls count as a match. An empty or null list gives null.
     */
    private ObserverData getRendPointData(List<ObserverData> dataList, String redPointId) {
        if (XesEmptyUtils.isEmpty(dataList)) {
            return null;
        }
        for (int i = 0, isize = dataList.size(); i < isize; i++) {
            ObserverData observerData = dataList.get(i);
            if (TextUtils.equals(redPointId, observerData.functionId)) {
                return observerData;
            }
        }
        return null;
    }

    /**
     * Callback that receives the gold count from the growth section as the server's string,
     * without parsing.
     */
    public interface IUpdateInfo {
        void updateGoldSum(String goldSum);
    }

    private IUpdateInfo iUpdateInfo;

    public void setiUpdateInfo(IUpdateInfo iUpdateInfo) {
        this.iUpdateInfo = iUpdateInfo;
    }

    /**
     * Queues the review prompt as a priority popup task at most once per manager instance. An
     * unavailable activity returns before the flag is set, so a later call with a live activity
     * can still queue it.
     */
    public void requestAppReviewInfo(Activity activity) {
        if (ActivityUtils.isUnavailable(activity)) return;
        if (isRequestedReviewInfo) return;
        PopupMgr.getInstance().addPriorityTask(new GuildReviewTask(activity));
        isRequestedReviewInfo = true;
    }

}
