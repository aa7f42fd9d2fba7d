/*
 * Shows a classmate's card in one PopupWindow that is inflated once in the constructor and reused.
 * The caller first calls show() over the seat view, which resets the status line to a loading
 * text, then calls getClassRoomMyCard to fetch the card through ClassGroupBll. A result or failure
 * only changes the views while the popup is still showing, so an answer that arrives after
 * dismiss() is dropped.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassIdolCardEntity;

/**
 * A classmate's card, popped up over their seat in the class room: it shows a loading text at
 * once, then the card picture and name when they arrive.
 */
public class ClassIdolCardView {

    private final Context mContext;
    private final PopupWindow popupWindow;
    private final ImageView ivCard;
    private final TextView tvName;
    private final TextView tvState;

    public ClassIdolCardView(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.personal_popup_class_idol_card, null);
        ivCard = view.findViewById(R.id.iv_personal_idol_card);
        tvName = view.findViewById(R.id.tv_personal_idol_name);
        tvState = view.findViewById(R.id.tv_personal_idol_state);
        // The popup is focusable. Together with the background drawable and outside-touchable flag
        // set below, this lets a touch outside the popup close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows the card above the anchor. */
    public void show(View anchor) {
        // Without a window token the anchor is not attached to a window, so there is nothing to
        // show over.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // The same view is reused for every card, so the status line is reset here; otherwise it
        // could still show the failure text from a previous card.
        tvState.setText(R.string.personal_idol_card_loading);
        tvState.setVisibility(View.VISIBLE);
        // The popup has not been laid out yet, so it is measured with no limits to get its height
        // before it is placed.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = popupWindow.getContentView().getMeasuredHeight();
        // A drop-down normally starts at the anchor's bottom edge, so the offset lifts it by the
        // anchor height plus the popup height. For example, a 120px anchor and a 300px card give
        // -420, which puts the card's bottom at the anchor's top, centred horizontally.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - height, Gravity.CENTER_HORIZONTAL);
    }

    /** Loads the card of the student in the class. */
    public void getClassRoomMyCard(String classId, String stuId) {
        new ClassGroupBll(mContext).classRoomMyCard(classId, stuId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Only a ClassIdolCardEntity in the first argument is used; anything else becomes
                // null and shows the failure text.
                ClassIdolCardEntity entity = objData.length > 0 && objData[0] instanceof ClassIdolCardEntity
                        ? (ClassIdolCardEntity) objData[0] : null;
                bind(entity);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // The server's message is preferred, and the fixed failure text is used only when
                // that message is null.
                if (popupWindow.isShowing()) {
                    tvState.setText(failMsg == null ? mContext.getString(R.string.personal_idol_card_failed) : failMsg);
                    tvState.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bind(ClassIdolCardEntity entity) {
        // If the popup was dismissed before the data arrived, the result is ignored.
        if (!popupWindow.isShowing()) {
            return;
        }
        if (entity == null) {
            tvState.setText(R.string.personal_idol_card_failed);
            return;
        }
        // The status line is hidden only once real data is present; on the null path above it
        // stays visible with the failure text.
        tvState.setVisibility(View.GONE);
        tvName.setText(entity.getName());
        ImageLoader.with(mContext).load(entity.getCardUrl()).into(ivCard);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** The raw card data as JSON, for logging. */
    static String describe(ClassIdolCardEntity entity) {
        // Serialises the whole entity with JsonUtil.
        return JsonUtil.toJson(entity);
    }
}
