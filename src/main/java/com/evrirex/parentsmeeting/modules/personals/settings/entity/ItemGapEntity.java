package com.evrirex.parentsmeeting.modules.personals.settings.entity;

// @gen
public class ItemGapEntity {
}
