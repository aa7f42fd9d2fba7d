/*
 * Base of the refund explanation popups. initView inflates the shared layout and wires the close
 * button. initData clears the content, sets getTitle and calls fillContent, where subclasses add
 * rows through addRow and addText. show rebuilds the content and then opens the view as a
 * BlurPopupWindow, and dismiss closes it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

/**
 * Bottom popup explaining one part of a refund: a title, rows of "name  amount" and lines of
 * explanation. Subclasses fill it in {@link #fillContent()}.
 */
public abstract class RefundInfoBasePager extends BasePager {
    protected TextView tvTitle;
    protected LinearLayout llContent;
    /**
     * Null until show runs; the close button and dismiss do nothing before then.
     */
    private BlurPopupWindow mPopup;

    public RefundInfoBasePager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.xesmall_pager_refund_info, null);
        tvTitle = view.findViewById(R.id.tv_xesmall_refund_info_title);
        llContent = view.findViewById(R.id.ll_xesmall_refund_info_content);
        view.findViewById(R.id.iv_xesmall_refund_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Clearing first lets show be called again without duplicating rows, and rebuilds them
        // from the subclass's current data.
        llContent.removeAllViews();
        tvTitle.setText(getTitle());
        fillContent();
    }

    protected abstract String getTitle();

    protected abstract void fillContent();

    /** Adds a "name ............ value" row. */
    protected void addRow(String name, String value) {
        View row = View.inflate(mContext, R.layout.xesmall_item_refund_info_row, null);
        ((TextView) row.findViewById(R.id.tv_xesmall_refund_info_row_name)).setText(name == null ? "" : name);
        ((TextView) row.findViewById(R.id.tv_xesmall_refund_info_row_value)).setText(value == null ? "" : value);
        llContent.addView(row);
    }

    /** Adds a line of explanation; empty text is skipped. */
    protected void addText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView tv = (TextView) View.inflate(mContext, R.layout.xesmall_item_refund_info_text, null);
        tv.setText(text);
        llContent.addView(tv);
    }

    protected static String money(String price) {
        // No number formatting is done: "12.5" gives "¥12.5", and null or empty gives "¥0".
        return "¥" + (TextUtils.isEmpty(price) ? "0" : price);
    }

    /** Shows the popup from the bottom of the screen; mContext must be an Activity. */
    public void show(View v) {
        // Content is built here rather than in the constructor, so subclass fields assigned after
        // super() are already in place.
        initData();
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(v);
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }
}
