package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import com.evrirex.common.config.AppConfig;

/**
 * Addresses of the creator (teacher) services.
 */
public class DefCreatorHttpUrl {

    /** Creates the share picture ("business card") of a creator. */
    public static final String SHARE_CREATE_BUSINESS_CARD = AppConfig.HTTP_HOST_MALL + "/app/creator/share/businessCard";

    private DefCreatorHttpUrl() {
    }
}
