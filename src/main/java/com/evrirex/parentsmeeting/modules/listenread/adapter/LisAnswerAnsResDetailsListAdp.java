package com.evrirex.parentsmeeting.modules.listenread.adapter;

public class LisAnswerAnsResDetailsListAdp {
    public interface OnPlayAudioInitListener {
    }

    public interface OnPlayAudioListener {
    }

}
