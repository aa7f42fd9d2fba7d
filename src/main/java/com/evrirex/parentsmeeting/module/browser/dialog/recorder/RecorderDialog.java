/*
 * Builder collects the limits, the button text, tracking ids and parameters, and the result
 * listener. show builds the dialog on first use. Tapping the action button toggles between start
 * and complete. start builds a new Parrot pipeline of DefaultRecorder, DefaultEncoder, a
 * RecordFileReceiver writing to a fresh file, and an adapter receiver that tracks duration, stop
 * and errors. The reported flag lets the listener hear at most once: finish reports the file, and
 * dismissing before that stops the recorder and reports nothing recorded. Show, complete and
 * cancel events go to XrsBury only when an id is configured for them.
 */
package com.evrirex.parentsmeeting.module.browser.dialog.recorder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultEncoder;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.Parrot;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;
import com.evrirex.parentsmeeting.module.browser.provider.RecordFileReceiver;
import com.xrs.bury.xrsbury.XrsBury;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Bottom sheet that records the user's voice for the page (openRecordPage): tap to start, tap
 * "完成" to finish. The recording is saved as AAC in the app's cache and its path and length are
 * handed to {@link RecordDialogDismissListener}; a cancelled dialog reports "" and 0.
 */
public class RecorderDialog {

    /**
     * The duration is in milliseconds, taken from the recorder's last update.
     */
    public interface RecordDialogDismissListener {
        void onDismiss(String url, long duration);
    }

    private final Activity activity;
    private final Builder builder;
    private Dialog dialog;
    private TextView tvTime;
    private TextView tvAction;
    private Parrot parrot;
    private RecordFileReceiver fileReceiver;
    /**
     * Milliseconds from onDurationUpdate, reset to 0 at each start.
     */
    private long duration;
    /**
     * Decides whether a tap starts or completes a recording.
     */
    private boolean recording;
    /**
     * Set by the first report so later dismissals or finishes do not call the listener again.
     */
    private boolean reported;

