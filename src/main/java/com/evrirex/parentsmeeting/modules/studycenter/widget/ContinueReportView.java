/*
 * Shows a course renewal reminder made of a title, optional tips, a time line with styled text,
 * and a button whose state depends on the seconds left. fillData chooses one of three button
 * states: enabled at once, a live countdown of up to two hours that enables the button when it
 * finishes, or disabled with fixed text. countDownEndTime keeps the countdown deadline on the
 * elapsedRealtime clock. Detaching cancels the timer, and attaching starts a new one for the time
 * still left. A click first checks a stored delay: a positive value shows a queue dialog that
 * opens the renewal screen when it ends, otherwise the screen opens at once.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.dialog.DelayRequestDialog;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ContinueReportInfoEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

public class ContinueReportView extends LinearLayout {
    private TextView timeView;
    private TextView nameView;
    private TextView tipsView;
    private Button reportBtnView;

    private CountDownTimer countDownTimer;
    /**
     * Zero means no countdown is running, and onAttachedToWindow checks this before restarting a
     * timer.
     */
    private long countDownEndTime;

    public ContinueReportView(Context context) {
        this(context, null);
    }

    public ContinueReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinueReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public ContinueReportView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    private void initView() {
        // The layout is inflated straight into this view, so the child lookups below search its
        // own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_sc_continue_report, this);
        setOrientation(LinearLayout.VERTICAL);
        timeView = findViewById(R.id.tv_continue_report_remind_time);
        nameView = findViewById(R.id.tv_continue_report_remind_name);
        tipsView = findViewById(R.id.tv_continue_report_remind_discount_tips);
        reportBtnView = findViewById(R.id.bt_continue_report);
        reportBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is recorded before the delay check, so it is logged even when
                // the dialog takes over.
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_01_016));
                if (interceptRequestForDelay()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                startActivity();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    private void startActivity() {
        UmsAgentManager.umsAgentCustomerBusiness(getContext(), getContext().getString(R.string.studycenter_1101008));
        // An implicit intent whose action is the application id plus the activity name, with an
        // empty courseId extra.
        Intent intent = new Intent(AppConfig.APPLICATION_ID + ".CourseContinueReportActivity");
        intent.putExtra("courseId", "");
        getContext().startActivity(intent);
    }
    /**
     * 拦截请求排队
     */
    private boolean interceptRequestForDelay() {
        int delayTime = ShareDataManager.getInstance().getInt(StudyCenterConfig.SC_COURSE_CONTINUE_REPORT_DELAY_TIME, 0, 1);

        //弹框
        if (delayTime > 0) {
            DelayRequestDialog delayRequestDialog =
                    new DelayRequestDialog(getContext(), BaseApplication.getInstance(),
                            false, delayTime);
            delayRequestDialog.showDialog();
            // Returning true keeps the click handler from also calling startActivity, so the
            // screen opens only once, from this callback.
            delayRequestDialog.scheduleDealyForCallBack(new DelayRequestDialog.DelayCallBackListener() {

                @Override
                public void onDelayEndListener() {
                    startActivity();
                }
            });
            return true;
        }

        return false;
    }

    public void fillData(ContinueReportInfoEntity reportEntity) {
        nameView.setText(reportEntity.title);

        if (TextUtils.isEmpty(reportEntity.tips)) {
            tipsView.setVisibility(GONE);
        } else {
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(reportEntity.tips);
        }

        //倒计时文案
        setCountDownText(reportEntity.timeStr);

        // The old timer is cancelled so two timers never write to the button. The deadline is
        // cleared so a later attach does not revive a countdown the new data does not have.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownEndTime = 0;

        long leftTime = reportEntity.leftTime;
        // leftTime is in seconds, as the later multiplication by 1000 shows.
        if (leftTime <= 0) {
            //直接可以续报
            reportBtnView.setEnabled(true);
            reportBtnView.setText("立即续报");
            reportBtnView.setBackgroundResource(R.drawable.shape_gradient_corners_f13232_to_f0773c);
            reportBtnView.setTextColor(UIUtil.getColor(R.color.white));
        } else {
            // 2 * 60 * 60 = 7200 seconds. For example, 5400 shows "01:30:00 后开启续报" at once and
            // starts a 5,400,000 ms timer.
            if (leftTime > 0 && leftTime <= 2 * 60 * 60) {
                // 一直倒计时两小时
                setCountDownTime(leftTime);
                reportBtnView.setBackgroundResource(R.drawable.shape_gradient_corners_dcdcdc);
                reportBtnView.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
                reportBtnView.setEnabled(false);

                // elapsedRealtime is not affected by changes to the wall clock, so the deadline
                // stays correct across detach and attach.
                countDownEndTime = SystemClock.elapsedRealtime() + leftTime * 1000;
                countDownTimer = createCountDownTimer(leftTime * 1000);

                countDownTimer.start();
            } else {
                // Used when more than two hours remain: no countdown runs and the server text, or
                // this default, is shown.
                String btnText = "20:00 开启续报";
                if (!TextUtils.isEmpty(reportEntity.btnStr)) {
                    btnText = reportEntity.btnStr;
                }
                reportBtnView.setText(btnText);

                reportBtnView.setBackgroundResource(R.drawable.shape_gradient_corners_dcdcdc);
                reportBtnView.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
                reportBtnView.setEnabled(false);
            }
        }

    }

    private CountDownTimer createCountDownTimer(long millisInFuture) {
        // Ticks come about once a second, and the division drops the rest. For example, 5,399,400
        // ms becomes 5399 s and shows "01:29:59".
        return new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long leftSeconds = millisUntilFinished / 1000;
                setCountDownTime(leftSeconds);
            }

            @Override
            public void onFinish() {
                // The same enabled style as the leftTime <= 0 branch, so a finished countdown
                // looks like immediate availability.
                reportBtnView.setEnabled(true);
                reportBtnView.setText("立即续报");
                reportBtnView.setBackgroundResource(R.drawable.shape_gradient_corners_f13232_to_f0773c);
                reportBtnView.setTextColor(UIUtil.getColor(R.color.white));
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is cancelled first because an attach right after fillData would otherwise
        // leave two timers running. If the deadline has already passed, Math.max gives 0, and
        // CountDownTimer then calls onFinish at once, which enables the button.
        if (countDownTimer != null && countDownEndTime > 0) {
            countDownTimer.cancel();
            long remaining = countDownEndTime - SystemClock.elapsedRealtime();
            countDownTimer = createCountDownTimer(Math.max(remaining, 0));
            countDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            // countDownEndTime is kept on purpose, so the next attach can resume from the real
            // time still left.
            countDownTimer.cancel();
        }
    }

    private void setCountDownText(String timeStr) {
        if (!TextUtils.isEmpty(timeStr)) {
            if (isContainsNumber(timeStr)) {
                timeView.setVisibility(VISIBLE);
                // Digits keep the view's default style, while every non-digit run is turned grey
                // at 14sp. For "in 12 days", the split gives "in ", "" and " days", so spans cover
                // 0 to 3 and 5 to 10. searchFrom keeps a repeated run from matching an earlier
                // copy.
                SpannableString spannableString = new SpannableString(timeStr);

                // The regex splits on every single digit, so runs of consecutive digits produce
                // empty strings, which are skipped below. Span positions come from indexOf,
                // searching from the end of the previous segment.
                String[] strings = timeStr.split("[\\d]");
                int color = UIUtil.getColor(R.color.COLOR_999999);
                int searchFrom = 0;
                for (int i = 0; i < strings.length; i++) {
                    String str = strings[i];
                    if (!TextUtils.isEmpty(str)) {
                        int start = timeStr.indexOf(str, searchFrom);
                        searchFrom = start + str.length();
                        spannableString.setSpan(
                                new ForegroundColorSpan(color),
                                start, start + str.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(
                                new AbsoluteSizeSpan(XesDensityUtils.sp2px(14)),
                                start, start + str.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                timeView.setText(spannableString);
            } else {
                // Text with no digit at all is shown whole in red.
                timeView.setVisibility(VISIBLE);
                timeView.setText(timeStr);
                timeView.setTextColor(Color.RED);
            }
        } else {
            timeView.setVisibility(GONE);
        }
    }

    private boolean isContainsNumber(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                return true;
            }
        }
        return false;
    }

    //设置倒计时

    private void setCountDownTime(long leftSeconds) {
        // Whole days are dropped before the split. For example, 3725 gives hour 1, then 125 gives
        // minute 2, leaving 5, which shows "01:02:05 后开启续报".
        long leftSecond = leftSeconds % (24 * 60 * 60);
        long hour = (long) Math.floor(leftSecond / (60 * 60));

        leftSecond = leftSecond - hour * 60 * 60;
        long minute = (long) Math.floor(leftSecond / 60);

        leftSecond = leftSecond - minute * 60;
        long second = (long) Math.floor(leftSecond % 60);

        String btnStr = String.format("%02d", hour)
                + ":" + String.format("%02d", minute)
                + ":" + String.format("%02d", second)
                + (" 后开启续报");
        reportBtnView.setText(btnStr);
    }
}
