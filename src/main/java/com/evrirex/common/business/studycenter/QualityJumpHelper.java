/*
 * Opens another app through a URI scheme and, if that fails, offers a dialog that sends the user
 * to a store link. jump tries the scheme first, and any exception leads to showDialog. The
 * dialog's confirm button calls jumpToMarket with the store URI, and each display records a show
 * event tagged with the scheme.
 */
package com.evrirex.common.business.studycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class QualityJumpHelper {
    private QualityJumpHelper() {

    }

    /**
     * 跳转市场
     * @param context
     * @param msg
     * @param schema
     * @param store
     */
    public static void showDialog(final Context context, final String msg, final String schema, final String store) {
        final ConfirmAlertDialog verifyDialog = new ConfirmAlertDialog(context, BaseApplication.getInstance().getApplication(), false, 2);
        verifyDialog.initInfo("提示", msg)
                .setVerifyShowText("打开App");
        verifyDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMarket(context, store);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        verifyDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        verifyDialog.showDialog();
        // The show event is recorded every time the dialog is displayed, with the scheme stored
        // under the key schema.
        Map<String, String> s = new HashMap<>(1);
        s.put("schema",schema);
        BuryUtil.show4("show_03_92_015",s);
    }

    /**
     * 跳转应用商城
     */
    private static void jumpToMarket(Context context, String store) {
        // Any failure to parse or launch the store URI, such as no activity able to view it, is
        // printed and otherwise ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(store);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转
     * @param context
     * @param msg
     * @param schema
     * @param store
     */
    public static void jump( Activity context, String msg,String schema ,String store) {
        // Catching Exception covers ActivityNotFoundException when no installed app handles the
        // scheme; that case falls back to the store dialog with the same msg, schema and store.
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(schema));
            context.startActivity(intent);
        } catch (Exception e) {
            showDialog(context,msg,schema,store);
        }
    }
}
