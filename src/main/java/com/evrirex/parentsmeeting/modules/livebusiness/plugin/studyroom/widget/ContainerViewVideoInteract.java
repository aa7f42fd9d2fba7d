/*
 * Video-interaction container that displays every student except the current user, padded to at
 * least eight entries. Its student views are collected after construction in a posted task. That
 * task sizes each view to half of the parent's remaining height. It then binds whatever renderData
 * has arrived so far. Until the task runs, studentViews is empty and notifyDataSetChange only
 * stores the data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频互动区界面容器
 */
public class ContainerViewVideoInteract extends ContainerViewBase {

    public ContainerViewVideoInteract(Context context) {
        super(context);
    }

    public ContainerViewVideoInteract(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerViewVideoInteract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerViewVideoInteract(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.livebusiness_layout_video_interact_container_view, this, true);
        rootView = findViewById(R.id.student_view_container_root);
        // Deferred with post because the parent and its measured height cannot be read during
        // construction, when getParent() still returns null.
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) parent;
                    int padding = XesDensityUtils.dp2px(4);
                    int margin = XesDensityUtils.dp2px(4);
                    int spacing = XesDensityUtils.dp2px(8);
                    // 两行平分父容器剩余高度
                    int height = (parentGroup.getMeasuredHeight() - margin - padding - spacing) / 2;
                    int childCount = rootView.getChildCount();
                    // Views are collected here in child order, so their order must match the order
                    // filterList produces.
                    studentViews.clear();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = rootView.getChildAt(i);
                        if (childAt instanceof StudentViewVideoInteract) {
                            StudentViewVideoInteract studentViewVideoInteract = (StudentViewVideoInteract) childAt;
                            studentViewVideoInteract.setZOrderMediaOverlay(false);
                            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                            layoutParams.height = height;
                            childAt.setLayoutParams(layoutParams);
                            studentViews.add(studentViewVideoInteract);
                        }
                    }
                    // Binds data received by notifyDataSetChange before this task ran, since
                    // bindDataToViews does nothing while studentViews is empty.
                    bindDataToViews(renderData, studentViews);
                }
            }
        });
    }

    @Override
    protected List<StudentEntity> filterList(List<StudentEntity> originalData) {
        List<StudentEntity> studentEntities = new ArrayList<>();
        if (originalData != null) {
            for (StudentEntity bean : originalData) {//除去自己
                // The current user is excluded, so the user never takes one of the positions.
                if (!bean.isMe()) {
                    studentEntities.add(bean);
                }
            }
        }
        //填充空对象
        int size = studentEntities.size();
        // Pads to eight entries; with more than eight other students nullCount is negative, no
        // padding is added, and extra entries have no view.
        int nullCount = 8 - size;
        for (int i = 0; i < nullCount; i++) {
            studentEntities.add(StudentEntity.createEmpty());
        }
        return studentEntities;
    }
}
