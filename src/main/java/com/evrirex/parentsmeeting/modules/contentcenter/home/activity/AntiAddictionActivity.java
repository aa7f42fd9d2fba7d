/*
 * Shows an anti-addiction notice, or closes at once when the feature is off or the notice type is
 * 0. onCreate first reads AntiAddictionManager's config and quits before inflating anything if the
 * feature is unsupported. Otherwise it picks a layout for the screen orientation and fills the
 * title and button from the intent's type extra. The confirm button only closes the screen. The
 * settings button opens the settings module route and then closes it, so the notice never stays
 * beneath the settings page.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.manager.AntiAddictionManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.common.util.BuryUtil;

/**
 * describe:防沉迷提示界面
 */

public class AntiAddictionActivity extends BaseActivity {

    /**
     * Intent extra holding the notice type: 1 and 2 use texts from the config, 3 uses a fixed
     * text, and 0 or a missing extra closes the screen.
     */
    public static final String TAG_AA_TYPE = "ANTI_ADDICTION_TYPE";

    /**
     * Ignores the animations passed in and always uses fade in and fade out, so every transition
     * through this method fades.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The empty body means the inherited implementation never runs for this activity.
     */
    @Override
    public void setDefaultPadWindowBackgroud() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a disabled feature finishes without inflating or
        // looking up any views.
        AntiAddictionManager.ConfigParams configParams = AntiAddictionManager.getInstance().getConfig();
        if (!configParams.isSupportAntiAddi()) {
            finish();
            return;
        }
        // Landscape and portrait have separate layouts, which must both define tv_tiltle,
        // tv_antiSettings and tv_comfirm.
        if (XesScreenUtils.isLandscape()) {
            setContentView(R.layout.activity_main_anti_condiction_h);
        } else {
            setContentView(R.layout.activity_main_anti_condiction);
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_tiltle);
        // Lets long config text scroll inside the title view instead of being cut off.
        tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        View tv_antiSettings = findViewById(R.id.tv_antiSettings);
        TextView tv_comfirm = (TextView) findViewById(R.id.tv_comfirm);
        if (null != getIntent()) {
            // A missing extra reads as 0, which closes the screen.
            int type = getIntent().getIntExtra(TAG_AA_TYPE, 0);
            switch (type) {
                case 0:
                    // finish() does not return from onCreate, so the click listeners below are
                    // still attached while the activity closes.
                    finish();
                    break;
                case 1:
                    tvTitle.setText(configParams.getLevel1Desc());
                    tv_comfirm.setText("我知道了");
                    // Types 1 and 2 each log a show event, while type 3 logs none. Unknown types
                    // keep whatever text the layout defines.
                    BuryUtil.show(R.string.show_12_03_030);
                    break;
                case 2:
                    tvTitle.setText(configParams.getLevel2Desc());
                    tv_comfirm.setText("好的");
                    BuryUtil.show(R.string.show_12_03_032);
                    break;
                case 3:
                    tvTitle.setText("好好睡一觉吧");
                    tv_comfirm.setText("好的");
                    break;
                default:
                    break;
            }
        }

        tv_comfirm.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        tv_antiSettings.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // The settings route is started before finish(), so the new screen is launched
                // from this still-live activity.
                EvriRexRouter.startModule(AntiAddictionActivity.this, "/contentbase/antiAddiction/settings/xrsmodule");
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
    }
}
