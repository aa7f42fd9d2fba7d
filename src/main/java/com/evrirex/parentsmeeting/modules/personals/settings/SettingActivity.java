package com.evrirex.parentsmeeting.modules.personals.settings;

// @gen
public class SettingActivity {

    public static class DataObservable {
    }

    public interface SettingDataObserver {

        void onPhoneNumChanged(String item1Text,  String unBindText,  int type);

        void onRoleChange(String role);

        void onPwdChanged(String item1Text,  String unBindText,  int type);
    }
}
