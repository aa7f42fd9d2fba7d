package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity;

import java.util.Map;

public class VoteArray {
    public String interactId;
    /** The choices by their number ("1", "2", ...), each with its "option" text. */
    public Map<String, Map<String, String>> options;
    public boolean pub;

    public String getInteractId() {
        return interactId;
    }

    public Map<String, Map<String, String>> getOptions() {
        return options;
    }

    public boolean isPub() {
        return pub;
    }
}
