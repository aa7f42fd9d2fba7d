/*
 * Binds arrow rows of both kinds: plain left-text rows and rows with a grey right value. convert
 * fills the texts each time a row is bound and sets a fresh row click. That click first sends the
 * bury click if the entity has a bury id, then calls the listener set through the chained setter.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightTextArrowEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.xrs.bury.xrsbury.XrsBury;

/**
 * Settings row with a text on the left and an arrow on the right; also shows the grey value of a
 * {@link ItemLeftTextRightTextArrowEntity}. A click sends the row's bury event and is handed to the
 * action listener.
 */
public class RSettingLeftTextArrowItem implements RItemViewInterface<ItemEntity> {

    /**
     * May stay null, in which case clicks only send the bury event.
     */
    private OnItemActionClickListener onItemActionClickListener;

    public RSettingLeftTextArrowItem setOnItemActionClickListener(OnItemActionClickListener listener) {
        this.onItemActionClickListener = listener;
        return this;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_personal_setting_left_text_arrow;
    }

    @Override
    public boolean isShowView(ItemEntity entity, int position) {
        // View types 1 and 2 share this layout; only the right value tells them apart on screen.
        return entity != null && (entity.getViewType() == ItemEntity.VIEW_LEFT_TEXT_ARROW
                || entity.getViewType() == ItemEntity.VIEW_LEFT_TEXT_RIGHT_TEXT_ARROW);
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, final ItemEntity entity, final int position) {
        TextView tvLeft = holder.getView(R.id.tv_personal_setting_left);
        TextView tvRight = holder.getView(R.id.tv_personal_setting_right);
        tvLeft.setText(entity.getLeftText());
        // Only ItemLeftTextRightTextArrowEntity carries a right value; for plain arrow rows it is
        // null.
        String right = entity instanceof ItemLeftTextRightTextArrowEntity
                ? ((ItemLeftTextRightTextArrowEntity) entity).getRightText() : null;
        tvRight.setText(right);
        // Hidden when null or empty, so a right-text row with an empty value looks like a plain
        // arrow row.
        tvRight.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
        // A new click listener replaces the old one on every bind, so a recycled view never
        // reports a previous row's entity. The position passed on is the one at bind time.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(entity.getBuryId())) {
                    XrsBury.clickBury(entity.getBuryId());
                }
                if (onItemActionClickListener != null) {
                    onItemActionClickListener.onItemActionClick(position, entity);
                }
            }
        });
    }
}
