package com.evrirex.common.push.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings of the push module.
 */
public class PushConfig {
    /** Business type of homework pushes, which registered screens can hold back. */
    public static final String BUSINESS_TYPE_HOMEWORK = "4";
    /** Class names of the activities during which homework pushes are not shown in the app. */
    public static final List<String> homeWorkFilterList = new CopyOnWriteArrayList<>();
    /** Channel of the push notifications. */
    public static final String NOTIFICATION_CHANNEL_ID = "xes_push";
    public static final String NOTIFICATION_CHANNEL_NAME = "消息通知";
    /** Extra of the intent of a clicked push carrying its task id. */
    public static final String EXTRA_PUSH_TASK_ID = "push_task_id";

    private PushConfig() {
    }
}
