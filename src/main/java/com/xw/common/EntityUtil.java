/*
 * Process-wide holder that builds device, system and app description objects on first request and
 * returns the same cached instance afterwards. System data and the identifier come from Build
 * fields, and the udid comes from DeviceUtils. App data comes from the Application given to
 * setupApplication, which must be called before the first getAppEntity call to get package
 * details.
 */
package com.xw.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrirex.lib.framework.utils.DeviceUtils;
import com.xw.common.entity.AppEntity;
import com.xw.common.entity.ContextEntity;
import com.xw.common.entity.DeviceIdentifier;
import com.xw.common.entity.SystemEntity;

public class EntityUtil {

    private SystemEntity systemEntity;
    private DeviceIdentifier deviceIdentifier;
    private ContextEntity contextEntity;
    private AppEntity appEntity;
    private Application application;



    private EntityUtil() {}

    /**
     * Holder class: INSTANCE is created when getInstance first loads this class.
     */
    private static class SingletonInstance {
        private static final EntityUtil INSTANCE = new EntityUtil();
    }

    public static EntityUtil getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * 初始化application
     */
    public void setupApplication(Application application) {
        this.application = application;
    }

    public SystemEntity getSystemEntity() {
        if (systemEntity == null) {
            systemEntity = new SystemEntity();
            systemEntity.setBrand(Build.BRAND);
            systemEntity.setOs_version(Build.VERSION.RELEASE);
            systemEntity.setDevice_model(Build.MODEL);
        }
        return systemEntity;
    }

    public DeviceIdentifier getDeviceIdentifier() {
        if (deviceIdentifier == null) {
            deviceIdentifier = new DeviceIdentifier();
            // The identifier is brand and model joined by a single space, not a per-device id.
            deviceIdentifier.setIdentifier(Build.BRAND + " " + Build.MODEL);
        }
        return deviceIdentifier;
    }
    public ContextEntity getContextEntity() {
        if (contextEntity == null) {
            contextEntity = new ContextEntity();
            contextEntity.setUdid(DeviceUtils.getDeviceId());
        }
        return contextEntity;
    }

    public AppEntity getAppEntity() {
        if (appEntity == null) {
            appEntity = new AppEntity();
            // Without an application the empty entity is still cached, so later calls return it
            // unfilled even after setupApplication.
            if (application != null) {
                String packageName = this.application.getPackageName();
                appEntity.setIdentifier(packageName);
                PackageManager packageManager = application.getPackageManager();
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    appEntity.setBuild_version(packageInfo.versionName );
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return appEntity;
    }

}
