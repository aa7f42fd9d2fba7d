/*
 * Shared-desktop area for the study room: overlays for teacher absent, loading, camera off or
 * study timer on top of the video, plus a four-digit mm:ss countdown built from TextSwitchers.
 * initViews builds one vertical gradient and uses it for the hook text and for every digit view
 * the switcher factories create, so the gradient must exist before setFactory is called.
 * setTeacherCoursewareState chooses which layers show; setCountdownTime splits the time and
 * updates only digits that changed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.widget.DINCondBoldTextView;

/**
 * 自习室共享桌面
 */
public class StudyRoomCourseWareAreaView extends CourseWareAreaView {

    private TextSwitcher minusTs;
    private TextSwitcher minus2Ts;
    private TextSwitcher secondTs;
    private TextSwitcher second2Ts;
    /**
     * One shader shared by the hook text and every digit TextView's paint.
     */
    private LinearGradient gradient;

    private View rlTeacherNotInLayout;
    private ImageView ivLogo;
    private Group gCountdownTimer;

    public StudyRoomCourseWareAreaView(Context context) {
        super(context);
    }

    /**
     * Called by each TextSwitcher's factory, which builds two children per switcher, so eight
     * digit views share the gradient.
     */
    private TextView createTimeTextView() {
        TextView textView = new DINCondBoldTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        textView.setIncludeFontPadding(false);
        TextPaint textPaint = textView.getPaint();
        textPaint.setShader(gradient);
        return textView;
    }

    @Override
    public void initViews() {
        mIvCourseWareArea = findViewById(R.id.iv_teacher_not_in);
        rlTeacherNotInLayout = findViewById(R.id.rl_teacher_not_in_layout);
        ivLogo = findViewById(R.id.iv_logo);
        gCountdownTimer = findViewById(R.id.group_countdown_timer);
        // Gradient runs from y=0 to 34 dp, matching the 34 dp text size: the first color holds
        // down to 70% of the height, then blends into the second, clamped beyond.
        gradient = new LinearGradient(0, 0, 0, XesDensityUtils.dp2px(34), new int[]{Color.parseColor("#D5E7FE"), Color.parseColor("#97C6F7")},
                new float[]{.7f, 1f}, Shader.TileMode.CLAMP);
        TextView tvTimerHook = findViewById(R.id.tv_timer_hook);
        TextPaint textPaint = tvTimerHook.getPaint();
        textPaint.setShader(gradient);
        minusTs = findViewById(R.id.ts_minus);
        // Must come after gradient is assigned, because setFactory creates the child views
        // immediately.
        minusTs.setFactory(this::createTimeTextView);
        minus2Ts = findViewById(R.id.ts_minus2);
        minus2Ts.setFactory(this::createTimeTextView);
        secondTs = findViewById(R.id.ts_second);
        secondTs.setFactory(this::createTimeTextView);
        second2Ts = findViewById(R.id.ts_second2);
        second2Ts.setFactory(this::createTimeTextView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_study_room_course_ware_area_view;
    }

    /**
     * 老师共享桌面布局
     *
     * @param state 0-老师不在，1-loading，2-空布局，展示视频画面，3-摄像头关闭，4-自习计时
     */
    public void setTeacherCoursewareState(int state) {
        // Any state outside 0 to 4 leaves every layer as it was.
        if (state == 0) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(R.drawable.ic_live_business_video_many_people_teacher_leave);
            ivLogo.setVisibility(View.VISIBLE);
            gCountdownTimer.setVisibility(View.GONE);
        } else if (state == 1) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(R.drawable.ic_live_business_video_many_people_loading);
            ivLogo.setVisibility(View.VISIBLE);
            gCountdownTimer.setVisibility(View.GONE);
        } else if (state == 2) {
            // State 2 hides every overlay layer so the video beneath shows through.
            rlTeacherNotInLayout.setVisibility(View.GONE);
            ivLogo.setVisibility(View.GONE);
            gCountdownTimer.setVisibility(View.GONE);
        } else if (state == 3) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);
            gCountdownTimer.setVisibility(View.GONE);
        } else if (state == 4) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);
            gCountdownTimer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 课前，课间，课后 自习计时
     */
    public void setCountdownTime(String time) {
        // The time must contain a colon, or times[1] throws; "12:05" shows 1,2,0,5, and for
        // "1:02:03" only the first two parts are used.
        String[] times = time.split(":");
        String minutesText = times[0];
        // A one-character part is replaced by "00" rather than padded, so "5:07" shows 00:07;
        // parts longer than two characters keep only their first two, so "125:30" shows 12:30.
        if (minutesText.length() < 2) {
            minutesText = "00";
        }
        String minutes1 = String.valueOf(minutesText.charAt(0));
        String minutes2 = String.valueOf(minutesText.charAt(1));
        setTimerSwitcherText(minusTs, minutes1);
        setTimerSwitcherText(minus2Ts, minutes2);
        String secondText = times[1];
        if (secondText.length() < 2) {
            secondText = "00";
        }
        // Same handling for seconds: "3" becomes "00", "45" gives 4 and 5.
        String second1 = String.valueOf(secondText.charAt(0));
        String second2 = String.valueOf(secondText.charAt(1));
        setTimerSwitcherText(secondTs, second1);
        setTimerSwitcherText(second2Ts, second2);
    }

    private void setTimerSwitcherText(TextSwitcher ts, String text) {
        if (ts != null) {
            TextView currentView = (TextView) ts.getCurrentView();
            String curText = currentView.getText().toString();
            // Skipping unchanged digits avoids switching to the other child (and any in/out
            // animation) on every tick.
            if (!TextUtils.equals(curText, text)) {
                ts.setText(text);
            }
        }
    }
}
