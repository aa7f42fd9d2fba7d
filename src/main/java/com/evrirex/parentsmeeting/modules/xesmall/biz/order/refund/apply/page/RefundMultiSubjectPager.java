/*
 * Fills the refund-detail panel for a multi-subject deduction from the DeductInfo passed to the
 * constructor, which is read again on each call. getTitle uses the server's title, or the fixed
 * label when it is null or empty. fillContent adds the deducted total as a negative row, then one
 * row per detail item, then each rule line as plain text, in that order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 退课明细浮层：多科优惠 的扣减金额、各项明细和规则说明。
 */
public class RefundMultiSubjectPager extends RefundInfoBasePager {
    /**
     * May be null; getTitle and fillContent both check for that before reading it.
     */
    private final RefundProductEntity.DeductInfo deductInfo;

    public RefundMultiSubjectPager(Context context, RefundProductEntity.DeductInfo deductInfo) {
        super(context);
        this.deductInfo = deductInfo;
    }

    @Override
    protected String getTitle() {
        return deductInfo != null && !TextUtils.isEmpty(deductInfo.title) ? deductInfo.title : "多科优惠";
    }

    @Override
    protected void fillContent() {
        // With no deduction nothing is added, so the panel shows only its fallback title.
        if (deductInfo == null) {
            return;
        }
        // Only the total carries a minus sign; the detail rows below show their amounts as given.
        addRow("扣减金额", "-" + money(deductInfo.price));
        if (deductInfo.details != null) {
            for (RefundProductEntity.PriceItem item : deductInfo.details) {
                addRow(item.name, money(item.price));
            }
        }
        if (deductInfo.desc != null) {
            for (String line : deductInfo.desc) {
                addText(line);
            }
        }
    }
}
