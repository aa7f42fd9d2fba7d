package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

public interface ISmallEnglishLiveMsg {
    Object pubVoiceQuestion();

    Object submitOrEndVoiceQuestion();
}
