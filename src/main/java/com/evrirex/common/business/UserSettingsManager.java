package com.evrirex.common.business;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * Settings the logged-in user chose, kept per user.
 */
public class UserSettingsManager {
    private static final String SP_PROVINCE = "sp_user_settings_province";
    private static volatile UserSettingsManager sInstance;

    private UserSettingsManager() {
    }

    public static UserSettingsManager getInstance() {
        if (sInstance == null) {
            synchronized (UserSettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new UserSettingsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The province the user picked in the settings; the account's area code when none was
     * picked.
     */
    public String getUserSettingsProvince(String areaCode) {
        String picked = ShareDataManager.getInstance().getString(SP_PROVINCE, "", ShareDataManager.SHAREDATA_USER);
        return TextUtils.isEmpty(picked) ? areaCode : picked;
    }

    public void saveUserSettingsProvince(String provinceId) {
        ShareDataManager.getInstance().put(SP_PROVINCE, provinceId, ShareDataManager.SHAREDATA_USER);
    }
}
