/*
 * Shows a subject intro screen under a white status bar, with a title, description and picture
 * chosen from the int extra "type". The back icon closes the screen, and the start button hands
 * over to showTourDialog from the base class. Both clicks are then reported to the Sensors Data
 * auto-track helper.
 */
package com.evrirex.parentsmeeting.module.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 未同意隐私协议时首页学科入口（语文、数学、英语）的介绍页. The "type" extra picks the subject:
 * 0 chinese, 1 math, 2 english. Anything that would need the network asks for the privacy consent
 * first.
 */
public class HomeBallDetailActivity extends HomePrivacyBaseActivity {

    /**
     * Values of the "type" extra read in onCreate.
     */
    public static final int TYPE_CHINESE = 0;
    public static final int TYPE_MATH = 1;
    public static final int TYPE_ENGLISH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_ball_detail);
        // Replaces the window's system UI flags with only the light-status-bar flag, so the status
        // bar icons draw dark over the white colour set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        // A missing extra and any value other than 1 or 2 both end up in the chinese branch
        // through the default case.
        int type = getIntent().getIntExtra("type", TYPE_CHINESE);
        TextView tvTitle = findViewById(R.id.tv_ball_detail_title);
        TextView tvDesc = findViewById(R.id.tv_ball_detail_desc);
        ImageView ivImage = findViewById(R.id.iv_ball_detail_image);
        switch (type) {
            case TYPE_MATH:
                tvTitle.setText(R.string.text_ball_detail_math);
                tvDesc.setText(R.string.text_ball_detail_math_desc);
                ivImage.setImageResource(R.drawable.home_ball_math);
                break;
            case TYPE_ENGLISH:
                tvTitle.setText(R.string.text_ball_detail_english);
                tvDesc.setText(R.string.text_ball_detail_english_desc);
                ivImage.setImageResource(R.drawable.home_ball_english);
                break;
            case TYPE_CHINESE:
            default:
                tvTitle.setText(R.string.text_ball_detail_chinese);
                tvDesc.setText(R.string.text_ball_detail_chinese_desc);
                ivImage.setImageResource(R.drawable.home_ball_chinese);
                break;
        }

        findViewById(R.id.iv_ball_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the click is still tracked on the next
                // line.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Watching a course needs the full app, so the button asks for the privacy consent.
        findViewById(R.id.tv_ball_detail_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTourDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
