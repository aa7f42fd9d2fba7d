package com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget;

public interface ILocalVideoController {
}
