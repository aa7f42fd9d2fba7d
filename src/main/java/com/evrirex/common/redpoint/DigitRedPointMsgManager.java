/*
 * Keeps one shared store of numbered red-dot messages and passes its contents to registered
 * observers. Data comes in two ways. updateRequest pulls it from the server, with a cool-down that
 * the server sets. update takes payloads that are pushed to it. Both paths end in handlerData,
 * which merges the server list with local state in DigitRedPointBll, stores the result and
 * notifies DigitRedPointMsgServer. The cancel and syncPushDigitRedPointStaus methods clear a dot:
 * they may report a click, post the consumed status to the server and, after a successful post,
 * pull fresh data. isRequest() selects the path: updateRequest works only when it is true, and
 * update only when it is false.
 */
package com.evrirex.common.redpoint;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgEntity;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgInfo;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgResult;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.redpoint.http.DigitRedPointMsgHttpManager;
import com.evrirex.common.redpoint.widget.DigitRedPointBll;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.base.R;

import java.util.List;

/**
 * 数字小红点消息管理
 */
public class DigitRedPointMsgManager {

    /**
     * 拉取接口的冷却时间，在有效时间时，直接使用缓存数据刷新到界面
     */
    private long delayTime = 5 * 1000;
    /**
     * Set just before a pull and reset in every callback of that pull, so a second pull that
     * starts while one is in flight is dropped rather than queued.
     */
    private boolean isLoading = false;
    /**
     * 消息展示时，气泡展示的时间
     */
    private long msgShowTime = 5 * 1000;
    /**
     * In-flight flag for device binding; hasBindDevice below records that binding succeeded and is
     * reset only by clear().
     */
    private boolean isBindingDevice = false;
    private boolean hasBindDevice = false;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile DigitRedPointMsgManager instance;
    private volatile DigitRedPointBll redMsgBll;
    private DigitRedPointMsgHttpManager mDigitRedPointMsgHttpManager;
    private DigitRedPointMsgServer mDigitRedPointMsgServer;

    private boolean isStart;
    private String mStrategy;

