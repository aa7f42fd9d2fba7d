// Stand-in for the panel behaviour of KPSwitchFSPanelLinearLayout/FrameLayout: kpswitch (served 1.6.2 does not match the maker's patched copy the code uses).
package cn.dreamtobe.kpswitch.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shared behaviour of the full-screen panel layouts. In full-screen (and translucent-status)
 * windows the window does not resize for the keyboard, so the panel sits under the input row and
 * serves as a placeholder of the keyboard's height: INVISIBLE while the keyboard shows, VISIBLE
 * while the panel shows, GONE when neither does.
 */
final class KPSwitchFSPanelLayoutHandler {
    private final View panelLayout;

    KPSwitchFSPanelLayoutHandler(View panelLayout) {
        this.panelLayout = panelLayout;
    }

    void refreshHeight(int panelHeight) {
        if (panelHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = panelLayout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
            panelLayout.setLayoutParams(params);
        } else if (params.height != panelHeight) {
            params.height = panelHeight;
            panelLayout.requestLayout();
        }
    }

    void onKeyboardShowing(boolean showing) {
        // The placeholder has done its work once the keyboard goes away without the panel taking
        // its place.
        if (!showing && panelLayout.getVisibility() == View.INVISIBLE) {
            panelLayout.setVisibility(View.GONE);
        }
    }
}
