package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver;

public interface IVideoCallLog {
}
