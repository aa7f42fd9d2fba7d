/*
 * Maps an app-wide permission code to an immutable item holding the Android permission name, a
 * short display name and the message shown when the permission has to be enabled in the settings.
 * of() is the only place that knows the codes, and it builds a new item on each call. toString
 * yields the Android name, so logging a list of items prints the permission names.
 */
package com.evrirex.common.permission;

import android.Manifest;

/**
 * A permission known by its app-wide code (201 camera, 202 microphone, 205 storage ...), with the
 * Android permission name and the text telling the user why it is needed.
 */
public class PermissionItem {
    public static final int CAMERA = 201;
    public static final int RECORD_AUDIO = 202;
    public static final int PHONE_STATE = 203;
    public static final int LOCATION = 204;
    /**
     * STORAGE and READ_STORAGE share one display name but map to different Android permissions,
     * the write and the read external storage permission.
     */
    public static final int STORAGE = 205;
    public static final int READ_STORAGE = 206;

    public final int code;
    public final String permission;
    public final String name;
    public final String message;

    public PermissionItem(int code, String permission, String name, String message) {
        this.code = code;
        this.permission = permission;
        this.name = name;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getPermission() {
        return permission;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    /** The item of a code, or null for an unknown code. */
    public static PermissionItem of(int code) {
        // Only the six constants are known; any other code, such as 207 or 0, falls to default and
        // gives null, so callers have to skip null items.
        switch (code) {
            case CAMERA:
                return new PermissionItem(code, Manifest.permission.CAMERA, "相机", "需要相机权限才能拍照和视频互动，请在设置中开启");
            case RECORD_AUDIO:
                return new PermissionItem(code, Manifest.permission.RECORD_AUDIO, "麦克风", "需要麦克风权限才能录音和语音互动，请在设置中开启");
            case PHONE_STATE:
                return new PermissionItem(code, Manifest.permission.READ_PHONE_STATE, "电话", "需要电话权限以识别设备，请在设置中开启");
            case LOCATION:
                return new PermissionItem(code, Manifest.permission.ACCESS_FINE_LOCATION, "位置", "需要位置权限，请在设置中开启");
            case STORAGE:
                return new PermissionItem(code, Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", "需要存储权限才能保存文件，请在设置中开启");
            case READ_STORAGE:
                return new PermissionItem(code, Manifest.permission.READ_EXTERNAL_STORAGE, "存储", "需要存储权限才能读取文件，请在设置中开启");
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        // For code 201 this gives android.permission.CAMERA, the value of
        // Manifest.permission.CAMERA.
        return permission;
    }
}
