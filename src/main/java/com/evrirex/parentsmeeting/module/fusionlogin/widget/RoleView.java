/*
 * Role-choice tile that inflates its layout into this RelativeLayout and shows an icon, a role
 * name, a current-role marker and a selection frame. setRoleSelect drives the icon's selected
 * state and the marker. setBackgroundSelect separately drives the frame background and the name
 * color, so callers set both to show a fully selected tile.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.module.fusionlogin.R;

public class RoleView extends RelativeLayout {

    private TextView tvCurRole;
    private ImageView ivRole;
    private View vRoleSelect;
    private TextView tvRole;
    private boolean selected;


    public RoleView(Context context) {
        this(context, null);
    }

    public RoleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children are looked up right after the layout is inflated, so the setters work
        // whether this view is created in code or inflated from XML.
        LayoutInflater.from(context).inflate(R.layout.layout_role_view, this);
        vRoleSelect = findViewById(R.id.v_role_select);
        ivRole = (ImageView) findViewById(R.id.iv_role);
        tvCurRole = (TextView) findViewById(R.id.tv_cur_role);
        tvRole = (TextView) findViewById(R.id.tv_role);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Repeats the constructor lookups once XML inflation finishes, assigning the same fields
        // from the current hierarchy.
        vRoleSelect = findViewById(R.id.v_role_select);
        ivRole = (ImageView) findViewById(R.id.iv_role);
        tvCurRole = (TextView) findViewById(R.id.tv_cur_role);
        tvRole = (TextView) findViewById(R.id.tv_role);
    }

    public void setRoleSelect(boolean selected) {
        // A call that matches the stored flag returns early. Because selected starts false,
        // calling setRoleSelect(false) on a fresh view leaves the marker at its layout-defined
        // visibility.
        if (this.selected == selected) {return;}
        this.selected = selected;
        ivRole.setSelected(selected);
        tvCurRole.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void setImageRes(int resid) {
        ivRole.setImageResource(resid);
    }

    public void setRole(String role) {
        tvRole.setText(role);
    }

    public void setBackgroundSelect(boolean selected) {
        // Resource 0 removes the background. The name takes the COLOR_E02727 color when selected
        // and COLOR_666666 otherwise.
        vRoleSelect.setBackgroundResource(selected ? R.drawable.shape_layer_e02727_ffffff : 0);
        tvRole.setTextColor(selected ? getContext().getColor(R.color.COLOR_E02727) : getContext().getColor(R.color.COLOR_666666));
    }
}
