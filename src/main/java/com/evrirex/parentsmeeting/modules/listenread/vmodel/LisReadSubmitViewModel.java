/*
 * Runs the two steps of a read-aloud submission: upLoadToAliyun sends the recording file through
 * the cloud upload business and posts the upload result, and startReqChoSubmit posts the answer
 * form through the shared request helper, delivering the raw response text. Upload progress has
 * its own flag, progressAliyunLiveData, apart from the inherited progressLiveData of the submit
 * request, while failures of both steps go to the shared errorLiveData.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * Submitting a read-aloud paper: the recording is uploaded to the cloud first, then the answers
 * (with the recording's address) are sent.
 */
public class LisReadSubmitViewModel extends LisReadBaseViewModel {

    public final MutableLiveData<String> lisChoAnsPagesSubmitMutableLiveData = new MutableLiveData<>();
    /** True while the recording is uploaded. */
    public final MutableLiveData<Boolean> progressAliyunLiveData = new MutableLiveData<>();
    public final MutableLiveData<XesCloudResult> xesCloudResultMutableLiveData = new MutableLiveData<>();

    /**
     * Created on the first upload with that call's context and reused for later uploads.
     */
    private XesCloudUploadBusiness mUploadBusiness;

    public LisReadSubmitViewModel(@NonNull Application application) {
        super(application);
    }

    /** Uploads the recording at localPath; the result goes to {@link #xesCloudResultMutableLiveData}. */
    public void upLoadToAliyun(Context context, String localPath) {
        if (mUploadBusiness == null) {
            mUploadBusiness = new XesCloudUploadBusiness(context);
        }
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(localPath);
        entity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        entity.setType(2);
        // Set with setValue, so upLoadToAliyun must be called on the main thread; the upload
        // callbacks use postValue so they can be delivered from any thread.
        progressAliyunLiveData.setValue(true);
        mUploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int progress) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                progressAliyunLiveData.postValue(false);
                xesCloudResultMutableLiveData.postValue(result);
            }

            @Override
            public void onError(XesCloudResult result) {
                progressAliyunLiveData.postValue(false);
                // A null result still yields an error, with a fixed message.
                errorLiveData.postValue(new Exception(result == null ? "upload failed" : result.getErrorMsg()));
            }
        });
    }

    /**
     * Submits the answers: baseParams plus the extra body in httpRequestParams.
     *
     * @param addBase whether the fields of baseParams are added to httpRequestParams
     */
    public void startReqChoSubmit(BaseParams baseParams, HttpRequestParams httpRequestParams,
                                  DataLoadEntity dataLoadEntity, boolean addBase) {
        // A null httpRequestParams gets a fresh empty set; otherwise the caller's own object is
        // filled in by addTo.
        HttpRequestParams params = httpRequestParams == null ? new HttpRequestParams() : httpRequestParams;
        if (addBase && baseParams != null) {
            baseParams.addTo(params);
        }
        ListenReadConfig.logger.i("submit paper " + (baseParams == null ? "" : baseParams.getPaperId()));
        // String.class makes the helper deliver the answer's JSON text unparsed, or an empty
        // string when it has no data.
        request(ListenReadConfig.urlSubmit(), params, dataLoadEntity, String.class, lisChoAnsPagesSubmitMutableLiveData);
    }
}
