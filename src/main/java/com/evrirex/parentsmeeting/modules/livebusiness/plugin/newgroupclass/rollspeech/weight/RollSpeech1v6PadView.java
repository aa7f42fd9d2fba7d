/*
 * A student tile that inherits all of RollSpeech3v3ThreeView's binding, audio and video-state
 * handling and differs only in the layout it inflates. Its energy-badge override repeats the
 * parent's styling: a PK background, 4dp side padding, and a selected state that marks the
 * opposing team.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RollSpeech1v6PadView extends RollSpeech3v3ThreeView {

    public RollSpeech1v6PadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollSpeech1v6PadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RollSpeech1v6PadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setEnergyBk(boolean hasPk) {
        if (hasPk && userStatus != null) {
            int padding = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(padding, 0, padding, 0);
            if(userStatus.getGroupHonorStudent() != null) {
                if(userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    /**
     * The returned layout must contain every view id that the parent's initViews looks up, since
     * those lookups are not null-checked before use.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student_new;
    }
}
