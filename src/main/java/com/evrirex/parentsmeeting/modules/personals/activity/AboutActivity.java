/*
 * Builds the about screen from its layout, puts the installed app's version name into the version
 * line, and makes two rows open the user agreement and the privacy page in the in-app browser
 * through OtherModuleEnter.startBrowser. Each link address is read from AppBaseInfo at the moment
 * of the tap, not when the screen is created.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.modules.personals.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * "About": the app name and version, and the user agreement and privacy policy.
 */
public class AboutActivity extends XesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_about);
        mTitleBar = new AppTitleBar(this, getString(R.string.personal_about_title));
        TextView tvVersion = findViewById(R.id.tv_personal_about_version);
        // versionName() returns "" when the version is missing, so the format string never gets
        // null.
        tvVersion.setText(getString(R.string.personal_about_version, versionName()));
        findViewById(R.id.tv_personal_about_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the address is null or empty, startBrowser returns without opening anything,
                // and the tap has no effect.
                OtherModuleEnter.startBrowser(AboutActivity.this, AppBaseInfo.getUserAgreement(false));
            }
        });
        findViewById(R.id.tv_personal_about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherModuleEnter.startBrowser(AboutActivity.this, AppBaseInfo.getPrivacyHtml(false));
            }
        });
    }

    /**
     * Looks up this app's own PackageInfo with flags 0. It falls back to "" both when the lookup
     * throws and when versionName is unset.
     */
    private String versionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
