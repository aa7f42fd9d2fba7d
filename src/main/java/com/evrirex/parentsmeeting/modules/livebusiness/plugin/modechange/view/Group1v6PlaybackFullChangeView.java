/*
 * Full-screen playback overlay with two states set by showTeacherView: an audio wave with a monkey
 * placeholder, or a teacher-video anchor. Taps on the monkey and on the retract text are logged
 * through liveLogger and passed to FullChangeEventBridge. Tapping the teacher anchor opens a
 * retract bar, which the retractCancel runnable hides three seconds later unless a tap on the bar
 * or its top overlay hides it first. onDestroy cancels any pending run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.Group1v6PlaybackFullChangeDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AudioWaveView;

public class Group1v6PlaybackFullChangeView extends BaseLivePluginView {

    /**
     * Event type sent with every click log from this view.
     */
    private String EVENT_TYPE="playback_fullscreen";

    private ImageView ivMonkey;
    private View vTeacherView;

    private ILiveLogger liveLogger;
    private FrameLayout flRetract;
    private TextView tvRetract;
    private View vRetract;

    private AudioWaveView awView;

    public Group1v6PlaybackFullChangeView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public Group1v6PlaybackFullChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The only constructor that sets liveLogger, which both logging click handlers call.
     */
    public Group1v6PlaybackFullChangeView(Context context, ILiveLogger liveLogger) {
        super(context);
        this.liveLogger = liveLogger;
    }

    @Override
    public int getLayoutId() {
        return R.layout.group1v6_playback_full_change_view;
    }

    /**
     * Views are looked up before setClickListener, which attaches listeners to them directly.
     */
    @Override
    public void initViews() {
        super.initViews();
        ivMonkey = findViewById(R.id.iv_live_business_full_change_show_teacher);
        vTeacherView = findViewById(R.id.v_live_business_full_change_teacher_anchor);
        awView = findViewById(R.id.awv_live_business_full_change_view);
        flRetract = findViewById(R.id.fl_live_business_full_change_teacher_retract);
        tvRetract = findViewById(R.id.tv__live_business_full_change_teacher_retract);
        vRetract=findViewById(R.id.v_live_business_full_change_top);

        setClickListener();
    }

    /**
     * Only ivMonkey is null-checked; the teacher anchor, retract text and top overlay are used
     * unchecked and must exist in the layout.
     */
    public void setClickListener(){
        if (ivMonkey!=null) {
            ivMonkey.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    StableLogHashMap logHashMap = new StableLogHashMap("video_click");
                    // The ex flag is true for the show-teacher tap; the retract handler logs the
                    // same event with false.
                    logHashMap.addEx(true).addStable("1").addSno("102");
                    liveLogger.log2SnoClick(EVENT_TYPE,logHashMap.getData());
                    FullChangeEventBridge.showTeacherView(Group1v6PlaybackFullChangeDriver.class, true);
                }
            });
        }

        vTeacherView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                showRetractTeacher(true);
                // Each tap posts another copy; removeCallbacks elsewhere clears every pending
                // posting of this runnable.
                postDelayed(retractCancel,3000);
            }
        });

        tvRetract.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                showRetractTeacher(false);
                // Drops the pending auto-hide, since the bar is already closed.
                removeCallbacks(retractCancel);

                // Requests hiding the teacher view through the bridge, after the local retract bar
                // has been closed.
                FullChangeEventBridge.showTeacherView(Group1v6PlaybackFullChangeView.class,false);

                StableLogHashMap logHashMap = new StableLogHashMap("video_click");
                logHashMap.addEx(false).addStable("1").addSno("102");
                liveLogger.log2SnoClick(EVENT_TYPE,logHashMap.getData());
            }
        });
        // Tapping the top overlay only closes the bar and leaves the teacher view as it is.
        vRetract.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                showRetractTeacher(false);
                removeCallbacks(retractCancel);
            }
        });

    }

    /**
     * True shows only the teacher anchor; false restores the wave and monkey and also closes the
     * retract frame, while vRetract is left as it was.
     */
    public void showTeacherView(boolean isShow){
        if (isShow){
            awView.setVisibility(GONE);
            ivMonkey.setVisibility(GONE);
            vTeacherView.setVisibility(VISIBLE);
        }else{
            awView.setVisibility(VISIBLE);
            vTeacherView.setVisibility(GONE);
            ivMonkey.setVisibility(VISIBLE);
            flRetract.setVisibility(GONE);
        }
    }


    /**
     * The frame and the top overlay always change together; nothing happens if either is missing.
     */
    public void showRetractTeacher(boolean show){
        if (flRetract!=null&&vRetract!=null) {
            if (show) {
                flRetract.setVisibility(VISIBLE);
                vRetract.setVisibility(VISIBLE);
            } else {
                flRetract.setVisibility(GONE);
                vRetract.setVisibility(GONE);
            }
        }
    }

    /**
     * Kept as a field so that the same instance can be passed to removeCallbacks.
     */
    Runnable retractCancel = new Runnable() {
        @Override
        public void run() {
            showRetractTeacher(false);
        }
    };

    /**
     * Stops a pending auto-hide from running on the destroyed view.
     */
    public void onDestroy(){
        if (retractCancel!=null){
            removeCallbacks(retractCancel);
        }
    }
    

    /**
     * Adds a button that writes false under the guide-tip preference key, the record its label
     * refers to; it sits 120dp from the top.
     */
    private void addTestButton(){
        Button button=new Button(mContext);
        ConstraintLayout.LayoutParams params=new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.topMargin=XesDensityUtils.dp2px(120);
        params.endToEnd=XesDensityUtils.dp2px(20);
        button.setText("清除全屏引导记录");
        button.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                ShareDataManager.getInstance().put("sp_live_back_1v6_full_change_guide_tip", false, 2);
            }
        });
        addView(button,params);
    }
}
