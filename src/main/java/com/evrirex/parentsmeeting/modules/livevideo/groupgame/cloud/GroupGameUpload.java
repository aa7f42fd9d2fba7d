/*
 * A single upload component, made from the context at construction, is reused for every upload.
 * Each call builds a new entity from the file's absolute path, the live_group_game/ cloud path and
 * the file type, and hands it over with the caller's listener, which receives the result.
 */
package com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud;

import android.content.Context;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;

import java.io.File;

/** Uploads the video of a group game's wonderful moment to the cloud store. */
public class GroupGameUpload {
    private final XesCloudUploadBusiness uploadBusiness;

    public GroupGameUpload(Context context) {
        uploadBusiness = new XesCloudUploadBusiness(context);
    }

    public void uploadWonderMoment(File videoFile, XesStsUploadListener listener) {
        CloudUploadEntity entity = new CloudUploadEntity();
        // A null videoFile throws NullPointerException here, before any upload starts.
        entity.setFilePath(videoFile.getAbsolutePath());
        entity.setCloudPath("live_group_game/");
        entity.setType(CloudUploadEntity.TYPE_FILE);
        uploadBusiness.asyncUpload(entity, listener);
    }
}
