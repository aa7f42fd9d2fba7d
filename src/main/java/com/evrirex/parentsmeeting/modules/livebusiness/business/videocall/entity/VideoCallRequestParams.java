package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity;

public class VideoCallRequestParams {
}
