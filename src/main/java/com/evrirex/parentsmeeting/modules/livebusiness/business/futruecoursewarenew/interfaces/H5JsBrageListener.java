/*
 * Callbacks of an H5 view: close it, report a load error with a preload flag, or post a JSON
 * course message under an interact id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import org.json.JSONObject;

public interface H5JsBrageListener {
    void closeH5View();

    void loadH5Error(boolean preload, String reasonPhrase);

    void postCourseMessage(String interactId, JSONObject jsonData);
}
