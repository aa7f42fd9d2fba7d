package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

public interface VideoChatAction {
}
