/*
 * Abstract tab cell that holds a BottomItemEntity and a checked flag, leaving view building to
 * init and redrawing to updateViews. A click calls setChecked(true), which sends a tab request and
 * diverts type-1 items to a debounced click-only callback. For other types it flips the checked
 * state and notifies the OnChildCheckedListener installed by BottomNavigation.
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.entity.BottomItemEntity;

public abstract class BaseBottomItem extends ConstraintLayout implements IBaseBottomItem {

    protected BottomItemEntity entity;

    protected boolean isChecked;

    private OnChildCheckedListener onChildCheckedListener;
    private long lastClickTimestamp;

    public BaseBottomItem(@NonNull Context context) {
        this(context, null);
    }

    public BaseBottomItem(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBottomItem(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setSoundEffectsEnabled(false);

        // Zero width with weight 1 gives every item an equal share of a horizontal LinearLayout
        // parent such as BottomNavigation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        setLayoutParams(params);

        // Called from this constructor, so it runs before any subclass field initializers.
        init();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected abstract void init();

    @Override
    public void onClickedOnly() {
        long currentTimestamp = SystemClock.elapsedRealtime();
        // Calls within 500 ms of the previous call are dropped, and the timestamp is updated even
        // for dropped calls. For example, calls at 1000, 1300 and 1900 ms report the first, drop
        // the second (300 ms gap) and report the third (600 ms gap).
        if (currentTimestamp - lastClickTimestamp > 500) {
            if (onChildCheckedListener != null) {
                onChildCheckedListener.onClickedOnly(this);
            }
        }
        lastClickTimestamp = currentTimestamp;
    }

    /**
     * Created during field initialization, after the ConstraintLayout constructor has set the
     * context that getContext returns.
     */
    NewHostRequest newHostRequest = new NewHostRequest(getContext());
    @Override
    public void setChecked(boolean checked) {
        // Sent on every checked=true call that has an entity, including repeated taps and type-1
        // items.
        if (checked && entity != null) {
            newHostRequest.getYOUKEAppTabInfo(XesGradeUtils.getSelectGradeId(),
                    XesProvinceUtils.getSelectProvinceId(), "false", "",
                    entity == null ? "0" : entity.getType() + "");
        }

        // 运营类型的项只响应点击，不切换选中状态
        if (checked && entity != null && entity.getType() == 1) {
            onClickedOnly();
            return;
        }
        // Redraws only on an actual change. onChecked below still fires on every checked=true call
        // so the parent can report a re-tap, while unchecking never notifies.
        if (isChecked != checked) {
            isChecked = checked;
            updateViews();
        }

        if (checked) {
            if (onChildCheckedListener != null) {
                onChildCheckedListener.onChecked(this);
            }
        }
    }

    @Override
    public void setOnChildCheckedListener(OnChildCheckedListener onChildCheckedListener) {
        this.onChildCheckedListener = onChildCheckedListener;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setEntity(BottomItemEntity entity) {
        this.entity = entity;
        updateViews();
    }

    @Override
    public BottomItemEntity getEntity() {
        return entity;
    }
}
