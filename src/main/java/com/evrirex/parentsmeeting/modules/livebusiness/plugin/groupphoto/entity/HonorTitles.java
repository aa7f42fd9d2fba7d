package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * HonorTitles
 */
public interface HonorTitles {

    java.lang.Object getIconUrl();
}
