/*
 * Implements ITaskDataSource by passing all four requests unchanged to the remote source given at
 * creation. It also uploads recorded lines to the cloud microphone directory. Each successful
 * upload announces the file's address over IRC and adds an upload record to audioList, and
 * sendAudioList later posts that list in one request. audioList belongs to the instance, and
 * nothing here removes entries, so every successful upload made through one repository is included
 * in each later post.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote.RolePlayInfoRemoteDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards a role play's requests to its remote source, uploads the student's recorded lines
 * (announcing each address to the group) and posts the list of uploaded lines at the end.
 */
public class RolePlayTaskRepository implements ITaskDataSource {
    private final Context mContext;
    private final ITaskDataSource tasksDataRemoteSource;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Grows by one entry per successful upload and is read in full by sendAudioList.
     */
    private final List<SpeechAssessHttpManager.AudioUploadParam> audioList = new ArrayList<>();

    /**
     * Private, so instances come only from getInstance.
     */
    private RolePlayTaskRepository(Context context, ITaskDataSource tasksDataRemoteSource) {
        this.mContext = context;
        this.tasksDataRemoteSource = tasksDataRemoteSource;
    }

    /** A new repository on every call. */
    public static RolePlayTaskRepository getInstance(Context context, RolePlayInfoRemoteDataSource remoteDataSource) {
        // Because each call builds a new repository, each one has its own audioList, and uploads
        // made through one repository are not posted by another.
        return new RolePlayTaskRepository(context, remoteDataSource);
    }

    /**
     * Only stores the provider; nothing is requested or fetched here.
     */
    public void setLiveViewActionAndGetInfo(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public void getTaskDataAsyn(String url, RolePlayRequesEntity requesEntity, CallBackLoad callBack) {
        tasksDataRemoteSource.getTaskDataAsyn(url, requesEntity, callBack);
    }

    @Override
    public void getResultDataAsyn(String url, RolePlayerEntity rolePlayerEntity, RolePlayRequesEntity requesEntity, CallBackLoad callBack) {
        tasksDataRemoteSource.getResultDataAsyn(url, rolePlayerEntity, requesEntity, callBack);
    }

    @Override
    public void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId,
                                    String gender, String englishName, String iconUrl, CallBackLoad callBackLoad) {
        tasksDataRemoteSource.reportGroupDataAsyn(url, liveHttpAction, planId, stuId, bizId, gender, englishName, iconUrl, callBackLoad);
    }

    @Override
    public void requestRTCToken(RolePlayRequesEntity rolePlayRequesEntity, CallBackLoad callback) {
        tasksDataRemoteSource.requestRTCToken(rolePlayRequesEntity, callback);
    }

    /**
     * Uploads a recorded line; on success the line keeps its address, which is announced to the
     * group mates and kept for sendAudioList, and the callback gets the cloud result, the line's
     * speech time and score (on failure "time#score").
     */
    public void uploadFileToAliCloud(Context context, String liveId, String userId, String filePath, RolePlayerEntity.RolePlayerMessage message,
                                     RolePlayerEntity entity, int selfRoleId, IRolePlayIRCAction ircAction, AbstractBusinessDataCallBack callBack) {
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(filePath);
        // The file is uploaded as a plain file into the MICROPHONE cloud directory.
        uploadEntity.setType(CloudUploadEntity.TYPE_FILE);
        uploadEntity.setCloudPath(CloudDir.MICROPHONE);
        new XesCloudUploadBusiness(context).asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                // The IRC announcement is sent before the line is recorded locally, and it is sent
                // whether or not a callback was given.
                ircAction.sendMp3LinkIRCMessage(liveId, userId, result.getHttpPath(), message, entity, selfRoleId);
                // The speech time is narrowed to int here, while the callback below receives the
                // value unconverted; this path and score are what sendAudioList later posts.
                audioList.add(new SpeechAssessHttpManager.AudioUploadParam(result.getHttpPath(), message.getSpeechScore(), (int) message.getSelfValidSpeechTime()));
                if (callBack != null) {
                    // onDataSucess gets the cloud result, the speech time and the score, in that
                    // order.
                    callBack.onDataSucess(result, message.getSelfValidSpeechTime(), message.getSpeechScore());
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                if (callBack != null) {
                    // On failure the code is always 0 and the message packs time and score as
                    // time, then "#", then score. Nothing is announced and nothing is added to
                    // audioList.
                    callBack.onDataFail(0, message.getSelfValidSpeechTime() + "#" + message.getSpeechScore());
                }
            }

            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }
        });
    }

    /** Posts the uploaded lines to the module's answerAdditionalDataSave address, if both exist. */
    public void sendAudioList(ILiveRoomProvider liveRoomProvider, boolean isLive, LiveHttpManager liveHttpManager, String interactionId) {
        // The save URL comes from the "roleplay.RolePlayDrive" module config; 64 is passed to
        // getSaveAudioUrl as given.
        String saveAudioUrl = SpeechAssessHttpManager.getSaveAudioUrl(liveRoomProvider.getModule("roleplay.RolePlayDrive"), 64);
        // !isLive is passed, so a playback session sends true; the whole audioList goes out in one
        // post together with the interaction id.
        new SpeechAssessHttpManager(liveHttpManager).postAudioUrl(saveAudioUrl, liveRoomProvider.getDataStorage(), !isLive, audioList, interactionId);
    }
}
