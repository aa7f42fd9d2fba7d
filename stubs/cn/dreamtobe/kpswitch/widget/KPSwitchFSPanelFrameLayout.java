// Stand-in for KPSwitchFSPanelFrameLayout: kpswitch (served 1.6.2 does not match the maker's patched copy the code uses).
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;

/**
 * The panel (emoji, hot words...) shown in place of the soft keyboard in a full-screen window:
 * a FrameLayout that takes the keyboard's height and is hidden again when the keyboard goes away
 * while it only held the keyboard's place.
 */
public class KPSwitchFSPanelFrameLayout extends FrameLayout implements IPanelHeightTarget {
    private final KPSwitchFSPanelLayoutHandler panelHandler = new KPSwitchFSPanelLayoutHandler(this);

    public KPSwitchFSPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchFSPanelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
