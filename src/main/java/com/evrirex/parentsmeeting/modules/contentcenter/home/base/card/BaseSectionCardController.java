package com.evrirex.parentsmeeting.modules.contentcenter.home.base.card;

// @gen
public abstract class BaseSectionCardController {
}
