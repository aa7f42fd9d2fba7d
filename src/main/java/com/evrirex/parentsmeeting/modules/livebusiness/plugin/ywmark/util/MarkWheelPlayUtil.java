/*
 * Holds process-wide state for cycling through a list of knowledge marks, shared through a lazily
 * created singleton. requestKnowledgeMarkList posts the request; on success it stores the parsed
 * list and, via initCurrentKnowledgeMarkPosition, points both the start and current index at the
 * mark with the given id. Callers then step with nextKnowledgeMark, which wraps to the list head,
 * and ask isWheelPlayComplete whether the next step would return to the start mark. The flags set
 * through the setters gate isOpenWheelPlay and isWheelPlaying, and resetData clears the list and
 * both indices.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeMarkBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeMarkListBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeMarkListParam;

import java.util.List;

public class MarkWheelPlayUtil {

    /**
     * 单例
     */
    private static volatile MarkWheelPlayUtil instance;

    /**
     * 是否开启标记点轮播
     */
    private boolean isOpenMarkWheelPlay;

    /**
     * 是否中断，如果中断不再轮播
     */
    private boolean isInterrupt;

    /**
     * 页面来源
     */
    private String pageFrom;

    /**
     * dlLogger
     */
    private DLLogger logger;

    /**
     * 请求知识标记列表接口，最后一个请求时间(为了防止多次请求回调数据不匹配问题)
     */
    private long mLastRequestCurrentTimeMillis;

    /**
     * 知识标记列表
     */
    private List<KnowledgeMarkBean> mKnowledgeMarkList = null;

    /**
     * 当前，初始轮播知识标记下标
     */
    private int mCurrentKnowledgeMarkPosition = -1;

    /**
     * 开始轮播知识标记下标
     */
    private int mStartKnowledgeMarkPosition = -1;

    private MarkWheelPlayUtil() {
    }

    /**
     * 单例
     *
     * @return MarkWheelPlayUtil
     */
    public static MarkWheelPlayUtil getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that take the fast path without locking.
        if (instance == null) {
            synchronized (MarkWheelPlayUtil.class) {
                if (instance == null) {
                    instance = new MarkWheelPlayUtil();
                }
            }
        }
        return instance;
    }

    public void setLogger(DLLogger logger) {
        this.logger = logger;
    }

    public boolean isInterrupt() {
        return isInterrupt;
    }

    public void setInterrupt(boolean interrupt) {
        isInterrupt = interrupt;
    }

    public boolean isOpenMarkWheelPlay() {
        return isOpenMarkWheelPlay;
    }

    public void setOpenMarkWheelPlay(boolean openMarkWheelPlay) {
        isOpenMarkWheelPlay = openMarkWheelPlay;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    /**
     * 获取是否开启知识标记轮播
     */
    public boolean isOpenWheelPlay() {
        // Needs pageFrom to equal "2", the open flag set and no interruption; unlike
        // isWheelPlaying, the list is not checked here.
        return "2".equals(pageFrom) && isOpenMarkWheelPlay && !isInterrupt;
    }

    /**
     * 获取是否正在轮播知识标记（已开启且列表不为空）
     */
    public boolean isWheelPlaying() {
        // Also requires a non-empty list, so it stays false until a request has succeeded with
        // marks.
        if ("2".equals(pageFrom) && isOpenMarkWheelPlay && !isInterrupt && mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前知识标记实体
     *
     * @return KnowledgeMarkBean
     */
    public KnowledgeMarkBean getCurrentKnowledgeMark() {
        // Returns null before initCurrentKnowledgeMarkPosition found a match (index -1) or when
        // the index no longer fits a replaced list.
        if (mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0 && mCurrentKnowledgeMarkPosition >= 0 && mCurrentKnowledgeMarkPosition < mKnowledgeMarkList.size()) {
            return mKnowledgeMarkList.get(mCurrentKnowledgeMarkPosition);
        }
        return null;
    }

    /**
     * 获取是否轮播完成
     *
     * @return boolean
     */
    public boolean isWheelPlayComplete() {
        // True when one more step would wrap back to the start: with 4 marks, start 2 and current
        // 1, (1 + 1) % 4 = 2. While the start index is -1 the left side is never negative, so this
        // stays false.
        if (mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0 && ((mCurrentKnowledgeMarkPosition + 1) % mKnowledgeMarkList.size() == mStartKnowledgeMarkPosition)) {
            return true;
        }
        return false;
    }

    /**
     * 获取下一个知识标记实体
     *
     * @return KnowledgeMarkBean
     */
    public KnowledgeMarkBean nextKnowledgeMark() {
        if (mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0) {
            // From -1 the first call yields index 0; from the last index the modulo wraps back to
            // 0.
            mCurrentKnowledgeMarkPosition = (mCurrentKnowledgeMarkPosition + 1) % mKnowledgeMarkList.size();
            return mKnowledgeMarkList.get(mCurrentKnowledgeMarkPosition);
        }
        return null;
    }

    /**
     * 初始化当前知识标记实体位置
     */
    public void initCurrentKnowledgeMarkPosition(String markPointId) {
        // Only the first matching id is used; with no match, an empty id or no list, both indices
        // keep their previous values.
        if (!TextUtils.isEmpty(markPointId) && mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0) {
            for (int i = 0; i < mKnowledgeMarkList.size(); i++) {
                KnowledgeMarkBean tempMarkBean = mKnowledgeMarkList.get(i);
                if (tempMarkBean != null && markPointId.equals(tempMarkBean.getId())) {
                    KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "初始化初始匹配标记下标=" + i + "，初始化初始匹配知识标记=" + JsonUtil.toJson(tempMarkBean));
                    mStartKnowledgeMarkPosition = i;
                    mCurrentKnowledgeMarkPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * 重置数据
     */
    public void resetData() {
        KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "重置单例数据");
        // The open and interrupt flags and pageFrom are left as they are.
        mKnowledgeMarkList = null;
        mCurrentKnowledgeMarkPosition = -1;
        mStartKnowledgeMarkPosition = -1;
    }

    /**
     * 请求知识标记列表接口
     */
    public void requestKnowledgeMarkList(ILiveRoomProvider liveRoomProvider, String interfaceUrl, String userId, String paperId, String markPointId, long startCallTime, String tmpPaperId, String entryType, String ext) {
        // 记录本次接口请求时间
        long currentTimeMillis = startCallTime;
        // The token is stored before the argument checks, so even a call that returns early causes
        // the responses of earlier requests to be ignored.
        mLastRequestCurrentTimeMillis = currentTimeMillis;

        if (liveRoomProvider == null || TextUtils.isEmpty(interfaceUrl)
                || TextUtils.isEmpty(userId) || TextUtils.isEmpty(paperId)) {
            return;
        }
        // Without an http manager the token is still updated but nothing is sent.
        LiveHttpManager httpManager = liveRoomProvider.getHttpManager();
        DLLogger dlLogger = liveRoomProvider.getDLLogger();
        if (httpManager != null) {
            // Unparseable ids fall back to 0 and are still sent.
            long studentId = XesConvertUtils.tryParseLong(userId, 0);
            long paperIdLong = XesConvertUtils.tryParseLong(paperId, 0);
            long tempPaperId = XesConvertUtils.tryParseLong(tmpPaperId, 0);
            long entryTypeInt = XesConvertUtils.tryParseLong(entryType, 0);

            KnowledgeMarkListParam param = new KnowledgeMarkListParam();
            param.setStuId(studentId);
            param.setPaperId(paperIdLong);
            param.setTmpPaperId(tempPaperId);
            param.setEntryType(entryTypeInt);
            param.setExt(ext);

            HttpRequestParams requestParams = new HttpRequestParams();
            requestParams.setJson(JsonUtil.toJson(param));

            if (dlLogger != null) {
                KnowledgeMarkLogUtil.log(dlLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求知识标记列表接口，url=" + interfaceUrl + ",请求时间戳=" + startCallTime + "，参数=" + requestParams.getJson());
            }

            httpManager.sendJsonPost(interfaceUrl, requestParams, new HttpCallBack() {
                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    // Errors and failures are only logged; the stored list and indices stay
                    // unchanged.
                    if (dlLogger != null) {
                        KnowledgeMarkLogUtil.log(dlLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求知识标记列表接口失败=" + JsonUtil.toJson(responseEntity));
                    }
                }

                @Override
                public void onPmSuccess(ResponseEntity responseInfo) throws Exception {
                    if (dlLogger != null) {
                        KnowledgeMarkLogUtil.log(dlLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求知识标记列表接口成功=" + ((responseInfo == null || responseInfo.getJsonObject() == null) ? "" : responseInfo.getJsonObject().toString()));
                    }

                    // 如果本次接口请求时间戳与最后一次接口请求时间戳不一致，不处理数据，防止多次退出重进，多次数据不匹配问题
                    if (mLastRequestCurrentTimeMillis != currentTimeMillis) {
                        KnowledgeMarkLogUtil.log(dlLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "知识标记列表接口最后请求时间与此次请求时间不一致，忽略此次数据，防止多次退出重进多次请求回调数据不匹配问题");
                        return;
                    }

                    try {
                        // Only a non-empty body is parsed; a successful parse replaces the list
                        // with whatever getDiagnosises returns, while an empty body or a parse
                        // error keeps the previous list.
                        if (responseInfo != null && responseInfo.getJsonObject() != null && !TextUtils.isEmpty(responseInfo.getJsonObject().toString())) {
                            KnowledgeMarkListBean knowledgeMarkListBean = GsonUtils.fromJson(responseInfo.getJsonObject().toString(), KnowledgeMarkListBean.class);
                            if (knowledgeMarkListBean != null) {
                                mKnowledgeMarkList = knowledgeMarkListBean.getDiagnosises();
                            }
                        }
                    } catch (Throwable e) {
                        KnowledgeMarkLogUtil.log(dlLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "知识标记列表数据解析异常，errorMsg=" + e.getMessage());
                        e.printStackTrace();
                    }
                    // Runs even after a parse failure, so the lookup uses whichever list is held;
                    // indices are not reset first, so if the id is absent they still refer to
                    // positions in the earlier list.
                    initCurrentKnowledgeMarkPosition(markPointId);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    if (dlLogger != null) {
                        KnowledgeMarkLogUtil.log(dlLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求知识标记列表接口异常,errorMsg=" + ((error == null) ? "" : error.getMessage()) + "，msg=" + msg);
                    }
                }
            });
        }
    }
}
