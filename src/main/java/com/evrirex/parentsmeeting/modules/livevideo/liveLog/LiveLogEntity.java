/*
 * Declares a log entity class that has no fields or methods.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog;

public class LiveLogEntity {
}
