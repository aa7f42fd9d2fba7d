package com.evrirex.parentsmeeting.modules.livevideo.video;

/** The play paths of a video url, as the live public DoPSVideoHandle. */
public class DoPSVideoHandle extends com.evrirex.parentsmeeting.modules.livepublic.video.DoPSVideoHandle {
}
