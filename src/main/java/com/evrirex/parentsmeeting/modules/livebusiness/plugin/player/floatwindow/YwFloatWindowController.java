/*
 * Shows a small floating window with a sound-wave animation and the plan name, and keeps it in
 * step with a broadcast about foreground state. The constructor registers the receiver and
 * prepares a window builder. showFloatWindow re-registers the receiver if needed and shows the
 * window; hideFloatWindow unregisters it and dismisses the window; destroy only unregisters. The
 * receiver shows the window when "isForeground" is true and dismisses it otherwise. Tapping the
 * window starts the context's activity class again and dismisses the window.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBackAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool.SoundWavesTool;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view.SoundWavesView;

public class YwFloatWindowController extends AbsFloatWindowController {

    private final Context mContext;
    /**
     * Shown in tvContent after SoundWavesTool.subStringWithDot with a limit of 4.
     */
    private String planName;
    /**
     * Built once; initFloatingWindow returns early when it is already set.
     */
    private FloatingWindow.Builder fwBuilder;
    /**
     * Null until the layout callback binds it, which is why show and dismiss check it first.
     */
    private SoundWavesView swv;
    /**
     * Non-null exactly while registered, so destroyReceiver skips a second unregister, which
     * Android would reject with an IllegalArgumentException.
     */
    private ProcessStateReceiver processStateReceiver;


    public YwFloatWindowController(Context context, String planName) {
        mContext = context;
        this.planName = planName;
        initProcessStateReceiver();
        initFloatingWindow();
    }

    private void initProcessStateReceiver() {
        // The null guard makes repeat calls harmless, e.g. a showFloatWindow right after
        // construction adds no second registration.
        if (processStateReceiver == null) {
            processStateReceiver = new ProcessStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.evrirex.common.singleactivity.SingleActivityManager.ACTION_RESULT");
            mContext.registerReceiver(processStateReceiver, intentFilter);
        }
    }

    private void initFloatingWindow() {
        if (null != fwBuilder) {
            return;
        }
        // Bound at the bottom-end with a Y offset of -500; show starts the wave animation and
        // dismiss clears its pending messages.
        fwBuilder = FloatingWindow.with(mContext)
                .setLayout(R.layout.sound_waves_floating_window, new LayoutCallBack() {
                    @Override
                    public void layout(View view) {
                        handleFloatingView(view);
                    }

                })
                .setFloatingCallBack(new FloatingCallBackAdapter() {
                    @Override
                    public void show() {
                        super.show();
                        if (null != swv) {
                            swv.playAnim();
                        }
                    }

                    @Override
                    public void dismiss() {
                        super.dismiss();
                        if (null != swv) {
                            swv.removeMessages();
                        }
                    }
                })
                .setGravity(Gravity.END | Gravity.BOTTOM)
                .setOffsetY(-500);
    }

    private void handleFloatingView(View view) {
        view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity is started before the dismiss, and the click is then reported to
                // the tracking helper.
                startCurrActivity();
                dismissFloatingWindow();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        swv = view.findViewById(R.id.swv);
        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(SoundWavesTool.subStringWithDot(this.planName, 4));
    }

    private void startCurrActivity() {
        Context context = mContext;
        // Only an Activity context can be relaunched by its class; any other context makes a tap
        // just dismiss the window.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(mContext, activity.getClass());
            mContext.startActivity(intent);
        }
    }

    public void showFloatingWindow() {
        // Does nothing before the builder exists.
        if (null != fwBuilder) {
            fwBuilder.show();
        }
    }

    public void dismissFloatingWindow() {
        // A static dismiss that does not go through this instance's builder.
        FloatingWindow.dismiss();
    }

    @Override
    public void showFloatWindow(FloatPermissionManager.OnBusinessConfirmResult result) {
        super.showFloatWindow(result);
        // Needed because hideFloatWindow unregisters the receiver, so a later show must register
        // it again.
        initProcessStateReceiver();
        showFloatingWindow();
    }

    @Override
    public void hideFloatWindow() {
        super.hideFloatWindow();
        destroyReceiver();
        dismissFloatingWindow();
    }

    @Override
    public void destroy() {
        // Unregisters the receiver but leaves any visible floating window as it is.
        super.destroy();
        destroyReceiver();
    }
    private void destroyReceiver(){
        if (processStateReceiver != null) {
            mContext.unregisterReceiver(processStateReceiver);
            processStateReceiver = null;
        }
    }

    public class ProcessStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra counts as false, so the window is dismissed.
                boolean isForeground = intent.getBooleanExtra("isForeground", false);
                if (isForeground) {
                    showFloatingWindow();
                } else {
                    dismissFloatingWindow();
                }
            }
        }
    }

}
