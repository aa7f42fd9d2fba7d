/*
 * Wraps two message-centre POST endpoints on a single BaseHttpBusiness created from the context.
 * getMsgStackList sends msgType and page, parses the body into a MsgStackEntity with JsonUtil,
 * sets the page's load state through DataLoadManager, and then passes the entity to the callback.
 * postReadMsg sends the message ids and, on success, hands the caller's row position back.
 * Transport failures reach callers as onDataFail with status -1.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.entity.MsgStackEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

/**
 * Messages of the message centre: one page of a message type, and marking messages read.
 */
public class MsgStackBll extends BaseBll {

    /**
     * Created once in the constructor and shared by both requests of this instance.
     */
    private final BaseHttpBusiness http;

    public MsgStackBll(Context context) {
        super(context);
        http = new BaseHttpBusiness(context);
    }

    /**
     * Skips a null state. Otherwise it applies the state's style through DataLoadManager on
     * mContext, which is inherited from BaseBll.
     */
    private void showState(DataLoadEntity entity) {
        if (entity != null) {
            DataLoadManager.newInstance().loadDataStyle(mContext, entity);
        }
    }

    /**
     * Loads page (from 1) of the messages of msgType. The callback gets the {@link MsgStackEntity};
     * the load state of dataLoadEntity follows: empty for a first page without messages.
     */
    public void getMsgStackList(final DataLoadEntity dataLoadEntity, int msgType, final int page,
                                final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("msgType", String.valueOf(msgType));
        params.addBodyParam("page", String.valueOf(page));
        http.sendPost(PersonalsConfig.URL_GET_MSG_STACK_LIST, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                // The body is turned back into a string and parsed. A null body gives a null
                // entity, which counts as empty and is still handed to the callback, so callers
                // must accept null.
                MsgStackEntity entity = json == null ? null
                        : JsonUtil.getEntityFromJson(json.toString(), MsgStackEntity.class);
                boolean empty = entity == null || entity.getMsgList() == null || entity.getMsgList().isEmpty();
                if (dataLoadEntity != null) {
                    // Only page 1 can be marked empty. For example, page 3 returning an empty list
                    // still calls webDataSuccess, and the callback receives that entity.
                    showState(empty && page == 1 ? dataLoadEntity.dataIsEmpty() : dataLoadEntity.webDataSuccess());
                }
                if (callBack != null) {
                    callBack.onDataSucess(entity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base handling runs before the callback. A null response is reported as
                // status 0 with a null message.
                super.onPmError(responseEntity);
                if (callBack != null) {
                    callBack.onDataFail(responseEntity == null ? 0 : responseEntity.getmStatus(),
                            responseEntity == null ? null : responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (callBack != null) {
                    // Transport failures always report -1, whereas onPmError passes the server's
                    // own status.
                    callBack.onDataFail(-1, msg);
                }
            }
        });
    }

    /**
     * Marks the messages (comma-separated ids) read. On success the callback gets pos back, so the
     * caller can update that row.
     */
    public void postReadMsg(DataLoadEntity dataLoadEntity, String msgIds, final int pos,
                            final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Null ids are sent as an empty string, so the parameter is never left out.
        params.addBodyParam("msgIds", msgIds == null ? "" : msgIds);
        http.sendPost(PersonalsConfig.URL_POST_MSG_ONE_READ, params, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (callBack != null) {
                    // The response body is not read; only the caller's pos comes back, to identify
                    // the row.
                    callBack.onDataSucess(pos);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callBack != null) {
                    callBack.onDataFail(-1, msg);
                }
            }
        });
    }
}
