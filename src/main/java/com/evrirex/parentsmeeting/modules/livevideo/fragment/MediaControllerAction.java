package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public interface MediaControllerAction {
}
