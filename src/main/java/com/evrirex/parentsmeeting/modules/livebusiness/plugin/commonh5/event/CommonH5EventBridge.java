/*
 * Turns common-H5 requests into PluginEventData messages and posts them on the plugin event bus.
 * Each static method obtains an event for the caller's class and an action name from
 * ICommonH5Event, fills in keyed fields, then calls PluginEventBus.onEvent. Every method except
 * loadCommonH5Dialog posts on the commonH5 bus key; the dialog event goes to its own key. No state
 * is kept between calls, so a receiver must match on the action string and read each field by the
 * same key that was used to write it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

import org.json.JSONObject;

public class CommonH5EventBridge {


    /**
     * commonH5销毁
     */
    public static void destroyCommonH5(Class mClass, String url, String interactId
            ,String tag,Boolean isClick) {
        // The fields are stored under the COMMON_H5_DESTROY_* keys, so the url here sits under a
        // different key than the one loadCommonH5 uses.
        PluginEventData data = PluginEventData.obtainData(mClass, ICommonH5Event.COMMON_H5_DESTROY);
        data.putString(ICommonH5Event.COMMON_H5_DESTROY_URL, url);
        data.putString(ICommonH5Event.COMMON_H5_DESTROY_INTERACT_ID, interactId);
        data.putString(ICommonH5Event.COMMON_H5_DESTROY_TAG, tag);
        data.putBoolean(ICommonH5Event.COMMON_H5_DESTROY_IS_CLICK, isClick);
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, data);

    }

    /**
     * commonH5动作
     */
    public static void sendCommonH5Action(Class mClass, String url,String action, String data) {
        PluginEventData eventData = PluginEventData.obtainData(mClass, ICommonH5Event.COMMON_H5_ACTION);
        // The url reuses the destroy-url key, so a receiver of an action event must read
        // COMMON_H5_DESTROY_URL to get it.
        eventData.putString(ICommonH5Event.COMMON_H5_DESTROY_URL, url);
        eventData.putString(ICommonH5Event.COMMON_H5_ACTION_KEY, action);
        eventData.putString(ICommonH5Event.COMMON_H5_ACTION_DATA, data);
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, eventData);

    }


    /**
     * commonH5加载
     */
    public static void loadCommonH5(Class mClass, JSONObject data) {
        // data must not be null, because the first opt call dereferences it. The opt* reads fall
        // back to defaults for missing keys: absent pub, showBack, showLoad and timeoutReload
        // become true, other absent flags become false, absent strings become "" and absent ints
        // become 0.
        PluginEventData eventData = PluginEventData.obtainData(mClass, ICommonH5Event.COMMON_H5_TO_LOAD);
        eventData.putBoolean(ICommonH5Event.COMMON_H5_PUB, data.optBoolean("pub", true));
        eventData.putString(ICommonH5Event.COMMON_H5_INTERACT_ID, data.optString("interactId"));
        eventData.putString(ICommonH5Event.COMMON_H5_URL, data.optString("h5Url"));
        eventData.putInt(ICommonH5Event.COMMON_H5_TYPE, data.optInt("h5Type"));
        eventData.putInt(ICommonH5Event.COMMON_H5_RATIO, data.optInt("ratio"));
        eventData.putInt(ICommonH5Event.COMMON_H5_LEVEL, data.optInt("level"));
        eventData.putString(ICommonH5Event.COMMON_H5_TAG, data.optString("h5Tag"));
        eventData.putBoolean(ICommonH5Event.COMMON_H5_BACK_RIGHT, data.optBoolean("h5BackRight"));
        eventData.putString(ICommonH5Event.COMMON_H5_liveRegionType, data.optString("h5liveRegionType"));
        eventData.putBoolean(ICommonH5Event.COMMON_H5_SHOW_FORCE_CLOSE, data.optBoolean("forceClose", false));
        eventData.putBoolean(ICommonH5Event.COMMON_H5_SHOW_BACK, data.optBoolean("showBack", true));
        eventData.putBoolean(ICommonH5Event.COMMON_H5_HIDE_BACK, data.optBoolean("hideBack", false));
        eventData.putBoolean(ICommonH5Event.COMMON_H5_HIDE_REFRESH, data.optBoolean("hideRefresh", false));
        eventData.putBoolean(ICommonH5Event.COMMON_H5_SHOW_LOAD, data.optBoolean("showLoad", true));
        eventData.putBoolean(ICommonH5Event.COMMON_H5_TIMEOUT_RELOAD, data.optBoolean("timeoutReload", true));
        // This reads the JSON key spelled "urlparmas", so a request that sends only "urlparams"
        // leaves this field as "".
        eventData.putString(ICommonH5Event.COMMON_H5_URL_PARAMS, data.optString("urlparmas"));
        // extraUrlArgs is forwarded as JSON text. For example, {"extraUrlArgs":{"a":1}} gives
        // {"a":1}. When the key is missing or is not an object, the field is "".
        eventData.putString(ICommonH5Event.COMMON_H5_URL_EXTRA, data.optJSONObject("extraUrlArgs")==null?"":data.optJSONObject("extraUrlArgs").toString());
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, eventData);

    }



    public static void sendEntityToCommonH5(Class mClass, String data, String url) {
        // Uses the same COMMON_H5_URL key as loadCommonH5 to name the page that should receive the
        // entity data string.
        PluginEventData eventData = PluginEventData.obtainData(mClass, ICommonH5Event.COMMON_H5_TO_ENTITY);
        eventData.putString(ICommonH5Event.COMMON_H5_ENTITY_DATA, data);
        eventData.putString(ICommonH5Event.COMMON_H5_URL, url);
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, eventData);
    }

    public static void closeCommonH5(Class mClass,String url) {
        // Carries only the url, under the load key, unlike destroyCommonH5, which has its own url
        // key.
        PluginEventData data = PluginEventData.obtainData(mClass, ICommonH5Event.COMMON_H5_TO_CLOSE);
        data.putString(ICommonH5Event.COMMON_H5_URL, url);
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, data);

    }


    /**
     * commonH5评价
     */
    public static void loadCommonH5Dialog(Class mClass, int evaluateType) {
        // Posted on COMMON_H5_DIALOG rather than the commonH5 bus key, so only listeners on that
        // key receive it. The evaluate type is stored under the same type key as a load.
        PluginEventData data = PluginEventData.obtainData(mClass, ICommonH5Event.COMMON_H5_DIALOG_LOAD);
        data.putInt(ICommonH5Event.COMMON_H5_TYPE, evaluateType);
        PluginEventBus.onEvent(ICommonH5Event.COMMON_H5_DIALOG, data);

    }

    /**
     * commonH5加载完成
     */
    public static void loadCompleteCommonH5(Class mClass, String url, String interactId
            ,String tag,Boolean isClick) {
        // The fields go under the COMPLETE keys, which are separate from the destroy keys even
        // though the parameter list matches destroyCommonH5.
        PluginEventData data = PluginEventData.obtainData(mClass, ICommonH5Event.COMMON_H5_LOAD_COMPLETE);
        data.putString(ICommonH5Event.COMMON_H5_COMPLETE_URL, url);
        data.putString(ICommonH5Event.COMMON_H5_COMPLETE_INTERACT_ID, interactId);
        data.putString(ICommonH5Event.COMMON_H5_COMPLETE_TAG, tag);
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, data);

    }



}
