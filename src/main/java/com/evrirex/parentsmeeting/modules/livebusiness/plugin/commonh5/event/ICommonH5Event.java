/*
 * Defines the string names shared by CommonH5EventBridge and its receivers: one bus key, the
 * action names, and the field keys for each action. PluginEventData fields are written and read by
 * these strings, so the sender and the receiver must use the same constant for each field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event;

public interface ICommonH5Event {

    /**
     * Bus key for every bridge event except the dialog load.
     */
    String DATA_BUS_KEY_COMMON_H5 = "commonH5";


    /**
     * Action name for a load. The field keys below it hold the values copied from the load JSON.
     */
    String COMMON_H5_TO_LOAD = "commonH5_to_load";
    String COMMON_H5_PUB = "common_h5_pub";
    String COMMON_H5_INTERACT_ID = "common_h5_interactId";
    String COMMON_H5_URL = "common_h5_h5Url";
    String COMMON_H5_TYPE = "common_h5_h5Type";
    String COMMON_H5_RATIO = "common_h5_ratio";
    String COMMON_H5_LEVEL = "common_h5_level";
    /**
     * Unlike the neighbouring keys, these three have no common_h5_ prefix and are identical to the
     * JSON names they are read from.
     */
    String COMMON_H5_TAG = "h5Tag";
    String COMMON_H5_BACK_RIGHT = "h5BackRight";
    String COMMON_H5_liveRegionType = "h5liveRegionType";
    String COMMON_H5_SHOW_BACK = "common_h5_showBack";
    String COMMON_H5_HIDE_BACK = "common_h5_hideBack";
    String COMMON_H5_HIDE_REFRESH = "common_h5_hideRefresh";
    String COMMON_H5_SHOW_LOAD = "common_h5_showLoad";
    String COMMON_H5_SHOW_FORCE_CLOSE = "common_h5_forceClose";
    String COMMON_H5_TIMEOUT_RELOAD = "common_h5_timeoutReload";
    /**h5的拼接参数 直播间是 "stuCouId" */
    String COMMON_H5_URL_PARAMS = "common_h5_url_params";
    /**h5的携带参数  stuCouId，courseId，appId(视频条) */
    String COMMON_H5_URL_EXTRA = "common_h5_url_extraUrlArgs";


    String COMMON_H5_ACTION = "commonH5_action";
    String COMMON_H5_ACTION_KEY = "commonH5_action_key";
    String COMMON_H5_ACTION_DATA = "commonH5_action_data";


    String COMMON_H5_ENTITY_DATA = "commonH5_entity_data";
    String COMMON_H5_TO_ENTITY = "commonH5_to_entity";

    /**
     * The dialog bus key and its action name are kept separate from DATA_BUS_KEY_COMMON_H5.
     */
    String COMMON_H5_DIALOG = "commonH5Dialog";
    String COMMON_H5_DIALOG_LOAD = "commonH5DialogLoad";


    String COMMON_H5_TO_CLOSE = "commonH5_to_close";


    /**
     * Destroy and complete each have their own url, interact-id and tag keys, so a receiver must
     * read the set that matches the action.
     */
    String COMMON_H5_DESTROY = "commonH5_destroy";
    String COMMON_H5_DESTROY_URL = "commonH5_destroy_url";
    String COMMON_H5_DESTROY_INTERACT_ID = "commonH5_destroy_interactId";
    String COMMON_H5_DESTROY_TAG = "commonH5_destroy_tag";
    String COMMON_H5_DESTROY_IS_CLICK = "commonH5_destroy_isClick";

    String COMMON_H5_LOAD_COMPLETE = "commonH5_load_Complete";
    String COMMON_H5_COMPLETE_URL = "commonH5_Complete_url";
    String COMMON_H5_COMPLETE_INTERACT_ID = "commonH5_Complete_interactId";
    String COMMON_H5_COMPLETE_TAG = "commonH5_Complete_tag";



}
