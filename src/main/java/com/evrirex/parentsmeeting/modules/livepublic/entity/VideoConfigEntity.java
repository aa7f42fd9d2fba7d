package com.evrirex.parentsmeeting.modules.livepublic.entity;

import com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter;

/**
 * 直播播放器配置：解析时直接填写 {@link #getPsIjkParameter()} 返回的参数对象。
 */
public class VideoConfigEntity {
    private final PsIjkParameter psIjkParameter = new PsIjkParameter();

    public PsIjkParameter getPsIjkParameter() {
        return psIjkParameter;
    }
}
