package com.evrirex.parentsmeeting.modules.personals.settings;

// @gen
public class SettingActivity {

    public static class DataObservable {
    }

    public interface SettingDataObserver {
    }
}
