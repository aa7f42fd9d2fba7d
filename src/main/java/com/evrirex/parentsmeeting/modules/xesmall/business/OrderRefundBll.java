/*
 * Wraps the two refund requests used by the drop-course screens and turns their responses into
 * callbacks. getDropJustCourseProductDetail posts load-state events through an optional
 * DataLoadEntity: begin, then either empty or success. It parses the response into a
 * RefundProductEntity and passes that to the callback. postDropProduct2 submits the drop and
 * passes back a RefundSuccessEntity, showing a toast on failure. In both methods, onDataFail gets
 * -1 for a network failure and 1 for a server error, together with its message.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.refund.RefundSuccessEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderRefundHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 退课业务：取退课申请页数据、提交退课。成功时 dataCallBack 收到 (tag, 实体)。
 */
public class OrderRefundBll extends BaseBll {
    /**
     * One HTTP manager per instance, built from the same context as the base class.
     */
    private final OrderRefundHttpManager httpManager;

    public OrderRefundBll(Context context) {
        super(context);
        httpManager = new OrderRefundHttpManager(context);
    }

    /**
     * dataLoadEntity may be null; every load-state event is then skipped, but the callbacks still
     * run.
     */
    public void getDropJustCourseProductDetail(final int tag, String stuProductIds, final DataLoadEntity dataLoadEntity,
                                               final AbstractBusinessDataCallBack dataCallBack) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        httpManager.getDropJustCourseProductDetail(stuProductIds, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RefundProductEntity entity = JsonUtil.getEntityFromJson(
                        String.valueOf(responseEntity.getJsonObject()), RefundProductEntity.class);
                // A missing entity or an empty returnInfo counts as no data. In that case the
                // callback is not called at all, so the caller only learns of it through the empty
                // load event.
                if (entity == null || entity.returnInfo == null || entity.returnInfo.isEmpty()) {
                    if (dataLoadEntity != null) {
                        postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                    }
                    return;
                }
                // The success event is posted before the callback runs, so the load view changes
                // before the caller sees the entity.
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                dataCallBack.onDataSucess(tag, entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // -1 marks a network or transport failure. The base handler runs first, which may
                // update the load state.
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // 1 marks an error returned by the server, passed on with the server's message.
                dataCallBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * The submit values are passed through unchanged, in the same order, to postDropProducts2.
     */
    public void postDropProduct2(final int tag, int productType, String returnIds, String reasonIds, String suggestion,
                                 String stuCouIds, final DataLoadEntity dataLoadEntity,
                                 final AbstractBusinessDataCallBack dataCallBack) {
        httpManager.postDropProducts2(productType, returnIds, reasonIds, suggestion, stuCouIds, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Object json = responseEntity.getJsonObject();
                // A response with no JSON body yields a null entity, and the callback is still
                // given it as a success, so callers must accept null here.
                RefundSuccessEntity entity = json == null ? null
                        : JsonUtil.getEntityFromJson(String.valueOf(json), RefundSuccessEntity.class);
                dataCallBack.onDataSucess(tag, entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // A fixed network message is toasted before the failure callback with code -1.
                XesToastUtils.showToast("网络异常，请稍后重试");
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // The server's own error text is both toasted and passed to the callback with code
                // 1.
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                dataCallBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }
}
