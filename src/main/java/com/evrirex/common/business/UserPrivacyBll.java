/*
 * Keeps the user's privacy recommendation status, the string "1" or "0", in a local share-data
 * cache and keeps it in step with the server through UserPrivacyManager. getPrivacyStatusCache
 * reads the cached value. getPrivacyStatusOnline fetches the server's "recommend" field and only
 * reports it to the caller. updatePrivacyStatusOnline sends a new value and caches it once the
 * server confirms. migrateOldStatus moves an older boolean setting into the new key, both locally
 * and online, then deletes the old key. Every cache read and write here passes flag 1 to
 * mShareDataManager.
 */
package com.evrirex.common.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.sharebusiness.http.UserPrivacyManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

public class UserPrivacyBll extends BaseBll {

    /**
     * Only these two values are ever written to the cache; see updatePrivacyStatusCache.
     */
    public static final String USER_PRIVACY_ENABLED = "1";
    public static final String USER_PRIVACY_DISABLED = "0";

    private static final String USER_PRIVACY_STATUS = "xes_user_privacy_status";

    private final UserPrivacyManager manager;

    public UserPrivacyBll(Context context) {
        super(context);
        manager = new UserPrivacyManager(context);
    }

    public interface PrivacyStatusCallback {
        void onSuccess(String status);

        void onFailure();
    }

    /**
     * Returns "1" (enabled) when nothing has been stored yet.
     */
    public String getPrivacyStatusCache() {
        return mShareDataManager.getString(USER_PRIVACY_STATUS, USER_PRIVACY_ENABLED, 1);
    }

    public void getPrivacyStatusOnline(final PrivacyStatusCallback callback) {
        manager.getPrivacyStatus(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A missing field yields "", which reaches the callback unchanged and is not
                // cached.
                String status = jsonObject.optString("recommend", "");
                // Callers may pass null to run the request without being told the outcome.
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void updatePrivacyStatusOnline(final String status, final PrivacyStatusCallback callback) {
        manager.updatePrivacyStatus(status, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                // Success means the response payload, turned into a string, is exactly "success".
                // The cache is written before the callback runs, so a callback that reads
                // getPrivacyStatusCache already sees the new value.
                if (TextUtils.equals("success", responseEntity.getJsonObject().toString())) {
                    updatePrivacyStatusCache(status);
                    if (callback != null) {
                        callback.onSuccess(status);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Any other value, for example "" from a missing server field, is silently ignored and leaves
     * the old cache untouched.
     */
    public void updatePrivacyStatusCache(String status) {
        if (USER_PRIVACY_ENABLED.equals(status) || USER_PRIVACY_DISABLED.equals(status)) {
            mShareDataManager.put(USER_PRIVACY_STATUS, status, 1);
        }
    }

    public void migrateOldStatus() {
        // Runs only while the old key exists, and it removes that key at the end, so the migration
        // happens at most once per stored old value. The old key is dropped whatever the online
        // update returns, because that update is sent with a null callback.
        if (mShareDataManager.getSelectSP(1) != null && mShareDataManager.hasKey("sp_about_privacy_setting_status_new", 1)) {
            boolean privacyStatus = mShareDataManager.getBoolean("sp_about_privacy_setting_status_new", true, 1);
            String targetStatus = privacyStatus ? USER_PRIVACY_ENABLED : USER_PRIVACY_DISABLED;
            updatePrivacyStatusCache(targetStatus);
            updatePrivacyStatusOnline(targetStatus, null);

            mShareDataManager.remove(1, "sp_about_privacy_setting_status_new");
        }
    }
}
