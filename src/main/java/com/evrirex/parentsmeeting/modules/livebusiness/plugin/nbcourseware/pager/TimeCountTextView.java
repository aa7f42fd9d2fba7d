package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 计时文本：{@link #start()} 后每秒加一，显示为“前缀 + mm:ss”，{@link #stop()} 停止。
 */
public class TimeCountTextView extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String timePrefixStr = "";
    private int currentTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentTime++;
            showTime();
            handler.postDelayed(this, 1000);
        }
    };

    public TimeCountTextView(Context context) {
        super(context);
    }

    public TimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimePrefixStr(String timePrefixStr) {
        this.timePrefixStr = timePrefixStr == null ? "" : timePrefixStr;
        showTime();
    }

    /** 已计时的秒数 */
    public int getCurrentTime() {
        return currentTime;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        showTime();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void showTime() {
        setText(String.format(Locale.US, "%s%02d:%02d", timePrefixStr, currentTime / 60, currentTime % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
