/*
 * Holds one PsIjkParameter for the video player. There is no setter, so the getter returns null
 * unless the field is filled elsewhere.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class VideoConfigEntity {
    private com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter psIjkParameter;

    public com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter getPsIjkParameter() {
        return psIjkParameter;
    }
}
