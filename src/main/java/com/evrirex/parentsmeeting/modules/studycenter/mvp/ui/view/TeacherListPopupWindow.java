/*
 * Shows a list of teachers in a popup and passes the clicked row position to a listener set from
 * outside. The constructor builds the content view once from the list it is given, and
 * TeacherListAdapter calls back into onItemClick. That call is forwarded to the
 * TeacherClickListener if one has been set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.TeacherListAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;

import java.util.List;

/**
 * 教师列表弹窗
 */

public class TeacherListPopupWindow extends PopupWindow implements TeacherListAdapter.TeacherClickListener {

    private Context mContext;
    private List<TeacherInfo> mTeachers;
    private TeacherClickListener teacherClickListener;

    public TeacherListPopupWindow(Context context, List<TeacherInfo> teachers) {
        // The popup takes its width and height from its content instead of a fixed size.
        super(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        this.mTeachers = teachers;
        View view = initView();
        setContentView(view);
        // Being focusable and touchable outside lets the popup take key input and be closed by a
        // tap outside it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.layout_teacher_list_popupwindow,
                null);
        TeacherListAdapter adapter = new TeacherListAdapter(mTeachers, this);
        RecyclerView rvTeacherList = view.findViewById(R.id.rv_teacher_list);
        rvTeacherList.setLayoutManager(new LinearLayoutManager(mContext));
        rvTeacherList.setAdapter(adapter);
        // Measuring with no limits sets the measured width and height before the popup is shown.
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return view;
    }


    @Override
    public void onItemClick(int position) {
        // The listener is optional, so clicks made before setTeacherClickListener is called are
        // dropped.
        if (teacherClickListener != null) {
            teacherClickListener.onClick(position);
        }
    }

    public void setTeacherClickListener(TeacherClickListener teacherClickListener) {
        this.teacherClickListener = teacherClickListener;
    }

    public interface TeacherClickListener {
        void onClick(int pos);
    }
}
