/*
 * Shows the days of a month that have lessons and the lessons of a chosen day. mMonth is the month
 * on screen; the prev and next buttons shift it and call loadMonth, which clears both lists and
 * asks DataManager for that month's dates. When the dates arrive, the first day is loaded at once,
 * and tapping any day loads its lessons, which come back in onScheduleCourseSuccess. The string
 * monthFormat makes is both the request key and the check that a dates response still belongs to
 * the month on screen.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.base.XesActivity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyScheduleContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleCourseResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleDateResponse;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The class schedule: the days of the shown month that have lessons (previous/next month
 * buttons), and the lessons of the chosen day.
 */
public class MyClassScheduleActivity extends XesActivity implements StudyScheduleContract.DataCallback {

    /**
     * Formats mMonth as a four-digit year, a dash and a two-digit month.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    /**
     * Starts at the current month; only its year and month matter, because every use goes through
     * monthFormat.
     */
    private final Calendar mMonth = Calendar.getInstance();
    private final List<String> mDays = new ArrayList<>();
    private final List<String> mLessons = new ArrayList<>();
    private TextView tvMonth;
    private TextView tvEmpty;
    private ArrayAdapter<String> mDayAdapter;
    private ArrayAdapter<String> mLessonAdapter;

    public static void start(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, MyClassScheduleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_schedule);
        setTitle("课程表");
        tvMonth = findViewById(R.id.tv_schedule_month);
        tvEmpty = findViewById(R.id.tv_schedule_empty);
        ListView lvDays = findViewById(R.id.lv_schedule_days);
        ListView lvLessons = findViewById(R.id.lv_schedule_lessons);
        mDayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mDays);
        mLessonAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mLessons);
        lvDays.setAdapter(mDayAdapter);
        lvLessons.setAdapter(mLessonAdapter);
        lvDays.setOnItemClickListener((parent, view, position, id) -> loadDay(mDays.get(position)));
        findViewById(R.id.tv_schedule_prev).setOnClickListener(v -> {
            // Calendar.add rolls the year over, so going back from January lands on December of
            // the previous year.
            mMonth.add(Calendar.MONTH, -1);
            loadMonth();
        });
        findViewById(R.id.tv_schedule_next).setOnClickListener(v -> {
            mMonth.add(Calendar.MONTH, 1);
            loadMonth();
        });
        loadMonth();
    }

    private void loadMonth() {
        // The same string is sent with the request and compared again in onScheduleDateSuccess.
        String month = monthFormat.format(mMonth.getTime());
        tvMonth.setText(month);
        // Both lists are emptied at once so the old month's days and lessons don't stay visible
        // while the new dates load.
        mDays.clear();
        mDayAdapter.notifyDataSetChanged();
        mLessons.clear();
        mLessonAdapter.notifyDataSetChanged();
        DataManager.getInstance().getCourseDateForMonth(new DataLoadEntity(this), month, this);
    }

    private void loadDay(String day) {
        DataManager.getInstance().getCoursePlanByDate(new DataLoadEntity(this), day, this);
    }

    @Override
    public void onScheduleDateSuccess(String month, StudyScheduleDateResponse response) {
        // Drops a response for a month that is no longer shown, for instance when next was pressed
        // twice before the first reply came back.
        if (!monthFormat.format(mMonth.getTime()).equals(month)) {
            return;
        }
        mDays.clear();
        if (response != null && response.getDates() != null) {
            mDays.addAll(response.getDates());
        }
        mDayAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mDays.isEmpty() ? View.VISIBLE : View.GONE);
        // Picks the first day automatically so the lesson list isn't blank after a month loads.
        if (!mDays.isEmpty()) {
            loadDay(mDays.get(0));
        }
    }

    @Override
    public void onScheduleDateFailure(String msg) {
        toast(msg);
        // A failure shows the empty text; mDays was already cleared by loadMonth.
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScheduleCourseSuccess(StudyScheduleCourseResponse response) {
        mLessons.clear();
        if (response != null && response.getList() != null) {
            for (StudyScheduleCourseResponse.Lesson lesson : response.getList()) {
                // Each lesson becomes "start-end  course plan", with null fields turned into empty
                // strings by nonNull, so a lesson with only a course name shows "-  name ".
                mLessons.add(nonNull(lesson.getStime()) + "-" + nonNull(lesson.getEtime()) + "  "
                        + nonNull(lesson.getCourseName()) + " " + nonNull(lesson.getPlanName()));
            }
        }
        mLessonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScheduleCourseFailure(String msg) {
        toast(msg);
    }

    private void toast(String msg) {
        // A null or empty message is replaced with a generic load-failure text.
        Toast.makeText(this, msg == null || msg.isEmpty() ? "加载失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
