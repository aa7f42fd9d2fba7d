package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity;

/** A gift of the list: the live rooms' gift detail under the older rooms' package. */
public class GiftsDetailEntity extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity {
}
