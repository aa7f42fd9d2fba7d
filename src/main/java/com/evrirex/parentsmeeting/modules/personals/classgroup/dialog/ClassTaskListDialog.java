/*
 * Shows a full-width dialog that lists the tasks of a class group. setTaskListData takes one
 * task-list entity, picks which header and list views are visible from its status, fills the tip
 * text and the teacher avatar, and hands the task items to the nested adapter. The adapter binds
 * each task row and reports a show event whenever a row is attached to the window. On a button
 * click it records the task through ClassGroupBll, then either subscribes to a live room (type 1)
 * or opens the task's jump target. Views are looked up once in the constructor, so setTaskListData
 * can be called repeatedly to refresh the same dialog.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassTaskListDialog extends BaseAlertDialog {

    private View ivCaiseBg;
    private CircleImageView civHeadImg;
    private View ivNoTask;
    private TextView tvClassTaskTips;
    private RecyclerView rvClassTaskList;
    /**
     * Last entity passed to setTaskListData. The close handler reads it and sends an empty status
     * when no data has been set yet.
     */
    private ClassGroupRoomEntity.TaskListObjEntity taskListObjEntity;
    private CRTaskListAdapter crTaskListAdapter;
    /**
     * Class id from the last setTaskListData call, sent with the close event. It is null until
     * that call.
     */
    private String classId;

    public ClassTaskListDialog(Context context) {
        this(context, null, false, 0);
    }

    public ClassTaskListDialog(Context context, Application application, boolean fullScreen, int frameId) {
        super(context, application, fullScreen, frameId);
        // These lookups run on vDialog right after super returns, so every view field is set
        // before any setTaskListData call.
        ivCaiseBg = vDialog.findViewById(R.id.iv_class_task_caise);
        civHeadImg = vDialog.findViewById(R.id.civ_class_task_teach_head);
        ivNoTask = vDialog.findViewById(R.id.iv_class_task_no_task);
        tvClassTaskTips = vDialog.findViewById(R.id.tv_class_task_tips);
        rvClassTaskList = vDialog.findViewById(R.id.rv_class_task_list);

        LinearLayoutManager taskListLayoutManager = new LinearLayoutManager(mContext);
        taskListLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvClassTaskList.setLayoutManager(taskListLayoutManager);

        crTaskListAdapter = new CRTaskListAdapter(mContext);
        rvClassTaskList.setAdapter(crTaskListAdapter);

        // On close, the dialog is cancelled first, and then the click is reported with the class
        // id and the current status.
        vDialog.findViewById(R.id.iv_class_task_close).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();

                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("class_id", classId);
                eventMap.put("status", taskListObjEntity != null ? String.valueOf(taskListObjEntity.getStatus()) : "");
                XrsBury.clickBury4id("click_05_125_028", eventMap);
            }
        });
    }

    @Override
    protected void createDialog(View view, boolean autoBack) {
        // Set before super.createDialog so the base call sees a width factor of 1.0.
        mDialogWidth = 1.0f;
        super.createDialog(view, autoBack);
    }

    @Override
    protected View initDialogLayout(int frameId) {
        return mInflater.inflate(R.layout.dialog_class_task_list_view, null);
    }

    public void setTaskListData(ClassGroupRoomEntity.TaskListObjEntity taskListObjEntity, String classId, String plan_id) {
        // A null entity only closes the dialog and leaves the previous classId and entity in
        // place.
        if (taskListObjEntity == null) {
            cancelDialog();
            return;
        }
        this.classId = classId;
        this.taskListObjEntity = taskListObjEntity;
        int status = taskListObjEntity.getStatus();
        // Status 2 shows only the list; 3 shows the list plus ivCaiseBg; 1 shows the no-task image
        // instead of the list. Any other value keeps whatever visibility the views already had.
        if (status == 2) {
            ivCaiseBg.setVisibility(View.GONE);
            ivNoTask.setVisibility(View.GONE);
            rvClassTaskList.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            ivCaiseBg.setVisibility(View.VISIBLE);
            ivNoTask.setVisibility(View.GONE);
            rvClassTaskList.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            ivCaiseBg.setVisibility(View.GONE);
            ivNoTask.setVisibility(View.VISIBLE);
            rvClassTaskList.setVisibility(View.GONE);
        }

        String tips = taskListObjEntity.getTips();
        // Null or empty tips clear the tip text.
        tvClassTaskTips.setText(TextUtils.isEmpty(tips) ? "" : tips);

        // The default teacher drawable serves both as the placeholder while loading and as the
        // fallback when the avatar fails to load.
        ImageLoader.with(mContext).load(taskListObjEntity.getAvatar()).placeHolder(R.drawable.ic_personal_cg_teacher_default).error(R.drawable.ic_personal_cg_teacher_default).into(civHeadImg);

        // The tasks are handed over even when status 1 hides the RecyclerView, so the adapter
        // always holds the latest items.
        crTaskListAdapter.setTaskList(taskListObjEntity.getTask(), classId, plan_id);
    }

    /**
     * Binds TaskListArrEntity rows. classId and plan_id are kept next to the list only to be sent
     * with events and with the task request.
     */
    static class CRTaskListAdapter extends RecyclerView.Adapter<CRTaskListViewHolder> {
        private Context context;
        private List<ClassGroupRoomEntity.TaskListArrEntity> taskList;
        private String classId;
        private String plan_id;

        public CRTaskListAdapter(Context context) {
            this.context = context;
        }

        public void setTaskList(List<ClassGroupRoomEntity.TaskListArrEntity> taskList, String classId, String plan_id) {
            this.taskList = taskList;
            this.classId = classId;
            this.plan_id = plan_id;
            notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull CRTaskListViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            try {
                if (taskList == null) {
                    return;
                }
                int layoutPosition = holder.getLayoutPosition();
                // With 3 tasks the valid positions are 0 to 2; a position of -1 or 3 returns
                // without reporting.
                if (layoutPosition < 0 || layoutPosition > taskList.size() - 1) {
                    return;
                }
                ClassGroupRoomEntity.TaskListArrEntity taskListArrEntity = taskList.get(layoutPosition);
                if (taskListArrEntity == null) {
                    return;
                }
                Map<String, String> liveInfo = new HashMap<>();
                liveInfo.put("class_id", classId);
                liveInfo.put("plan_id", plan_id);
                liveInfo.put("live_id", String.valueOf(taskListArrEntity.getLiveId()));
                liveInfo.put("type", String.valueOf(taskListArrEntity.getType()));
                liveInfo.put("status", String.valueOf(taskListArrEntity.getStatus()));
                XrsBury.showBury4id("show_05_125_030", liveInfo);
            } catch (Exception e) {
            }
        }

        @NonNull
        @Override
        public CRTaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_class_task_item_view, parent, false);
            return new CRTaskListViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull CRTaskListViewHolder holder, int position) {
            ClassGroupRoomEntity.TaskListArrEntity taskListArrEntity = taskList.get(position);
            // A null item leaves the holder exactly as it was.
            if (taskListArrEntity == null) {
                return;
            }
            String name = taskListArrEntity.getName();
            holder.tvItemName.setText(name);
            // Only the exact string "1" shows the extra icon; null or any other value hides it.
            if ("1".equals(taskListArrEntity.getExtIcon())) {
                holder.ivExtIcon.setVisibility(View.VISIBLE);
                holder.ivExtIcon.setImageResource(R.drawable.ic_class_room_ext_icon);
            } else {
                holder.ivExtIcon.setVisibility(View.GONE);
            }
            // Hidden first so a recycled holder does not keep a subtitle from an earlier item when
            // this item has none.
            holder.tvSubName.setVisibility(View.GONE);
            String description = taskListArrEntity.getDescription();
            String extTxt = taskListArrEntity.getExtTxt();
            // When both texts are present they are joined, and only the extTxt prefix gets the
            // #E02727 colour. For example, extTxt "New " and description "math" give "New math"
            // with the first 4 characters coloured.
            if (!TextUtils.isEmpty(extTxt) && !TextUtils.isEmpty(description)) {
                String extDescStr = extTxt + description;
                holder.tvSubName.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(extDescStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E02727"));
                spannableString.setSpan(colorSpan, 0, extTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tvSubName.setText(spannableString);
            } else if (!TextUtils.isEmpty(description)) {
                holder.tvSubName.setVisibility(View.VISIBLE);
                holder.tvSubName.setText(description);
            }
            // The ext container is shown when either the icon or the subtitle is visible, and
            // hidden otherwise.
            if (holder.ivExtIcon.getVisibility() == View.VISIBLE || holder.tvSubName.getVisibility() == View.VISIBLE) {
                holder.llClassItemExt.setVisibility(View.VISIBLE);
            } else {
                holder.llClassItemExt.setVisibility(View.GONE);
            }

            String button = taskListArrEntity.getButton();
            holder.tvBtn.setText(button);
            int status = taskListArrEntity.getStatus();
            // Status 1 gives the button the grey style and makes its click do nothing; any other
            // status gets the filled style and stays clickable.
            if (status == 1) {
                holder.tvBtn.setTextColor(ContextCompat.getColor(context, R.color.COLOR_999999));
                holder.tvBtn.setBackgroundResource(R.drawable.shape_corners_14dp_1a999999);
            } else {
                holder.tvBtn.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FFFFFF));
                holder.tvBtn.setBackgroundResource(R.drawable.shape_corners_14dp_e02727);
            }
            holder.tvBtn.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // status and taskListArrEntity are captured at bind time, so a click acts on
                    // the values as they were when this row was last bound.
                    if (status == 1) {
                        return;
                    }
                    if (taskListArrEntity == null) {
                        return;
                    }
                    int type = taskListArrEntity.getType();

                    ClassGroupBll classGroupBll = new ClassGroupBll(context);
                    // Every enabled click reports the task to ClassGroupBll before the type
                    // decides between subscribing and navigating.
                    classGroupBll.classroomDoTask(classId, String.valueOf(type));
                    if (type == 1) {
                        // Type 1 subscribes to the live room. On success the item is set to status
                        // 1 with the booked button text, and the whole list is rebound, which
                        // turns its button grey and inert.
                        DataLoadEntity dataLoadEntity = new DataLoadEntity(context);
                        dataLoadEntity.setShowWindowBackground(false);
                        classGroupBll.subscribeLiveRoom(dataLoadEntity, taskListArrEntity.getLiveId(), new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objData) {
                                taskListArrEntity.setStatus(1);
                                taskListArrEntity.setButton("已预约");
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Navigation happens only when the adapter context is an Activity; the
                        // click event below is reported either way.
                        if (context instanceof Activity) {
                            StartPath.start((Activity) context, taskListArrEntity.getJumpUlr());
                        }

                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("class_id", classId);
                        eventMap.put("plan_id", plan_id);
                        eventMap.put("live_id", String.valueOf(taskListArrEntity.getLiveId()));
                        eventMap.put("type", String.valueOf(taskListArrEntity.getType()));
                        XrsBury.clickBury4id("click_05_125_030", eventMap);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows until setTaskList supplies a non-null list.
            return taskList == null ? 0 : taskList.size();
        }
    }

    /**
     * Holds the row views, found once from dialog_class_task_item_view so each bind reuses them.
     */
    static class CRTaskListViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItemName;
        public ImageView ivExtIcon;
        public TextView tvSubName;
        public TextView tvBtn;
        public View llClassItemExt;

        public CRTaskListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tv_class_item_name);
            tvSubName = itemView.findViewById(R.id.tv_class_item_subname);
            tvBtn = itemView.findViewById(R.id.tv_class_item_btn);
            ivExtIcon = itemView.findViewById(R.id.iv_class_item_ext_icon);
            llClassItemExt = itemView.findViewById(R.id.ll_class_item_ext);
        }
    }
}
