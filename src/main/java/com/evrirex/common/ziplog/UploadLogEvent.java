package com.evrirex.common.ziplog;

/**
 * Posted on the EventBus when the logs should be zipped and uploaded now (for instance on leaving
 * a live room).
 */
public class UploadLogEvent {
}
