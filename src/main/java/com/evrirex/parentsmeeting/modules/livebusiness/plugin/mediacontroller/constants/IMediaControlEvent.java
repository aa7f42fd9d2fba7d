package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants;

/**
 * Event names for the control bar. Senders and listeners match on these string values, so each
 * must stay unique and unchanged.
 */
public interface IMediaControlEvent {

    //播放条控制区域，播放条出现 entityclass 是当前显示的类, para传递show的时候是否有动画 Boolean
    String MEDIA_CONTROL_VIEW_SHOW = "media_control_view_show";

    //播放中，播放条进行超时隐藏 entityclass 是当前显示的类
    String MEDIA_CONTROL_VIEW_SHOW_LONG = "media_control_view_show_long";

    // 共用类 StringBooleanUtil
    // 关闭弹幕 按钮 状态: 1=打开；0=关闭 para = onOffType对应的value StringBooleanUtil
    String MEDIA_CONTROL_CLOSE_CHAT_STATE = "media_control_close_chat_state";

    // 共用类 StringBooleanUtil
    // 关闭弹幕 按钮 是否显示: 1= ugo2.0可用状态;其他=不显示 para = onOffType对应的value StringBooleanUtil
    String MEDIA_CONTROL_CLOSE_CHAT_SHOW_STATE = "media_control_close_chat_show_state";

    // 帮助 按钮 点击 entityclass是当前显示的类 para是当前播放源Boolean
    String MEDIA_CONTROL_HELP_CLICK = "media_control_help_click";

    // 帮助 按钮 点击 entityclass是当前显示的类 para是否是刷新模式 Boolean
    String MEDIA_CONTROL_HELP_CLICK_IS_REFRESH = "media_control_help_click_is_refresh";

    // 设置 按钮 点击 entityclass是当前显示的类 para是当前播放源Boolean
    String MEDIA_CONTROL_SETTING_CLICK = "media_control_setting_click";

    // 实体班 否显示 点击 entityclass是当前显示的类 para是当前是否是实体班Boolean
    String ENTITY_CLASS_BUTTON_SHOW = "entity_class_button_show";

    //视频快进按钮 是否显示 点击 entityclass是当前显示的类 para是当前按钮是否显示Boolean
    String VIDEO_FORWARD_BUTTON_CLICK = "video_forward_button_click";

    //视频下节按钮 点击 entityclass是当前显示的类 para是当前按钮是否显示Boolean
    String VIDEO_NEXT_BUTTON_CLICK = "video_next_button_click";

    //播放列表显示，entityclass 是当前显示的类, para 是 view 的 boolean
    String MEDIA_CONTROL_SELECT_FLOW_VISIBLE = "media_control_select_flow_visible";

    //播放列表 显示， entityclass 是当前显示的类, para 是 view 的 boolean
    //Object[] objects = new Object[2]; objects[0] = selectLiveId, objects[1] = view
    String MEDIA_CONTROL_SW_FLOW_VISIBLE = "media_control_sw_flow_visible";

    //class pk 悬浮文件 可见性， entityclass 是当前显示的类, para 是 view 的 boolean
    String MEDIA_CONTROL_CLASS_PK_FLOW_VISIBLE = "media_control_classpk_flow_visible";

    // 播放条关闭聊天区域的内容，entityclass 是当前显示的类
    String MEDIA_CONTROL_CLOSE_CHAT_SHOW = "media_control_close_chat_show";

    // 播放条关闭聊天区域的内容 点击， entityclass 是当前显示的类
    String MEDIA_CONTROL_CLOSE_CHAT_CLICK = "media_control_close_chat_click";

    // 播放条显示状态监听
    String MEDIA_CONTROL_VIEW_SHOW_LISTENER = "media_control_view_show_listener";

    // 聊天按钮点击
    String MEDIA_CONTROL_CHAT_BUTTON = "media_control_chat_button";

    // 聊天按钮点击之后，聊天是否打开 是true 否false
    String MEDIA_CONTROL_CHAT_BUTTON_IS_OPEN = "media_control_chat_button_is_open";

    // 标记不懂按钮 点击，entityclass 是当前显示的类
    String MARK_UNKNOW_BUTTON_CLICK = "mark_unknow_button_click";

    // 标记不懂按钮 显示/隐藏
    String MARK_UNKNOW_BUTTON_SHOW = "mark_unknow_button_show";

    // 标记切换按钮 显示/隐藏
    String MARK_SWITCH_BUTTON_SHOW = "mark_switch_button_show";

    // live 的visiale/gone，entityclass 是当前显示的类
    String LIVE_MARK_BUTTON_SHOW = "live_mark_button_show";

    // 标记列表 点击，entityclass 是当前显示的类
    String LIVE_MARK_LIST_CLICK = "live_mark_list_click";

    // 标记按钮 是否可用，entityclass 是当前显示的类
    String LIVE_MARK_BUTTON_ENABLE = "live_mark_button_enable";

    // 标记列表 显示/隐藏
    String MARK_LIST_BUTTON_SHOW = "live_mark_list_button_show";

    /**
     * Data bus key for the control bar, kept apart from the event names above.
     */
    String DATA_BUS_KEY_MEDIA_CONTROL = "media_control_bar";

    /**
     * Rate button click event. Unlike the keys above, its payload is not documented here.
     */
    String VIDEO_RATE_BUTTON_CLICK = "video_rate_button_click";

    /**
     * Event for showing or hiding the rate button.
     */
    String VIDEO_RATE_BUTTON_SHOW = "video_rate_button_show";

}
