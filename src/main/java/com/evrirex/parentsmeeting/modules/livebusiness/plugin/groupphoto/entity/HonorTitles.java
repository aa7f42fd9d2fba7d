/*
 * One getter, for an icon URL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * HonorTitles
 */
public interface HonorTitles {

    String getIconUrl();
}
