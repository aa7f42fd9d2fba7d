/*
 * Fixed six-slot container for students who are on stage. filterList places each student carrying
 * on-stage data at its slot position among six empty placeholders and drops students without a
 * usable slot. The six views are listed in slot order, so slot n is shown by view n. Item updates
 * reuse the base lookup but support fewer codes. onRoundStateChange shows or hides the energy
 * display on all six views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 上台表现区界面容器
 */
public class ContainerViewOnstage extends ContainerViewBase {

    public ContainerViewOnstage(Context context) {
        super(context);
    }

    public ContainerViewOnstage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerViewOnstage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerViewOnstage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // The layout is attached to this container, and each of its six views is added to
        // studentViews in slot order, matching the indices that filterList fills.
        LayoutInflater.from(getContext()).inflate(R.layout.livebusiness_layout_onstage_container_view, this, true);
        rootView = findViewById(R.id.student_view_container_root);
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view1));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view2));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view3));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view4));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view5));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view6));

    }

    @Override
    public void notifyItemChange(long uid, int update) {
        // Because filterList can leave empty slots ahead of filled ones, the base lookup finds
        // only students placed before the first empty slot.
        final StudentViewBase sv = findStudentViewByUid(uid, this.renderData, this.studentViews);
        if (sv == null) {
            return;
        }
        // Unlike the base class, codes 5 and 6 are not handled here, so medal and study-duration
        // updates are ignored for on-stage views.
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
    protected List<StudentEntity> filterList(List<StudentEntity> originalData) {
        List<StudentEntity> studentEntities = new ArrayList<>();
        // The list always has six entries, so its indices match the six views even when fewer
        // students are on stage.
        for (int i = 0; i < 6; i++) {//填充空对象
            studentEntities.add(StudentEntity.createEmpty());
        }
        if (!XesEmptyUtils.isEmpty(originalData)) {
            for (StudentEntity bean : originalData) {
                StudentEntity.OnstageEntity onstageEntity = bean.getOnstageEntity();
                if (onstageEntity != null) {
                    // Slots are 1-based: slot 3 goes to index 2, while slot 0 or slot 7 falls
                    // outside 0 to 5 and is dropped; if two students share a slot, the later one
                    // in originalData wins.
                    int index = onstageEntity.getSlot() - 1;
                    if (index >= 0 && index < studentEntities.size()) {
                        studentEntities.set(index, bean);
                    }
                }
            }
        }
        return studentEntities;
    }

    /**
     * Shows the energy display on every view when a round starts and hides it when a round ends.
     */
    public void onRoundStateChange(boolean roundStart) {
        for (int i = 0; i < studentViews.size(); i++) {
            StudentViewOnstage studentViewOnstage = (StudentViewOnstage) studentViews.get(i);
            if (studentViewOnstage != null) {
                studentViewOnstage.setEnergyVisible(roundStart);
            }
        }
    }
}
