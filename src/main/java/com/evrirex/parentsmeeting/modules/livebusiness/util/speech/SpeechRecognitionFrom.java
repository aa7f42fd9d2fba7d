/*
 * Names the caller that starts or stops speech recognition.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util.speech;

public enum SpeechRecognitionFrom {
    Group1v61v1Stage,
}
