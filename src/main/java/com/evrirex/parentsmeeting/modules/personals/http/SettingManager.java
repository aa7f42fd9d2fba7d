package com.evrirex.parentsmeeting.modules.personals.http;

// @gen
public class SettingManager {
}
