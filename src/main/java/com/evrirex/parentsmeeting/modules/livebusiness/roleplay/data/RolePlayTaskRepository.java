/*
 * Sits between role-play screens and two lower layers. Task, token, group and result requests pass
 * straight to a remote data source, and TCP calls pass to a TCP action; each call is skipped when
 * its target is null. The class also builds the peer messages itself (read-finished, type 110;
 * audio link, type 120; like, type 100), wraps each as live_id, data and team_mate, and sends it
 * with TCP type 11, command 16. Recording URLs uploaded on the TCP path are collected in audioList
 * for a later batch post by sendAudioList. setLiveViewActionAndGetInfo must run before an upload
 * completes, because the upload callback reads the live info.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp.IRolePlayTCPAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：转发任务数据请求和TCP消息
 *
 */
public class RolePlayTaskRepository implements ITaskDataSource<RolePlayerEntity>, IRolePlayTCPAction {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private Context mContext;
    private ITaskDataSource tasksDataRemoteSource;
    IRolePlayTCPAction iRolePlayTCPAction;
    /**
     * Null until setLiveViewActionAndGetInfo is called; the upload success callback reads it to
     * choose between IRC and TCP.
     */
    private LiveGetInfo mGetInfo;
    private LiveViewAction liveViewAction;
    /**
     * Set by getTaskDataAsyn and attached to each debug check log of an outgoing message; it stays
     * null until a task request goes through the remote source.
     */
    private String testId;
    //音频合成数据
    private List<SpeechAssessHttpManager.AudioUploadParam> audioList = new ArrayList<>();

    private RolePlayTaskRepository(Context context, ITaskDataSource tasksDataRemoteSource, IRolePlayTCPAction iRolePlayTCPAction) {
        this.mContext = context;
        this.tasksDataRemoteSource = tasksDataRemoteSource;
        this.iRolePlayTCPAction = iRolePlayTCPAction;
    }

    /**
     * Builds a new repository on every call and caches nothing, so each caller owns its own testId
     * and audioList state.
     */
    public static RolePlayTaskRepository getInstance(Context context, ITaskDataSource tasksDataRemoteSource, IRolePlayTCPAction iRolePlayTCPAction) {
        return new RolePlayTaskRepository(context, tasksDataRemoteSource, iRolePlayTCPAction);
    }

    @Override
    public void getTaskDataAsyn(String url, final RolePlayRequesEntity requesEntity, final CallBackLoad<RolePlayerEntity> callBack) {
        if (tasksDataRemoteSource != null) {
            // testId is recorded only when the remote source exists, so with no source the later
            // check logs carry null.
            testId = requesEntity.getInteractionId();
            tasksDataRemoteSource.getTaskDataAsyn(url, requesEntity, callBack);
        }
    }

