// Stand-in for KPSwitchFSPanelLinearLayout: kpswitch (served 1.6.2 does not match the maker's patched copy the code uses).
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;

/**
 * The panel (emoji, hot words...) shown in place of the soft keyboard in a full-screen window:
 * a LinearLayout that takes the keyboard's height and is hidden again when the keyboard goes away
 * while it only held the keyboard's place.
 */
public class KPSwitchFSPanelLinearLayout extends LinearLayout implements IPanelHeightTarget {
    private final KPSwitchFSPanelLayoutHandler panelHandler = new KPSwitchFSPanelLayoutHandler(this);

    public KPSwitchFSPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshHeight(int panelHeight) {
        panelHandler.refreshHeight(panelHeight);
    }

    @Override
    public void onKeyboardShowing(boolean showing) {
        panelHandler.onKeyboardShowing(showing);
    }
}
