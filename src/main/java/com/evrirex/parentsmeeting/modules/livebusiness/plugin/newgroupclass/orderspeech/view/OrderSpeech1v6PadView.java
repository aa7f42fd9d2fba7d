/*
 * Pad variant of the 1v6 student item that swaps in its own layout and restyles the energy label.
 * setEnergyBk returns early unless isChooseStar is true and userStatus is set. It then gives
 * tvEnergy the 1v6 selector background with 4dp side padding and, when a group honor student
 * exists, chooses the selected state by team.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class OrderSpeech1v6PadView extends OrderSpeech1v6View {
    public OrderSpeech1v6PadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSpeech1v6PadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderSpeech1v6PadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student_new;
    }

    @Override
    protected void setEnergyBk(boolean isChooseStar) {

        if (!isChooseStar) {
            return;
        }
        if (userStatus == null) {
            return;
        }

        // 4dp converted to pixels for the current density, applied to the left and right padding
        // only.
        int paddingStar = XesDensityUtils.dp2px(4.0F);
        if (isChooseStar) {
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(paddingStar, 0, paddingStar, 0);
            // With no honor student, the background and padding are still applied, but the
            // selected state keeps whatever value it had before.
            if (userStatus.getGroupHonorStudent() != null) {
                // The selector shows the unselected state for the user's own team and the selected
                // state for other teams.
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    //我的星星
                    tvEnergy.setSelected(false);
                } else {
                    //其它星星
                    tvEnergy.setSelected(true);
                }
            }
        }

    }
}
