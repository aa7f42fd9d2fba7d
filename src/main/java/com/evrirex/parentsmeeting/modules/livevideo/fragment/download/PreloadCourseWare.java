/*
 * Wraps one JSON object in a public field that callers may read or replace.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

public class PreloadCourseWare {
    public org.json.JSONObject data;

    public PreloadCourseWare(org.json.JSONObject data) {
        this.data = data;
    }
}
