/*
 * A FrameLayout for one course tab that stacks a RecyclerView and an empty-state text, fetches
 * courses through DataManager and redraws on each answer. refreshData builds the request from the
 * tab type and the filter map, and tags it with an increasing id, so answers to older requests are
 * dropped. getFilterCourseList updates the filter and then reloads. doLocalRemove edits the stored
 * answer in place. mNeedRefresh is cleared when a load starts, and set again on failure or when a
 * course row asks for it. Each applied answer is passed on to the logic callback with the request
 * id.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.StudyCenterCourseViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyCenterContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfoRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnStartRefreshListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview.StudyCenterFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One tab of the study centre's course pager: the courses of one kind (the tab's type), loaded
 * through {@link DataManager#getStuCourseList}, optionally narrowed by the filter. Results go to
 * the fragment through the logic callback, which drops those of tabs not on screen.
 */
public class MyCourseListViewV2 extends FrameLayout implements StudyCenterContract.DataCallBack {

    private static final String TAG = "MyCourseListViewV2";

    private final Activity mActivity;
    private final StudyCenterResponse.Tag mConfig;
    private final StudyCenterFragmentLogic.StudyCenterLogicCallback mCallback;
    private final RecyclerView mRecyclerView;
    /** Shown instead of the list when the tab has no course (the answer's noCourseTips). */
    private final TextView mEmptyView;
    private final CourseAdapter mAdapter = new CourseAdapter();
    private final CourseInfoRequest mRequest = new CourseInfoRequest();
    /**
     * Entries are only added or overwritten, never removed, so a filter choice stays in force for
     * every later refresh of this tab.
     */
    private final Map<String, String> mFilter = new HashMap<>();
    private StudyCenterResponse mData;
    /**
     * Starts true so that nothing has been loaded yet reads as needing a refresh.
     */
    private boolean mNeedRefresh = true;
    /**
     * Increases by one per refreshData; only the answer whose captured id still equals this field
     * is applied.
     */
    private int mRequestId;

