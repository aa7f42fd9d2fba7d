package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * The group class's name for the honour request's parameters,
 * {@link com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams}.
 */
public class HonourRequestParams
        extends com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams {
}
