/*
 * Runs the class group and classroom chat requests and turns their responses into entities for
 * callers. Each public method hands an HttpCallBack to the shared ClassGroupHttpManager. That
 * callback parses the JSON, sometimes through the shared ClassGroupHttpResponseParser, and reports
 * to an AbstractBusinessDataCallBack or a ClassGroupMessageListener. Methods given a
 * DataLoadEntity post its loading, success or empty state around the request. History loading
 * chains three steps: chatV3GetRoomHistoryMessage parses its response in parserCGHistoryMessage,
 * which falls back to chatGetChatMessageForClassroom when the reported total is zero or less.
 * Methods differ in which failures reach the caller, so check each before relying on onDataFail.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassGroupMessageListener;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupCountEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupListEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassIdolCardEntity;
import com.evrirex.parentsmeeting.modules.personals.http.ClassGroupHttpManager;
import com.evrirex.parentsmeeting.modules.personals.http.ClassGroupHttpResponseParser;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineMeClassEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天相关接口统一管理
 */

public class ClassGroupBll extends BaseBll{
    /**
     * Issues every request in this class; created once in the constructor and shared by all
     * methods.
     */
    private ClassGroupHttpManager classGroupHttpManager;
    /**
     * Turns room and chat history responses into entities; used by getClassRoomInfo and by both
     * history paths.
     */
    private ClassGroupHttpResponseParser classGroupHttpResponseParser;
    public ClassGroupBll(Context mContext) {
        super(mContext);
        classGroupHttpManager=new ClassGroupHttpManager(mContext);
        classGroupHttpResponseParser=new ClassGroupHttpResponseParser();
    }