    public MyCourseListViewV2(Activity activity, StudyCenterResponse.Tag config,
                              StudyCenterFragmentLogic.StudyCenterLogicCallback callback) {
        super(activity);
        this.mActivity = activity;
        this.mConfig = config;
        this.mCallback = callback;
        mRecyclerView = new RecyclerView(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        // Both children fill the whole frame; showEmptyState makes exactly one of them visible.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(activity);
        mEmptyView.setId(R.id.tv_study_center_empty);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(getResources().getColor(R.color.COLOR_999999));
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The tab's type (which courses it lists). */
    public String getType() {
        // A null config or a null type both give "", so isTargetTabType("") matches such a tab.
        return mConfig == null || mConfig.getType() == null ? "" : mConfig.getType();
    }

    public boolean isTargetTabType(String tabType) {
        // getType never returns null, so a null tabType never matches.
        return TextUtils.equals(getType(), tabType);
    }

    /** The tab as the server described it. */
    public StudyCenterResponse.Tag getConfig() {
        return mConfig;
    }

    /** This tab's logic (the tab itself: it loads and holds its data). */
    public MyCourseListViewV2 getLogic() {
        // Returns the view itself, so the tab and its logic are the same object.
        return this;
    }

    /** The last answer, or null before the first load. */
    public StudyCenterResponse getData() {
        return mData;
    }

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.mNeedRefresh = needRefresh;
    }

    /** Loads the tab's courses again from the first page. */
    public void refreshData() {
        // Cleared as the request starts; onStudyFailure sets it back, so only a successful load
        // leaves it false.
        mNeedRefresh = false;
        // The tab names the kind of course; the filter's chips name a subject or a state.
        int couType = 0;
        // A non-numeric type such as "abc" is logged and sent as couType 0, while "2" is sent as
        // 2.
        try {
            couType = Integer.parseInt(getType());
        } catch (NumberFormatException e) {
            Log.w(TAG, "tab type is not a number: " + getType());
        }
        mRequest.setCouType(couType);
        // Missing filter keys fall back to couStatus "" and subjectId "0".
        mRequest.setCouStatus(mFilter.containsKey("couStatus") ? mFilter.get("couStatus") : "");
        mRequest.setSubjectId(mFilter.containsKey("subjectId") ? mFilter.get("subjectId") : "0");
        // The paging fields are reset to "" so the server answers from the first page rather than
        // continuing after an earlier one.
        mRequest.setLastStuCouId("");
        mRequest.setLastCouType("");
        mRequest.setZone("");
        mRequest.setPosition("");
        mRequestId++;
        // Captured per call: if two refreshes run with ids 1 and 2, the answer to request 1 finds
        // mRequestId at 2 and is ignored, whatever the order of arrival.
        final int requestId = mRequestId;
        DataManager.getInstance().getStuCourseList(mRequest, new StudyCenterContract.DataCallBack() {
            @Override
            public void onStudySuccess(StudyCenterResponse response) {
                if (requestId == mRequestId) {
                    MyCourseListViewV2.this.onStudySuccess(response);
                }
            }

            @Override
            public void onStudyFailure(String msg) {
                if (requestId == mRequestId) {
                    MyCourseListViewV2.this.onStudyFailure(msg);
                }
            }
        });
    }

    /**
     * Narrows the list by the filter's choice and reloads it. The fragment passes the chip as
     * "type" ({@link StudyCenterFilterView#TYPE_SUBJECT} or {@link StudyCenterFilterView#TYPE_STATUS})
     * and "id"; other keys are sent as they are (subjectId, couStatus).
     */
    @SuppressWarnings("rawtypes")
    public void getFilterCourseList(HashMap courseTypeDataMap) {
        if (courseTypeDataMap != null) {
            Object type = courseTypeDataMap.get("type");
            Object id = courseTypeDataMap.get("id");
            // A missing id becomes "", which is then sent as an empty subjectId or couStatus.
            String value = id == null ? "" : String.valueOf(id);
            // Both sides are compared as strings, so the constant matches whether the map holds a
            // number or its string form.
            if (type != null && String.valueOf(StudyCenterFilterView.TYPE_SUBJECT).equals(String.valueOf(type))) {
                mFilter.put("subjectId", value);
            } else if (type != null && String.valueOf(StudyCenterFilterView.TYPE_STATUS).equals(String.valueOf(type))) {
                mFilter.put("couStatus", value);
            }
            // Runs after the chip handling, so an explicit "subjectId" or "couStatus" key
            // overrides the chip value. The keys "type" and "id" are never stored, and null values
            // are stored as "".
            for (Object o : courseTypeDataMap.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                String key = String.valueOf(e.getKey());
                if (!"type".equals(key) && !"id".equals(key)) {
                    mFilter.put(key, e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        // Reloads even when the map is null, applying the filter already held.
        refreshData();
    }

    /** Removes a course (hidden by the user) from the list without asking the server. */
    public void doLocalRemove(String stuCouId) {
        // Picks the same list onStudySuccess drew from, allCourseInfoList first. It removes from
        // that list inside mData, so getData reflects the removal.
        List<CourseInfo> courses = mData == null ? null
                : (mData.getAllCourseInfoList() != null ? mData.getAllCourseInfoList() : mData.getLearningCourses());
        if (courses == null || TextUtils.isEmpty(stuCouId)) {
            return;
        }
        Iterator<CourseInfo> it = courses.iterator();
        while (it.hasNext()) {
            CourseInfo info = it.next();
            if (info != null && stuCouId.equals(info.getStuCouId())) {
                // Every matching entry is removed, duplicates included; a null entry is skipped
                // rather than compared.
                it.remove();
            }
        }
        mAdapter.setData(courses);
        // mData is non-null here, because courses could only be non-null if it was.
        showEmptyState(courses.isEmpty(), mData.getNoCourseTips());
    }

    /** Shows the empty state (with the server's tip, or a default one) in place of the list. */
    private void showEmptyState(boolean empty, String tips) {
        // An empty or null tip falls back to the default string resource.
        mEmptyView.setText(TextUtils.isEmpty(tips) ? getResources().getString(R.string.study_center_no_course) : tips);
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        mRecyclerView.setVisibility(empty ? GONE : VISIBLE);
    }

    /** Records that the tab was shown (page view). */
    public void sendPV(String key) {
        // Only writes a log line.
        Log.i(TAG, "pv tab=" + key);
    }

    @Override
    public void onStudySuccess(StudyCenterResponse response) {
        // Stored even when null, so getData then returns null and doLocalRemove does nothing.
        mData = response;
        List<CourseInfo> list = new ArrayList<>();
        if (response != null) {
            // allCourseInfoList wins whenever it is non-null, even if empty; learningCourses is
            // used only when it is null.
            if (response.getAllCourseInfoList() != null) {
                list.addAll(response.getAllCourseInfoList());
            } else if (response.getLearningCourses() != null) {
                list.addAll(response.getLearningCourses());
            }
        }
        mAdapter.setData(list);
        showEmptyState(list.isEmpty(), response == null ? null : response.getNoCourseTips());
        if (mCallback != null) {
            // Passes mRequestId, which equals the id of the request just applied because stale
            // answers never reach here.
            mCallback.onStudySuccess(response, mRequestId, this);
        }
    }

    @Override
    public void onStudyFailure(String msg) {
        // A failure keeps the old list and empty state on screen and only marks the tab for
        // reloading.
        mNeedRefresh = true;
        if (mCallback != null) {
            mCallback.onStudyFailure(msg, this);
        }
    }

    private class CourseAdapter extends RecyclerView.Adapter<StudyCenterCourseViewHolder> {
        /**
         * The adapter keeps its own copy, so changes to the source list show only after setData is
         * called again, as doLocalRemove does.
         */
        private final List<CourseInfo> mItems = new ArrayList<>();

        void setData(List<CourseInfo> items) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            // Redraws every row, since the whole list is replaced at once.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public StudyCenterCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_study_center_course, parent, false);
            StudyCenterCourseViewHolder holder = new StudyCenterCourseViewHolder(view, mActivity, new RecordItemClickListener() {
                @Override
                public void onItemClick(int position, CourseInfo courseInfo) {
                    // A row click is only logged here.
                    Log.d(TAG, "course clicked " + position);
                }
            });
            holder.setOnStartRefreshListener(new OnStartRefreshListener() {
                @Override
                public void onStartRefresh() {
                    // Only raises the flag; no load starts until a caller checks isNeedRefresh and
                    // calls refreshData.
                    mNeedRefresh = true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull StudyCenterCourseViewHolder holder, int position) {
            holder.onBindData(position, mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
