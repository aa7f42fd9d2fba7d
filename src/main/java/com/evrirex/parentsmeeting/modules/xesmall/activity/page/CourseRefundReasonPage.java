/*
 * Multi-select popup of refund reasons built on RefundInfoBasePager. The ids and names the user
 * picks are kept in selected, which starts from the caller's current choice. Each row toggles its
 * reason in and out, and the confirm button hands a copy to the listener and closes the popup.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;
import android.widget.CheckedTextView;
import android.view.View;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundInfoBasePager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

import java.util.Map;
import java.util.TreeMap;

/**
 * 退课原因多选浮层。打开时勾选传入的已选原因，点"确定"把选中的 id→名称 交给监听器。
 */
public class CourseRefundReasonPage extends RefundInfoBasePager {

    public interface OnDialogConfirmListener {
        void onDialogConfirm(Map<Integer, String> result);
    }

    private final RefundProductEntity entity;
    /**
     * Keyed by reason id; as a TreeMap it keeps the ids in ascending order, so the listener
     * receives them sorted.
     */
    private final Map<Integer, String> selected = new TreeMap<>();
    private OnDialogConfirmListener listener;

    public CourseRefundReasonPage(Context context, RefundProductEntity entity, Map<Integer, String> current) {
        super(context);
        this.entity = entity;
        if (current != null) {
            // Copied, so toggling rows does not change the caller's map.
            selected.putAll(current);
        }
    }

    public void setOnDialogConfirmListener(OnDialogConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getTitle() {
        return "请选择退课原因（可多选）";
    }

    @Override
    protected void fillContent() {
        // With no reasons, only a notice is shown and no confirm button is added.
        if (entity == null || entity.reasons == null || entity.reasons.isEmpty()) {
            addText("退课原因加载中，请稍后再试");
            return;
        }
        for (final RefundProductEntity.Reason reason : entity.reasons) {
            final CheckedTextView item = (CheckedTextView) View.inflate(mContext, R.layout.xesmall_item_refund_reason, null);
            item.setText(reason.name);
            // fillContent runs on every show, so reopening the popup re-checks whatever is still
            // selected.
            item.setChecked(selected.containsKey(reason.id));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked state flips first, and the map then follows it.
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {
                        selected.put(reason.id, reason.name);
                    } else {
                        selected.remove(reason.id);
                    }
                }
            });
            llContent.addView(item);
        }
        View confirm = View.inflate(mContext, R.layout.xesmall_item_refund_reason_confirm, null);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty choice shows a toast and keeps the popup open.
                if (selected.isEmpty()) {
                    XesToastUtils.showToast("请选择退课原因");
                    return;
                }
                if (listener != null) {
                    // A fresh copy, so later toggles don't alter the map the listener holds; the
                    // popup closes even with no listener.
                    listener.onDialogConfirm(new TreeMap<>(selected));
                }
                dismiss();
            }
        });
        llContent.addView(confirm);
    }
}
