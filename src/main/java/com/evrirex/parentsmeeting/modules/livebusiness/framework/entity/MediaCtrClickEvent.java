package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Posted when a button of the media controller is clicked: type 1 is "refresh"; mode tells the
 * class mode clicked (1 main class, 2 tutoring). Extra values go in the map.
 */
public class MediaCtrClickEvent {
    private final int type;
    public int mode;
    private final Map<String, String> extras = new HashMap<>();

    public MediaCtrClickEvent(int type) {
        this.type = type;
    }

    public MediaCtrClickEvent(int type, int mode) {
        this.type = type;
        this.mode = mode;
    }

    public int getType() {
        return type;
    }

    public MediaCtrClickEvent put(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public String get(String key) {
        return extras.get(key);
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
