/*
 * Lists the courses that were hidden from the study centre and lets the user restore one.
 * HidedCoursePresenter fetches pages and reports back through the ViewCallBack methods, which fill
 * mCourses, the single list that CourseAdapter reads from. A scroll that reaches the last row asks
 * for the next page, and a confirmed dialog asks the presenter to restore the course; a successful
 * restore removes that row. mHasMore also keeps scrolling from starting a second page request: it
 * is cleared when a request starts and set again by the response or the failure. The empty text
 * shows whenever mCourses ends up empty.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.HideCourseViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.HidedCourseContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.HidedCoursePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses the student hid from the study centre; tapping one offers to put it back.
 * Scrolling to the end loads the next page.
 */
public class HidedCourseActivity extends XesActivity implements HidedCourseContract.ViewCallBack {

    private HidedCoursePresenter mPresenter;
    /**
     * Backing list of CourseAdapter; every change to it is followed by a notify call on mAdapter
     * so the RecyclerView stays in step with it.
     */
    private final List<CourseInfo> mCourses = new ArrayList<>();
    private CourseAdapter mAdapter;
    private TextView tvEmpty;
    /**
     * True while more pages may exist and no scroll-triggered load is pending; it starts true so
     * the first scroll to the end can load.
     */
    private boolean mHasMore = true;

    public static void start(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, HidedCourseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hided_course);
        setTitle("已隐藏课程");
        tvEmpty = findViewById(R.id.tv_hided_course_empty);
        RecyclerView rv = findViewById(R.id.rv_hided_course);
        final LinearLayoutManager lm = new LinearLayoutManager(this);
        rv.setLayoutManager(lm);
        mAdapter = new CourseAdapter();
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads only when scrolling down (dy > 0) and the last visible row is the last
                // course: with 20 courses, position 19 becoming visible triggers it.
                if (mHasMore && dy > 0 && lm.findLastVisibleItemPosition() >= mCourses.size() - 1) {
                    // Cleared before the request so later scroll events don't ask for the same
                    // page again; onLoadSuccess or onLoadFailure sets it again.
                    mHasMore = false;
                    mPresenter.getHidedCourseList();
                }
            }
        });
        mPresenter = new HidedCoursePresenter(this);
        // Loads the first page; onLoadSuccess clears the list when the presenter reports that the
        // response is the first page.
        mPresenter.refreshData();
    }

    @Override
    public void onLoadSuccess(StudyCenterResponse response) {
        // A first-page response replaces the list and a later page is appended to it.
        if (mPresenter.isFirstPage()) {
            mCourses.clear();
        }
        if (response != null) {
            // Uses getAllCourseInfoList, and falls back to getLearningCourses only when that is
            // null; an empty but non-null list adds nothing.
            List<CourseInfo> list = response.getAllCourseInfoList() != null ? response.getAllCourseInfoList() : response.getLearningCourses();
            if (list != null) {
                mCourses.addAll(list);
            }
            // Only the string "1" means more pages; any other value, null included, stops further
            // scroll loads. A null response leaves mHasMore unchanged.
            mHasMore = "1".equals(response.getHasMore());
        }
        mAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mCourses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFailure(String msg) {
        // Turns scroll loading back on so the user can retry the page by scrolling again.
        mHasMore = true;
        Toast.makeText(this, msg == null || msg.isEmpty() ? "加载失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show();
        tvEmpty.setVisibility(mCourses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRestoreSuccess(String courseId) {
        // The presenter maps the id to a position in mCourses; a negative index removes nothing,
        // but the toast still shows.
        int index = mPresenter.findPositionById(courseId, mCourses);
        if (index >= 0) {
            mCourses.remove(index);
            // notifyItemRemoved, rather than a full refresh, animates the row out; it must come
            // after the remove so the adapter count matches.
            mAdapter.notifyItemRemoved(index);
        }
        Toast.makeText(this, "已恢复到学习中心", Toast.LENGTH_SHORT).show();
        tvEmpty.setVisibility(mCourses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRestoreFailure(String msg) {
        Toast.makeText(this, msg == null || msg.isEmpty() ? "恢复失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show();
    }

    private void askRestore(final CourseInfo info) {
        new AlertDialog.Builder(this)
                .setMessage("将该课程恢复到学习中心？")
                .setNegativeButton(R.string.cancelBtn, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The course id, type and stuCouId are sent together; the result comes
                        // back through onRestoreSuccess or onRestoreFailure.
                        mPresenter.restoreCourseRequest(info.getCourseId(), info.getType(), info.getStuCouId());
                    }
                })
                .show();
    }

    /**
     * Adapter over mCourses; each row's listener opens the restore dialog for the tapped course
     * and ignores a null course.
     */
    private class CourseAdapter extends RecyclerView.Adapter<HideCourseViewHolder> {
        @NonNull
        @Override
        public HideCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HidedCourseActivity.this).inflate(R.layout.item_study_center_course, parent, false);
            return new HideCourseViewHolder(view, HidedCourseActivity.this, new RecordItemClickListener() {
                @Override
                public void onItemClick(int position, CourseInfo courseInfo) {
                    if (courseInfo != null) {
                        askRestore(courseInfo);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull HideCourseViewHolder holder, int position) {
            holder.onBindData(position, mCourses.get(position));
        }

        @Override
        public int getItemCount() {
            return mCourses.size();
        }
    }
}
