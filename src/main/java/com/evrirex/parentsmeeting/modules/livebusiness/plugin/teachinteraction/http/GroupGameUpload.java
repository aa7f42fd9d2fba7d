package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http;

/**
 * GroupGameUpload
 */
public class GroupGameUpload {

    public GroupGameUpload(android.content.Context arg0) {
    }

    public void uploadWonderMoment(java.io.File arg0, com.evrirex.component.cloud.listener.XesStsUploadListener arg1) {
    }
}
