package com.evrirex.parentsmeeting.module.browser.fragment;

/**
 * State of the voice input of {@link WriteCommentDialog}.
 */
public interface WriteVoiceListener {
    /** Voice input started listening. */
    void onVoiceStart();

    /** Voice input stopped without a result. */
    void onVoiceQuite();

    /** The comment dialog closed. */
    void onDismiss();
}