    /**
     * dataLoadEntity must be non-null, since loading begins on it before the request. The callback
     * hears only of a non-empty list: a null entity or a null or empty list posts the empty state
     * and skips the callback. Failures and errors run only the HttpCallBack base handling, so
     * dataCallBack is never told of them.
     */
    public void getClassList(final DataLoadEntity dataLoadEntity,final AbstractBusinessDataCallBack dataCallBack){
        postDataLoadEvent(dataLoadEntity.beginLoading());

        classGroupHttpManager.getClassList(new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The data object is serialized back to a string so JsonUtil can map it onto
                // ClassGroupListEntity.
                Object dataJson=responseEntity.getJsonObject();
                String jsonData=dataJson.toString();
                ClassGroupListEntity list=JsonUtil.getEntityFromJson(jsonData,ClassGroupListEntity.class);
                if(list!=null&&list.getClassGroupEntities()!=null&&!list.getClassGroupEntities().isEmpty()){
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    dataCallBack.onDataSucess(list);
                }else {
                    postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }
    /**
     * Builds its own DataLoadEntity from mContext, so callers pass only the callback. Success
     * forwards the parsed entity even when JsonUtil returns null. Network failures report code -1,
     * and server errors report the response status and message.
     */
    public void getClassCount(final AbstractBusinessDataCallBack dataCallBack){
        DataLoadEntity dataLoadEntity=new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        classGroupHttpManager.getClassCount(new HttpCallBack(dataLoadEntity,true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Object dataJson=responseEntity.getJsonObject();
                String jsonData=dataJson.toString();
                ClassGroupCountEntity entity =JsonUtil.getEntityFromJson(jsonData,ClassGroupCountEntity.class);
                dataCallBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * dataLoadEntity may be null, in which case no load states are posted. isFirst is sent as "1"
     * or "0". On success the callback always gets the parsed room entity, null included. It hears
     * of failures only when isFirst is true, so later loads fail without telling it.
     */
    public void getClassRoomInfo(final DataLoadEntity dataLoadEntity, final String classId, final int liveSwitch, final boolean isFirst, final AbstractBusinessDataCallBack dataCallBack) {
        if(dataLoadEntity!=null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }

        classGroupHttpManager.getClassRoomInfo(isFirst?"1":"0",classId,liveSwitch,new HttpCallBack(dataLoadEntity,false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ClassGroupRoomEntity entity= classGroupHttpResponseParser.parserClassGroupRoomEntity(responseEntity);
                boolean isEmpty = entity == null;
                if (dataLoadEntity != null) {
                    postDataLoadEvent(isEmpty ? dataLoadEntity.dataIsEmpty() : dataLoadEntity.webDataSuccess());
                }
                dataCallBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if(isFirst){
                    dataCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if(isFirst){
                    dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Hands the raw ResponseEntity to the callback on success and leaves its interpretation to the
     * caller; failures report -1 or the server status.
     */
    public void removeBadgeRed(int bizId,int badgeId,int redDotPos,final AbstractBusinessDataCallBack dataCallBack){
        classGroupHttpManager.removeBadgeRed(bizId,badgeId,redDotPos,new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                dataCallBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * dataLoadEntity must be non-null. Success calls onDataSucess with two strings, noticeTxt then
     * button. Each is null when the data object is null, and org.json's optString yields an empty
     * string for a missing key. No failure handler is overridden, so the callback hears nothing on
     * failure.
     */
    public void subscribeLiveRoom(final DataLoadEntity dataLoadEntity,final long liveId,final AbstractBusinessDataCallBack dataCallBack){
        postDataLoadEvent(dataLoadEntity.beginLoading());
        classGroupHttpManager.subscribeLiveRoom(liveId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                JSONObject dataJson=(JSONObject)responseEntity.getJsonObject();
                String noticeTxt=null,button=null;
                if(dataJson!=null){
                    noticeTxt=dataJson.optString("noticeTxt");
                    button=dataJson.optString("button");
                }
                dataCallBack.onDataSucess(noticeTxt,button);
            }
        });
    }

    //跳转完成任务接口，长链接下发消息
    public void classroomDoTask(String classId, String taskType){
        // No failure handler is overridden and the caller gets no callback; success is only
        // logged.
        classGroupHttpManager.classroomDoTask(classId,taskType, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.d("跳转完成任务接口，长链接下发消息");
            }
        });
    }

    /**
     * Follows the same shape as getClassCount but posts no load states. The parsed idol card
     * entity goes to onDataSucess, and failures report -1 or the server status and message.
     */
    public void classRoomMyCard(String classId, String stuId, final AbstractBusinessDataCallBack dataCallBack){
        classGroupHttpManager.classRoomMyCard(classId, stuId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Object dataJson=responseEntity.getJsonObject();
                String jsonData=dataJson.toString();
                ClassIdolCardEntity entity =JsonUtil.getEntityFromJson(jsonData,ClassIdolCardEntity.class);
                dataCallBack.onDataSucess(entity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1,msg);
            }
        });
    }
    public void quitClassRoom(String classId){
        // Passes no callback, so the caller learns nothing of the outcome.
        classGroupHttpManager.postQuitClassRoom(classId,null);
    }

    /**
     * Success is reported only for a parsed ClassGroupChatInfoEntity. A null response fails with
     * -1 and a generic retry message. A data string shorter than three characters, such as "{}" or
     * "[]", fails with the response status. A null data object or a null parse result falls
     * through to fail with the response status and error message.
     */
    public void getChatInfo(String classId,final AbstractBusinessDataCallBack dataCallBack){
        classGroupHttpManager.getChatInfo(classId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if(responseEntity==null){
                    dataCallBack.onDataFail(-1,"数据异常，请重试");
                }else {
                    if(responseEntity.getJsonObject()!=null) {
                        String jsonData = responseEntity.getJsonObject().toString();
                        if(TextUtils.isEmpty(jsonData)||jsonData.length()<3){
                            dataCallBack.onDataFail(responseEntity.getmStatus(), "数据异常，请重试");
                            return;
                        }else {
                            ClassGroupChatInfoEntity entity = JsonUtil.getEntityFromJson(jsonData, ClassGroupChatInfoEntity.class);
                            if (entity != null) {
                                dataCallBack.onDataSucess(entity);
                                return;
                            }
                        }
                    }
                    dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors reach the callback only when a response entity is present.
                if(responseEntity!=null){
                    dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Fails with -1 unless the data object holds a "list" array that JsonUtil maps to a non-empty
     * list of MineMeClassEntity.
     */
    public void getMineClassList(final AbstractBusinessDataCallBack dataCallBack){
        classGroupHttpManager.getMineClassList(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if(responseEntity==null){
                    dataCallBack.onDataFail(-1,"数据异常，请重试");
                }else {
                    JSONObject dataJson=(JSONObject)responseEntity.getJsonObject();
                    // A null data object is treated the same as a missing list.
                    JSONArray listArray=dataJson==null?null:dataJson.optJSONArray("list");
                    if(listArray==null){
                        dataCallBack.onDataFail(-1,"数据异常，请重试");
                        return;
                    }
                    List<MineMeClassEntity> meClassList = JsonUtil.jsonToList(listArray.toString(), MineMeClassEntity.class);
                    if(meClassList==null||meClassList.size()==0){
                        dataCallBack.onDataFail(-1,"数据异常，请重试");
                        return;
                    }
                    // Null elements are dropped through the iterator, which allows removal during
                    // the loop; e.g. [a, null, b] becomes [a, b]. The size check runs before this,
                    // so a list made only of nulls reaches onDataSucess empty.
                    Iterator<MineMeClassEntity> entityIterator = meClassList.iterator();
                    while (entityIterator.hasNext()) {
                        MineMeClassEntity next = entityIterator.next();
                        if (next == null) {
                            entityIterator.remove();
                        }
                    }
                    dataCallBack.onDataSucess(meClassList);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1,msg);
            }
        });
    }

    /**
     * Reports the blackboard read to the server with no callback to the caller; each outcome is
     * only logged under the ReadBlackboard tag.
     */
    public void getReadBlackboard(String classId,String blackboardId){
        classGroupHttpManager.getReadBlackboard(classId, blackboardId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt("ReadBlackboard","黑板点赞 success");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.dt("ReadBlackboard","黑板点赞 filed");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesLog.dt("ReadBlackboard","黑板点赞 filed");
            }
        });
    }
    /**
     * classId is not sent with this request; it is kept for the fallback request that
     * parserCGHistoryMessage may make. A hasMore of -1 marks the failure paths here, whereas a
     * parsed response gives 0 or 1.
     */
    public void chatV3GetRoomHistoryMessage(final String classId, String appId, String liveId, String liveType, String roomId, long endTime,
                                            final ClassGroupMessageListener groupMessageListener){
        classGroupHttpManager.chatV3GetRoomHistoryMessage(appId, liveId, liveType, roomId, endTime, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if(groupMessageListener==null){
                    return;
                }
                // Data that is missing or is not a JSON object is treated as a failed load: the
                // listener gets a null list, the current time and -1.
                if(responseEntity.getJsonObject()==null||!(responseEntity.getJsonObject() instanceof JSONObject)) {
                    groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), - 1);
                }else {
                    JSONObject jsonObject=(JSONObject)responseEntity.getJsonObject();
                    parserCGHistoryMessage(jsonObject,classId,groupMessageListener);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), - 1);
            }

            // An error response may still carry history in its body, so the raw result is parsed
            // as JSON and handled like a success. If parsing or handling throws, the listener gets
            // a null list, the current time and -1.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                try {
                    String json=responseEntity.getResult();
                    JSONObject jsonObject=new JSONObject(json);
                    parserCGHistoryMessage(jsonObject,classId,groupMessageListener);
                } catch (JSONException e) {
                    groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), - 1);
                }catch (Exception e){
                    groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), - 1);
                }
            }
        });
    }
    /**
     * Reads total, messages, page and pages from the response. A total of zero or less, including
     * a missing key, hands off to chatGetChatMessageForClassroom, whose callback then notifies the
     * listener. Otherwise hasMore is 1 only while page is below pages: page 1 of 3 gives 1, and
     * page 3 of 3 gives 0. Both keys default to 1, so their absence gives 0. endTime is the value
     * parserClassRoomChatHistory returns after being handed the messages array and list. A null
     * jsonObject yields an empty list, the current time and 0.
     */
    private void parserCGHistoryMessage(JSONObject jsonObject, String classId, ClassGroupMessageListener groupMessageListener){
        ArrayList<ClassGroupMessageEntity> list=new ArrayList<>();
        long endTime=System.currentTimeMillis();
        int hasMore=0;
        if(jsonObject!=null){
            int total=jsonObject.optInt("total");
            if(total<=0){
                chatGetChatMessageForClassroom(classId,groupMessageListener);
                return;
            }
            JSONArray jsonArray=jsonObject.optJSONArray("messages");

            int pages=jsonObject.optInt("pages",1);
            int page=jsonObject.optInt("page",1);
            hasMore=page<pages?1:0;
            endTime=classGroupHttpResponseParser.parserClassRoomChatHistory(jsonArray,list);
        }
        groupMessageListener.onClassGroupHistoryMessage(list,endTime,hasMore);
    }
    //无历史消息时的备用接口
    public void chatGetChatMessageForClassroom(String classId,final ClassGroupMessageListener groupMessageListener){
        // Fallback source used when the history response reports no messages. Only a JSONArray
        // payload is parsed; any other data yields an empty list stamped with the current time.
        // hasMore is always 0 here, and failures send a null list with 0, not the -1 the history
        // path uses.
        classGroupHttpManager.chatGetChatMessageForClassroom(classId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if(groupMessageListener==null){
                    return;
                }
                long endTime=System.currentTimeMillis();
                ArrayList<ClassGroupMessageEntity> list=new ArrayList<>();
                if(responseEntity.getJsonObject()!=null&&responseEntity.getJsonObject() instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) responseEntity.getJsonObject();
                    endTime = classGroupHttpResponseParser.parserClassRoomChatHistory(jsonArray,list);
                }
                groupMessageListener.onClassGroupHistoryMessage(list, endTime, 0);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), 0);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), 0);
            }
        });
    }
}
