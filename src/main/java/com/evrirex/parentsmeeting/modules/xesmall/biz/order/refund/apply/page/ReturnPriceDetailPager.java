/*
 * Breaks down how one course's paid amount was reached, under a fixed title. It adds the original
 * price, then one negative row per promotion, then the paid amount. Nothing is added when the
 * return info or its price detail is missing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 退课明细浮层：一门课的实付金额由原价和各项促销组成。
 */
public class ReturnPriceDetailPager extends RefundInfoBasePager {
    private final RefundProductEntity.ReturnInfo returnInfo;

    public ReturnPriceDetailPager(Context context, RefundProductEntity.ReturnInfo returnInfo) {
        super(context);
        this.returnInfo = returnInfo;
    }

    @Override
    protected String getTitle() {
        return "实付详情";
    }

    @Override
    protected void fillContent() {
        // Both levels can be null, and either one leaves the panel empty.
        if (returnInfo == null || returnInfo.priceDetail == null) {
            return;
        }
        RefundProductEntity.PriceDetail detail = returnInfo.priceDetail;
        addRow("商品原价", money(detail.origPrice));
        if (detail.promotionInfos != null) {
            for (RefundProductEntity.PriceItem item : detail.promotionInfos) {
                addRow(item.name, "-" + money(item.price));
            }
        }
        // The paid amount is shown as sent by the server and is not worked out from the rows above
        // it.
        addRow("实付金额", money(detail.realPrice));
    }
}
