package com.evrirex.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions by app-wide code (see {@link PermissionItem}). Missing permissions are
 * asked through a headless fragment added to the activity of the given context; the answer goes
 * to a {@link PermissionCallback}. Without an activity nothing can be asked, and each missing
 * permission is reported as denied.
 * <p>
 * The plain check* methods show a dialog leading to the settings when a permission is refused
 * for good; the NoAlert variants call {@link PermissionCallback#onNoAlert} instead.
 */
public class XesPermission {
    private static final String TAG = "XesPermission";
    private static final String FRAGMENT_TAG = "xes_permission_fragment";

    private XesPermission() {
    }

    // ---------- plain checks ----------

    public static boolean hasSelfPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every permission of the codes is granted; nothing is asked. */
    public static boolean checkPermissionHave(Context context, int... codes) {
        for (PermissionItem item : items(codes)) {
            if (!hasSelfPermission(context, item.permission)) {
                return false;
            }
        }
        return true;
    }

    // ---------- requests ----------

    /**
     * Asks for the missing permissions of the codes.
     *
     * @return true when all were already granted (the callback is then not called)
     */
    public static boolean checkPermission(Context context, PermissionCallback callback, int... codes) {
        return request(context, callback, codes, true).isEmpty();
    }

    /**
     * Asks for the missing permissions of the codes without a callback.
     *
     * @return true when all were already granted
     */
    public static boolean checkPermission(Context context, int[] codes) {
        return checkPermission(context, null, codes);
    }

    /** Like {@link #checkPermissionNoAlert(Context, PermissionCallback, int...)} without a callback. */
    public static boolean checkPermissionNoAlert(Context context, int... codes) {
        return checkPermissionNoAlert(context, null, codes);
    }

    /** Like {@link #checkPermission} but without the settings dialog. */
    public static boolean checkPermissionNoAlert(Context context, PermissionCallback callback, int... codes) {
        return request(context, callback, codes, false).isEmpty();
    }

    /** Asks for the missing permissions and returns them (a raw list: callers hold it as items or names, only its size is read). */
    public static List checkPermissionUnPerList(Context context, PermissionCallback callback, int... codes) {
        return request(context, callback, codes, true);
    }

    /** Like {@link #checkPermissionUnPerList} but without the settings dialog. */
    public static List<PermissionItem> checkPermissionNoAlertUnPerList(Context context, PermissionCallback callback, int... codes) {
        return request(context, callback, codes, false);
    }

    /** Asks for the missing permissions and returns their Android names. */
    public static List<String> checkPermissionUnPerListString(Context context, PermissionCallback callback, int... codes) {
        List<String> names = new ArrayList<>();
        for (PermissionItem item : request(context, callback, codes, true)) {
            names.add(item.permission);
        }
        return names;
    }

    /**
     * Shows the message first and asks for the permissions once the user agrees.
     *
     * @return true when all were already granted (no dialog is shown)
     */
    public static boolean checkCustomPermission(final Context context, String message, final PermissionCallback callback,
                                                final int... codes) {
        if (checkPermissionHave(context, codes)) {
            if (callback != null) {
                callback.onFinish();
            }
            return true;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            request(context, callback, codes, false);
            if (callback != null) {
                callback.onClose();
            }
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    request(context, wrapClose(callback), codes, true);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        for (int i = 0; i < codes.length; i++) {
                            PermissionItem item = PermissionItem.of(codes[i]);
                            if (item != null && !hasSelfPermission(context, item.permission)) {
                                callback.onDeny(item.permission, i);
                            }
                        }
                        callback.onFinish();
                        callback.onClose();
                    }
                })
                .show();
        return false;
    }

    private static PermissionCallback wrapClose(final PermissionCallback callback) {
        if (callback == null) {
            return null;
        }
        return new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                callback.onDeny(permission, position);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                callback.onGuarantee(permission, position);
            }

            @Override
            public void onNoAlert(String message, String permission) {
                callback.onNoAlert(message, permission);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
                callback.onClose();
            }
        };
    }

    /** Runs the action when the permission of the code is granted, asking for it when needed. */
    public static void permissionSafeDo(Context context, int code, final OnResultListener listener) {
        final boolean[] denied = {false};
        boolean granted = checkPermission(context, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                denied[0] = true;
            }

            @Override
            public void onFinish() {
                if (listener == null) {
                    return;
                }
                if (denied[0]) {
                    listener.onFailure();
                } else {
                    listener.onSuccess();
                }
            }
        }, code);
        Log.d(TAG, "permissionSafeDo code=" + code + " granted=" + granted);
        if (granted && listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Whether the app may draw over other apps. When it may not, the system page to allow it is
     * opened and false is returned; the callback is left for the caller to run later.
     */
    public static boolean applyFloatWindow(Context context, FloatPermissionManager.OnBusinessConfirmResult callback) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "cannot open overlay settings", e);
        }
        return false;
    }

    /** Logs which of the known permissions are granted. */
    public static Map<String, Boolean> allPermissionStatistics(Context context) {
        Map<String, Boolean> result = new HashMap<>();
        int[] all = {PermissionItem.CAMERA, PermissionItem.RECORD_AUDIO, PermissionItem.PHONE_STATE,
                PermissionItem.LOCATION, PermissionItem.STORAGE};
        for (PermissionItem item : items(all)) {
            result.put(item.permission, hasSelfPermission(context, item.permission));
        }
        Log.i(TAG, "permissions " + result);
        return result;
    }

    // ---------- internals ----------

    private static List<PermissionItem> items(int... codes) {
        List<PermissionItem> list = new ArrayList<>();
        if (codes != null) {
            for (int code : codes) {
                PermissionItem item = PermissionItem.of(code);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks for the missing permissions; returns the items that were missing. */
    private static List<PermissionItem> request(Context context, final PermissionCallback callback, int[] codes,
                                                boolean alert) {
        List<PermissionItem> all = items(codes);
        final List<PermissionItem> missing = new ArrayList<>();
        final List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            PermissionItem item = all.get(i);
            if (!hasSelfPermission(context, item.permission)) {
                missing.add(item);
                positions.add(i);
            }
        }
        // All held: the caller goes on by the answer; the callback is for a request only.
        if (missing.isEmpty()) {
            return missing;
        }
        if (callback != null) {
            for (int i = 0; i < all.size(); i++) {
                if (!positions.contains(i)) {
                    callback.onGuarantee(all.get(i).permission, i);
                }
            }
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                for (int i = 0; i < missing.size(); i++) {
                    callback.onDeny(missing.get(i).permission, positions.get(i));
                }
                callback.onFinish();
            }
            return missing;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.setRequest(missing, positions, callback, alert);
        fm.beginTransaction().add(fragment, FRAGMENT_TAG + System.nanoTime()).commitAllowingStateLoss();
        return missing;
    }

    /** Headless fragment that asks for permissions and reports the answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5e5;
        private List<PermissionItem> items = new ArrayList<>();
        private List<Integer> positions = new ArrayList<>();
        private PermissionCallback callback;
        private boolean alert;
        private boolean asked;

        void setRequest(List<PermissionItem> items, List<Integer> positions, PermissionCallback callback, boolean alert) {
            this.items = items;
            this.positions = positions;
            this.callback = callback;
            this.alert = alert;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!asked) {
                asked = true;
                if (items.isEmpty()) {
                    remove();
                    return;
                }
                String[] names = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    names[i] = items.get(i).permission;
                }
                requestPermissions(names, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            PermissionItem refusedForGood = null;
            for (int i = 0; i < items.size(); i++) {
                PermissionItem item = items.get(i);
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (callback != null) {
                    if (granted) {
                        callback.onGuarantee(item.permission, positions.get(i));
                    } else {
                        callback.onDeny(item.permission, positions.get(i));
                    }
                }
                if (!granted && activity != null && !shouldShowRequestPermissionRationale(item.permission)) {
                    refusedForGood = item;
                    if (!alert && callback != null) {
                        callback.onNoAlert(item.message, item.permission);
                    }
                }
            }
            if (alert && refusedForGood != null && activity != null && !activity.isFinishing()) {
                showSettingsDialog(activity, refusedForGood);
            }
            if (callback != null) {
                callback.onFinish();
            }
            remove();
        }

        private void showSettingsDialog(final Activity activity, PermissionItem item) {
            new AlertDialog.Builder(activity)
                    .setMessage(item.message)
                    .setPositiveButton("去设置", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.w(TAG, "cannot open app settings", e);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        private void remove() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