    public static DigitRedPointMsgManager getInstance() {
        if (instance == null) {
            synchronized (DigitRedPointMsgManager.class) {
                if (instance == null) {
                    instance = new DigitRedPointMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the store, the observer registry and the HTTP client once, using the application
     * context, so all later calls share the same state.
     */
    private DigitRedPointMsgManager() {
        redMsgBll = new DigitRedPointBll();
        mDigitRedPointMsgServer = new DigitRedPointMsgServer();
        mDigitRedPointMsgHttpManager = new DigitRedPointMsgHttpManager(BaseApplication.getContext());
    }

    /**
     * 设置是否允许更新请求
     */
    public void setIsStart(boolean isStart) {
        // Only updateRequest reads this flag; while it is false, server pulls started through that
        // method are skipped.
        this.isStart = isStart;
    }

    /**
     * 根据消息tid及对应关系，转换为对应的functionId
     */
    public String getFounctionIdByTid(int tid) {
        return DigitRedPointRelationConfig.getFounctionIdByTid(tid);
    }

    /**
     * 判断用户是否登陆，开始初始化，获取数据
     */
    public void isUserLogin() {
        // Loads the default data only when no list exists yet, so a list that is already cached is
        // not overwritten; device binding follows either way.
        if (redMsgBll != null && redMsgBll.getmLocalMsgList() == null) {
            this.redMsgBll.initDefultData();
        }
        // 第一次进入，绑定设备
        syncClient();
    }

    /**
     * 取消小红点，并同步到服务器
     *
     * @param isShow       true时同步reachMsgId，false时同步touchBizId和msgId
     * @param observerData
     */
    public void cancel(boolean isShow, ObserverData observerData) {
        // Defaults to location 0, posts to the server, does not report a click and does not
        // re-notify for the next bubble.
        cancel(0, isShow, false, false, observerData);
    }

    /**
     * @param location    当前的位置信息 targetId
     * @param isshow
     * @param isUserClick   是否用于用户手动点击事件 true的话：上报点击事件
     * @param checkNextBubble 点击气泡，消除所有的气泡，如果此时还有下一个需要显示的气泡，需要主动调用弹出气泡的显示
     * @param data
     */
    public void cancel(int location, boolean isshow, boolean isUserClick, boolean checkNextBubble, ObserverData data) {
        cancel(location, true, isshow, isUserClick, checkNextBubble, data);
    }

    public void cancel(boolean needToServer, boolean isShow, boolean isUserClick, boolean checkNextBubble, ObserverData data) {
        cancel(0, needToServer, isShow, isUserClick, checkNextBubble, data);
    }

    /**
     * @param location    当前的位置信息 targetId
     * @param needToServer  是否需要同步到服务器上
     * @param isShow        true时同步reachMsgId，false时同步touchBizId和msgId
     * @param isUserClick   是否用于用户手动点击事件 true的话：上报点击事件
     * @param checkNextBubble 点击气泡，消除所有的气泡，如果此时还有下一个需要显示的气泡，需要主动调用弹出气泡的显示
     * @param data          参数来自webSocket传递的数据或者接口返回的数据
     */
    public void cancel(int location, boolean needToServer, boolean isShow, boolean isUserClick, boolean checkNextBubble, ObserverData data) {
        // 用户手动点击红点
        if (isUserClick) {
            // The click is reported before the null check below; clickSingleEvent returns on null
            // data by itself.
            clickSingleEvent(data, location);
        }
        if(data == null){
            return;
        }
        // 判断是否是统一登陆了
        boolean islogin = isRequest();
        // 同步点击
        if (needToServer) {
            if (isUserClick) {
                // consumeType 3 marks a user click and 2 marks a hidden bubble. When isShow is
                // true, reachMsgId is sent with no touchBizId; when false, touchBizId and msgId
                // are sent. needCancel is false, so any re-pull covers all functions.
                syncDigitRedPointStaus(islogin, false, data.functionId, isShow ? null : data.touchBizId, isShow ? data.reachMsgId : data.msgId, String.valueOf(3));
            } else {
                syncDigitRedPointStaus(islogin, false, data.functionId, isShow ? null : data.touchBizId, isShow ? data.reachMsgId : data.msgId, String.valueOf(2));
            }
        }
        // Re-notifies every observer so that the next pending bubble, if any, can appear after the
        // current one is dismissed.
        if (checkNextBubble) {
            // 点击气泡，消除所有的气泡，如果此时还有下一个需要显示的气泡，需要主动调用弹出气泡的显示
            notifyObserver();
        }
    }

    public void updateRequest(String... functionId) {
        updateRequest(false, false, functionId);
    }

    public void updateRequest(boolean isShow, boolean isUserClick, String... functionId) {
        updateRequest(0, isShow, isUserClick, functionId);
    }

    /**
     * A null or empty functionId array pulls all data. Otherwise each id that has a cached entry
     * gets its reach message marked consumed (type 3), and a successful post re-pulls with the
     * cool-down bypassed. Each id with no cached entry starts a normal pull for the whole array.
     * Example: with ids "a" and "b" both uncached, two pulls are attempted, and the second one
     * stops at isLoading while the first is still running.
     */
    public void updateRequest(int location, boolean isShow, boolean isUserClick, String... functionId) {
        if (!isRequest()) {
            return;
        }
        if (!isStart) {
            return;
        }
        if (functionId == null || functionId.length <= 0) {
            getDigitRedPointMsgInfo(isShow, functionId);
            return;
        }
        // 同步点击
        for (String singlefunctionId : functionId) {
            // 用户手动点击红点同步，传递点击红点
            if (isUserClick) {
                clickListEvent(redMsgBll.getSingleNodeData(singlefunctionId), location);
            }
            DigitRedPointMsgEntity nodeMsg = redMsgBll.getMsgDataByFunctionId(singlefunctionId);
            if (nodeMsg != null) {
                syncDigitRedPointStaus(true, true, singlefunctionId, null, nodeMsg.reachMsgId, String.valueOf(3));
            } else {
                getDigitRedPointMsgInfo(isShow, functionId);
            }
        }
    }

    /**
     * Pushed payloads are used only when the user is logged in and the pull path is off, so the
     * push path and the pull path never both feed the store.
     */
    public void update(String pay) {
        if (!AppBll.getInstance().isAlreadyLogin()) {
            return;
        }
        if (isRequest()) {
            return;
        }
        redMsgBll.log("收到消息：", pay);
        handlerData(pay);
    }

    /**
     * 判断是否使用scc统一登陆
     */
    public boolean isRequest() {
        return redMsgBll.isRequest();
    }

    /**
     * 获取接口数据，判断是从服务器获取，还是直接使用本地数据
     *
     * @param isShow false，优先获取缓存
     *               true 直接从服务器拉取服务器数据信息
     */
    private void getDigitRedPointMsgInfo(boolean isShow, final String... functionId) {
        redMsgBll.log("判断是否需要从服务器上拉取数据!!", "");
        if (!AppBll.getInstance().isAlreadyLogin()) {
            return;
        }
        if (!isShow && !redMsgBll.canRequest(delayTime)) {
            // 此时展示的是缓存数据，也需要执行以下相应的同步方法
            for (String fUnctionid : functionId) {
                redMsgBll.syncStatusLocal(fUnctionid);
            }
            notifyObserver();
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        redMsgBll.log("需要从服务器上拉取了数据!", "");
        mDigitRedPointMsgHttpManager.getDigitRedPointMsgInfo(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                isLoading = false;
                // The requested ids travel with the response so fixServerListState can apply them
                // while merging.
                handlerData(responseEntity.getJsonObject().toString(), functionId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                isLoading = false;
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
                isLoading = false;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                isLoading = false;
            }
        });
    }

    /**
     * 处理返回数据
     */
    private void handlerData(final String jsonSrt, String... functionId) {
        // JSON that cannot be parsed leaves the store, the timings and the strategy unchanged.
        DigitRedPointMsgResult msgResult = JsonUtil.jsonToObject(jsonSrt, DigitRedPointMsgResult.class);
        if (msgResult == null) {
            return;
        }
        redMsgBll.log("最终列表数据==》", msgResult.list);
        // 更新冷却时间
        delayTime = msgResult.coolTime * 1000;
        msgShowTime = msgResult.showTime * 1000;

        mStrategy = msgResult.strategy;

        // 结合本地状态修正服务器返回的列表
        List<DigitRedPointMsgEntity> fixList = redMsgBll.fixServerListState(msgResult.traceId, msgResult.list, functionId);
        redMsgBll.setmLocalMsgList(fixList);
        notifyObserver();
    }

    /**
     * 根据functionID获取相应数据
     */
    public DigitRedPointMsgEntity getNodeMsgEntity(String functionId) {
        return redMsgBll.getMsgDataByFunctionId(functionId);
    }

    /**
     * 清空数据信息一次
     */
    public void clear() {
        // Resetting hasBindDevice makes the next syncClient bind again; observers are notified so
        // they re-read the cleared store.
        redMsgBll.setmLocalMsgList(null);
        hasBindDevice = false;
        notifyObserver();
    }

    /**
     * @param list        红点数据集合，如果有需要上报点击事件的，传递到原始数据中
     * @param location 当前的页面（targetId值），传递了之后再上报
     */
    public void clickListEvent(List<ObserverData> list, int location) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Reports each entry through clickSingleEvent, which skips null entries and entries whose
        // isShow is false.
        for (ObserverData data : list) {
            clickSingleEvent(data, location);
        }
    }

    /**
     * Reports a click only for data that is currently shown; location is the page targetId.
     */
    public void clickSingleEvent(ObserverData data, int location) {
        if (data == null || !data.isShow) {
            return;
        }
        XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_05_143_001), data.functionId, data.unRead, data.showType, data.traceId,
                data.isTeacher, location, data.subType, data.msgType,data.showTime);
        redMsgBll.log("maidian", "触发了点击埋点事件： functionid:" + data.functionId + " showtype:" + data.showType + "  unread：" + data.unRead
                + " messagetype:" + data.isTeacher + " traceId:" + data.traceId + " newlocation:" + location + " source:"
                + data.subType + " msgType:" + data.msgType);
    }

    /**
     * @param data 红点数据集合，如果有需要上报show事件的，传递到原始数据中
     */
    public void showSingleEvent(ObserverData data) {
        // Same filter as the click report: null data or data whose isShow is false is not
        // reported.
        if (data == null || !data.isShow) {
            return;
        }
        XrsBury.showBury(BaseApplication.getContext().getString(R.string.show_05_143_001), data.functionId, data.unRead, data.showType, data.traceId,
                data.isTeacher, data.subType, data.msgType,data.showTime);
        redMsgBll.log("maidian", "触发了Show埋点事件： functionid:" + data.functionId + " showtype:" + data.showType + "  unread：" + data.unRead
                + " messagetype:" + data.isTeacher + " traceId:" + data.traceId + " source:"
                + data.subType + " msgType:" + data.msgType);
    }

    /**
     * Delegates to the registry, where a second registration with the same key replaces the first
     * observer.
     */
    public void addRedPointObserver(String fID, DigitRedPointMsgObserver observer) {
        if (mDigitRedPointMsgServer == null) {
            return;
        }
        mDigitRedPointMsgServer.registerObserver(fID, observer);
    }

    public void removeRedPointObserver(String functionId) {
        if (mDigitRedPointMsgServer == null) {
            return;
        }
        mDigitRedPointMsgServer.removeObserver(functionId);
    }

    public void notifyObserver() {
        if (mDigitRedPointMsgServer == null) {
            return;
        }
        mDigitRedPointMsgServer.notifyObserver();
    }

    public void notifyBubbleCancel(String FunctionId) {
        if (mDigitRedPointMsgServer == null) {
            return;
        }
        mDigitRedPointMsgServer.notifyBubbleCancel(FunctionId);
    }

    /**
     * 从集合数据中获取对应类型的，无类型的话，直接返回
     */
    public ObserverData getShowMsgData(List<ObserverData> list, int layerType) {
        // Returns the first non-null item whose showType equals layerType. It returns null when
        // the list is null, when the list is empty, or when no item matches.
        if (list == null) {
            return null;
        }
        ObserverData resuItem = null;
        for (ObserverData item : list) {
            if (item == null) {
                continue;
            }
            // 当前类型下的item
            if (item.showType == layerType) {
                resuItem = item;
                break;
            }
        }
        return resuItem;
    }

    /**
     * Milliseconds, taken from the latest server showTime; the default is 5 * 1000.
     */
    public long getMsgAnimTime() {
        return msgShowTime;
    }

    public List<ObserverData> getSingleNodeData(String functionId) {
        return redMsgBll.getSingleNodeData(functionId);
    }

    public void syncShowEvent(ObserverData data) {
    }

    /**
     * 用户手动触发，点击对应的入口后，将入口服务器小红点消除掉，本地进行更新操作
     */
    public void syncPushDigitRedPointStaus(boolean clickType, String functionId) {
        syncPushDigitRedPointStaus(0, clickType, functionId);
    }

    /**
     * 1、入口本地消除气泡和入口小红点
     * 2、同步消除状态到服务器
     *
     * @param locaton   当前event的位置信息
     * @param clickType 触发的类型，是否需要上报点击事件
     * @param functionId
     */
    public void syncPushDigitRedPointStaus(int locaton, boolean clickType, String functionId) {
        // The click is reported even when nothing is unread. The server is called only for entries
        // that have an unread item of showType 3 or 4. The local dot is cleared first, so the UI
        // updates before the round trip. needUpdate is false, so no re-pull follows.
        if (clickType) {
            clickListEvent(redMsgBll.getSingleNodeData(functionId), locaton);
        }
        DigitRedPointMsgEntity nodeMsg = getNodeMsgEntity(functionId);
        if (nodeMsg == null || !hasUnRead(nodeMsg.list)) {
            return;
        }
        clearLocalFunctionUnread(functionId);
        getInstance().syncDigitRedPointStaus(false, true, nodeMsg.functionId, null,
                nodeMsg.reachMsgId, String.valueOf(3));
    }

    /**
     * 取消入口小红点
     */
    private void clearLocalFunctionUnread(String functionId) {
        redMsgBll.clearLocalFunctionUnread(functionId);
    }

    /**
     * 判断是否存在showType为3或4的未读消息
     */
    private boolean hasUnRead(List<DigitRedPointMsgInfo> list) {
        // Example: items with (showType 3, unRead 0) and (showType 4, unRead 2) return true on the
        // second item; showType 1 items never count.
        for (DigitRedPointMsgInfo info : list) {
            if ((info.showType == 3 || info.showType == 4) && info.unRead > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同步小红点状态数据
     *
     * @param needUpdate  同步成功后是否需要从服务器上重新拉取数据
     * @param needCancel  重新拉取数据时是否带上当前的functionId
     * @param functionId  同步的入口functionId
     * @param touchBizId  本地消除气泡只使用这个变量传递，透传action/notify里的touchBizId字段  msgId，reachMsgId
     * @param consumeType 2、隐藏(用于气泡消除点击) 3、用户点击红点跳转消除
     */
    private void syncDigitRedPointStaus(final boolean needUpdate, final boolean needCancel, final String functionId, String touchBizId, String msgId, String consumeType) {
        // Only a status of 1 counts as success; any other status is logged and ignored. A re-pull
        // passes isShow true to bypass the cool-down, and needCancel decides whether the
        // functionId is passed on. Error and failure callbacks only log.
        mDigitRedPointMsgHttpManager.syncDigitRedPointStaus(functionId, touchBizId, msgId, consumeType, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // 返回为1表示成功
                redMsgBll.log("同步状态接口成功：", "stat："+responseEntity.getmStatus());
                if (responseEntity.getmStatus() != 1) {
                    return;
                }
                if (needUpdate) {
                    // 从服务器上重新拉取数据
                    if (needCancel) {
                        getDigitRedPointMsgInfo(true, functionId);
                    } else {
                        getDigitRedPointMsgInfo(true);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                redMsgBll.log("同步状态接口成功：", "onPmError()");
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
                redMsgBll.log("同步状态接口成功：", "onFailure()");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                redMsgBll.log("同步状态接口成功：", "onPmFailure()");
            }
        });
    }

    /**
     * 绑定设备，用于接收消息
     */
    public void syncClient() {
        // Nothing happens when the user is logged out, when binding has already succeeded, or when
        // a binding request is in flight. Each failure callback clears isBindingDevice so that a
        // later call can retry; success sets hasBindDevice, and later calls do nothing until
        // clear().
        if (mDigitRedPointMsgHttpManager == null) {
            return;
        }
        if (!AppBll.getInstance().isAlreadyLogin()) {
            return;
        }
        if (hasBindDevice || isBindingDevice) {
            return;
        }
        isBindingDevice = true;
        mDigitRedPointMsgHttpManager.syncClient(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                isBindingDevice = false;
                hasBindDevice = true;
                redMsgBll.log("绑定设备：", "onPmSuccess()");
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
                isBindingDevice = false;
                redMsgBll.log("绑定设备：", "onFailure()   " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                isBindingDevice = false;
                redMsgBll.log("绑定设备：", "onFailure()   " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                isBindingDevice = false;
                redMsgBll.log("绑定设备：", "onPmFailure()   " + msg);
            }
        });
    }
}
