/*
 * Shows free audition lessons in a dialog, one row per non-null entry with its title and duration.
 * The constructor stores the list and listener and builds the rows at once. The close icon cancels
 * the dialog, and tapping a row cancels it and hands that lesson to the listener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseDescriptionEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.List;

/**
 * 免费试听列表弹窗：点一节试听课交给监听器播放并关闭弹窗。
 */
public class AuditionsDialog extends BaseAlertDialog {

    public interface OnAuditionItemClickListener {
        void onAuditionItemClick(CourseDescriptionEntity.AuditionInfo audition);
    }

    private final List<CourseDescriptionEntity.AuditionInfo> auditions;
    private final OnAuditionItemClickListener listener;

    /**
     * A null application passes null to the base dialog instead of calling getApplication on it.
     */
    public AuditionsDialog(Context context, BaseApplication application, boolean isSystem,
                           List<CourseDescriptionEntity.AuditionInfo> auditions, OnAuditionItemClickListener listener) {
        super(context, application == null ? null : application.getApplication(), isSystem);
        this.auditions = auditions;
        this.listener = listener;
        // Must run after both fields are assigned, since it reads them to build and wire the rows.
        fillList();
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        return mInflater.inflate(R.layout.xesmall_dialog_auditions, null);
    }

    private void fillList() {
        View root = getAlertView();
        if (root == null) {
            return;
        }
        root.findViewById(R.id.iv_xesmall_auditions_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        LinearLayout llList = root.findViewById(R.id.ll_xesmall_auditions_list);
        llList.removeAllViews();
        if (auditions == null) {
            return;
        }
        for (final CourseDescriptionEntity.AuditionInfo audition : auditions) {
            // Null entries make no row, so a list of A, null, B yields two rows, A then B.
            if (audition == null) {
                continue;
            }
            // Reuses the refund info row layout, with the title as the name and the duration as
            // the value, or empty text when the duration is null. Inflating with llList as parent
            // but not attached gives the row its layout params for addView.
            View row = mInflater.inflate(R.layout.xesmall_item_refund_info_row, llList, false);
            ((TextView) row.findViewById(R.id.tv_xesmall_refund_info_row_name)).setText(audition.getTitle());
            ((TextView) row.findViewById(R.id.tv_xesmall_refund_info_row_value)).setText(
                    audition.getDuration() == null ? "" : audition.getDuration());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled first, and then the optional listener gets the
                    // tapped lesson.
                    cancelDialog();
                    if (listener != null) {
                        listener.onAuditionItemClick(audition);
                    }
                }
            });
            llList.addView(row);
        }
    }
}
