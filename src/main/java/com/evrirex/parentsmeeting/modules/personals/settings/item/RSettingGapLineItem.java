package com.evrirex.parentsmeeting.modules.personals.settings.item;

// @gen
public class RSettingGapLineItem {
}
