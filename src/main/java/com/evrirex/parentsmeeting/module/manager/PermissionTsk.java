/*
 * A PopupMgr queue task that asks for storage permission with a custom explanation and, once the
 * permission is granted, creates a .nomedia file in the app's external files directory. It passes
 * 100 as its priority. The queue moves on either at once, when the permission check returns true,
 * or when the permission dialog is closed.
 */
package com.evrirex.parentsmeeting.module.manager;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.io.IOException;

public class PermissionTsk extends PriorityTask {

    private Activity activity;

    public PermissionTsk(Activity activity) {
        super(100);
        this.activity = activity;
    }

    @Override
    public void run() {
        // A true result advances the PopupMgr queue here; otherwise onClose advances it, so each
        // run hands control to the next task once.
        if (XesPermission.checkCustomPermission(activity, "存储：为了降低流量消耗、缓存图片需要您授权存储权限", new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                // The .nomedia file is created only when permission is granted; a denial leaves
                // storage untouched.
                createNomediaFile();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onClose() {
                PopupMgr.getInstance().executeNextTask();
            }
        }, 205)) {
            PopupMgr.getInstance().executeNextTask();
        }
    }

    @Override
    public void onPostRun() {

    }

    /**
     * 在外部存储目录下创建.nomedia文件，禁止媒体扫描该目录
     */
    private static void createNomediaFile() {
        File destFile;
        try {
            Context context =   ContextManager.getContext();
            File currentPath = context.getExternalFilesDir("parentsmeeting");
            // getExternalFilesDir returns null when external storage is unavailable, and in that
            // case nothing is created.
            if (currentPath == null) {
                return;
            }
            if (!currentPath.exists()) {
                // The result of mkdirs is not checked; if the directory is still missing,
                // createNewFile throws IOException, which is logged below.
                currentPath.mkdirs();
            }

            destFile = new File(currentPath + File.separator + ".nomedia");
            // The existence check means an existing .nomedia file is left in place.
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
        } catch (IOException e) {
            XesLog.i(e.toString());
        }
    }
}
