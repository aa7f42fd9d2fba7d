/*
 * Displays a material in a WebView created in code, preferring the downloaded file and falling
 * back to the material's remote address. The material arrives as JSON of a MaterialsFileEntity; if
 * it can't be read, the screen closes at once. The WebView is destroyed together with the
 * activity.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;

import java.io.File;

/**
 * Shows a downloaded material (document, page, text or picture) from its local file in a web view,
 * titled with the material's name.
 */
public class MaterialsExploreActivity extends XesActivity {

    public static final String EXTRA_JSON_PARAM = "jsonParam";
    public static final String EXTRA_FILE = "fileEntity";

    private WebView mWebView;

    /** Opens a material given as JSON of a {@link MaterialsFileEntity} whose local path is set. */
    public static void start(Context context, String jsonParam, String fileJson) {
        Intent intent = new Intent(context, MaterialsExploreActivity.class);
        intent.putExtra(EXTRA_JSON_PARAM, jsonParam);
        intent.putExtra(EXTRA_FILE, fileJson);
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaterialsFileEntity entity = JsonUtil.jsonToObject(getIntent().getStringExtra(EXTRA_FILE), MaterialsFileEntity.class);
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setContentView(mWebView);
        if (entity == null) {
            finish();
            return;
        }
        setTitle(entity.getName());
        String path = entity.getLocalPath();
        // The local path is used only if it names an existing regular file. Otherwise the remote
        // URL is loaded, and with neither the view stays blank.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            mWebView.loadUrl(Uri.fromFile(new File(path)).toString());
        } else if (!TextUtils.isEmpty(entity.getUrl())) {
            mWebView.loadUrl(entity.getUrl());
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
