/*
 * Empty type carried by the video-detail callbacks; declares no fields.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

public class OrationVideoInfo {
}
