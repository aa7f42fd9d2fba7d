/*
 * Full-reduction discount popup: the total discount and then each discount item, all shown as
 * deductions, followed by a fixed note.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 退课明细浮层：满减优惠的总额和每项满减。
 */
public class RefundFullMinusPager extends RefundInfoBasePager {
    private final RefundProductEntity.FullPriceOffInfo info;

    public RefundFullMinusPager(Context context, RefundProductEntity.FullPriceOffInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected String getTitle() {
        return "满减优惠";
    }

    @Override
    protected void fillContent() {
        // Without info the popup shows only its title, and the note is left out as well.
        if (info == null) {
            return;
        }
        addRow("满减合计", "-" + money(info.totalPrice));
        if (info.list != null) {
            for (RefundProductEntity.PriceItem item : info.list) {
                // A null item name shows as an empty label through addRow.
                addRow(item.name, "-" + money(item.price));
            }
        }
        addText("退课后不再满足满减条件的，将从应退金额中扣回对应优惠。");
    }
}
