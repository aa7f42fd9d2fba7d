/*
 * Base container that shows a list of students in a fixed set of student views matched by
 * position. Subclasses fill studentViews in init and define filterList, which pads or arranges
 * data with empty placeholders. notifyDataSetChange filters the data, replaces renderData and
 * binds entry i to view i. Single-item updates find the view at the index of the uid in
 * renderData, so renderData and studentViews must stay aligned by index.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainerViewBase extends FrameLayout implements IStudentViewContainer {

    /**
     * Set by subclasses in init to the inflated container's root view.
     */
    protected ViewGroup rootView;

    /**
     * Order matters: view i displays renderData entry i.
     */
    protected final List<StudentViewBase> studentViews = new ArrayList<>();

    /**
     * 渲染用的数据，包含 空数据对象
     */
    protected final List<StudentEntity> renderData = new ArrayList<>();

    /**
     * init runs from every constructor; both lists are already created by then because field
     * initializers run after FrameLayout's constructor and before this body.
     */
    public ContainerViewBase(Context context) {
        super(context);
        init();
    }

    public ContainerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainerViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContainerViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Must inflate the layout and may fill studentViews; it runs during construction, before any
     * subclass field initializers.
     */
    protected abstract void init();

    @Override
    public void notifyDataSetChange(List<StudentEntity> originalData) {
        //1 过滤数据
        List<StudentEntity> data = filterList(originalData);
        //2 更新渲染数据
        renderData.clear();
        // renderData is replaced wholesale, so later single-item updates look up positions in this
        // filtered list, not in originalData.
        renderData.addAll(data);
        //3 绑定到View
        bindDataToViews(this.renderData, studentViews);
    }

    @Override
    public void notifyItemChange(long uid, int update) {
        // Returns null when the uid is absent, when it sits after the first empty placeholder, or
        // when its index has no view.
        final StudentViewBase sv = findStudentViewByUid(uid, this.renderData, this.studentViews);
        if (sv == null) {
            return;
        }
        // Each code selects one view refresh; codes 3 and 7 both update the energy, with 7 also
        // running the gain animation, and codes 8 to 12 start different Lottie effects; any other
        // code does nothing.
        switch (update) {
            case 0:
                sv.invalidate();
                break;
            case 1:
                sv.invalidateVideoUI();
                break;
            case 2:
                sv.invalidateAudioUI();
                break;
            case 3:
                sv.updateEnergy(false);
                break;
            case 7:
                //能量增加动画
                sv.updateEnergy(true);
                break;
            case 4:
                sv.invalidatePrivateCallUI();
                break;
            case 5:
                sv.invalidateMedal();
                break;
            case 6:
                sv.updateStudyDuration();
                break;
            case 8:
                sv.showLottie(5, true);
                break;
            case 9:
                sv.showLottie(3, true);
                break;
            case 10:
                sv.showLottie(4, true);
                break;
            case 11:
                sv.showLottie(3, false);
                break;
            case 12:
                sv.showLottie(4, false);
                break;
        }
    }

    @Override
    public void notifyAllItemChange(int update) {
        // Handles a smaller set of codes than notifyItemChange: 0 and 8 to 12 are ignored here,
        // and every view in studentViews is updated, including views showing empty placeholders.
        for (StudentViewBase sv : studentViews) {
            switch (update) {
                case 1:
                    sv.invalidateVideoUI();
                    break;
                case 2:
                    sv.invalidateAudioUI();
                    break;
                case 4:
                    sv.invalidatePrivateCallUI();
                    break;
                case 5:
                    sv.invalidateMedal();
                    break;
                case 6:
                    sv.updateStudyDuration();
                    break;
                case 3:
                    sv.updateEnergy(false);
                    break;
                case 7:
                    //能量增加动画
                    sv.updateEnergy(true);
                    break;
            }
        }
    }

    /**
     * Must return the list to render in view order, using empty placeholders for positions without
     * a student.
     */
    protected abstract List<StudentEntity> filterList(List<StudentEntity> originalData);

    protected void bindDataToViews(List<StudentEntity> viewsData, List<StudentViewBase> studentViews) {
        // With no data or no views nothing is bound, so views keep their previous content.
        if (XesEmptyUtils.isEmpty(viewsData) || XesEmptyUtils.isEmpty(studentViews)) {
            return;
        }
        // Binding follows the data length: views past the end of the data keep their old binding,
        // and extra data entries make get throw, which is caught and logged while the loop goes
        // on.
        for (int i = 0; i < viewsData.size(); i++) {
            final StudentEntity student = viewsData.get(i);
            try {
                // Per-student state is looked up by the uid parsed to a long, and the live state
                // is shared by all views.
                studentViews.get(i).bindData(student,
                        StudentStateManager.get().getStudentState(Util.safeParseLong(student.getUid())),
                        LiveStateManager.get().getLiveState());
            } catch (Exception e) {
                StudyRoomDebugLog.logStatic("渲染视频互动区数据，集合size不一致 dataSize = " + viewsData.size() + " , viewSize = "
                        + studentViews.size() + " exception = "
                        + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The scan stops at the first empty placeholder and returns null, so only entries before it
     * can be found.
     */
    protected StudentEntity findStudentEntityByUid(long uid, List<StudentEntity> renderingData) {
        if (renderingData != null) {
            for (StudentEntity data : renderingData) {
                if (data.isEmpty()) {
                    return null;
                }
                if (TextUtils.equals(data.getUid(), String.valueOf(uid))) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * 找到用于显示 uid 数据的控件
     *
     * @param uid           要显示数据的uid
     * @param renderingData 数据数组。长度应与 studentViews 长度一样。
     * @param studentViews  控件数组
     * @return 找不到返回 null
     */
    protected StudentViewBase findStudentViewByUid(long uid, List<StudentEntity> renderingData,
                                                   List<StudentViewBase> studentViews) {
        if (renderingData != null) {
            // The index stays -1 when the uid is missing or an empty placeholder comes first; a
            // match at index i selects studentViews.get(i).
            int pos = -1;
            for (int i = 0; i < renderingData.size(); i++) {
                StudentEntity data = renderingData.get(i);
                if (data.isEmpty()) {
                    break;
                }
                if (TextUtils.equals(data.getUid(), String.valueOf(uid))) {
                    pos = i;
                    break;
                }
            }
            if (pos == -1) {
                return null;
            }
            try {
                // Throws when renderData is longer than studentViews at this index; the exception
                // is logged and null is returned.
                return studentViews.get(pos);
            } catch (Exception e) {
                StudyRoomDebugLog.logStatic("根据用户id寻找对应的View，抛出异常， uid = " + uid + " , pos = " + pos + " , viewSize = " + studentViews.size());
            }
        }
        return null;
    }

}
