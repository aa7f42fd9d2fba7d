/*
 * Builds and shows a bottom pop-up listing the course-change options from an
 * AdjustCourseOptionEntity. The constructor wraps the given content view in a focusable
 * PopupWindow and turns the entity into a list of Option values, which OptionAdapter draws as rows
 * built in code. Tapping a row either toasts why the option is closed or routes to the
 * change-course page with the course ids, the change type and comeType, and then dismisses the
 * pop-up. The entity is read only once, in the constructor, and nothing shows until show is
 * called.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AdjustCourseOptionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom pop-up of the ways a course can be changed (one lesson, time or teacher, difficulty or
 * version). Closed options show why; an open one opens the change-course page.
 */
public class ChangeCoursePop {

    /** Change-course page of the mall module. */
    public static final String PATH_CHANGE_COURSE = "/xesmall/changeCourse/xrsmodule";
    /**
     * Sent as changeType to the change-course page; each option carries one of these three values.
     */
    public static final int TYPE_ONE_LESSON = 1;
    public static final int TYPE_TIME_TEACHER = 2;
    public static final int TYPE_DIFFICULTY_VERSION = 3;

    private final Context mContext;
    private final PopupWindow mPopup;
    private final String mCourseId;
    private final String mStuCouId;
    /**
     * Passed on unchanged as comeType when the change-course page is opened.
     */
    private final int mComeType;

    public ChangeCoursePop(Context context, View contentView, String courseId, String stuCouId,
                           AdjustCourseOptionEntity optionEntity, int comeType) {
        this.mContext = context;
        this.mCourseId = courseId;
        this.mStuCouId = stuCouId;
        this.mComeType = comeType;
        contentView.setBackgroundColor(Color.WHITE);
        // Full width, height fitting the content, and focusable so the pop-up takes touches and
        // key events.
        mPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the window can dismiss it together
        // with the next line.
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        mPopup.setAnimationStyle(R.style.popwin_anim_style);
        // The content view must contain a RecyclerView with id rcy_op_list; the option rows go
        // there.
        RecyclerView rv = contentView.findViewById(R.id.rcy_op_list);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new OptionAdapter(options(optionEntity)));
    }

    /**
     * The order is fixed: one lesson, then time/teacher, then difficulty/version, each added only
     * when its bean exists. The last two sit under getCourseBean, so a null course bean drops
     * both, and a null entity gives an empty pop-up.
     */
    private static List<Option> options(AdjustCourseOptionEntity entity) {
        List<Option> list = new ArrayList<>();
        if (entity == null) {
            return list;
        }
        AdjustCourseOptionEntity.AdjustOneLessonBean one = entity.getOneLessonBean();
        if (one != null) {
            // The one-lesson option has no remaining-count line.
            list.add(new Option(TYPE_ONE_LESSON, title(one.title, "调一讲"), one.status, one.msg, null));
        }
        AdjustCourseOptionEntity.AdjustCourseBean course = entity.getCourseBean();
        if (course != null) {
            AdjustCourseOptionEntity.AdjustTimeOrTeacherBean time = course.getTimeAndTeacherBean();
            if (time != null) {
                list.add(new Option(TYPE_TIME_TEACHER, title(time.title, "调时间/老师"), time.status, time.msg,
                        left(time.remainingTimes, time.totalTimes)));
            }
            AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean diff = course.getDifficultyAndVersionBean();
            if (diff != null) {
                list.add(new Option(TYPE_DIFFICULTY_VERSION, title(diff.title, "调难度/版本"), diff.status, diff.msg,
                        left(diff.remainingTimes, diff.totalTimes)));
            }
        }
        return list;
    }

    /**
     * The server title, or the built-in label when it is null or empty.
     */
    private static String title(String title, String def) {
        return TextUtils.isEmpty(title) ? def : title;
    }

    /**
     * Builds the usage line: remaining "2" with total "5" gives "剩余2/5次", remaining "2" with no
     * total gives "剩余2次", and an empty remaining gives null, so no line is shown.
     */
    private static String left(String remaining, String total) {
        return TextUtils.isEmpty(remaining) ? null : "剩余" + remaining + (TextUtils.isEmpty(total) ? "次" : "/" + total + "次");
    }

    /** Shows the pop-up at the bottom of the window of anchor's screen. */
    public void show(View anchor) {
        // An Activity context's decor view is used as the parent; otherwise it is the anchor's
        // root view, so anchor only matters for other contexts.
        View root = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : anchor.getRootView();
        mPopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    private void open(Option option) {
        // Whether an option is open comes from AdjustCourseOptionEntity.isOpen on the status
        // string, the same check that colours the row.
        if (!AdjustCourseOptionEntity.isOpen(option.status)) {
            Toast.makeText(mContext, TextUtils.isEmpty(option.msg) ? "当前课程暂不支持" : option.msg, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", mStuCouId);
        bundle.putString("courseId", mCourseId);
        bundle.putInt("changeType", option.type);
        bundle.putInt("comeType", mComeType);
        // The bundle keys stuCouId, courseId, changeType and comeType are what the change-course
        // page receives; the pop-up closes only on this branch, not after the closed-option toast.
        EvriRexRouter.startModule(mContext, PATH_CHANGE_COURSE, bundle);
        dismiss();
    }

    /**
     * One row's data; remaining is null for the one-lesson option and when no remaining count was
     * sent.
     */
    private static class Option {
        final int type;
        final String title;
        final String status;
        final String msg;
        final String remaining;

        Option(int type, String title, String status, String msg, String remaining) {
            this.type = type;
            this.title = title;
            this.status = status;
            this.msg = msg;
            this.remaining = remaining;
        }
    }

    private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Option> mOptions;

        OptionAdapter(List<Option> options) {
            this.mOptions = options;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code with the title as child 0 and the subtitle as child 1, an
            // order that onBindViewHolder relies on when it casts getChildAt.
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            // 16 dp converted to pixels for the screen's density.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(mContext);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(title);
            TextView sub = new TextView(mContext);
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            sub.setTextColor(Color.parseColor("#858C96"));
            row.addView(sub);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Option option = mOptions.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            TextView title = (TextView) row.getChildAt(0);
            TextView sub = (TextView) row.getChildAt(1);
            boolean open = AdjustCourseOptionEntity.isOpen(option.status);
            title.setText(option.title);
            title.setTextColor(Color.parseColor(open ? "#212831" : "#A2AAB8"));
            // An open option shows its remaining count and a closed one its reason; the subtitle
            // is hidden when that text is empty.
            String text = open ? option.remaining : option.msg;
            sub.setText(text);
            sub.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            // The listener is set again on each bind so a recycled row opens the option now bound
            // to it.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(option);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mOptions.size();
        }
    }
}