    private RecorderDialog(Builder builder) {
        this.activity = builder.activity;
        this.builder = builder;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 16dp at density 2.75 is 44 + 0.5, giving 44px.
        return (int) (activity.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private void build() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(16), dp(20), dp(16), dp(24));

        tvTime = new TextView(activity);
        tvTime.setTextSize(28);
        tvTime.setTextColor(Color.parseColor("#333333"));
        root.addView(tvTime);
        TextView tvTip = new TextView(activity);
        tvTip.setTextColor(Color.parseColor("#999999"));
        // The limit is shown in whole seconds: a maxDuration of 90500 shows 90.
        tvTip.setText(String.format(Locale.CHINA, "最长可录%d秒", builder.maxDuration / 1000));
        root.addView(tvTip);

        tvAction = new TextView(activity);
        tvAction.setTextColor(Color.WHITE);
        tvAction.setTextSize(16);
        tvAction.setGravity(Gravity.CENTER);
        tvAction.setBackgroundColor(Color.parseColor("#E02727"));
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        actionLp.topMargin = dp(20);
        root.addView(tvAction, actionLp);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    complete();
                } else {
                    start();
                }
            }
        });
        // Sets the initial "00:00" and start label before the dialog is first shown.
        updateViews();
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Runs for back, outside taps and programmatic dismissal alike; after finish, reported is
        // already true, so only a real cancel reports.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (!reported) {
                    stopRecorder();
                    bury("cancel");
                    report("", 0);
                }
            }
        });
    }

    private void updateViews() {
        long seconds = duration / 1000;
        // 75000 ms gives 75 s, shown as "01:15".
        tvTime.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        if (recording) {
            tvAction.setText(TextUtils.isEmpty(builder.completeMsg) ? "完成" : builder.completeMsg);
        } else {
            tvAction.setText("开始录音");
        }
    }

    private File outputFile() {
        // The external cache is used when available, the internal cache otherwise.
        File base = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dir = new File(base, "browser_record");
        dir.mkdirs();
        // The timestamped name gives each recording its own file.
        return new File(dir, "record_" + System.currentTimeMillis() + ".aac");
    }

    private void start() {
        // Tears down any earlier pipeline first, e.g. when starting again after an error.
        stopRecorder();
        duration = 0;
        fileReceiver = new RecordFileReceiver(1, outputFile().getAbsolutePath());
        ParrotConfig config = new ParrotConfig.Builder().setMaxDuration(builder.maxDuration).create();
        parrot = new Parrot.Builder()
                .setConfig(config)
                .setRecorder(new DefaultRecorder())
                .setEncoder(new DefaultEncoder())
                .addReceiver(fileReceiver)
                .addReceiver(new BaseReceiver.Adapter() {
                    @Override
                    public void onDurationUpdate(long d) {
                        duration = d;
                        updateViews();
                    }

                    @Override
                    public void onStop() {
                        // reached the longest time
                        if (recording) {
                            recording = false;
                            finish();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // The button falls back to its start label, so a new tap starts over with
                        // a new file.
                        recording = false;
                        XesToastUtils.showToast(activity, "录音失败，请检查麦克风权限");
                        updateViews();
                    }
                })
                .create();
        // Set before startRecord so an error reported during the call leaves recording false
        // rather than being overwritten.
        recording = true;
        parrot.startRecord();
        updateViews();
    }

    private void complete() {
        // With the default minDuration of 1000, stopping at 800 ms shows a toast and keeps
        // recording.
        if (duration < builder.minDuration) {
            XesToastUtils.showToast(activity, String.format(Locale.CHINA, "录音时间不能少于%d秒", builder.minDuration / 1000));
            return;
        }
        // Cleared before stopRecord so the resulting onStop callback does not call finish a second
        // time.
        recording = false;
        if (parrot != null) {
            parrot.stopRecord();
        }
        finish();
    }

    private void finish() {
        // The path is read before stopRecorder releases the receiver.
        String path = fileReceiver == null ? "" : fileReceiver.getFilePath();
        stopRecorder();
        bury("complete");
        // Reporting before dismissing sets reported, so the dismiss listener does not also report
        // a cancel.
        report(path, duration);
        dismiss();
    }

    private void stopRecorder() {
        if (parrot != null) {
            // Nulled so later calls skip the destroy.
            parrot.destroy();
            parrot = null;
        }
        if (fileReceiver != null) {
            fileReceiver.release();
        }
    }

    private void report(String path, long d) {
        if (reported) {
            return;
        }
        reported = true;
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(path, d);
        }
    }

    private void bury(String key) {
        if (builder.buryIds == null) {
            return;
        }
        String id = builder.buryIds.get(key);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The parameters are serialised to JSON, or "{}" when none were given.
        String params = builder.buryParams == null ? "{}" : GSONUtil.GsonString(builder.buryParams);
        // The "show" key records a show event; the complete and cancel keys record clicks.
        if ("show".equals(key)) {
            XrsBury.showBury4id(id, params);
        } else {
            XrsBury.clickBury4id(id, params);
        }
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The views are built once; later calls to show reuse the same dialog.
        if (dialog == null) {
            build();
        }
        dialog.show();
        bury("show");
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Defaults: at most 60 s and at least 1 s.
         */
        private int maxDuration = 60 * 1000;
        private int minDuration = 1000;
        private String completeMsg;
        private Map<String, String> buryIds;
        private Map<String, Object> buryParams;
        private RecordDialogDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Longest recording, ms. */
        public Builder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        /** Shortest recording accepted, ms. */
        public Builder setMinDuration(int minDuration) {
            this.minDuration = minDuration;
            return this;
        }

        public Builder setCompleteMsg(String completeMsg) {
            this.completeMsg = completeMsg;
            return this;
        }

        public Builder setBuryIds(Map<String, String> buryIds) {
            this.buryIds = buryIds;
            return this;
        }

        public Builder setBuryParams(Map<String, Object> buryParams) {
            this.buryParams = buryParams;
            return this;
        }

        public Builder setDismissListener(RecordDialogDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * No views are created here; they are built on the first show.
         */
        public RecorderDialog create() {
            return new RecorderDialog(this);
        }
    }
}
