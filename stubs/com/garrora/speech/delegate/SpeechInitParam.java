// Stand-in for SpeechInitParam: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

/** Data of the SDK call, with plain accessors. */
public class SpeechInitParam {
    private String businessType;
    private boolean english;
    private boolean debug;

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public boolean isEnglish() {
        return english;
    }

    public void setEnglish(boolean english) {
        this.english = english;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    public SpeechInitParam() {
    }

    public SpeechInitParam(String businessType, boolean english, boolean debug) {
        this.businessType = businessType;
        this.english = english;
        this.debug = debug;
    }
}