    @Override
    public void requestRTCToken(RolePlayRequesEntity rolePlayRequesEntity, CallBackLoad callback) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.requestRTCToken(rolePlayRequesEntity, callback);
        }
    }

    @Override
    public void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId, String gender, String englishName, String iconUrl, CallBackLoad callBackLoad) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.reportGroupDataAsyn(url, liveHttpAction, planId, stuId, bizId, gender, englishName, iconUrl, callBackLoad);
        }
    }

    @Override
    public void getResultDataAsyn(String url, final RolePlayerEntity rolePlayerEntity, final RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {
        if (tasksDataRemoteSource != null) {
            tasksDataRemoteSource.getResultDataAsyn(url, rolePlayerEntity, requesEntity, callBack);
        }
    }

    @Override
    public void sendTCPMessage(short type, int cmd, String jsonMsg) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.sendTCPMessage(type, cmd, jsonMsg);
        }
    }

    @Override
    public void getGroupDataAsync(TCPCallBack tcpCallBack) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.getGroupDataAsync(tcpCallBack);
        }

    }

    @Override
    public void setTCPReadOverListener(TCPCallBack tcpMP3CallBack) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.setTCPReadOverListener(tcpMP3CallBack);
        }
    }

    @Override
    public void setTCPMP3Listener(TCPCallBack tcpMP3CallBack) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.setTCPMP3Listener(tcpMP3CallBack);
        }
    }

    @Override
    public void setTCPDZListener(TCPCallBack tcpMP3CallBack) {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.setTCPDZListener(tcpMP3CallBack);
        }
    }

    /**
     * Only the TCP action is released; the remote source and audioList are left as they are.
     */
    @Override
    public void onDestroy() {
        if (iRolePlayTCPAction != null) {
            iRolePlayTCPAction.onDestroy();
        }
    }

    /**
     * Tells teammates that this user finished reading and sends the scores. The message has the
     * shape
     * {"live_id":…,"data":{"content":"finish","type":110,"uid":…,"index":…,"data":"{\"stars\":3,…}"},"team_mate":[…]}.
     * Recipients are taken from rolePlayerEntity's role list.
     */
    public void sendSelfReadEnd(List<RolePlayerEntity.RolePlayerHead> listTo, String userId, String mLiveId, int stars, int totalScore, int fluency, int accuracy, int index, RolePlayerEntity rolePlayerEntity, int selfRoleId) {
        JSONObject textJsonData = new JSONObject();
        try {
            textJsonData.put("live_id", mLiveId);
            JSONObject jsonDataData = new JSONObject();
            jsonDataData.put("content", "finish");
            jsonDataData.put("type", 110);
            jsonDataData.put("uid", userId);
            jsonDataData.put("index", index);
            JSONObject json = new JSONObject();
            json.put("stars", stars);
            json.put("totalScore", totalScore);
            json.put("fluency", fluency);
            json.put("accuracy", accuracy);
            // The scores are stored as a string rather than a nested object, so a receiver has to
            // parse them a second time.
            jsonDataData.put("data", json.toString());
            logger.i("sendSelfReadEnd data=" + json.toString().replaceAll("\\\\", ""));
            textJsonData.put("data", jsonDataData);
            List<RolePlayerEntity.RolePlayerHead> rolePlayerHeads = rolePlayerEntity.getLstRoleInfo();
            // rolePlayerEntity and its role list must be non-null here; a null throws
            // NullPointerException, which the JSONException catch does not handle.
            int size = rolePlayerHeads.size();
            logger.i("rolePlayerHeads:" + size);
            sendWebSMessage(3, rolePlayerHeads, selfRoleId, textJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a recorded answer to cloud storage, then announces its HTTP URL to teammates. It
     * uses IRC when the live info says IRC replaces TCP, and otherwise uses TCP through
     * audioUpdateSuccess. The mContext parameter hides the field of the same name and is the one
     * used for the upload; the file length is read only for the log.
     */
    public void uploadFileToAliCloud(Context mContext, String mLiveId, String userId, String fileAbsolutePath, RolePlayerEntity.RolePlayerMessage rolePlayMessage, RolePlayerEntity rolePlayerEntity, int index, IRolePlayIRCAction iRolePlayIrcAction) {
        logger.i(" 上传文件到阿里云,成功后发通知 uploadFileToAliCloud：filePath = " + new File(fileAbsolutePath).length()+","+fileAbsolutePath+" selfRoleId = " + index);
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(fileAbsolutePath);
        uploadEntity.setType(2);
        uploadEntity.setCloudPath(CloudDir.MICROPHONE);

        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
        xesCloudUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                // Needs mGetInfo set by setLiveViewActionAndGetInfo before the upload finishes; if
                // it is null, this line throws inside the callback.
                if(mGetInfo.ircReplaceTcp()) {
                    logger.d( "RolePlayTaskRepository uploadFileToAliCloud 使用IRC发送");
                    // The IRC path does not add the URL to audioList, so only uploads sent on the
                    // TCP path reach sendAudioList.
                    iRolePlayIrcAction.sendMp3LinkIRCMessage(mLiveId,userId,xesCloudResult.getHttpPath(),rolePlayMessage,rolePlayerEntity,index);
                }
                else {
                    logger.d( "RolePlayTaskRepository uploadFileToAliCloud 使用TCP发送");
                    audioUpdateSuccess(mLiveId, userId, xesCloudResult.getHttpPath(), rolePlayMessage, rolePlayerEntity, index);
                }
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                // A failed upload is only logged: no message is sent and nothing is added to
                // audioList.
                logger.d( "RolePlayTaskRepository uploadFileToAliCloud onError: code: " + xesCloudResult.getErrorCode() + " ErrorMsg: " + xesCloudResult.getErrorMsg());
            }

            @Override
            public void onProgress(XesCloudResult xesCloudResult, int i) {
            }
        });
    }

    /**
     * Stores the cloud URL on the message and records it for the batch post. It then sends a type
     * 120 message whose content is the URL and whose index is the message's position; selfIndex is
     * used only in the log.
     */
    private void audioUpdateSuccess(String mLiveId, String userId, String responseMes, RolePlayerEntity.RolePlayerMessage rolePlayMessage, RolePlayerEntity rolePlayerEntity, int selfIndex) {
        rolePlayMessage.setWebVoiceUrl(responseMes);
        JSONObject textJsonData = new JSONObject();
        //消息发送到服务器的音频数据
        audioList.add(new SpeechAssessHttpManager.AudioUploadParam(responseMes,rolePlayMessage.getSpeechScore(),(int)rolePlayMessage.getSelfValidSpeechTime()));
        try {
            textJsonData.put("live_id", mLiveId);
            JSONObject jsonDataData = new JSONObject();
            jsonDataData.put("uid", userId);
            jsonDataData.put("type", 120);
            jsonDataData.put("content", responseMes);
            jsonDataData.put("index", rolePlayMessage.getPosition());
            textJsonData.put("data", jsonDataData);
            sendWebSMessage(3, rolePlayerEntity.getLstRoleInfo(), selfIndex, textJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * acid and selfIndex appear only in the log; every head in rolePlayerHeads is listed as a
     * recipient.
     */
    private void sendWebSMessage(int acid, List<RolePlayerEntity.RolePlayerHead> rolePlayerHeads, int selfIndex, JSONObject textJsonData) {
        logger.i("sendWebSMessage : acid = " + acid + " tos.size() = " + rolePlayerHeads.size() + " selfRoleId = " + selfIndex);
        try {
            sendTCPMesage(textJsonData, rolePlayerHeads);
            logger.i("send :" + textJsonData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like for the reading at position pos to a single student: type 100, content
     * "parise", uid set to unionId, with stuId as the only team_mate.
     */
    public void toOtherDZ(int pos, String stuId, String mLiveId, String unionId) {
        JSONObject textJsonData = new JSONObject();
        try {
            JSONObject jsonDataData = new JSONObject();
            jsonDataData.put("type", 100);
            jsonDataData.put("content", "parise");
            jsonDataData.put("index", pos);
            jsonDataData.put("uid", unionId);
            textJsonData.put("data", jsonDataData);
            textJsonData.put("live_id", mLiveId);
            sendDZMessage(textJsonData, stuId);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.e( "给他人点赞发生异常：" + e.getMessage());
        }
    }

    /**
     * Sends the same way as the logging overload, but takes the list and acid in swapped parameter
     * order and writes no log line.
     */
    private void sendWebSMessage(List<RolePlayerEntity.RolePlayerHead> rolePlayerHeads, int acid, int selfIndex, JSONObject textJsonData) {
        try {
            sendTCPMesage(textJsonData, rolePlayerHeads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a team_mate array of every head's student id into the given object, which is changed in
     * place, and then sends its string form with type 11, command 16. For heads with ids "a" and
     * "b" the field becomes ["a","b"]; a null list gives an empty array.
     */
    private void sendTCPMesage(JSONObject textJsonData, List<RolePlayerEntity.RolePlayerHead> rolePlayerHeads) {
        try {
            JSONArray touidArray = new JSONArray();
            if (rolePlayerHeads != null) {
                for (RolePlayerEntity.RolePlayerHead rolePlayerHead : rolePlayerHeads) {
                    Loger.i("RolePlayerPagerThree","team_mate 不包含自己的stuid "  + rolePlayerHead.getStuId());
                    touidArray.put(rolePlayerHead.getStuId());
                }
            }
            textJsonData.put("team_mate", touidArray);
            // The check log is written before the send, and is written even when no TCP action is
            // set.
            RolePlayCheckLog.sendCheckLog(mContext, testId, touidArray.toString());

            if (iRolePlayTCPAction != null) {
                iRolePlayTCPAction.sendTCPMessage((short) 11, 16, textJsonData.toString());
            }
        } catch (Exception e) {
            // Any failure, JSON or otherwise, is logged and swallowed, so callers get no sign that
            // the message was not sent.
            logger.e(e);
            e.printStackTrace();
        }
    }

    /**
     * Works like sendTCPMesage but with exactly one recipient, and logs through the like-specific
     * check log.
     */
    private void sendDZMessage(JSONObject textJsonData, String stuId) {
        try {
            JSONArray touidArray = new JSONArray();
            touidArray.put(stuId);
            textJsonData.put("team_mate", touidArray);
            RolePlayCheckLog.sendDZCheckLog(mContext, testId, touidArray.toString());
            if (iRolePlayTCPAction != null) {
                iRolePlayTCPAction.sendTCPMessage((short) 11, 16, textJsonData.toString());
            }
        } catch (Exception e) {
            logger.e(e);
            e.printStackTrace();
        }
    }

    /**
     * Must be called before any upload completes, because the upload callback reads mGetInfo.
     */
    public void setLiveViewActionAndGetInfo(LiveViewAction liveViewAction, LiveGetInfo mGetInfo){
        this.liveViewAction = liveViewAction;
        this.mGetInfo = mGetInfo;
    }

    /**
     * Posts the collected audio entries to the save-audio URL; nothing is sent when that URL is
     * empty or no TCP-path upload has succeeded. The mGetInfo parameter hides the field, so the
     * caller's live info is the one used. audioList is not cleared afterwards, so a second call
     * posts the earlier entries again along with any new ones.
     */
    public void sendAudioList(LiveGetInfo mGetInfo, boolean isPlayBack, LiveHttpAction mLiveHttpAction, String interactionId) {
        String saveAudioUrl = SpeechAssessHttpManager.getSaveAudioUrl(mGetInfo, 64);
        if(!TextUtils.isEmpty(saveAudioUrl) && audioList.size() > 0) {
            SpeechAssessHttpManager speechAssessHttpManager = new SpeechAssessHttpManager(mLiveHttpAction);
            speechAssessHttpManager.postAudioUrl(saveAudioUrl, mGetInfo, isPlayBack, audioList, interactionId);
        }
    }
}
