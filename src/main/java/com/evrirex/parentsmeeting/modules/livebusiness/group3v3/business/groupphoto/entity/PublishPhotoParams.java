package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

/**
 * The body of the photo upload of a 3v3/1v6 group photo: the plugin group photo's request.
 */
public class PublishPhotoParams extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.PublishPhotoParams {
}
