/*
 * Test screen for RTC playback. It has fields for room, user and teacher ids, a play button, pause
 * and restart buttons, and a container for the video. Pause and restart act on rtcPlayer only when
 * one exists. The play button shows a toast instead of starting playback. onStop releases any
 * player. Every click handler ends by reporting the click to SensorsDataAutoTrackHelper.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livevideo.R;

public class RtcPlayTestActivity extends XesActivity {

    public static final String TAG = "RtcPlayTestActivity";

    /**
     * Null until play() creates a player, so each handler checks it before use.
     */
    RtcPlayer rtcPlayer;
    private EditText editTextRoomId;
    private EditText editTextUserid;
    private EditText editTextTeacherId;
    private Button mButton;
    private FrameLayout mPlayContent;

    /**
     * Token handed to RtcPlayer.initPlay when play() runs.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtcplay_test);

        editTextRoomId = findViewById(R.id.test_roomid);
        editTextUserid = findViewById(R.id.test_userid);
        editTextTeacherId = findViewById(R.id.test_teacherid);

        mButton = findViewById(R.id.test_play);

        findViewById(R.id.test_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a player, pausing is a no-op, but the click is still tracked.
                if (rtcPlayer != null) {
                    rtcPlayer.pauseRtcPlayer();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.test_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a player, restarting is a no-op, but the click is still tracked.
                if (rtcPlayer != null) {
                    rtcPlayer.reStart();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });



        // This handler never creates or starts a player. It only shows a fixed toast.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the toast is printed rather than left to escape the click
                // handler.
                try {
                    XesToastUtils.showToast("已不支持");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mPlayContent = findViewById(R.id.play_content);

        initPlayer();
    }

    /**
     * Builds the player with the activity context and starts it with the stored token.
     */
    private void play() {
        rtcPlayer = new RtcPlayer(mContext);
        rtcPlayer.initPlay(mToken);
    }

    /**
     * Releases the player each time the activity stops, passing false to destoryRtcPlayer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (rtcPlayer != null) {
            rtcPlayer.destoryRtcPlayer(false);
        }
    }

    private void initPlayer() {
    }
}
