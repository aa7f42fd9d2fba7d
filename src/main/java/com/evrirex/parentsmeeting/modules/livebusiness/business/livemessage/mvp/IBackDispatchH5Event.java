/*
 * One callback that passes an int type and JSON data on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import org.json.JSONObject;

public interface IBackDispatchH5Event {
    void dispatchH5EventToModule(int type, JSONObject data);
}
